package com.cydelix.sk2.notification.repository;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.NotificationApi;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.request.NotificationRead;
import com.cydelix.sk2.database.CommonNotifyDao;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.PayContent;
import com.cydelix.sk2.notification.constant.Group;
import com.cydelix.sk2.notification.modul.HomeGroup;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.NotificationUtils;

import io.reactivex.b.f;
import io.reactivex.b.j;
import io.reactivex.f_2;
import io.reactivex.h;
import io.reactivex.i;
import io.reactivex.k;
import io.reactivex.o;

import java.util.Comparator;
import java.util.List;

/**
 * Lazy singleton with double-checked locking. The field is volatile so other threads never see a
 * half-constructed instance.
 */
public class HomeGroupRepository {
    private static volatile HomeGroupRepository instance;

    public static HomeGroupRepository getInstance() {
        if (instance == null)
            synchronized (HomeGroupRepository.class) {
                if (instance == null)
                    instance = new HomeGroupRepository();
            }
        return instance;
    }

    private NotificationApi api;
    private CommonNotifyDao dao;

    private HomeGroupRepository() {
        api = ApiClient.createService(NotificationApi.class);
        dao = new CommonNotifyDao(org.xutils.a_2.b());
    }

    /**
     * Builds one HomeGroup per notification whose group id maps to a Group, plus a MESSAGE group
     * when NIM reports any recent contact. Every group then gets progress and an unread count.
     */
    public o<List<HomeGroup>> getHomeGroups(i<CommonNotify> notifyFlowable) {
        return notifyFlowable
                .a(io.reactivex.f.a_2.b())
                .c(new f<CommonNotify, Group>() {
                    @Override
                    public Group apply(CommonNotify notify) throws Exception {
                        return Group.fromId(notify.getGroupId());
                    }
                })
                .a(new j<Group>() {
                    @Override
                    public boolean a(Group group) throws Exception {
                        // Group.fromId gives null for ids it does not know, and this check returns
                        // false for those.
                        return group != null;
                    }
                })
                .c(new f<Group, HomeGroup>() {
                    @Override
                    public HomeGroup apply(Group group) throws Exception {
                        return new HomeGroup(group);
                    }
                })
                .a(i.a(new k<HomeGroup>() {
                    @Override
                    public void a(final io.reactivex.j<HomeGroup> emitter) {
                        NIMClient.getService(MsgService.class)
                                .queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int i, List<RecentContact> recentContacts, Throwable throwable) {
                                handleRecentContacts(i, recentContacts, throwable);
                            }

                            public void handleRecentContacts(int i, List<RecentContact> recentContacts, Throwable throwable) {
                                // A null or empty contact list emits nothing, but onComplete still
                                // runs whatever the result code or throwable is, so this source
                                // always finishes.
                                if (recentContacts != null && recentContacts.size() > 0)
                                    //if have message, add the group
                                    emitter.onNext(new HomeGroup(Group.MESSAGE));
                                emitter.onComplete();
                            }
                        });
                    }
                }))
                .c()
                .c(new f<HomeGroup, HomeGroup>() {
                    @Override
                    public HomeGroup apply(HomeGroup homeGroup) throws Exception {
                        // Every group gets the same progress value. MESSAGE takes its count from
                        // NIM's total unread count; the other groups count unread rows in the
                        // local database.
                        homeGroup.setProgress(getMessageScore());
                        if (homeGroup.getGroup() != Group.MESSAGE)
                            homeGroup.setCount(getUnreadCount(homeGroup.getGroup().id));
                        else
                            homeGroup.setCount(NIMClient.getService(MsgService.class)
                                    .getTotalUnreadCount());
                        return homeGroup;
                    }
                })
                .a(new Comparator<HomeGroup>() {
                    @Override
                    public int compare(HomeGroup g1, HomeGroup g2) {
                        // Orders groups by Group declaration order. Reordering the enum changes
                        // the list order.
                        return g1.getGroup().ordinal() - g2.getGroup().ordinal();
                    }
                })
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Marks the group read locally and cancels its system notification before the server call.
     * Nothing shown here restores the local state if the server call fails.
     */
    public f_2<Object> getGroupNotifications(final Group group) {
        return i.a(group)
                .a(new j<Group>() {
                    @Override
                    public boolean a(Group group) throws Exception {
                        return group != null;
                    }
                })
                .c(new f<Group, Group>() {
                    @Override
                    public Group apply(Group group) throws Exception {
                        //标记本地已读
                        dao.markGroupRead(group.id);
                        NotificationUtils.cancelNotification(group.id);
                        return group;
                    }
                })
                .b(group)
                .b(new f<Group, h<?>>() {
                    @Override
                    public h<?> apply(Group group) throws Exception {
                        //标记远程已读
                        return api.markRead(new NotificationRead(null, group.id))
                                .a(new j<BaseResp<Object>>() {
                                    @Override
                                    public boolean a(BaseResp<Object> objectBaseResp) throws Exception {
                                        // A null response, or any code other than 1, fails this
                                        // check.
                                        return objectBaseResp != null && objectBaseResp.getCode() == 1;
                                    }
                                })
                                .b(io.reactivex.f.a_2.b());
                    }
                })
                .b(io.reactivex.f.a_2.b())    //上游线程
                .b()
                .a(io.reactivex.a.b.a_2.a())    //下游线程
                .b(new io.reactivex.b.a_2() {
                    @Override
                    public void a() throws Exception {
                        // Logs the id of the group passed to the method.
                        c.a.a_2.c("read group error: %d", group.id);
                    }
                });
    }

    /**
     * Adds up getIncome over today's type-901 notifications, counted from getTodayStartMillis.
     * Entries without a PayContent add nothing; incomes 1.5 and 2.0 give 3.5.
     */
    private float getMessageScore() {
        float score = 0;
        long todayStart = CommonUtils.getTodayStartMillis();
        CommonNotifyDao dao = new CommonNotifyDao(org.xutils.a_2.b());
        List<CommonNotify> list = dao.queryByMsgType(901, todayStart);
        for (CommonNotify n : list) {
            PayContent content = n.getContent(PayContent.class);
            if (content != null)
                score += content.getIncome();
        }
        return score;
    }

    /**
     * The DAO count is narrowed to int.
     */
    private int getUnreadCount(int groupId) {
        return (int) dao.countUnreadInGroup(groupId);
    }
}
