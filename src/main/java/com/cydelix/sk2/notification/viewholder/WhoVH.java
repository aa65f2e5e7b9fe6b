/*
 * Renders a notification about another user: their avatar, name, an optional profile line and a
 * follow button. The button's state comes from the signed-in user's follows and fans lists.
 * Tapping the row opens that user's home page, while the follow button calls FollowRepository to
 * follow, or to unfollow after a confirm dialog. The button's tag holds the user id of the
 * currently bound item. The result and completion callbacks check that tag, so a response arriving
 * after the holder was rebound to someone else leaves the new row's button alone.
 */
package com.cydelix.sk2.notification.viewholder;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.notification.repository.FollowRepository;
import com.cydelix.sk2.notification.modul.WhoNotification;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.widget.CircleImageView;
import com.cydelix.sk2.view.widget.FollowWithStatusButton;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.xutils.x;

public class WhoVH extends ItemNotificationVH<WhoNotification> implements FollowWithStatusButton.OnFollowClickListener {

    private CircleImageView iconView;
    private TextView nameTv;
    private TextView infoTv;
    private FollowWithStatusButton followBtn;

    public WhoVH(LayoutInflater layoutInflater, ViewGroup parent, NVHConfig nvhConfig) {
        super(layoutInflater, parent, nvhConfig);
    }

    @Override
    public View createContentView() {
        View view = inflater.inflate(R.layout.item_notification_who, group, false);
        iconView = (CircleImageView) view.findViewById(R.id.notify_icon);
        nameTv = (TextView) view.findViewById(R.id.name);
        infoTv = (TextView) view.findViewById(R.id.info);
        followBtn = (FollowWithStatusButton) view.findViewById(R.id.follow_btn);
        // The cast registers this holder through its OnFollowClickListener interface, so button
        // presses reach onClick(View, int) and not the row handler.
        followBtn.setOnClickListener((FollowWithStatusButton.OnFollowClickListener) this);
        return view;
    }

    @Override
    public void bindContent(WhoNotification data, int position) {
        Glide.with(x.app().getApplicationContext()).load(HttpManager.normalizeImageUrl(data.getWhoAvatar())).dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(iconView);
        nameTv.setText(data.getWhoName());

        // The profile line is hidden when it is empty and shown otherwise; both branches set
        // visibility because rows are reused.
        if (TextUtils.isEmpty(data.getProfileInfo())) {
            infoTv.setVisibility(View.GONE);
        } else {
            infoTv.setVisibility(View.VISIBLE);
            infoTv.setText(data.getProfileInfo());
        }

        // 获取状态
        UserInfo selfUserInfo = UserSessionManager.getInstance().getUserInfo();
        // Status 0 means the id is not in follows. Status 2 means it is in both follows and fans,
        // and 1 means it is in follows but fans is null or lacks it. For example, follows [7],
        // fans [] and whoId 7 gives 1.
        int status = 0;
        List<Integer> follows = selfUserInfo.getFollows();
        if (follows != null && follows.contains(data.getWhoId())) {
            status = 2;
            List<Integer> fans = selfUserInfo.getFans();
            if (fans == null || !fans.contains(data.getWhoId())) {
                status = 1;
            }
        }
        followBtn.setStatus(status);
        // The tag records which user this button currently belongs to; the asynchronous listeners
        // below read it back.
        followBtn.setTag(data.getWhoId());
    }

    @Override
    public void onClick(int position, WhoNotification data, int viewId) {
        HomePageActivity.startWithUserId(context, data.getWhoId());
    }

    @Override
    public void onClick(View view, final int status) {
        // A non-zero status means the user is already followed; confirm before unfollowing
        boolean isFollowed = status != 0;
        if (isFollowed) {
            // Unfollowing waits for the OK button of a dialog whose text includes the user's name,
            // while following starts at once. Both paths read item when the request starts and
            // pass the clicked status to onComplete.
            PromptDialogUtils.showOkCancelDialog(context, null,
                    context.getString(R.string.dialog_cancel_follow_user, item.getWhoName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FollowRepository.getInstance().unfollow(item.getWhoId()).doOnSubscribe(followStartListener)
                                    .subscribe(followResultListener, errorListener, new onComplete(item.getWhoId(), status));
                        }
                    });
        } else {
            FollowRepository.getInstance().follow(item.getWhoId()).doOnSubscribe(followStartListener)
                    .subscribe(followResultListener, errorListener, new onComplete(item.getWhoId(), status));
        }
    }

    /**
     * Runs when the request is subscribed, putting the button into its progress state before any
     * result arrives.
     */
    private Consumer<Disposable> followStartListener = new Consumer<Disposable>() {
        @Override
        public void accept(Disposable disposable) throws Exception {
            followBtn.showProgress();
        }
    };

    private Consumer<Pair<Integer, Integer>> followResultListener = new Consumer<Pair<Integer, Integer>>() {
        @Override
        public void accept(Pair<Integer, Integer> result) throws Exception {
            // A result is ignored unless the tag is an Integer equal to the pair's first value. So
            // a late response for user 7 leaves a button now tagged 9 untouched; otherwise the
            // pair's second value becomes the button status.
            if (followBtn.getTag() == null ||
                    !(followBtn.getTag() instanceof Integer)) {
                return;
            }
            Integer curId = (Integer) followBtn.getTag();
            if (result.first.equals(curId)) {
                followBtn.setStatus(result.second);
            }
        }
    };

    private Consumer<Throwable> errorListener = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

        }
    };

    /**
     * Completion action: if the button is still tagged with the same id, it sets the button back
     * to the status captured at click time, then shows a short toast.
     */
    private class onComplete implements Action {
        private Integer notificationId;
        private int status;

        public onComplete(int notificationId, int status) {
            this.notificationId = notificationId;
            this.status = status;
        }

        @Override
        public void run() throws Exception {
            if (followBtn.getTag() != null && followBtn.getTag() instanceof Integer) {
                Integer curId = (Integer) followBtn.getTag();
                if (notificationId.equals(curId)) {
                    followBtn.setStatus(status);
                }
            }
            Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }
}
