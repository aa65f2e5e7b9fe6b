package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.Accids;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.param.SearchParams;
import com.cydelix.sk2.entry.param.ServiceTeam;
import com.cydelix.sk2.entry.param.Uid;
import com.cydelix.sk2.entry.param.Uids;
import com.cydelix.sk2.entry.resp.HistoryListResp;
import com.cydelix.sk2.entry.resp.SearchUsersResp;
import com.cydelix.sk2.entry.resp.UserInfoCountResp;
import com.cydelix.sk2.entry.v2.MemberInfoResp;
import com.cydelix.sk2.entry.v2.ServiceStaff;

import io.reactivex.Single;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户接口
 */

public interface UserApi {

    /**
     * 搜索用户
     *
     * @param searchParams 搜索条件
     * @return {@link feed/searchusers}
     */
    @POST("feed/searchusers")
    Single<BaseResp<SearchUsersResp>> searchUsers(@Body SearchParams searchParams);

    /**
     * 获取用户个人信息
     *
     * @return {@link user/member}
     */
    @POST("user/member")
    Call<BaseResp<MemberInfoResp>> getMemberInfo();

    /**
     * 获取用户历史记录
     *
     * @param page  The page of items user wants to get.
     * @param count Count of items per page.
     * @return {@link user/history}
     */
    @GET("user/history")
    Call<BaseResp<HistoryListResp>> getMyHistories(@Query("page") int page, @Query("count") int count);

    /**
     * 根据accid获取用户信息
     */
    @POST("user/usersinfo")
    Call<BaseResp<ArrayList<UserInfo>>> getUsersInfoByAccids(@Body Accids accid);

    /**
     * 设置关注人
     *
     * @param ft action+uid
     */
    @POST("feed/follow")
    Call<BaseResp<Object>> followUser(@Body FollowUid ft);

    /**
     * 设置客服的云信id
     *
     * @param serviceTeam accid
     */
    @POST("user/setserviceteamid")
    Call<BaseResp<Object>> setServiceTeamId(@Body ServiceTeam serviceTeam);

    /**
     * 获取关注的用户
     */
    @POST("user/myfollows")
    Call<BaseResp<ArrayList<UserInfo>>> getFollowedUsers(@Body Uid uid);

    /**
     * 根据uid获取用户信息
     */
    @POST("user/usersinfo")
    Call<BaseResp<ArrayList<UserInfo>>> getUsersInfo(@Body Uids uid);

    /**
     * 关注用户
     *
     * @param ft action+uid
     */
    @POST("feed/follow")
    Single<BaseResp<Object>> observeFollowUser(@Body FollowUid ft);

    /**
     * 获取我关注的用户
     */
    @POST("user/myfollows")
    Call<BaseResp<ArrayList<UserInfo>>> getMyFollows();

    /**
     * 获取我的问题
     *
     * @param page  The page of questions user wants to get.
     * @param limit Count of questions per page.
     * @return {@link questions/mine}
     */
    @GET("questions/mine")
    Call<BaseResp<BasePageResp<Question>>> getMyQuestions(
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 获取我的粉丝
     */
    @POST("user/myfans")
    Call<BaseResp<ArrayList<UserInfo>>> getMyFans(@Body Uid uid);

    /**
     * 取消关注
     *
     * @param ft uid
     */
    @POST("feed/cancelfollow")
    Single<BaseResp<Object>> cancelFollow(@Body Uid ft);

    /**
     * 获取用户信息计数
     */
    @POST("user/infocount")
    Call<BaseResp<UserInfoCountResp>> getUserInfoCount();

    /**
     * 获取客服信息
     */
    @POST("user/getservicestaff")
    Call<BaseResp<ServiceStaff>> getServiceStaff();
}
