package com.cydelix.sk2.notification.core;

import android.content.Context;

import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespException;
import com.cydelix.sk2.data.remote.api.NotificationApi;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.database.CommonNotifyDao;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.NotificationModelApi;
import com.cydelix.sk2.notification.repository.NotificationRepository;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class NotificationModel implements NotificationModelApi {
    private Context context;
    private NotificationApi api;
    private CommonNotifyDao cache;
    private NotificationListener listener;

    public NotificationModel(Context context) {
        this.context = context;
        this.cache = new CommonNotifyDao(context);
        this.api = ApiClient.createService(NotificationApi.class);
        this.listener = NotificationManager2.getInstance(context);
    }

    @Override
    public int getUnreadCount() {
        return (int) cache.countUnread();
    }

    @Override
    public Single<Object> clearAllUnread() {
        return api.markAllRead()
            .flatMap(new Function<BaseResp<Object>, SingleSource<Object>>() {
                @Override
                public SingleSource<Object> apply(BaseResp<Object> objectBaseResp) throws Exception {
                    if (objectBaseResp != null && objectBaseResp.getCode() == 1) {
                        return Single.just(new Object());
                    } else {
                        return Single.error(new RespException(objectBaseResp));
                    }
                }
            })
            .map(new Function<Object, Object>() {
                @Override
                public Object apply(Object o) throws Exception {
                    return cache.markAllRead();
                }
            })
            .subscribeOn(Schedulers.io())
            .doOnSuccess(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    listener.onGroupsChanged();
                }
            })
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Timber.e(throwable, "clear all unread count");
                }
            })
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void syncNotifications() {
        NotificationRepository.getInstance().syncMinId();
        NotificationRepository.getInstance().fetchNotifications(0)
            .subscribe(new Consumer<CommonNotify>() {
                @Override
                public void accept(CommonNotify notify) throws Exception {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Timber.e(throwable, "sync notification error");
                }
            });
    }

}
