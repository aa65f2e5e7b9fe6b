/*
 * Shows the user's membership page. The avatar and name come from the launch extra or the session
 * user, and status, expiry, watched count, benefits text and one item per plan come from
 * getMemberInfo on every resume. Tapping a plan starts payment only for verified users, while
 * unverified users get the verify dialog. A pay result of -1 shows a small confirmation dialog
 * that closes by itself, and onDestroy clears the handler and the dialog. Plan items are matched
 * by member id, so reloads update the existing rows instead of adding duplicates.
 */
package com.cydelix.sk2.view.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.v2.Member;
import com.cydelix.sk2.entry.v2.MemberInfoResp;
import com.cydelix.sk2.pay.PayLauncher;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.order.MemberOrder;
import com.cydelix.sk2.ui.web.WebViewActivity;
import com.cydelix.sk2.ui.widget.MemberItemView;
import com.cydelix.sk2.view.activity.BaseActivity;

import java.util.Map;
import java.util.Set;

public class MyMemberActivity extends BaseActivity implements View.OnClickListener{
    private TextView userNameView;
    private TextView expiryView;
    private ImageView avatarView;
    private TextView playCountView;
    private LinearLayout membersList;
    private ImageView flagIcon;
    private TextView rightTitleView;
    private TextView rightContentView;
    private TextView protocolBtn;

    private String protocolUrl;
    private UserApi memberApi;
    private Dialog okDialog;
    private TextView dialogText;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Closes the confirmation dialog. showResultDialog schedules it 2000 ms after each show and
     * first cancels any earlier pending run.
     */
    private Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            okDialog.dismiss();
        }
    };
    /**
     * The user from extra_userInfo, or else the session user. It is used only for the header
     * avatar, name and first flag.
     */
    private UserInfo user;

    /**
     * Join tap from each plan item. Verification is read from the session user, not from the user
     * field.
     */
    private MemberItemView.OnJoinClickListener memberClickListener = new MemberItemView.OnJoinClickListener() {
        @Override
        public void onClick(String id, double price) {
            if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
                MyMemberActivity.this.showVerifyDialog();
            } else {
                PayLauncher.pay(MyMemberActivity.this, new MemberOrder(id, price), MyMemberActivity.this.payCallback);
            }
        }
    };

    private PayResultListener payCallback = new PayResultListener() {
        @Override
        public void onResult(int resultCode, final String describe) {
            // Only resultCode -1 is acted on, and other codes show nothing. The 500 ms delay is
            // posted on the main-thread handler, which onDestroy clears, so the dialog cannot
            // appear after the screen has closed.
            if (resultCode == -1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showResultDialog(describe);
                    }
                }, 500);

            }
        }
    };

    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, MyMemberActivity.class);
        // Passed as a Serializable extra and read back in onCreate.
        intent.putExtra("extra_userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int statusBarHeight = 0;
        // On KitKat and later the status bar is made translucent so the layout draws under it. The
        // header is then padded down by the bar height to keep its content visible. On older
        // versions the padding stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getStatusBarHeight(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_member);
        View statusBar = findViewById(R.id.member_info_header);
        statusBar.setPadding(0, statusBarHeight, 0, 0);

        findViewById(R.id.left_back).setOnClickListener(this);

        memberApi = ApiClient.createService(UserApi.class);
        user = (UserInfo) getIntent().getSerializableExtra("extra_userInfo");
        if (user == null) {
            user = UserSessionManager.getInstance().getUserInfo();
        }

        bindViews();
        if (user != null) {
            Glide.with(this)
                    .load(user.getNetworkAvatar())
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .dontAnimate()
                    .into(avatarView);

            userNameView.setText(user.getName());

            // Sets a first flag and title from the cached membership value so the header is not
            // blank before loadMemberInfo answers. bindMemberInfo overwrites both.
            boolean inMember = isMemberValid(user.getInMembership());
            setMemberFlag(inMember);
        }

        // Built once here and reused by showResultDialog. The text view is kept so the message can
        // change.
        View host = LayoutInflater.from(this).inflate(R.layout.dialog_ok, null);
        dialogText = (TextView) host.findViewById(R.id.txt);
        okDialog = createDialog(host);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMemberInfo();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (okDialog.isShowing()) {
            okDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.protocol_btn:
                if (!TextUtils.isEmpty(protocolUrl)) {
                    WebViewActivity.start(this, getString(R.string.member_protocol_title), protocolUrl);
                }
                break;
        }
    }

    /**
     * Uses the top of the window's visible frame as the status bar height, and falls back to 60
     * pixels when that top reads 0.
     */
    private int getStatusBarHeight(Activity activity) {
        int height = 0;
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        height = rectangle.top;
        if (height == 0) {
            height = 60;
        }
        return height;
    }

    private void bindViews() {
        avatarView = (ImageView) findViewById(R.id.user_avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        expiryView = (TextView) findViewById(R.id.expiry_time);
        playCountView = (TextView) findViewById(R.id.play_count_by_member);
        flagIcon = (ImageView) findViewById(R.id.flag_icon);
        rightTitleView = (TextView) findViewById(R.id.right_title);
        rightContentView = (TextView) findViewById(R.id.right_content);
        membersList = (LinearLayout) findViewById(R.id.members_list);
        protocolBtn = (TextView) findViewById(R.id.protocol_btn);
        protocolBtn.setOnClickListener(this);
    }

    private Dialog createDialog(View host) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        // Fixed 100 by 100 dp content, converted to pixels with xutils' DensityUtil.
        dialog.setContentView(host, new LinearLayout.LayoutParams(org.xutils.common.util.DensityUtil.dip2px(100.0F),
                org.xutils.common.util.DensityUtil.dip2px(100.0F)));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void showResultDialog(String describe) {
        // A pending dismiss is cancelled first, so repeated results keep the dialog open a full
        // 2000 ms from the latest one. Only the exact describe "分享成功" is shown as given; any other
        // value, null included, shows "开通成功".
        handler.removeCallbacks(dismissDialogTask);
        if (describe!=null&&describe.equals("分享成功")){
            dialogText.setText(describe);
        }else {
            dialogText.setText("开通成功");
        }

        if (!okDialog.isShowing()) {
            okDialog.show();
        }
        handler.postDelayed(dismissDialogTask, 2000);
    }

    private void loadMemberInfo() {
        request(memberApi.getMemberInfo(), new RespCallback<MemberInfoResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStateChanged(State state) {
            }

            @Override
            public void onSuccess(MemberInfoResp memberInfo) {
                if (memberInfo != null) {
                    bindMemberInfo(memberInfo);
                }
            }
        });
    }

    /**
     * Status 0 hides the flag and the count. Status 2 shows the invalid flag with the watched
     * count. Any other value, including unexpected ones, is shown as active with the expiry text
     * and the valid flag. The title says valid only for 1, while the buttons say renew for any
     * non-zero value, so an expired user sees renew buttons under the invalid title.
     */
    private void bindMemberInfo(MemberInfoResp memberInfo) {
        protocolUrl = memberInfo.getProtocol();

        int inShip = memberInfo.getMembership_status();//会员状态(0无权限 1有权限 2过期)
        int watchedCount = 0;
        if (inShip == 0) {//未开通
            expiryView.setText(R.string.member_no_in_ship);
            playCountView.setText(null);
            flagIcon.setVisibility(View.GONE);
        } else if (inShip == 2) {//过期
            expiryView.setText(R.string.member_out_time_in_ship);
            watchedCount = memberInfo.getWatched_count_during_membership();
            playCountView.setText(getString(R.string.member_watched_count, watchedCount));
            Glide.with(this).load(R.drawable.icon_member_invalid).into(flagIcon);
            flagIcon.setVisibility(View.VISIBLE);
        } else {
            expiryView.setText(memberInfo.getCur_membership_expiry());
            watchedCount = memberInfo.getWatched_count_during_membership();
            playCountView.setText(getString(R.string.member_watched_count, watchedCount));
            Glide.with(this).load(R.drawable.icon_member_valid).into(flagIcon);
            flagIcon.setVisibility(View.VISIBLE);
        }

        int renewBtnText = -1;
        int memberTitleText = -1;

        memberTitleText = isMemberValid(inShip) ? R.string.member_right_title_valid
                : R.string.member_right_title_invalid;
        rightTitleView.setText(memberTitleText);

        renewBtnText = canRenew(inShip) ? R.string.member_join_btn_renew_txt
                : R.string.member_join_btn_txt;
        // Each plan gets a reused or new item bound with the button text. The benefits text comes
        // from the current membership's plan, or from the last plan iterated if that id is
        // missing, and that order depends on the map. A null or empty map leaves the benefits text
        // unchanged.
        Map<String, Member> memberMap = memberInfo.getMemberships();
        Member m = null;
        if (memberMap != null) {
            Set<Map.Entry<String, Member>> entries = memberMap.entrySet();
            for (Map.Entry<String, Member> entry : entries) {
                m = entry.getValue();
                findOrAddMemberItem(m.getMember_id()).bindMember(m, renewBtnText);
            }

            String currentMemberId = memberInfo.getCur_membership_id();
            Member cm = memberMap.get(currentMemberId);
            if (cm != null) {
                rightContentView.setText(cm.getAuthoriy());
            } else if (m != null) {
                rightContentView.setText(m.getAuthoriy());
            }
        }
    }

    /**
     * Returns the child whose tag equals the plan id. Otherwise it inflates a new item, tags it,
     * gives it the shared join listener and appends it. This keeps one row per id across reloads,
     * and rows for plans absent from a later response stay in place.
     */
    private MemberItemView findOrAddMemberItem(String id) {
        int childCount = membersList.getChildCount();
        MemberItemView itemView = null;
        for (int i = 0; i < childCount; i++) {
            itemView = (MemberItemView) membersList.getChildAt(i);
            if (id.equals(itemView.getTag())) {
                return itemView;
            }
        }
        itemView = (MemberItemView) LayoutInflater.from(this).inflate(R.layout.widget_member_item, null);
        itemView.setTag(id);
        itemView.setOnClickListener(memberClickListener);
        membersList.addView(itemView);

        return itemView;
    }

    private boolean canRenew(int inMember) {
        //会员状态(0无权限 1有权限 2过期)
        return inMember != 0;
    }

    private boolean isMemberValid(int inMember) {
        return inMember == 1;
    }

    /**
     * Sets the flag icon and the benefits title from a boolean, but leaves the flag's visibility
     * as it is.
     */
    private void setMemberFlag(boolean isValid) {
        int resId = isValid ? R.drawable.icon_member_valid
                : R.drawable.icon_member_invalid;
        Glide.with(this).load(resId).into(flagIcon);

        resId = isValid ? R.string.member_right_title_valid
                : R.string.member_right_title_invalid;
        rightTitleView.setText(resId);
    }
}
