/*
 * Loads, stores, groups and deletes notifications, keeping the local CommonNotifyDao and the
 * notification server in step. fetchNotifications pulls a list from the server and saves each row;
 * getAllNotifications and the per-group queries read rows back from the DAO. getItems and
 * getWhoItems turn such streams into display items sorted newest first. Notifications of types
 * 901, 701, 601, 301 and 302 are folded into ItemCollapse entries keyed by comment, answer or
 * video id, and every other type becomes a single BaseNotification item. Deletions remove rows
 * locally, tell NotificationManager2 the index changed, ask the server to delete them, and swallow
 * errors after logging.
 */
package com.cydelix.sk2.notification.repository;

import android.content.Context;
import android.util.LongSparseArray;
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

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import org.xutils.x;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class NotificationRepository {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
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
    /**
     * The application context from x.app(), used to reach NotificationManager2 after deletions.
     */
    private Context context;

    private NotificationRepository() {
        api = ApiClient.createService(NotificationApi.class);
        dao = new CommonNotifyDao(x.app());
        context = x.app();
    }

    /**
     * Deletes the row locally first, then sends the delete request; the Maybe emits a code-1
     * response, or completes empty on another code or after logging an error. The local delete
     * runs on the subscribing thread, since no subscribeOn precedes it.
     */
    public Maybe<Object> deleteNotification(final BaseNotification notification) {
        return Single.just(notification)
                .filter(new Predicate<BaseNotification>() {
                    @Override
                    public boolean test(BaseNotification value) throws Exception {
                        return value != null;
                    }
                })
                .map(new Function<BaseNotification, NotificationDel>() {
                    @Override
                    public NotificationDel apply(BaseNotification value) throws Exception {
                        dao.deleteById(value.getId());
                        return new NotificationDel(value.getId());
                    }
                })
                .flatMap(new Function<NotificationDel, MaybeSource<?>>() {
                    @Override
                    public MaybeSource<?> apply(NotificationDel del) throws Exception {
                        return api.deleteNotifications(del)
                                .filter(new Predicate<BaseResp<Object>>() {
                                    @Override
                                    public boolean test(BaseResp<Object> objectBaseResp) throws Exception {
                                        return objectBaseResp != null && objectBaseResp.getCode() == 1;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.d("do finally");
                        // doFinally runs on success, empty completion, error or disposal, so the
                        // manager hears about the changed index even when the server delete fails.
                        NotificationManager2.getInstance(context).onNotifyIndexChanged(notification.getId());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "delete notification");
                    }
                }).onErrorComplete();
    }

    /**
     * Deletes every notification folded into one collapsed item. The ids are gathered first; then,
     * on the main thread, the local rows are removed and NotificationManager2 is told about each
     * id, and only after that is the server asked to delete them, so local state changes even if
     * the server later refuses.
     */
    public Maybe<Object> deleteCollapse(ItemCollapse itemCollapse) {
        return Single.just(itemCollapse)
                .filter(new Predicate<ItemCollapse>() {
                    @Override
                    public boolean test(ItemCollapse itemCollapse) throws Exception {
                        return itemCollapse != null;
                    }
                })
                .map(new Function<ItemCollapse, List<Integer>>() {
                    @Override
                    public List<Integer> apply(ItemCollapse collapse) throws Exception {
                        List<Integer> ids = new ArrayList<>();
                        // One id per folded notification, in the collapse's order; an empty
                        // collapse yields an empty list that still goes through the local and
                        // remote delete steps.
                        for (CommonNotify notify : collapse.getNotifies()) {
                            ids.add(notify.getId());
                        }
                        return ids;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<List<Integer>>() {
                    @Override
                    public void accept(List<Integer> integers) throws Exception {
                        Timber.d("do after success");
                        // Runs on the main thread because of the observeOn above it; the rows are
                        // deleted in one batch first, then listeners get one onNotifyIndexChanged
                        // call per id.
                        dao.deleteByIds(integers);
                        NotificationListener notificationListener = NotificationManager2.getInstance(context);
                        for (Integer i : integers)
                            notificationListener.onNotifyIndexChanged(i);
                    }
                })
                .map(new Function<List<Integer>, NotificationDel>() {
                    @Override
                    public NotificationDel apply(List<Integer> integers) throws Exception {
                        // The whole id list goes into a single NotificationDel, so
                        // deleteNotifications is called once per collapse.
                        return new NotificationDel(integers);
                    }
                })
                .flatMap(new Function<NotificationDel, MaybeSource<?>>() {
                    @Override
                    public MaybeSource<?> apply(NotificationDel del) throws Exception {
                        return api.deleteNotifications(del)
                                .filter(new Predicate<BaseResp<Object>>() {
                                    @Override
                                    public boolean test(BaseResp<Object> objectBaseResp) throws Exception {
                                        return objectBaseResp != null && objectBaseResp.getCode() == 1;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged and then turned into an empty completion by
                        // onErrorComplete, so callers never see it.
                        Timber.e(throwable, "delete ItemCollapse");
                    }
                })
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread());    //下游线程
    }

    /**
     * Fire-and-forget: asks the server for a minimum id and, when the response has code 1,
     * non-null data and a minId above 0, passes it to dao.deleteByMsgId. The subscription is not
     * kept, so callers cannot cancel it, and with no observeOn the deletion runs off the main
     * thread. Any other outcome, including a network error, ends as an empty completion that logs
     * a warning.
     */
    public void syncMinId() {
        api.getMinId()
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<BaseResp<NotificationMinId>>() {
                    @Override
                    public boolean test(BaseResp<NotificationMinId> notificationMinIdBaseResp) throws Exception {
                        return notificationMinIdBaseResp != null && notificationMinIdBaseResp.getCode() == 1;
                    }
                })
                .map(new Function<BaseResp<NotificationMinId>, NotificationMinId>() {
                    @Override
                    public NotificationMinId apply(BaseResp<NotificationMinId> notificationMinIdBaseResp) throws Exception {
                        return notificationMinIdBaseResp.getData();
                    }
                })
                .filter(new Predicate<NotificationMinId>() {
                    @Override
                    public boolean test(NotificationMinId notificationMinId) throws Exception {
                        // A minId of 0 or less counts as nothing to sync and, like a failure, ends
                        // in the warning log below.
                        return notificationMinId != null && notificationMinId.getMinId() > 0;
                    }
                })
                .map(new Function<NotificationMinId, Integer>() {
                    @Override
                    public Integer apply(NotificationMinId notificationMinId) throws Exception {
                        return notificationMinId.getMinId();
                    }
                })
                .onErrorComplete()
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.w("sync from notification server, error");
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Timber.i("sync from notification server, minId = %d", integer);
                        dao.deleteByMsgId(integer);
                    }
                });
    }

    /**
     * Returns non-collapsible items and collapsed groups as one list, newest timestamp first; e.g.
     * items at 300, 100 and 200 come out as 300, 200, 100. Nothing is emitted until the source
     * completes, because collapseItems waits for all of it via toList.
     */
    public Single<List<BaseItem>> getItems(Observable<CommonNotify> source) {
        //将源转换为共享的流，供两路处理使用
        Observable<CommonNotify> sharedSource = source.cache();

        // Because of cache(), the source is subscribed once and replayed to the second branch;
        // without it a source such as fetchNotifications would call the server and save every row
        // twice.
        return Observable.merge(
                getBaseNotifications(sharedSource),
                collapseItems(sharedSource)
        )
                .subscribeOn(Schedulers.io())
                .toSortedList(new Comparator<BaseItem>() {
                    @Override
                    public int compare(BaseItem o1, BaseItem o2) {
                        return Long.compare(o2.getTimestamp(), o1.getTimestamp());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps each collapsible notification in a WhoNotification, keeps only the first item seen for
     * each whoId through whoItemMapper, and sorts the survivors newest first; non-collapsible
     * types are ignored here.
     */
    public Single<List<BaseItem>> getWhoItems(Observable<CommonNotify> source) {
        return source.filter(collapsibleFilter).map(new Function<CommonNotify, BaseItem>() {
            @Override
            public BaseItem apply(CommonNotify notify) throws Exception {
                return new WhoNotification(notify);
            }
        }).distinct(whoItemMapper)
                .toSortedList(new Comparator<BaseItem>() {
                    @Override
                    public int compare(BaseItem o1, BaseItem o2) {
                        return Long.compare(o2.getTimestamp(), o1.getTimestamp());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps each notification outside the collapsible set through NotificationFactory, then drops
     * repeats: WhoNotification items are compared by whoId and all other items by their own
     * equals.
     */
    public Observable<BaseNotification> getBaseNotifications(Observable<CommonNotify> sharedSource) {

        return sharedSource.filter(nonCollapsibleFilter)
                .map(new Function<CommonNotify, BaseNotification>() {
                    @Override
                    public BaseNotification apply(CommonNotify notify) throws Exception {
                        return NotificationFactory.create(notify);
                    }
                }).distinct(whoItemMapper);
    }

    /**
     * Gathers the whole collapsible part of the source before grouping, so nothing is emitted
     * until the source completes; when no collapsible notification arrives, the result emits no
     * items at all rather than an empty collapse.
     */
    public Observable<ItemCollapse> collapseItems(Observable<CommonNotify> source) {
        return source.filter(collapsibleFilter)
                .toList()    //把所有 notifications 首先进行 list
                .filter(new Predicate<List<CommonNotify>>() {
                    @Override
                    public boolean test(List<CommonNotify> commonNotifies) throws Exception {
                        // toList always yields a list, so this filter only turns an empty one into
                        // an empty Maybe.
                        return commonNotifies != null && commonNotifies.size() > 0;
                    }
                })
                .map(new Function<List<CommonNotify>, List<ItemCollapse>>() {
                    @Override
                    public List<ItemCollapse> apply(List<CommonNotify> notifies) {
                        // Sized to the notification count, the most distinct keys that can occur.
                        LongSparseArray<ItemCollapse> map = new LongSparseArray<>(notifies.size());

                        for (CommonNotify n : notifies) {
                            // Keys combine the id with its kind, so commentId, answerId and videoId never collide.
                            int groupKey;//按评论、回答或视频归组
                            if (n.getMsgType() == 301)
                                groupKey = n.getCommentId();
                            else if (n.getMsgType() == 302)
                                groupKey = n.getAnswerId();
                            else
                                groupKey = n.getVideoId();
                            // Types 901, 701 and 601 all get kind 0, so two of them with the same
                            // videoId fold into one FeedCollapse.
                            long kind = n.getMsgType() == 301 ? 1L : n.getMsgType() == 302 ? 2L : 0L;
                            // Worked keys: type 301 with commentId 42 gives (1 << 32) | 42 =
                            // 4294967338, type 302 with answerId 42 gives 8589934634, and another
                            // collapsible type with videoId 42 gives 42. The 0xFFFFFFFFL mask
                            // keeps a negative id from sign-extending over the kind bits, e.g. -1
                            // becomes 4294967295 under kind 0.
                            long mapKey = (kind << 32) | (groupKey & 0xFFFFFFFFL);

                            ItemCollapse collapse = map.get(mapKey);
                            if (collapse != null) {
                                //如果已有集合
                                collapse.add(n);
                            } else {
                                // The first notification seen for a key decides the collapse class
                                // and, for FeedCollapse, the group passed to it; later
                                // notifications with the same key are only added.
                                if (n.getMsgType() == 301)
                                    collapse = new LikeCommit(Group.LIKE);
                                else if (n.getMsgType() == 302)
                                    collapse = new LikeAnswer(Group.LIKE);
                                else
                                    collapse = new FeedCollapse(Group.fromId(n.getGroupId()));
                                collapse.add(n);
                                map.put(mapKey, collapse);
                            }
                        }
                        List<ItemCollapse> collapses = new LinkedList<>();
                        int count = map.size();
                        // LongSparseArray keeps its keys sorted, so collapses come out in
                        // ascending key order: video-keyed, then comment-keyed, then answer-keyed;
                        // getItems re-sorts them by timestamp.
                        for (int i = 0; i < count; i++) {
                            collapses.add(map.valueAt(i));
                        }
                        return collapses;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<ItemCollapse>, ObservableSource<ItemCollapse>>() {
                    @Override
                    public ObservableSource<ItemCollapse> apply(List<ItemCollapse> commonNotifies) throws Exception {
                        // Flattens the single list back into one emitted item per collapse.
                        return Observable.fromIterable(commonNotifies);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * A minId of 0 or less sends a NotificationList, a positive one a NotificationListWithId
     * carrying it; both pass Integer.MAX_VALUE. The load time is stored only when the whole stream
     * completes, so a failed fetch leaves it unchanged.
     */
    public Observable<CommonNotify> fetchNotifications(int minId) {
        NotificationList notification = minId <= 0 ? new NotificationList(Integer.MAX_VALUE)
                : new NotificationListWithId(minId, Integer.MAX_VALUE);
        return api.listNotifications(notification)
                .subscribeOn(Schedulers.io())
                .map(new RespUnwrapper<ArrayList<CommonNotify>>())
                .toObservable()
                .flatMap(new Function<ArrayList<CommonNotify>, ObservableSource<CommonNotify>>() {
                    @Override
                    public ObservableSource<CommonNotify> apply(ArrayList<CommonNotify> list) throws Exception {
                        return Observable.fromIterable(list);
                    }
                })
                .filter(new Predicate<CommonNotify>() {
                    @Override
                    public boolean test(CommonNotify n) throws Exception {
                        // An upgrade notification passes only when its UpgradeContent is an
                        // Android upgrade; every other notification passes.
                        return !UpgradeChecker.isUpgradeNotify(n) || UpgradeChecker.isAndroidUpgrade(n.getContent(UpgradeContent.class));
                    }
                })
                .map(new Function<CommonNotify, CommonNotify>() {
                    @Override
                    public CommonNotify apply(CommonNotify notify) throws Exception {
                        // The row is saved inside map, as it passes and before downstream sees it,
                        // so each subscription saves the rows it pulls once more.
                        dao.save(notify);
                        return notify;
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        UserSessionManager.getInstance().saveNotificationLoadTime(System.currentTimeMillis());
                    }
                });
    }

    /**
     * Returns true when no load time was stored (0 or below), when the clock is not after the
     * stored time, or when more than NOTIFICATION_SYNC_DELTA ms have passed. E.g. stored 1,000,000
     * and now 4,600,000: the gap of 3,600,000 is within the window, so it returns false; now
     * 900,000 returns true.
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
     * 86,400,000 ms, i.e. 24 hours, the longest gap needsSync accepts since the last completed
     * load.
     */
    static final long NOTIFICATION_SYNC_DELTA = 86400000;

    /**
     * Runs dao.queryByUser again for each subscription, on the io scheduler; an exception thrown
     * by the query reaches the subscriber as onError, because Observable.create routes thrown
     * errors there.
     */
    public Observable<CommonNotify> getAllNotifications() {
        return Observable.create(new ObservableOnSubscribe<CommonNotify>() {
            @Override
            public void subscribe(ObservableEmitter<CommonNotify> emitter) throws Exception {
                List<CommonNotify> list = dao.queryByUser();
                for (CommonNotify n : list) {
                    emitter.onNext(n);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io());
    }

    public Observable<CommonNotify> getNotificationsByGroup(final Group group) {
        return Observable.create(new ObservableOnSubscribe<CommonNotify>() {
            @Override
            public void subscribe(ObservableEmitter<CommonNotify> emitter) throws Exception {
                // The DAO query runs for each subscription on io, with the group id and the fixed
                // arguments 0 and 0L, and rows are emitted in the order it returns them.
                for (CommonNotify n : dao.queryByGroup(group.id, 0, 0L))
                    emitter.onNext(n);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the rows that dao.queryByComment returns for the group id, 0, count and 0L, querying
     * afresh for each subscription on io.
     */
    public Observable<CommonNotify> getRecentByGroup(final Group group, final int count) {
        return Observable.create(new ObservableOnSubscribe<CommonNotify>() {
            @Override
            public void subscribe(ObservableEmitter<CommonNotify> emitter) throws Exception {
                for (CommonNotify n : dao.queryByComment(group.id, 0, count, 0L))
                    emitter.onNext(n);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the rows that dao.queryByVideo returns for the group id, 0, count and 0L, querying
     * afresh for each subscription on io.
     */
    public Observable<CommonNotify> getUnreadByGroup(final Group group, final int count) {
        return Observable.create(new ObservableOnSubscribe<CommonNotify>() {
            @Override
            public void subscribe(ObservableEmitter<CommonNotify> emitter) throws Exception {
                for (CommonNotify n : dao.queryByVideo(group.id, 0, count, 0L))
                    emitter.onNext(n);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the rows that dao.queryByAnswer returns for the group id, 0, count and 0L, querying
     * afresh for each subscription on io.
     */
    public Observable<CommonNotify> getAllByGroup(final Group group, final int count) {
        return Observable.create(new ObservableOnSubscribe<CommonNotify>() {
            @Override
            public void subscribe(ObservableEmitter<CommonNotify> emitter) throws Exception {
                for (CommonNotify n : dao.queryByAnswer(group.id, 0, count, 0L))
                    emitter.onNext(n);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Types 901, 701, 601, 301 and 302 form the collapsible set: collapseItems and getWhoItems
     * take these, and getBaseNotifications takes the rest.
     */
    private static Predicate<CommonNotify> collapsibleFilter = new Predicate<CommonNotify>() {
        @Override
        public boolean test(CommonNotify n) throws Exception {
            int msgType = n.getMsgType();
            return msgType == 901 || msgType == 701
                    || msgType == 601 || msgType == 301
                    || msgType == 302;
        }
    };

    /**
     * The exact complement of collapsibleFilter, so in getItems each notification lands in exactly
     * one of the two branches.
     */
    private static Predicate<CommonNotify> nonCollapsibleFilter = new Predicate<CommonNotify>() {
        @Override
        public boolean test(CommonNotify value) throws Exception {
            return !collapsibleFilter.test(value);
        }
    };

    /**
     * The key used by distinct(): a WhoNotification's whoId, otherwise the item itself, so other
     * items are deduplicated only by their equals and hashCode.
     */
    private static Function<BaseItem, Object> whoItemMapper = new Function<BaseItem, Object>() {
        @Override
        public Object apply(BaseItem baseItem) throws Exception {
            if (baseItem instanceof WhoNotification)
                return ((WhoNotification) baseItem).getWhoId();
            else
                return baseItem;
        }
    };
}
