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
import io.reactivex.o;
import io.reactivex.s;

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
    public o<Object> clearAllUnread() {
        return api.markAllRead()
            .a(new Function<BaseResp<Object>, s<Object>>() {
                @Override
                public s<Object> apply(BaseResp<Object> objectBaseResp) throws Exception {
                    if (objectBaseResp != null && objectBaseResp.getCode() == 1) {
                        return o.a(new Object());
                    } else {
                        return o.a(new RespException(objectBaseResp));
                    }
                }
            })
            .c(new Function<Object, Object>() {
                @Override
                public Object apply(Object o) throws Exception {
                    return cache.countRead();
                }
            })
            .b(io.reactivex.f.a_2.b())
            .a(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    listener.onGroupsChanged();
                }
            })
            .b(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    c.a.a_2.a(throwable, "clear all unread count");
                }
            })
            .a(io.reactivex.a.b.a_2.a());
    }

    @Override
    public void syncNotifications() {
        NotificationRepository.getInstance().syncMinId();
        NotificationRepository.getInstance().fetchNotifications(0)
            .a(new Consumer<CommonNotify>() {
                @Override
                public void accept(CommonNotify notify) throws Exception {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    c.a.a_2.a(throwable, "sync notification error");
                }
            });
    }

}
