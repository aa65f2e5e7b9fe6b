/*
 * Pairs a feed id with the text to send along with it; both are fixed by the constructor, and
 * content is kept as given, null included.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of feed/forward.
 */
public class FeedForwardParams extends HttpParams {

    private int fid;
    private String content;

    public FeedForwardParams(int fid, String content) {
        this.fid = fid;
        this.content = content;
    }

    public int getFid() {
        return fid;
    }

    public String getContent() {
        return content;
    }

}
