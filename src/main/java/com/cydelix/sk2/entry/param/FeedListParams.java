/*
 * Feed request parameters built only through three factories. upper sends BACKWARD_TYPE with
 * UPPER_REQ, lower sends FORWARD_TYPE with LOWER_REQ, and refresh sends FORWARD_TYPE with fid 0
 * and REFRESH_REQ. In each factory, the limit argument is stored in offset.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class FeedListParams extends HttpParams {

    private static final String FORWARD_TYPE = "forward";
    private static final String BACKWARD_TYPE = "backward";

    public static final int REFRESH_REQ = 10; //刷新
    public static final int LOWER_REQ = 11; //下拉刷新

    public static final int UPPER_REQ = 12; //上拉刷新

    private int req;
    private String type;
    private int fid = 0;  //视频id
    private int offset;

    private FeedListParams(String type, int fid, int offset, int req) {
        this.offset = offset;
        this.fid = fid;
        this.type = type;
        this.req = req;
    }

    public int getReq() {
        return req;
    }

    /**
     * Returns fid widened to long, and setTime writes fid, so these accessors and the factories'
     * vid argument all share one field.
     */
    public long getTime() {
        return fid;
    }

    public void setTime(int time) {
        this.fid = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getCount and setCount read and write offset, the same field the factories fill from limit.
     */
    public int getCount() {
        return offset;
    }

    public void setCount(int count) {
        this.offset = count;
    }

    public static FeedListParams upper(int vid, int limit) {
        return new FeedListParams(BACKWARD_TYPE, vid, limit, UPPER_REQ);
    }

    public static FeedListParams lower(int vid, int limit) {
        return new FeedListParams(FORWARD_TYPE, vid, limit, LOWER_REQ);
    }

    public static FeedListParams refresh(int limit) {
        return new FeedListParams(FORWARD_TYPE, 0, limit, REFRESH_REQ);
    }
}
