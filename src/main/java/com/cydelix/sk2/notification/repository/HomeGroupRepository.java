/*
 * Builds the list of notification groups for a home screen and marks a single group as read.
 * getHomeGroups turns a stream of stored notifications into HomeGroup entries for the groups their
 * ids resolve to. It adds a MESSAGE group when the NIM SDK reports any recent contact, fills each
 * group's unread count and a shared income score, and sorts the list by the Group enum's order.
 * getGroupNotifications marks a group read in the local CommonNotifyDao, cancels its system
 * notification and then posts a read mark to the server. A lazily created singleton owns the
 * NotificationApi service and the DAO that both use.
 */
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

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import org.xutils.x;
import timber.log.Timber;

import java.util.Comparator;
import java.util.List;

public class HomeGroupRepository {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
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
        dao = new CommonNotifyDao(x.app());
    }

    /**
     * The Single emits only after both notifyFlowable and the NIM query have completed, because
     * toSortedList waits for the whole merged stream; an error from either side reaches the
     * returned Single.
     */
    public Single<List<HomeGroup>> getHomeGroups(Observable<CommonNotify> notifyFlowable) {
        return notifyFlowable
                .observeOn(Schedulers.io())
                .map(new Function<CommonNotify, Group>() {
                    @Override
                    public Group apply(CommonNotify notify) throws Exception {
                        // Any null that Group.fromId returns is removed by the next filter, so
                        // such notifications contribute no group.
                        return Group.fromId(notify.getGroupId());
                    }
                })
                .filter(new Predicate<Group>() {
                    @Override
                    public boolean test(Group group) throws Exception {
                        return group != null;
                    }
                })
                .map(new Function<Group, HomeGroup>() {
                    @Override
                    public HomeGroup apply(Group group) throws Exception {
                        return new HomeGroup(group);
                    }
                })
                .mergeWith(Observable.create(new ObservableOnSubscribe<HomeGroup>() {
                    @Override
                    public void subscribe(final ObservableEmitter<HomeGroup> emitter) {
                        // The NIM query reports through a callback, so this Observable bridges it
                        // into the chain; onComplete is called whatever the result code or
                        // throwable, which lets the merge finish even when the query fails.
                        NIMClient.getService(MsgService.class)
                                .queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int i, List<RecentContact> recentContacts, Throwable throwable) {
                                handleRecentContacts(i, recentContacts, throwable);
                            }

                            public void handleRecentContacts(int i, List<RecentContact> recentContacts, Throwable throwable) {
                                if (recentContacts != null && recentContacts.size() > 0)
                                    //if have message, add the group
                                    emitter.onNext(new HomeGroup(Group.MESSAGE));
                                emitter.onComplete();
                            }
                        });
                    }
                }))
                .distinct()
                .map(new Function<HomeGroup, HomeGroup>() {
                    @Override
                    public HomeGroup apply(HomeGroup homeGroup) throws Exception {
                        // Every group, MESSAGE included, gets the same progress value, today's
                        // income score, and that score is queried again for each group; MESSAGE
                        // takes its count from the NIM SDK's total unread count, while the others
                        // count unread DAO rows for their group id.
                        homeGroup.setProgress(getMessageScore());
                        if (homeGroup.getGroup() != Group.MESSAGE)
                            homeGroup.setCount(getUnreadCount(homeGroup.getGroup().id));
                        else
                            homeGroup.setCount(NIMClient.getService(MsgService.class)
                                    .getTotalUnreadCount());
                        return homeGroup;
                    }
                })
                .toSortedList(new Comparator<HomeGroup>() {
                    @Override
                    public int compare(HomeGroup g1, HomeGroup g2) {
                        // Sorts by the Group enum's declaration order, so a group declared earlier
                        // comes first whatever its count or score.
                        return g1.getGroup().ordinal() - g2.getGroup().ordinal();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The returned Maybe emits the code-1 read response once, or completes empty when the response
     * has another code or when any error is swallowed by onErrorComplete; that empty completion is
     * what triggers the warning log.
     */
    public Maybe<Object> getGroupNotifications(final Group group) {
        return Observable.just(group)
                .filter(new Predicate<Group>() {
                    @Override
                    public boolean test(Group group) throws Exception {
                        return group != null;
                    }
                })
                .map(new Function<Group, Group>() {
                    @Override
                    public Group apply(Group group) throws Exception {
                        //标记本地已读
                        dao.markGroupRead(group.id);
                        // The local read flag is set and the system notification is cancelled
                        // before the server call, so a later server failure still leaves the group
                        // read on the device.
                        NotificationUtils.cancelNotification(group.id);
                        return group;
                    }
                })
                .defaultIfEmpty(group)
                .flatMapMaybe(new Function<Group, MaybeSource<?>>() {
                    @Override
                    public MaybeSource<?> apply(Group group) throws Exception {
                        //标记远程已读
                        return api.markRead(new NotificationRead(null, group.id))
                                .filter(new Predicate<BaseResp<Object>>() {
                                    @Override
                                    public boolean test(BaseResp<Object> objectBaseResp) throws Exception {
                                        // A null response or one whose code is not 1 is dropped,
                                        // leaving the inner Maybe empty, and firstElement then
                                        // completes without a value.
                                        return objectBaseResp != null && objectBaseResp.getCode() == 1;
                                    }
                                })
                                .subscribeOn(Schedulers.io());
                    }
                })
                .subscribeOn(Schedulers.io())    //上游线程
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())    //下游线程
                .onErrorComplete()
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // In a Maybe, onComplete fires only when no value was emitted, so this
                        // logs a rejected response or an error that onErrorComplete turned into
                        // completion, never a success.
                        Timber.w("read group error: %d", group.id);
                    }
                });
    }

    /**
     * Sums getIncome over today's stored notifications of message type 901, counted from
     * CommonUtils.getTodayStartMillis; rows whose PayContent is null add nothing, and with no
     * matching rows the score stays 0.
     */
    private float getMessageScore() {
        float score = 0;
        long todayStart = CommonUtils.getTodayStartMillis();
        CommonNotifyDao dao = new CommonNotifyDao(x.app());
        List<CommonNotify> list = dao.queryByMsgType(901, todayStart);
        for (CommonNotify n : list) {
            PayContent content = n.getContent(PayContent.class);
            if (content != null)
                score += content.getIncome();
        }
        return score;
    }

    private int getUnreadCount(int groupId) {
        // The DAO's count is narrowed to int with a plain cast.
        return (int) dao.countUnreadInGroup(groupId);
    }
}
