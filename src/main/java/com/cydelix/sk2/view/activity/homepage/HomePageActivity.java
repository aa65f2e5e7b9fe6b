/*
 * Shows a user's profile page. The user is identified by a UserInfo object, a numeric id, or an IM
 * account id in the intent, or by a uid query parameter in a view-action URI. onResume either
 * shows the user it already has or fetches one by id. showUserInfo then fills the header, avatars,
 * follow buttons and tab counts. Three fragment tabs (videos, fans, follows) report their counts
 * through callbacks that relabel the tabs. Follow and unfollow requests update the cached follow
 * list and then recompute which follow button is visible.
 */
package com.cydelix.sk2.view.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.cydelix.sk2.R;
import com.cydelix.sk2.database.UserInfoCache;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.Accids;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.param.Uids;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.IntentUtil;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.cydelix.sk2.view.activity.main.PreviewAvatarActivity;

import java.util.ArrayList;

public class HomePageActivity extends BaseActivity implements View.OnClickListener,
        FanListFragment.CountCallback, VideoListFragment.VideoCountCallback, FollowListFragment.FollowCountCallback {
    private static final String EXTRA_USERINFO = "extra_userInfo";
    private static final String EXTRA_USERINFO_ID = "extra_userInfo_id";
    private static final String EXTRA_USER_YUN_ID = "extra_user_yun_id";

    private View contentLayout;
    private AppBarLayout appBar;
    private ImageView avatar;
    private ImageView smallAvatar;
    private TextView authNameView;
    private TextView fromContentView;
    private TabLayout tabLayout;

    private View chatView;
    private View addFollowView;
    private View hadFollowView;
    private View hadFollowedView;

    private ImageView memberFlag;

    /**
     * parseIntent sets only one of these three for each intent and leaves the others as they were.
     * onResume checks them in this order.
     */
    private UserInfo userInfo = null;
    private int userId = -1;
    private String yunId = null;

    private UserApi dataService;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    public static void startWithUserInfo(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra(EXTRA_USERINFO, userInfo);
        context.startActivity(intent);
    }

    public static void startWithUserId(Context context, int userId) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra(EXTRA_USERINFO_ID, userId);
        context.startActivity(intent);
    }

    public static void startWithYunId(Context context, String yunId) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra(EXTRA_USER_YUN_ID, yunId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the fragments are built below, because they receive getTargetUid() and
        // yunId.
        parseIntent(getIntent());
        setContentView(R.layout.activity_home_page);
        dataService = ApiClient.createService(UserApi.class);

        offsetListener = new ScrollCollapseListener();
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(offsetListener);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // When only an IM id was given, getTargetUid() returns -1 here and the fragments rely on
        // yunId instead.
        adapter.addFragment(VideoListFragment.newInstance(getTargetUid(), yunId), getString(R.string.home_page_video));
        adapter.addFragment(FanListFragment.newInstance(getTargetUid(), yunId), getString(R.string.home_page_fans));
        adapter.addFragment(FollowListFragment.newInstance(getTargetUid(), yunId), getString(R.string.home_page_follow));
        viewPager.setAdapter(adapter);
        // With three tabs, this keeps all three fragments alive, so each one's count callback can
        // relabel its tab.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        bindViews();
        setupChatButton();
        // Shows the video tab as "<label> 0" until VideoListFragment reports a count.
        updateVideoCount(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    /**
     * Runs on every resume. After a fetch has stored userInfo, later resumes redraw from it
     * instead of fetching again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (userInfo != null) {
            showUserInfo();
        } else if (userId > 0) {
            loadUserById(userId);
        } else if (yunId != null) {
            loadUserByYunId(yunId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appBar.removeOnOffsetChangedListener(offsetListener);
    }

    @Override
    public void onVideoCountChanged(int count) {
        updateVideoCount(count);
    }

    @Override
    public void onCountChanged(int count) {
        updateFansCount(count);
    }

    @Override
    public void onFollowCountChanged(int count) {
        updateFollowCount(count);
    }

    private int getTargetUid() {
        // userId 42 gives 42. userId -1 with a userInfo uid of 7 gives 7. If neither is set, the
        // result is -1.
        return userId > 0 ? userId : (userInfo != null ? userInfo.getUid() : -1);
    }

    /**
     * Shows the small avatar only when the app bar is fully collapsed.
     */
    private class ScrollCollapseListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 when the bar is expanded and falls to minus the total scroll
            // range when it is fully collapsed.
            if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                smallAvatar.setVisibility(View.VISIBLE);
            } else {
                smallAvatar.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatar = (ImageView) findViewById(R.id.avatar);
        smallAvatar = (ImageView) findViewById(R.id.avatar_small);

        findViewById(R.id.avatar_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfo may still be null here if the user has not finished loading.
                PreviewAvatarActivity.start(HomePageActivity.this, userInfo);
            }
        });

        authNameView = (TextView) findViewById(R.id.authName);
        fromContentView = (TextView) findViewById(R.id.fromContent);

        chatView = findViewById(R.id.chatView);
        addFollowView = findViewById(R.id.add_follow);
        hadFollowView = findViewById(R.id.had_follow);
        hadFollowedView = findViewById(R.id.had_followed);

        addFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                followUser(userInfo.getUid());
            }
        });
        hadFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmUnfollow does nothing when userInfo is null.
                confirmUnfollow(userInfo);
            }
        });
        hadFollowedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnfollow(userInfo);
            }
        });
        actionLayout = findViewById(R.id.home_page_action);
        contentLayout = findViewById(R.id.content_layout);
        memberFlag = (ImageView) findViewById(R.id.member_flag);
    }

    /**
     * Bottom action bar, assigned in bindViews and shown only on other users' pages.
     */
    private View actionLayout;

    private void showUserInfo() {
        if (userInfo != null) {
            // Requires a logged-in session user, since selfInfo is dereferenced without a check.
            UserInfoCache.getInstance().cacheUser(userInfo);
            UserInfo selfInfo = UserSessionManager.getInstance().getUserInfo();
            updateFollowButtons();
            // On someone else's page, the chat and action views are shown and a 44 dp bottom
            // margin is reserved under the content. On the user's own page the margin is removed
            // and every action button is hidden.
            if (userInfo.getUid() != selfInfo.getUid()) {
                chatView.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                CoordinatorLayout.LayoutParams prams =
                        (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();
                prams.setMargins(0, 0, 0, org.xutils.common.util.DensityUtil.dip2px(44));
                contentLayout.setLayoutParams(prams);
            } else {
                actionLayout.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams prams =
                        (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();
                prams.setMargins(0, 0, 0, 0);
                contentLayout.setLayoutParams(prams);
                chatView.setVisibility(View.GONE);
                addFollowView.setVisibility(View.GONE);
                hadFollowView.setVisibility(View.GONE);
                hadFollowedView.setVisibility(View.GONE);
            }
            Glide.with(this).load(userInfo.getNetworkAvatar())
                    .priority(Priority.IMMEDIATE)
                    .dontAnimate()
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(avatar);
            Glide.with(this).load(userInfo.getNetworkAvatar())
                    .priority(Priority.IMMEDIATE)
                    .dontAnimate()
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(smallAvatar);
            // Background copy of the avatar, blurred with radius 8 and center-cropped.
            Glide.with(this).load(userInfo.getNetworkAvatar())
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[] {
                            new jp.wasabeef.glide.transformations.BlurTransformation(this, 8),
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(this)
                    }).into((ImageView) findViewById(R.id.avatar_bg));
            authNameView.setText(userInfo.getName());
            setFromContent(UserDisplayText.userDisplayText(userInfo));
            // These read getFollows() and getFans() sizes directly, so both lists must be non-null
            // on the loaded UserInfo.
            refreshFollowCount();
            refreshFansCount();

            // Only the value 1 shows the membership flag.
            if (userInfo.getInMembership() == 1) {
                memberFlag.setVisibility(View.VISIBLE);
            } else {
                memberFlag.setVisibility(View.GONE);
            }

        }
    }

    private void updateVideoCount(int count) {
        // Tab indices follow the addFragment order in onCreate: 0 videos, 1 fans, 2 follows.
        tabLayout.getTabAt(0).setText(getString(R.string.home_page_video) + " " + String.valueOf(count));
    }

    private void refreshFollowCount() {
        updateFollowCount(userInfo.getFollows().size());
    }

    private void updateFollowCount(int count) {
        tabLayout.getTabAt(2).setText(getString(R.string.home_page_follow) + " " + String.valueOf(count));
    }

    private void refreshFansCount() {
        updateFansCount(userInfo.getFans().size());
    }

    private void updateFansCount(int count) {
        tabLayout.getTabAt(1).setText(getString(R.string.home_page_fans) + " " + String.valueOf(count));
    }

    private void setFromContent(String content) {
        final String text = content;
        // The view's width is known only after layout, so the measuring happens in a posted
        // runnable.
        fromContentView.post(new Runnable() {
            @Override
            public void run() {
                String show = text;
                if (TextUtils.isEmpty(show)) {
                    show = getString(R.string.self_info_unset);
                }
                int width = fromContentView.getWidth();
                int contentWidth = (int) fromContentView.getPaint().measureText(show);
                // too wide for one line: break at the first separator
                if (contentWidth > width) {
                    // Only the first separator is replaced. For example, "A | B | C" becomes "A\nB
                    // | C".
                    show = show.replaceFirst(" \\| ", "\n");
                }
                fromContentView.setText(show);
            }
        });
    }

    /**
     * Three states. If the session user does not follow this user, only the add button shows. If
     * both follow each other, only hadFollowed shows. If only the session user follows, only
     * hadFollow shows.
     */
    private void updateFollowButtons() {
        UserInfo currentUser = UserSessionManager.getInstance().getUserInfo();
        int currentUserId = currentUser.getUid();
        if (currentUser.getFollows() == null || !currentUser.getFollows().contains(userInfo.getUid())) {
            addFollowView.setVisibility(View.VISIBLE);
            hadFollowView.setVisibility(View.GONE);
            hadFollowedView.setVisibility(View.GONE);
        } else {
            if (userInfo.getFollows() != null && userInfo.getFollows().contains(currentUserId)) {
                addFollowView.setVisibility(View.GONE);
                hadFollowView.setVisibility(View.GONE);
                hadFollowedView.setVisibility(View.VISIBLE);
            } else {
                addFollowView.setVisibility(View.GONE);
                hadFollowView.setVisibility(View.VISIBLE);
                hadFollowedView.setVisibility(View.GONE);
            }
        }
    }

    private void setupChatButton() {
        chatView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatView:
                // Chat opens only when the page was not opened by IM id and a user is loaded.
                // Otherwise the button just closes the page.
                if (TextUtils.isEmpty(yunId) && userInfo != null) {
                    NimUIKit.startChatting(this, userInfo.getAccid(), SessionTypeEnum.P2P, null);
                } else {
                    finish();
                }
                break;
        }
    }

    private void followUser(final int uid) {
        // The progress indicator is shown on start and hidden on any state change. On success, the
        // uid is added to the cached follow list and the buttons are recomputed.
        request(dataService.followUser(new FollowUid(uid)), new RespCallback<Object>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onStateChanged(State state) {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object result) {
                com.cydelix.sk2.app.UserInfoCache.getInstance().edit().addFollow(uid).commit();
                updateFollowButtons();
            }
        });
    }

    private void confirmUnfollow(final UserInfo userInfo) {
        if (userInfo != null) {
            PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.dialog_cancel_follow_user, userInfo.getName()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int uid = userInfo.getUid();
                            showProgress(true);
                            // After the user confirms, a response code of 1 counts as success and
                            // removes the uid from the cached follows. Any other code is passed to
                            // handleHttpCodeError.
                            FeedApi.cancelFollow("HomePageActivity", uid, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                                @Override
                                public void onFailure(String url, Exception e) {
                                    showProgress(false);
                                    handleHttpError(url, e);
                                }

                                @Override
                                public void onSuccess(String url, HttpResp resp) {
                                    showProgress(false);
                                    if (resp.getCode() == 1) {
                                        com.cydelix.sk2.app.UserInfoCache.getInstance().edit().removeFollow(uid).commit();
                                        updateFollowButtons();
                                    } else {
                                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }

    private void loadUserById(int uid) {
        request(dataService.getUsersInfo(new Uids(uid)), new RespCallback<ArrayList<UserInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStateChanged(State state) {

            }

            @Override
            public void onSuccess(ArrayList<UserInfo> userList) {
                // Only the first returned user is used. An empty or null list leaves the page
                // unchanged.
                if (userList != null && userList.size() > 0) {
                    userInfo = userList.get(0);
                    showUserInfo();
                }
            }
        });
    }

    private void loadUserByYunId(String yunId) {
        request(dataService.getUsersInfoByAccids(new Accids(yunId)), new SimpleRespCallback<ArrayList<UserInfo>>() {
            @Override
            public void onSuccess(ArrayList<UserInfo> userList) {
                if (userList != null && userList.size() > 0) {
                    userInfo = userList.get(0);
                    showUserInfo();
                }
            }
        });
    }

    /**
     * Extras take precedence in this order: UserInfo, numeric id, IM id, and then a view-action
     * URI.
     */
    private void parseIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_USERINFO)) {
            userInfo = (UserInfo) intent.getSerializableExtra(EXTRA_USERINFO);
        } else if (intent.hasExtra(EXTRA_USERINFO_ID)) {
            userId = intent.getIntExtra(EXTRA_USERINFO_ID, -1);
        } else if (intent.hasExtra(EXTRA_USER_YUN_ID)) {
            yunId = intent.getStringExtra(EXTRA_USER_YUN_ID);
        } else if (IntentUtil.isActionView(intent)) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // A missing or non-numeric uid parameter throws NumberFormatException, which
                    // sets userId to -1, so onResume fetches nothing by id.
                    userId = Integer.valueOf(uri.getQueryParameter("uid"));
                } catch (NumberFormatException nef) {
                    nef.printStackTrace();
                    userId = -1;
                }
            }
        }
    }
}
