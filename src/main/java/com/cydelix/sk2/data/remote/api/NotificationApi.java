package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.NotificationMinId;
import com.cydelix.sk2.data.remote.data.request.NotificationDel;
import com.cydelix.sk2.data.remote.data.request.NotificationList;
import com.cydelix.sk2.data.remote.data.request.NotificationRead;
import com.cydelix.sk2.entry.notify.CommonNotify;

import io.reactivex.o;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationApi {
    /**
     * Shares the "asread" path with markRead, but sends no body.
     */
    @POST("yunxin-msg/asread")
    o<BaseResp<Object>> markAllRead();

    @POST("yunxin-msg/list")
    o<BaseResp<ArrayList<CommonNotify>>> listNotifications(@Body() NotificationList notificationList);

    @POST("yunxin-msg/del")
    o<BaseResp<Object>> deleteNotifications(@Body() NotificationDel notificationDel);

    @POST("yunxin-msg/asread")
    o<BaseResp<Object>> markRead(@Body() NotificationRead notificationRead);

    /**
     * The path is "miniid" and returns NotificationMinId.
     */
    @POST("yunxin-msg/miniid")
    o<BaseResp<NotificationMinId>> getMinId();
}
