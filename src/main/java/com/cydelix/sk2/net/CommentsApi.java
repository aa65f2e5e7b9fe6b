/*
 * Sends comment commits, replies and deletions. Each method builds a typed params object, appends
 * accessToken to the endpoint through buildApiUrl, and passes the result to HttpManager's request
 * with token as the first argument.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.CommentReplyParams;
import com.cydelix.sk2.entry.param.CommentsCommitParams;
import com.cydelix.sk2.entry.param.CommentsLikeParams;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

public class CommentsApi {

    public static HttpResp commitComment(String token, int feedId, String content, String accessToken, HttpCallback callback) {
        CommentsCommitParams params = new CommentsCommitParams(feedId, content);
        String url = buildApiUrl("comments/commit", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * The ids and content go into CommentReplyParams in the order parentId, replyToId, feedId,
     * content, cid. These are all ints apart from content, so swapping two of them still compiles
     * but sends the wrong ids.
     */
    public static HttpResp replyComment(String token, int parentId, int replyToId, int feedId, String content, int cid, String accessToken, HttpCallback callback) {
        CommentReplyParams params = new CommentReplyParams(parentId, replyToId, feedId, content, cid);
        String url = buildApiUrl("comments/reply", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * The body is a CommentsLikeParams built from the single feedId argument.
     */
    public static HttpResp deleteComment(String token, int feedId, String accessToken, HttpCallback callback) {
        CommentsLikeParams params = new CommentsLikeParams(feedId);
        String url = buildApiUrl("comments/delete", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

}
