package com.cydelix.sk2.notification.repository;

import android.content.Context;
import android.util.SparseArray;

import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.NotificationApi;
import com.cydelix.sk2.data.remote.observer.function.RespUnwrapper;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.NotificationMinId;
import com.cydelix.sk2.data.remote.data.request.NotificationDel;
import com.cydelix.sk2.data.remote.data.request.NotificationList;
import com.cydelix.sk2.data.remote.data.request.NotificationListWithId;
import com.cydelix.sk2.database.CommonNotifyDao;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.notification.NotificationFactory;
import com.cydelix.sk2.notification.core.NotificationListener;
import com.cydelix.sk2.notification.core.NotificationManager2;
import com.cydelix.sk2.notification.constant.Group;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.BaseNotification;
import com.cydelix.sk2.notification.modul.FeedCollapse;
import com.cydelix.sk2.notification.modul.ItemCollapse;
import com.cydelix.sk2.notification.modul.LikeAnswer;
import com.cydelix.sk2.notification.modul.LikeCommit;
import com.cydelix.sk2.notification.modul.WhoNotification;
import com.cydelix.sk2.util.UpgradeChecker;

import io.reactivex.b.e;
import io.reactivex.b.f;
import io.reactivex.b.j;
import io.reactivex.f_2;
import io.reactivex.h;
import io.reactivex.i;
import io.reactivex.k;
import io.reactivex.l;
import io.reactivex.o;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lazy singleton with double-checked locking on a volatile field.
 */
public class NotificationRepository {
    private static volatile NotificationRepository instance;

    public static NotificationRepository getInstance() {
        if (instance == null)
            synchronized (HomeGroupRepository.class) {
                if (instance == null)
                    instance = new NotificationRepository();
            }
        return instance;
    }

    private NotificationApi api;
    private CommonNotifyDao dao;
    private Context context;

    private NotificationRepository() {
        api = ApiClient.createService(NotificationApi.class);
        dao = new CommonNotifyDao(org.xutils.a_2.b());
        context = org.xutils.a_2.b();
    }

    /**
     * Deletes the row locally first, then sends a NotificationDel for the same id. The server step
     * accepts only response code 1. Errors are logged, and the action logging "do finally" reports
     * the id to NotificationManager2.
     */
    public f_2<Object> deleteNotification(final BaseNotification notification) {
        return o.a(notification)
                .a(new j<BaseNotification>() {
                    @Override
                    public boolean a(BaseNotification value) throws Exception {
                        return value != null;
                    }
                })
                .b(new f<BaseNotification, NotificationDel>() {
                    @Override
                    public NotificationDel apply(BaseNotification value) throws Exception {
                        dao.deleteById(value.getId());
                        return new NotificationDel(value.getId());
                    }
                })
                .a(new f<NotificationDel, h<?>>() {
                    @Override
                    public h<?> apply(NotificationDel del) throws Exception {
                        return api.deleteNotifications(del)
                                .a(new j<BaseResp<Object>>() {
                                    @Override
                                    public boolean a(BaseResp<Object> objectBaseResp) throws Exception {
                                        return objectBaseResp != null && objectBaseResp.getCode() == 1;
                                    }
                                })
                                .b(io.reactivex.f.a_2.b())
                                .a(io.reactivex.a.b.a_2.a());
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(new io.reactivex.b.a_2() {
                    @Override
                    public void a() throws Exception {
                        c.a.a_2.a("do finally");
                        NotificationManager2.getInstance(context).onNotifyIndexChanged(notification.getId());
                    }
                })
                .b(new e<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        c.a.a_2.a(throwable, "delete notification");
                    }
                }).b();
    }

    /**
     * Collects the id of every notify in the collapse, and one NotificationDel carries the whole
     * list. For example, notifies with ids 4, 7 and 9 give the request [4, 7, 9].
     */
    public f_2<Object> deleteCollapse(ItemCollapse itemCollapse) {
        return o.a(itemCollapse)
                .a(new j<ItemCollapse>() {
                    @Override
                    public boolean a(ItemCollapse itemCollapse) throws Exception {
                        return itemCollapse != null;
                    }
                })
                .b(new f<ItemCollapse, List<Integer>>() {
                    @Override
                    public List<Integer> apply(ItemCollapse collapse) throws Exception {
                        List<Integer> ids = new ArrayList<>();
                        for (CommonNotify notify : collapse.getNotifies()) {
                            ids.add(notify.getId());
                        }
                        return ids;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(new e<List<Integer>>() {
                    @Override
                    public void a(List<Integer> integers) throws Exception {
                        c.a.a_2.a("do after success");
                        // Local rows are deleted and every id is reported to the listener before
                        // the server request is built. A failed request therefore leaves them
                        // deleted locally.
                        dao.deleteByIds(integers);
                        NotificationListener notificationListener = NotificationManager2.getInstance(context);
                        for (Integer i : integers)
                            notificationListener.onNotifyIndexChanged(i);
                    }
                })
                .b(new f<List<Integer>, NotificationDel>() {
                    @Override
                    public NotificationDel apply(List<Integer> integers) throws Exception {
                        return new NotificationDel(integers);
                    }
                })
                .a(new f<NotificationDel, h<?>>() {
                    @Override
                    public h<?> apply(NotificationDel del) throws Exception {
                        return api.deleteNotifications(del)
                                .a(new j<BaseResp<Object>>() {
                                    @Override
                                    public boolean a(BaseResp<Object> objectBaseResp) throws Exception {
                                        return objectBaseResp != null && objectBaseResp.getCode() == 1;
                                    }
                                })
                                .b(io.reactivex.f.a_2.b())
                                .a(io.reactivex.a.b.a_2.a());
                    }
                })
                .b(new e<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        c.a.a_2.a(throwable, "delete ItemCollapse");
                    }
                })
                .b()
                .a(io.reactivex.a.b.a_2.a());    //下游线程
    }

    /**
     * Returns nothing; the result is only logged and applied to the DAO. Only a code-1 response
     * with a non-null body and a minId above 0 reaches deleteByMsgId, so zero or negative ids
     * never delete anything.
     */
    public void syncMinId() {
        api.getMinId()
                .b(io.reactivex.f.a_2.b())
                .a(new j<BaseResp<NotificationMinId>>() {
                    @Override
                    public boolean a(BaseResp<NotificationMinId> notificationMinIdBaseResp) throws Exception {
                        return notificationMinIdBaseResp != null && notificationMinIdBaseResp.getCode() == 1;
                    }
                })
                .b(new f<BaseResp<NotificationMinId>, NotificationMinId>() {
                    @Override
                    public NotificationMinId apply(BaseResp<NotificationMinId> notificationMinIdBaseResp) throws Exception {
                        return notificationMinIdBaseResp.getData();
                    }
                })
                .a(new j<NotificationMinId>() {
                    @Override
                    public boolean a(NotificationMinId notificationMinId) throws Exception {
                        return notificationMinId != null && notificationMinId.getMinId() > 0;
                    }
                })
                .b(new f<NotificationMinId, Integer>() {
                    @Override
                    public Integer apply(NotificationMinId notificationMinId) throws Exception {
                        return notificationMinId.getMinId();
                    }
                })
                .b()
                .b(new io.reactivex.b.a_2() {
                    @Override
                    public void a() throws Exception {
                        c.a.a_2.c("sync from notification server, error");
                    }
                })
                .e(new e<Integer>() {
                    @Override
                    public void a(Integer integer) throws Exception {
                        c.a.a_2.b("sync from notification server, minId = %d", integer);
                        dao.deleteByMsgId(integer);
                    }
                });
    }

    /**
     * The same source feeds two branches. Non-collapsible notifications become single items, and
     * collapsible ones become grouped items.
     */
    public o<List<BaseItem>> getItems(i<CommonNotify> source) {
        //将源转换为共享的流，供两路处理使用
        i<CommonNotify> sharedSource = source.f();

        return i.b(
                getBaseNotifications(sharedSource),
                collapseItems(sharedSource)
        )
                .b(io.reactivex.f.a_2.b())
                .a(new Comparator<BaseItem>() {
                    @Override
                    public int compare(BaseItem o1, BaseItem o2) {
                        // Larger timestamps sort first. For example, 100 and 250 give 250 - 100 =
                        // 150 > 0, so the item at 250 comes first.
                        return (int) (o2.getTimestamp() - o1.getTimestamp());
                    }
                })
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Only collapsible message types are used here, each wrapped as a WhoNotification, and the
     * comparator puts the newest first.
     */
    public o<List<BaseItem>> getWhoItems(i<CommonNotify> source) {
        return source.a(collapsibleFilter).c(new f<CommonNotify, BaseItem>() {
            @Override
            public BaseItem apply(CommonNotify notify) throws Exception {
                return new WhoNotification(notify);
            }
        }).a(whoItemMapper)
                .a(new Comparator<BaseItem>() {
                    @Override
                    public int compare(BaseItem o1, BaseItem o2) {
                        return (int) (o2.getTimestamp() - o1.getTimestamp());
                    }
                })
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Each notification outside the collapsible set becomes its own item through
     * NotificationFactory.
     */
    public i<BaseNotification> getBaseNotifications(i<CommonNotify> sharedSource) {

        return sharedSource.a(nonCollapsibleFilter)
                .c(new f<CommonNotify, BaseNotification>() {
                    @Override
                    public BaseNotification apply(CommonNotify notify) throws Exception {
                        return NotificationFactory.create(notify);
                    }
                }).a(whoItemMapper);
    }

    /**
     * Groups collapsible notifications by comment, answer or video and emits one ItemCollapse per
     * group.
     */
    public i<ItemCollapse> collapseItems(i<CommonNotify> source) {
        return source.a(collapsibleFilter)
                .i()    //把所有 notifications 首先进行 list
                .a(new j<List<CommonNotify>>() {
                    @Override
                    public boolean a(List<CommonNotify> commonNotifies) throws Exception {
                        // An empty or null list fails here, so no grouping runs when there is
                        // nothing to group.
                        return commonNotifies != null && commonNotifies.size() > 0;
                    }
                })
                .b(new f<List<CommonNotify>, List<ItemCollapse>>() {
                    @Override
                    public List<ItemCollapse> apply(List<CommonNotify> notifies) {
                        SparseArray<ItemCollapse> map = new SparseArray<>(notifies.size());

                        for (CommonNotify n : notifies) {
                            // Keys from commentId, answerId and videoId share one SparseArray.
                            int groupKey;//按评论、回答或视频归组
                            if (n.getMsgType() == 301)
                                groupKey = n.getCommentId();
                            else if (n.getMsgType() == 302)
                                groupKey = n.getAnswerId();
                            else
                                groupKey = n.getVideoId();

                            ItemCollapse collapse = map.get(groupKey);
                            if (collapse != null) {
                                //如果已有集合
                                collapse.add(n);
                            } else {
                                // The first notify of a key decides the collapse type. Types 301
                                // and 302 go to Group.LIKE, and the rest go to their own group.
                                if (n.getMsgType() == 301)
                                    collapse = new LikeCommit(Group.LIKE);
                                else if (n.getMsgType() == 302)
                                    collapse = new LikeAnswer(Group.LIKE);
                                else
                                    collapse = new FeedCollapse(Group.fromId(n.getGroupId()));
                                collapse.add(n);
                                map.put(groupKey, collapse);
                            }
                        }
                        // SparseArray values come out in ascending key order, not by time.
                        // getItems sorts by timestamp afterwards.
                        List<ItemCollapse> collapses = new LinkedList<>();
                        int count = map.size();
                        for (int i = 0; i < count; i++) {
                            collapses.add(map.valueAt(i));
                        }
                        return collapses;
                    }
                })
                .a()
                .b(new f<List<ItemCollapse>, l<ItemCollapse>>() {
                    @Override
                    public l<ItemCollapse> apply(List<ItemCollapse> commonNotifies) throws Exception {
                        return i.a(commonNotifies);
                    }
                })
                .b(io.reactivex.f.a_2.b());
    }

    /**
     * A minId of 0 or less sends a plain NotificationList; a positive minId sends
     * NotificationListWithId. Both pass Integer.MAX_VALUE. Every notification that passes the
     * upgrade check is saved to the DAO before it is emitted.
     */
    public i<CommonNotify> fetchNotifications(int minId) {
        NotificationList notification = minId <= 0 ? new NotificationList(Integer.MAX_VALUE)
                : new NotificationListWithId(minId, Integer.MAX_VALUE);
        return api.listNotifications(notification)
                .b(io.reactivex.f.a_2.b())
                .c(new RespUnwrapper<ArrayList<CommonNotify>>())
                .h_()
                .b(new f<ArrayList<CommonNotify>, l<CommonNotify>>() {
                    @Override
                    public l<CommonNotify> apply(ArrayList<CommonNotify> list) throws Exception {
                        return i.a(list);
                    }
                })
                .a(new j<CommonNotify>() {
                    @Override
                    public boolean a(CommonNotify n) throws Exception {
                        // Non-upgrade notifications always pass. Upgrade notifications pass only
                        // when isAndroidUpgrade accepts their content.
                        return !UpgradeChecker.isUpgradeNotify(n) || UpgradeChecker.isAndroidUpgrade(n.getContent(UpgradeContent.class));
                    }
                })
                .c(new f<CommonNotify, CommonNotify>() {
                    @Override
                    public CommonNotify apply(CommonNotify notify) throws Exception {
                        dao.save(notify);
                        return notify;
                    }
                })
                .a(new io.reactivex.b.a_2() {
                    @Override
                    public void a() throws Exception {
                        // Records the load time that needsSync later reads.
                        UserSessionManager.getInstance().saveNotificationLoadTime(System.currentTimeMillis());
                    }
                });
    }

    /**
     * Returns true when no load time was stored (0 or less), when the clock is at or before the
     * stored time, or when more than a day has passed. With a last load at 1,000,000, a current
     * time of 87,400,000 is exactly 86,400,000 later and gives false; one millisecond later gives
     * true.
     */
    public static boolean needsSync() {
        long lastLoadTime = UserSessionManager.getInstance().getNotificationLoadTime();

        if (lastLoadTime > 0) {
            long current = System.currentTimeMillis();
            // Must be within current time (also handles when current is reset)
            return !(current > lastLoadTime && current - lastLoadTime <= NOTIFICATION_SYNC_DELTA);
        }
        // Otherwise, must not have been set before
        return true;
    }

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    static final long NOTIFICATION_SYNC_DELTA = 86400000;

    /**
     * The query runs each time the stream is subscribed. An empty result only completes.
     */
    public i<CommonNotify> getAllNotifications() {
        return i.a(new k<CommonNotify>() {
            @Override
            public void a(io.reactivex.j<CommonNotify> emitter) throws Exception {
                List<CommonNotify> list = dao.queryByUser();
                for (CommonNotify n : list) {
                    emitter.onNext(n);
                }
                emitter.onComplete();
            }
        })
                .b(io.reactivex.f.a_2.b());
    }

    public i<CommonNotify> getNotificationsByGroup(final Group group) {
        return i.a(new k<CommonNotify>() {
            @Override
            public void a(io.reactivex.j<CommonNotify> emitter) throws Exception {
                for (CommonNotify n : dao.queryByGroup(group.id, 0, 0L))
                    emitter.onNext(n);
                emitter.onComplete();
            }
        })
                .b(io.reactivex.f.a_2.b());
    }

    public i<CommonNotify> getRecentByGroup(final Group group, final int count) {
        return i.a(new k<CommonNotify>() {
            @Override
            public void a(io.reactivex.j<CommonNotify> emitter) throws Exception {
                for (CommonNotify n : dao.queryByComment(group.id, 0, count, 0L))
                    emitter.onNext(n);
                emitter.onComplete();
            }
        })
                .b(io.reactivex.f.a_2.b());
    }

    public i<CommonNotify> getUnreadByGroup(final Group group, final int count) {
        return i.a(new k<CommonNotify>() {
            @Override
            public void a(io.reactivex.j<CommonNotify> emitter) throws Exception {
                for (CommonNotify n : dao.queryByVideo(group.id, 0, count, 0L))
                    emitter.onNext(n);
                emitter.onComplete();
            }
        })
                .b(io.reactivex.f.a_2.b());
    }

    public i<CommonNotify> getAllByGroup(final Group group, final int count) {
        return i.a(new k<CommonNotify>() {
            @Override
            public void a(io.reactivex.j<CommonNotify> emitter) throws Exception {
                for (CommonNotify n : dao.queryByAnswer(group.id, 0, count, 0L))
                    emitter.onNext(n);
                emitter.onComplete();
            }
        })
                .b(io.reactivex.f.a_2.b());
    }

    /**
     * The collapsible message types are 901, 701, 601, 301 and 302.
     */
    private static j<CommonNotify> collapsibleFilter = new j<CommonNotify>() {
        @Override
        public boolean a(CommonNotify n) throws Exception {
            int msgType = n.getMsgType();
            return msgType == 901 || msgType == 701
                    || msgType == 601 || msgType == 301
                    || msgType == 302;
        }
    };

    /**
     * This is the exact complement of collapsibleFilter, so getItems puts every notification into
     * exactly one branch.
     */
    private static j<CommonNotify> nonCollapsibleFilter = new j<CommonNotify>() {
        @Override
        public boolean a(CommonNotify value) throws Exception {
            return !collapsibleFilter.a(value);
        }
    };

    /**
     * A WhoNotification is replaced by its who id. Any other item passes through unchanged.
     */
    private static f<BaseItem, Object> whoItemMapper = new f<BaseItem, Object>() {
        @Override
        public Object apply(BaseItem baseItem) throws Exception {
            if (baseItem instanceof WhoNotification)
                return ((WhoNotification) baseItem).getWhoId();
            else
                return baseItem;
        }
    };
}
