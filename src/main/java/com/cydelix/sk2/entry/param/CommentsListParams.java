/*
 * Request parameters for a comment list: an fid, a time value, a count and a type string that
 * holds FORWARD_TYPE or BACKWARD_TYPE. with_reply and reply_size are separate options that stay
 * false and 0 unless set explicitly.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class CommentsListParams extends HttpParams {

    public static final String FORWARD_TYPE = "forward";
    public static final String BACKWARD_TYPE = "backward";

    private int fid;
    private String type;
    private long time;
    private int count;

    private boolean with_reply;
    private int reply_size;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isWith_reply() {
        return with_reply;
    }

    public void setWith_reply(boolean with_reply) {
        this.with_reply = with_reply;
    }

    public int getReply_size() {
        return reply_size;
    }

    public void setReply_size(int reply_size) {
        this.reply_size = reply_size;
    }

    /**
     * Instance method that ignores the object it is called on and returns a fresh one. On the
     * result, with_reply stays false and reply_size stays 0, so callers who need replies must set
     * them afterwards.
     */
    public CommentsListParams createForwardList(int fid, long time, int count) {
        CommentsListParams params = new CommentsListParams();
        params.setFid(fid);
        params.setTime(time);
        params.setCount(count);
        params.setType(FORWARD_TYPE);
        return params;
    }

    /**
     * Same as createForwardList except that the type string is BACKWARD_TYPE.
     */
    public CommentsListParams createBackwardList(int fid, long time, int count) {
        CommentsListParams params = new CommentsListParams();
        params.setFid(fid);
        params.setTime(time);
        params.setCount(count);
        params.setType(BACKWARD_TYPE);
        return params;
    }
}
