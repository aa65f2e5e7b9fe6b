/*
 * Immutable reply body: the constructor fixes all five values, and only getters read them.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of comments/reply: the video, the user replied to, the root comment, the text and the comment replied to.
 */
public class CommentReplyParams extends HttpParams {

    private int fid;
    private int to_uid;
    private int base_cid;
    private String content;
    private int to_cid;

    /**
     * Three int ids come before content and another after it, so arguments of the same type can be
     * swapped without a compile error; base_cid and to_uid, for example, must be passed in this
     * order.
     */
    public CommentReplyParams(int fid, int to_uid, int base_cid, String content, int to_cid) {
        this.fid = fid;
        this.to_uid = to_uid;
        this.base_cid = base_cid;
        this.content = content;
        this.to_cid = to_cid;
    }

    public int getFid() {
        return fid;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public int getBase_cid() {
        return base_cid;
    }

    public String getContent() {
        return content;
    }

    public int getTo_cid() {
        return to_cid;
    }

}
