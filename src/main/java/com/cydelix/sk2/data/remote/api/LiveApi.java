/*
 * Retrofit interface for live content: the current live feed, a paged history, and whether live is
 * enabled. Each is returned as a Call of BaseResp.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.entry.v2.ELiveEnable;
import com.cydelix.sk2.entry.v2.ELiveHistoryResp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LiveApi {

    @GET("live/current_f")
    Call<BaseResp<EFeed>> getCurrentLive();

    /**
     * Paging uses page and count, the same names the home feed uses.
     */
    @GET("live/history_f")
    Call<BaseResp<ELiveHistoryResp>> getLiveHistory(@Query("page") int page, @Query("count") int count);

    @GET("live/enable")
    Call<BaseResp<ELiveEnable>> getLiveEnable();


}
