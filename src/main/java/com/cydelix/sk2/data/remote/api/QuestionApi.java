/*
 * Retrofit interface for questions on a feed, the answers to those questions and the discussions
 * under each answer. Resources nest by path. Questions are addressed by feed id plus question id,
 * answers by question id plus answer id, and discussions by answer id. The answer and discussion
 * paths start at "feeds/questions" or "feeds/answers" and carry no feed id. List calls take page
 * and limit and return a BasePageResp inside BaseResp. Deletes return untyped data. Every method
 * returns a Call that the caller must execute or enqueue.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.Discuss;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.Share;
import com.cydelix.sk2.data.remote.data.request.CreateDiscuss;
import com.cydelix.sk2.data.remote.data.request.CreateQuestion;
import com.cydelix.sk2.data.remote.data.request.CreateSalonAnswer;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuestionApi {

    @GET("feeds/{feed_id}/questions/{question_id}")
    Call<BaseResp<Question>> getQuestion(@Path("feed_id") int feedId, @Path("question_id") int questionId);

    @GET("feeds/{feed_id}/questions")
    Call<BaseResp<BasePageResp<Question>>> listQuestions(@Path("feed_id") int feedId, @Query("page") int page, @Query("limit") int limit);

    /**
     * Besides page and limit, this list filters by createUserId, which is always sent because it
     * is a primitive int.
     */
    @GET("feeds/questions/{question_id}/answers")
    Call<BaseResp<BasePageResp<Answer>>> listAnswers(@Path("question_id") int questionId, @Query("page") int page, @Query("limit") int limit, @Query("createUserId") int createUserId);

    /**
     * Editing reuses the CreateQuestion body type that createQuestion sends, but uses PATCH on the
     * existing question's path.
     */
    @PATCH("feeds/{feed_id}/questions/{question_id}")
    Call<BaseResp<Question>> updateQuestion(@Path("feed_id") int feedId, @Path("question_id") int questionId, @Body() CreateQuestion createQuestion);

    @PATCH("feeds/questions/{question_id}/answers/{answer_id}")
    Call<BaseResp<Answer>> updateAnswer(@Path("question_id") int questionId,
                                         @Path("answer_id") int answerId,
                                         @Body CreateSalonAnswer createAnswer);

    /**
     * The like change is sent as a free-form map body, so its key names are not checked by any
     * type. The response is parsed as an Answer.
     */
    @PATCH("feeds/questions/{question_id}/answers/{answer_id}/like")
    Call<BaseResp<Answer>> likeAnswer(@Path("question_id") int questionId,
                                       @Path("answer_id") int answerId,
                                       @Body Map<String, Object> map);

    /**
     * The discussion is created under an answer id alone; no question or feed id is part of the
     * path.
     */
    @POST("feeds/answers/{answer_id}/discusses")
    Call<BaseResp<Discuss>> createDiscuss(@Path("answer_id") int answerId, @Body() CreateDiscuss discuss);

    @POST("feeds/{feed_id}/questions")
    Call<BaseResp<Question>> createQuestion(@Path("feed_id") int feedId, @Body() CreateQuestion question);

    @POST("feeds/questions/{question_id}/answers")
    Call<BaseResp<Answer>> createAnswer(@Path("question_id") int questionId, @Body CreateSalonAnswer createAnswer);

    @DELETE("feeds/{feed_id}/questions/{question_id}")
    Call<BaseResp<Object>> deleteQuestion(@Path("feed_id") int feedId, @Path("question_id") int questionId);

    @GET("feeds/answers/{answer_id}/discusses")
    Call<BaseResp<BasePageResp<Discuss>>> listDiscusses(@Path("answer_id") int answerId, @Query("page") int page, @Query("limit") int limit);

    /**
     * type is sent as an integer query parameter alongside the question id.
     */
    @GET("feeds/questions/{question_id}/share")
    Call<BaseResp<Share>> getShare(@Path("question_id") int questionId, @Query("type") int type);

    /**
     * The path placeholder is spelled discusses_id, and discussId is bound to it.
     */
    @DELETE("feeds/answers/{answer_id}/discusses/{discusses_id}")
    Call<BaseResp<Object>> deleteDiscuss(@Path("answer_id") int answerId, @Path("discusses_id") int discussId);

    @DELETE("feeds/questions/{question_id}/answers/{answer_id}")
    Call<BaseResp<Object>> deleteAnswer(@Path("question_id") int questionId, @Path("answer_id") int answerId);

    @GET("feeds/questions/{question_id}/answers/{answer_id}")
    Call<BaseResp<Answer>> getAnswer(@Path("question_id") int questionId, @Path("answer_id") int answerId);

}
