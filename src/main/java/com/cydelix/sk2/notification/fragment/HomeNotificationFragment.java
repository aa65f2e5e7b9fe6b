package com.cydelix.sk2.notification.fragment;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.cydelix.sk2.data.remote.observer.BaseObserver;
import com.cydelix.sk2.notification.NotificationCenter;
import com.cydelix.sk2.notification.repository.HomeGroupRepository;
import com.cydelix.sk2.notification.repository.NotificationRepository;
import com.cydelix.sk2.notification.constant.Group;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.HomeGroup;

import io.reactivex.functions.Predicate;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public class HomeNotificationFragment extends AbstractNotificationFragment {
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {

        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            HomeGroup messageGroup = findGroup(Group.MESSAGE);
            if (messageGroup != null) {
                messageGroup.setCount(getUnreadCount());
                getAdapter().onItemChanged(messageGroup);
            }
        }
    };

    private com.cydelix.sk2.notification.Observer<List<HomeGroup>> groupObserver = new com.cydelix.sk2.notification.Observer<List<HomeGroup>>() {
        @Override
        public void onEvent(List<HomeGroup> homeGroups) {
            getItems().clear();
            if (homeGroups != null) {
                getItems().addAll(homeGroups);
            }
            getAdapter().notifyDataSetChanged();
        }
    };
    public static HomeNotificationFragment newInstance() {
        return new HomeNotificationFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        observeEvents(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        observeEvents(false);
    }

    @Override
    public void loadData(final boolean isLoadMore) {
        final NotificationRepository repository = NotificationRepository.getInstance();
        Single<List<HomeGroup>> source;
        if (!isLoadMore) {
            source = HomeGroupRepository.getInstance().getHomeGroups(repository.fetchNotifications(0))
                    .onErrorResumeNext(HomeGroupRepository.getInstance().getHomeGroups(repository.getAllNotifications()));
        } else {
            source = Single.concat(
                    HomeGroupRepository.getInstance().getHomeGroups(repository.getAllNotifications()),
                    HomeGroupRepository.getInstance().getHomeGroups(repository.fetchNotifications(0))
            ).filter(new Predicate<List<HomeGroup>>() {
                @Override
                public boolean test(List<HomeGroup> homeGroups) throws Exception {
                    return !NotificationRepository.needsSync();
                }
            }).first(Collections.<HomeGroup>emptyList());
        }
        source.observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<List<HomeGroup>>(getActivity()) {
                    @Override
                    public void onData(List<HomeGroup> homeGroups) {
                        swipeLayout.showContent();
                        items.clear();
                        items.addAll(homeGroups);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean handleError(Throwable t) {
                        return swipeLayout.handleError(t);
                    }
                });
    }

    private HomeGroup findGroup(Group group) {
        for (BaseItem it : getItems()) {
            if (it instanceof HomeGroup && ((HomeGroup) it).getGroup() == group) {
                return (HomeGroup) it;
            }
        }
        return null;
    }
    private void observeEvents(boolean isRegister) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, isRegister);
        NotificationCenter.getInstance().observeHomeGroups(groupObserver, isRegister);
    }

    private int getUnreadCount() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }
}
