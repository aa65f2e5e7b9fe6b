/*
 * Retrofit interface for the home and discovery feeds, with each call returning a Call of
 * BaseResp. The paged endpoints take page and count query parameters, plus an "on" flag supplied
 * through the ab parameter.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.entry.resp.FeedListByRuleResp;
import com.cydelix.sk2.entry.v2.EFindResp;
import com.cydelix.sk2.entry.v2.EHomeV1Resp;
import com.cydelix.sk2.ui.item.BaseItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HomeApi {
    @GET("recommend/feed")
    Call<BaseResp<FeedListByRuleResp>> getRecommendFeed(@Query("page") int page,
                                                         @Query("count") int count,
                                                         @Query("rule") String rule,
                                                         @Query("on") boolean ab);

    @GET("combination/home_v1")
    Call<BaseResp<EHomeV1Resp>> getHomeV1(@Query("page") int page, @Query("count") int count, @Query("on") boolean ab);

    @GET("combination/find")
    Call<BaseResp<EFindResp>> getFindCombination();

    @GET
    Call<BaseResp<List<BaseItem>>> getByUrl(@Url String url);
}
