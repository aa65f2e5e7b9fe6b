package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.Announcement;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.CharacterChange;
import com.cydelix.sk2.data.remote.data.modul.Discuss;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.Share;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.data.remote.data.request.CreateAnnouncement;
import com.cydelix.sk2.data.remote.data.request.CreateDiscuss;
import com.cydelix.sk2.data.remote.data.request.CreateQuestion;
import com.cydelix.sk2.data.remote.data.request.CreateSalon;
import com.cydelix.sk2.data.remote.data.request.CreateSalonAnswer;
import com.cydelix.sk2.data.remote.data.request.CreateSalonMember;
import com.cydelix.sk2.data.remote.data.request.CreateSalonTheme;
import com.cydelix.sk2.data.remote.data.request.ModifyCharacter;
import com.cydelix.sk2.ui.item.model.ItemFeed;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Salon API.
 */

public interface SalonApi {

    /**
     * 获取所有的沙龙
     *
     * @param group 沙龙状态
     * @param page  The page of items user wants to get.
     * @param limit 每页条数
     * @return {@link /salons}.
     */
    @GET("salons/{group}")
    Call<BaseResp<BasePageResp<Salon>>> getSalonsByGroup(@Path("group") String group,
                                                        @Query("page") int page,
                                                        @Query("limit") int limit);

    /**
     * The reactive version of {@link #getSalonsByGroup(String, int, int)}
     *
     * @see {@link #getSalonsByGroup(String, int, int)}
     */
    @GET("salons/{group}")
    Single<BaseResp<BasePageResp<Salon>>> observeSalonsByGroup(@Path("group") String group,
                                                            @Query("page") int page,
                                                            @Query("limit") int limit);

    /**
     * 后台后台查询沙龙
     *
     * @param limit Count of items per page.
     * @param page  The page of items user wants to get.
     * @param q     搜索字符串
     * @param hl    是否加亮字符串关键字, true => 加亮, false => 不加亮
     * @return {@link salons/search}
     */
    @GET("salons/search")
    Single<BaseResp<BasePageResp<Salon>>> searchSalons(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("q") String q,
            @Query("hl") boolean hl);

    /**
     * 后台后台查询话题
     *
     * @param limit Count of items per page.
     * @param page  The page of items user wants to get.
     * @param q     搜索字符串
     * @param hl    是否加亮字符串关键字, true => 加亮, false => 不加亮
     * @return {@link salons/topics/search}
     */
    @GET("salons/topics/search")
    Single<BaseResp<BasePageResp<Topic>>> searchTopics(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("q") String q,
            @Query("hl") boolean hl);

    /**
     * 根据状态获取沙龙下的话题
     *
     * @param group Status of topic.
     * @param page  The page of topics user wants to get.
     * @param limit Count of topics per page.
     * @return {@link salons/topics/&#123;group&#125;}
     */
    @GET("salons/topics/{group}")
    Call<BaseResp<BasePageResp<Topic>>> getTopicsByGroup(@Path("group") String group,
                                                        @Query("page") int page,
                                                        @Query("limit") int limit);

    /**
     * 根据状态获取沙龙下的话题
     *
     * @param group Status of topic.
     * @param page  The page of topics user wants to get.
     * @param limit Count of topics per page.
     * @return {@link salons/topics/&#123;group&#125;}
     */
    @GET("salons/topics/{group}")
    Single<BaseResp<BasePageResp<Topic>>> observeTopicsByGroup(@Path("group") String group,
                                                            @Query("page") int page,
                                                            @Query("limit") int limit);

    /**
     * 获取沙龙下的话题
     *
     * @param page    The page of topics user wants to get.
     * @param limit   Count of topics per page.
     * @param salonId Salon ID.
     * @return {@link salons/topics}
     */
    @GET("salons/topics")
    Call<BaseResp<BasePageResp<Topic>>> getSalonTopics(@Query("page") int page,
                                                      @Query("limit") int limit,
                                                      @Query("salonId") int salonId);

    /**
     * 创建沙龙话题
     *
     * @param createSalonTheme Create a topic to a salon.
     * @return {@link salons/topics}
     */
    @POST("salons/topics")
    Call<BaseResp<Topic>> createTopic(@Body CreateSalonTheme createSalonTheme);

    /**
     * 更新话题
     *
     * @param topicId Topic ID.
     * @return {@link salons/topics/&#123;topic_id&#125;}
     */
    @PATCH("salons/topics/{topic_id}")
    Call<BaseResp<Topic>> updateTopic(@Path("topic_id") int topicId,
                                     @Body CreateSalonTheme salonTheme);

    /**
     * 获取话题的评论
     *
     * @param topicId Topic ID.
     * @param page    The page of questions user wants to get.
     * @param limit   Count of questions per page.
     * @return {@link salons/topics/&#123;topic_id&#125;/discusses}
     */
    @GET("salons/topics/{topic_id}/discusses")
    Call<BaseResp<BasePageResp<Discuss>>> getTopicDiscusses(@Path("topic_id") int topicId,
                                                          @Query("page") int page,
                                                          @Query("limit") int limit);

    /**
     * 删除话题
     *
     * @param topicId Topic ID.
     * @return {@link salons/topics/&#123;topic_id&#125;}
     */
    @DELETE("salons/topics/{topic_id}")
    Call<BaseResp<Object>> deleteTopic(@Path("topic_id") int topicId);

    /**
     * 创建话题评论
     *
     * @param topicId      Topic ID.
     * @param createDiscuss Create a discuss of topic.
     * @return {@link salons/topics/&#123;topic_id&#125;/discusses}
     */
    @POST("salons/topics/{topic_id}/discusses")
    Call<BaseResp<Discuss>> createTopicDiscuss(@Path("topic_id") int topicId,
                                              @Body CreateDiscuss createDiscuss);

    /**
     * 删除话题评论
     *
     * @param discussId Discuss ID.
     * @return {@link salons/topics/discusses/&#123;discuss_id&#125;}
     */
    @DELETE("salons/topics/discusses/{discuss_id}")
    Call<BaseResp<Object>> deleteTopicDiscuss(@Path("discuss_id") int discussId);

    /**
     * 获取话题
     *
     * @param topicId Topic ID.
     * @return {@link salons/topics/&#123;topic_id&#125;}
     */
    @GET("salons/topics/{topic_id}")
    Call<BaseResp<Topic>> getTopic(@Path("topic_id") int topicId);

    /**
     * 搜索话题的视频
     *
     * @param page  The page of items user wants to get.
     * @param limit Count of items per page.
     * @param q     搜索字符串
     * @return {@link salons/topics/search-video}
     */
    @GET("salons/topics/search-video")
    Call<BaseResp<BasePageResp<ItemFeed>>> searchTopicVideos(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("q") String q);

    /**
     * 对话题关注
     *
     * @param topicId Topic ID.
     * @return {@link salons/topics/&#123;topic_id&#125;/fans}
     */
    @POST("salons/topics/{topic_id}/fans")
    Call<BaseResp<Object>> followTopic(@Path("topic_id") int topicId);

    /**
     * 对话题取关
     *
     * @param topicId Topic ID
     * @param userId  User ID
     * @return {@link salons/topics/&#123;topic_id&#125;/fans/&#123;user_id&#125;}
     */
    @DELETE("salons/topics/{topic_id}/fans/{user_id}")
    Call<BaseResp<Object>> unfollowTopic(
            @Path("topic_id") int topicId,
            @Path("user_id") int userId);

    /**
     * 创建沙龙
     *
     * @param createSalon Create Salon.
     * @return {@link salons/}
     */
    @POST("salons")
    Call<BaseResp<Salon>> createSalon(@Body CreateSalon createSalon);

    /**
     * 更新沙龙
     *
     * @param salonId    Salon ID.
     * @param createSalon Update Salon.
     * @return {@link salons/&#123;salon_id&#125;}
     */
    @PATCH("salons/{salon_id}")
    Call<BaseResp<Salon>> updateSalon(@Path("salon_id") int salonId,
                                     @Body CreateSalon createSalon);

    /**
     * 获取沙龙
     *
     * @param salonId Salon ID.
     * @return {@link salons/&#123;salon_id&#125;}
     */
    @GET("salons/{salon_id}")
    Call<BaseResp<Salon>> getSalon(@Path("salon_id") int salonId);

    /**
     * 删除沙龙
     *
     * @param salonId Salon ID.
     * @return {@link salons/&#123;salon_id&#125;}
     */
    @DELETE("salons/{salon_id}")
    Call<BaseResp<Salon>> deleteSalon(@Path("salon_id") int salonId);

    /**
     * 获取沙龙公告
     *
     * @param salonId Salon ID.
     * @return {@link salons/&#123;salon_id&#125;/announcements}
     */
    @GET("salons/{salon_id}/announcements")
    Single<BaseResp<BasePageResp<Announcement>>> getLatestAnnouncement(@Path("salon_id") int salonId);

    /**
     * 创建沙龙公告
     *
     * @param salonId                  Salon ID.
     * @param createSalonAnnouncement Announcement to create.
     * @return {@link salons/&#123;salon_id&#125;/announcements}
     */
    @POST("salons/{salon_id}/announcements")
    Single<BaseResp<Announcement>> createAnnouncement(
            @Path("salon_id") int salonId,
            @Body CreateAnnouncement createSalonAnnouncement);

    /**
     * 更新沙龙公告
     *
     * @param salonId           Salon ID.
     * @param announcementId    Announcement ID.
     * @param createAnnouncement Creat Announcement.
     * @return {@link salons/&#123;salon_id&#125;/announcements/&#123;id&#125;}
     */
    @PATCH("salons/{salon_id}/announcements/{id}")
    Single<BaseResp<Announcement>> updateAnnouncement(
            @Path("salon_id") int salonId,
            @Path("id") int announcementId,
            @Body CreateAnnouncement createAnnouncement);

    /**
     * 删除沙龙公告
     *
     * @param salonId        Salon ID.
     * @param announcementId Announcement ID.
     * @return {@link salons/&#123;salon_id&#125;/announcements/&#123;id&#125;}
     */
    @DELETE("salons/{salon_id}/announcements/{id}")
    Single<BaseResp<Announcement>> deleteAnnouncement(
            @Path("salon_id") int salonId,
            @Path("id") int announcementId);

    /**
     * 沙龙添加成员
     *
     * @param salonId                 Salon ID.
     * @param createSalonMember Create Salon Member.
     * @return {@link salons/&#123;salon_id&#125;/members}
     */
    @POST("salons/{salon_id}/members")
    Call<BaseResp<User>> addSalonMember(
            @Path("salon_id") int salonId,
            @Body CreateSalonMember createSalonMember);

    /**
     * 获取沙龙成员
     *
     * @param salonId Salon ID.
     * @param type    The type of users you want to get.
     * @return {@link salons/&#123;salon_id&#125;/members}
     */
    @GET("salons/{salon_id}/members")
    Call<BaseResp<List<User>>> getSalonMembers(@Path("salon_id") int salonId,
                                              @Query("type") int type);

    /**
     * 获取沙龙单个成员
     *
     * @param salonId  Salon ID.
     * @param memberId Member ID.
     * @return {@link salons/&#123;salon_id&#125;/members/&#123;member_id&#125;}
     */
    @GET("salons/{salon_id}/members/{member_id}")
    Single<BaseResp<User>> getSalonMember(
            @Path("salon_id") int salonId,
            @Path("member_id") int memberId);

    /**
     * 沙龙删除成员
     *
     * @param salonId  Salon ID.
     * @param memberId Member ID.
     * @return {@link salons/&#123;salon_id&#125;/members/&#123;member_id&#125;}
     */
    @DELETE("salons/{salon_id}/members/{member_id}")
    Call<BaseResp<User>> removeSalonMember(
            @Path("salon_id") int salonId,
            @Path("member_id") int memberId);

    /**
     * 获取推荐邀请成员
     *
     * @param salonId Salon ID.
     * @param page    The page of users you want to get.
     * @param limit   Count of users per page.
     * @return {@link salons/&#123;salon_id&#125;/members/recommendInvite}
     */
    @GET("salons/{salon_id}/members/recommendInvite")
    Call<BaseResp<BasePageResp<User>>> getRecommendedInvites(@Path("salon_id") int salonId,
                                                            @Query("page") int page,
                                                            @Query("limit") int limit);

    /**
     * 更新用户在沙龙角色
     *
     * @param salonId       Salon ID.
     * @param memberId      Member ID.
     * @param modifyCharacter Modify a character.
     * @return {@link salons/&#123;salon_id&#125;/members/&#123;member_id&#125;/character}
     */
    @PATCH("salons/{salon_id}/members/{member_id}/character")
    Call<BaseResp<CharacterChange>> modifyMemberCharacter(@Path("salon_id") int salonId,
                                                        @Path("member_id") int memberId,
                                                        @Body ModifyCharacter modifyCharacter);

    /**
     * 获取沙龙加入申请
     *
     * @param salonId Salon ID.
     * @return {@link salons/&#123;salon_id&#125;/members/apply}
     */
    @GET("salons/{salon_id}/members/apply")
    Call<BaseResp<Object>> getMemberApplications(@Path("salon_id") int salonId);

    /**
     * 获取问题分享信息
     *
     * @param questionId Question ID.
     * @param type 分享类型
     * @return {@link salons/questions/&#123;question_id&#125;/share}
     */
    @GET("salons/questions/{question_id}/share")
    Call<BaseResp<Share>> getQuestionShare(@Path("question_id") int questionId,
                                            @Query("type") int type);


    /**
     * 获取话题分享信息
     *
     * @param topicId Topic ID.
     * @param type 分享类型
     * @return {@link salons/topics/&#123;topic_id&#125;/share}
     */
    @GET("salons/topics/{topic_id}/share")
    Call<BaseResp<Share>> getTopicShare(@Path("topic_id") int topicId, @Query("type") int type);

    /**
     * 获取沙龙分享信息
     *
     * @param salonId Salon ID.
     * @param type 分享类型
     * @param invite 是否是邀请
     * @return {@link salons/share/&#123;salon_id&#125;}
     */
    @GET("salons/share/{salon_id}")
    Call<BaseResp<Share>> getSalonShare(@Path("salon_id") int salonId, @Query("type") int type, @Query("invite") boolean invite);


    /**
     * 创建沙龙问题
     *
     * @param salonId        Salon ID.
     * @param createQuestion Create New Question.
     * @return {@link salons/&#123;salon_id&#125;/questions}
     */
    @POST("salons/{salon_id}/questions")
    Call<BaseResp<Question>> createQuestion(@Path("salon_id") int salonId,
                                           @Body CreateQuestion createQuestion);

    /**
     * 获取沙龙问题
     *
     * @param salonId Salon ID.
     * @param page    The page of questions user wants to get.
     * @param limit   Count of questions per page.
     * @return {@link salons/&#123;salon_id&#125;/questions}
     */
    @GET("salons/{salon_id}/questions")
    Call<BaseResp<BasePageResp<Question>>> getSalonQuestions(
            @Path("salon_id") int salonId,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 获取沙龙问题单个信息
     *
     * @param salonId    Salon ID.
     * @param questionId Question ID.
     * @return {@link salons/&#123;salon_id&#125;/questions/&#123;question_id&#125;}
     */
    @GET("salons/{salon_id}/questions/{question_id}")
    Call<BaseResp<Question>> getQuestion(@Path("salon_id") int salonId,
                                        @Path("question_id") int questionId);

    /**
     * 更新沙龙问题
     *
     * @param salonId    Salon ID.
     * @param questionId Question ID.
     * @param question   Question Info.
     * @return {@link salons/&#123;salon_id&#125;/questions/&#123;question_id&#125;}
     */
    @PATCH("salons/{salon_id}/questions/{question_id}")
    Call<BaseResp<Question>> updateQuestion(
            @Path("salon_id") int salonId,
            @Path("question_id") int questionId,
            @Body CreateQuestion question);

    /**
     * 删除沙龙问题
     *
     * @param salonId    Salon ID.
     * @param questionId Question ID.
     * @return {@link salons/&#123;salon_id&#125;/questions/&#123;question_id&#125;}
     */
    @DELETE("salons/{salon_id}/questions/{question_id}")
    Call<BaseResp<Object>> deleteQuestion(
            @Path("salon_id") int salonId,
            @Path("question_id") int questionId);

    /**
     * 关注沙龙问题
     *
     * @param questionId Question ID.
     * @return {@link salons/questions/&#123;question_id&#125;/fans}
     */
    @POST("salons/questions/{question_id}/fans")
    Call<BaseResp<Object>> followQuestion(@Path("question_id") int questionId);

    /**
     * 取关沙龙问题
     *
     * @param questionId Question ID.
     * @param userId     User ID.
     * @return {@link salons/questions/&#123;question_id&#125;/fans/&#123;user_id&#125;}
     */
    @DELETE("salons/questions/{question_id}/fans/{user_id}")
    Call<BaseResp<Object>> unfollowQuestion(@Path("question_id") int questionId,
                                           @Path("user_id") int userId);


    /**
     * 获取我参与的沙龙问题
     *
     * @param page  The page of questions user wants to get.
     * @param limit Count of questions per page.
     * @return {@link salons/questions/mine}
     */
    @GET("salons/questions/mine")
    Call<BaseResp<BasePageResp<Question>>> getMyQuestions(
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * Get answers of a question.
     *
     * @param questionId    Question ID.
     * @param page          The page of questions user wants to get.
     * @param limit         Count of questions per page.
     * @param createUserId  创建用户Id
     * @return {@link salons/questions/&#123;question_id&#125;/answers}
     */
    @GET("salons/questions/{question_id}/answers")
    Call<BaseResp<BasePageResp<Answer>>> getQuestionAnswers(
            @Path("question_id") int questionId,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("createUserId") int createUserId);


    /**
     * 创建沙龙回答
     *
     * @param questionId Question ID.
     * @param createSalonAnswer Discuss to Question.
     * @return {@link salons/questions/&#123;question_id&#125;/answers}
     */
    @POST("salons/questions/{question_id}/answers")
    Call<BaseResp<Answer>> createAnswer(@Path("question_id") int questionId,
                                       @Body CreateSalonAnswer createSalonAnswer);

    /**
     * 更新回答
     *
     * @param questionId   Question ID.
     * @param answerId     Answer ID.
     * @param createSalonAnswer {@link CreateSalonAnswer}
     * @return {@link salons/questions/&#123;question_id&#125;/answers/&#123;answer_id&#125;}
     */
    @PATCH("salons/questions/{question_id}/answers/{answer_id}")
    Call<BaseResp<Answer>> updateAnswer(
            @Path("question_id") int questionId,
            @Path("answer_id") int answerId,
            @Body CreateSalonAnswer createSalonAnswer);

    /**
     * 获取问题下的单条回答
     *
     * @param questionId Question ID.
     * @param answerId   Answer ID.
     * @return {@link salons/questions/&#123;question_id&#125;/answers/&#123;answer_id&#125;}
     */
    @GET("salons/questions/{question_id}/answers/{answer_id}")
    Call<BaseResp<Answer>> getAnswer(@Path("question_id") int questionId,
                                    @Path("answer_id") int answerId);

    /**
     * 删除回答
     *
     * @param questionId Question ID.
     * @param answerId   Answer ID.
     * @return {@link salons/questions/&#123;question_id&#125;/answers/&#123;answer_id&#125;}
     */
    @DELETE("salons/questions/{question_id}/answers/{answer_id}")
    Call<BaseResp<Object>> deleteAnswer(@Path("question_id") int questionId,
                                       @Path("answer_id") int answerId);


    /**
     * 创建回答评论
     *
     * @param answerId   Answer ID.
     * @param createDiscuss Create Discuss to Answer.
     * @return {@link salons/answers/&#123;answer_id&#125;/discusses}
     */
    @POST("salons/answers/{answer_id}/discusses")
    Call<BaseResp<Discuss>> createAnswerDiscuss(@Path("answer_id") int answerId,
                                               @Body CreateDiscuss createDiscuss);

    /**
     * 获取回答评论列表
     *
     * @param answerId Answer ID.
     * @param page     The page of questions user wants to get.
     * @param limit    Count of questions per page.
     * @return {@link salons/answers/&#123;answer_id&#125;/discusses}
     */
    @GET("salons/answers/{answer_id}/discusses")
    Call<BaseResp<BasePageResp<Discuss>>> getAnswerDiscusses(
            @Path("answer_id") int answerId,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 删除回答评论
     *
     * @param answerId  Answer ID.
     * @param discussId Discuss ID.
     * @return {@link salons/answers/&#123;answer_id&#125;/discusses/&#123;discusses_id&#125;}
     */
    @DELETE("salons/answers/{answer_id}/discusses/{discusses_id}")
    Call<BaseResp<Object>> deleteAnswerDiscuss(@Path("answer_id") int answerId,
                                              @Path("discusses_id") int discussId);
}
