/*
 * Retrofit interface for the notification inbox: listing, deleting, marking messages read and
 * fetching a minimum id. Each call returns an RxJava Single of BaseResp. Request parameters travel
 * as JSON bodies rather than query strings.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.NotificationMinId;
import com.cydelix.sk2.data.remote.data.request.NotificationDel;
import com.cydelix.sk2.data.remote.data.request.NotificationList;
import com.cydelix.sk2.data.remote.data.request.NotificationRead;
import com.cydelix.sk2.entry.notify.CommonNotify;

import io.reactivex.Single;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationApi {
    /**
     * Posts to the same "asread" path as markRead but sends no body. The two calls differ only in
     * whether a NotificationRead is included.
     */
    @POST("yunxin-msg/asread")
    Single<BaseResp<Object>> markAllRead();

    @POST("yunxin-msg/list")
    Single<BaseResp<ArrayList<CommonNotify>>> listNotifications(@Body() NotificationList notificationList);

    @POST("yunxin-msg/del")
    Single<BaseResp<Object>> deleteNotifications(@Body() NotificationDel notificationDel);

    @POST("yunxin-msg/asread")
    Single<BaseResp<Object>> markRead(@Body() NotificationRead notificationRead);

    @POST("yunxin-msg/miniid")
    Single<BaseResp<NotificationMinId>> getMinId();
}
