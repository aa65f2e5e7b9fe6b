/*
 * Holds the query for one user's feeds: a uid, a type string, a time value and a count, all fixed
 * by the constructor with no setters.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of feed/userfeeds.
 */
public class FeedUsersParams extends HttpParams {

    private int uid;
    private String type;
    /**
     * The only long among the numbers; an int passed here widens without loss.
     */
    private long time;
    private int count;

    public FeedUsersParams(int uid, String type, long time, int count) {
        this.uid = uid;
        this.type = type;
        this.time = time;
        this.count = count;
    }

    public int getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

}
