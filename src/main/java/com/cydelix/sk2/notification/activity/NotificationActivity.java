package com.cydelix.sk2.notification.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.NotificationCenter;
import com.cydelix.sk2.notification.constant.Group;
import com.cydelix.sk2.notification.fragment.AbstractNotificationFragment;
import com.cydelix.sk2.notification.fragment.GroupNotificationFragment;
import com.cydelix.sk2.notification.fragment.HomeNotificationFragment;
import com.cydelix.sk2.notification.modul.HomeGroup;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class NotificationActivity extends TitleBarActivity {
    private Group group;
    private boolean byWho;
    private int videoId;
    private int commentId;
    private int answerId;
    AbstractNotificationFragment contentFragment;
    private CompositeDisposable disposables;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, NotificationActivity.class);
        ctx.startActivity(intent);
    }

    public static void startForGroup(Context ctx, Group group) {
        if (group == null) {
            throw new IllegalArgumentException("group and video must not null");
        }
        Intent intent = new Intent(ctx, NotificationActivity.class);
        intent.putExtra("extra_group_id", group.id);
        ctx.startActivity(intent);
    }

    public static void startForVideo(Context ctx, Group group, int videoId) {
        if (group == null || videoId == 0) {
            throw new IllegalArgumentException("group and video must not null");
        }
        startWithIds(ctx, group, videoId, 0, 0);
    }

    public static void startForComment(Context ctx, Group group, int commentId) {
        if (group == null || commentId == 0) {
            throw new IllegalArgumentException("group and comment must not null");
        }
        startWithIds(ctx, group, 0, commentId, 0);
    }

    public static void startForAnswer(Context ctx, Group group, int answerId) {
        if (group == null || answerId == 0) {
            throw new IllegalArgumentException("group and answer must not null");
        }
        startWithIds(ctx, group, 0, 0, answerId);
    }

    private static void startWithIds(Context ctx, Group group, int videoId, int commentId, int answerId) {
        Intent intent = new Intent(ctx, NotificationActivity.class);
        intent.putExtra("extra_who_flag", true);
        intent.putExtra("extra_group_id", group.id);
        intent.putExtra("extra_video_id", videoId);
        intent.putExtra("extra_comment_id", commentId);
        intent.putExtra("extra_answer_id", answerId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification);

        disposables = new CompositeDisposable();

        Intent intent = getIntent();
        group = Group.fromId(intent.getIntExtra("extra_group_id", -100));
        byWho = intent.getBooleanExtra("extra_who_flag", false);
        videoId = intent.getIntExtra("extra_video_id", 0);
        commentId = intent.getIntExtra("extra_comment_id", 0);
        answerId = intent.getIntExtra("extra_answer_id", 0);

        showHeader();
        setTitleText(buildTitle());
        setRightText(group == null ? View.VISIBLE : View.GONE, R.string.header_read_all_msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });
        contentFragment = createFragment(group);
        getSupportFragmentManager().beginTransaction().replace(R.id.notification_fragment, contentFragment).commit();

        registerObservers(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateReadAllButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
        registerObservers(false);
    }

    private void updateReadAllButton() {
        if (getUnreadCount() > 0) {
            rightText.setEnabled(true);
        } else {
            rightText.setEnabled(false);
        }
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
        NotificationCenter.getManager().registerGroupObserver(groupObserver, register);
    }

    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            updateReadAllButton();
        }
    };

    private com.cydelix.sk2.notification.Observer<List<HomeGroup>> groupObserver = new com.cydelix.sk2.notification.Observer<List<HomeGroup>>() {
        @Override
        public void onEvent(List<HomeGroup> homeGroups) {
            updateReadAllButton();
        }
    };

    private int getUnreadCount() {
        int iimUnread = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        int notificationUnread = NotificationCenter.getModel().getUnreadCount();
        return iimUnread + notificationUnread;
    }

    private void markAllRead() {
        disposables.add(NotificationCenter.getModel().clearAllUnread()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        NIMClient.getService(MsgService.class).clearAllUnreadCount();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(NotificationActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private AbstractNotificationFragment createFragment(Group group) {
        if (group == null) {
            return HomeNotificationFragment.newInstance();
        } else {
            return GroupNotificationFragment.newInstance(group, byWho, videoId, commentId, answerId);
        }
    }

    private String buildTitle() {
        String title;
        if (group == null) {
            title = getString(R.string.my_notification);
        } else if (!byWho) {
            title = getString(group.nameResId);
        } else {
            switch (group) {
                case SHARE:
                    title = getString(R.string.notify_share_action_by_who);
                    break;
                case LIKE:
                    title = getString(R.string.notify_like_action_by_who);
                    break;
                case FORWARD:
                    title = getString(R.string.notify_forward_action_by_who);
                    break;
                case WALLET:
                    title = getString(R.string.notify_buy_action_by_who);
                    break;
                default:
                    title = getString(group.nameResId);
                    break;
            }
        }
        return title;
    }
}
