/*
 * Retrofit interface that posts an Ad body to three ad event endpoints (show, convert, click).
 * Each call returns an RxJava Single of BaseResp with untyped data.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.request.Ad;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdApi {
    @POST("ads/onshow")
    Single<BaseResp<Object>> showAd(@Body() Ad ad);

    @POST("ads/onconvert")
    Single<BaseResp<Object>> convertAd(@Body() Ad ad);

    @POST("ads/onclick")
    Single<BaseResp<Object>> onClick(@Body() Ad ad);
}
