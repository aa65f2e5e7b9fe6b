/*
 * Holds one feed id, set once by the constructor and read by its getter.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of feed/feeddetail.
 */
public class FeedDetailParams extends HttpParams {

    private int fid;

    public FeedDetailParams(int fid) {
        this.fid = fid;
    }

    public int getFid() {
        return fid;
    }

}
