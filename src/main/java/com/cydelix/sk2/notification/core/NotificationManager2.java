package com.cydelix.sk2.notification.core;

import android.content.Context;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.NotificationFactory;
import com.cydelix.sk2.notification.NotificationRegistry;
import com.cydelix.sk2.notification.Observer;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.BaseNotification;
import com.cydelix.sk2.notification.modul.HomeGroup;
import com.cydelix.sk2.notification.repository.HomeGroupRepository;
import com.cydelix.sk2.notification.repository.NotificationRepository;
import com.cydelix.sk2.util.EventBusHolder;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class NotificationManager2 implements NotificationListener, NotificationRegistry {
    private static volatile NotificationManager2 instance;

    private Context context;
    private Set<com.cydelix.sk2.notification.Observer<List<HomeGroup>>> groupObservers;
    private Set<com.cydelix.sk2.notification.Observer<BaseItem>> itemObservers;

    private NotificationManager2(Context context) {
        this.context = context;
        this.groupObservers = Collections.newSetFromMap(new WeakHashMap<com.cydelix.sk2.notification.Observer<List<HomeGroup>>, Boolean>());
        this.itemObservers = Collections.newSetFromMap(new WeakHashMap<com.cydelix.sk2.notification.Observer<BaseItem>, Boolean>());
    }

    public static NotificationManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationManager2.class) {
                if (instance == null) {
                    instance = new NotificationManager2(context);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void registerItemObserver(com.cydelix.sk2.notification.Observer<BaseItem> observer, boolean register) {
        if (register) {
            itemObservers.add(observer);
        } else {
            itemObservers.remove(observer);
        }
    }

    @Override
    public synchronized void registerGroupObserver(com.cydelix.sk2.notification.Observer<List<HomeGroup>> observer, boolean register) {
        if (register) {
            groupObservers.add(observer);
        } else {
            groupObservers.remove(observer);
        }
    }

    @Override
    public void onNotifyReceived(CommonNotify notify) {
        EventBusHolder.getInstance().getBus().post(notify);
        dispatchItem(notify);
        refreshGroups();
    }

    @Override
    public void onNotifyIndexChanged(int index) {
        refreshGroups();
    }

    @Override
    public void onGroupsChanged() {
        refreshGroups();
    }

    private void dispatchItem(CommonNotify notify) {
        BaseNotification notification = NotificationFactory.createNotification(notify);
        for (Observer<BaseItem> observer : itemObservers) {
            observer.onEvent(notification);
        }
    }

    private void refreshGroups() {
        HomeGroupRepository.getInstance()
            .getHomeGroups(NotificationRepository.getInstance().getAllNotifications())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<HomeGroup>>() {
                @Override
                public void accept(List<HomeGroup> homeGroups) throws Exception {
                    for (com.cydelix.sk2.notification.Observer<List<HomeGroup>> observer : groupObservers) {
                        observer.onEvent(homeGroups);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Timber.e(throwable, "get new groups");
                }
            });
    }
}
