/*
 * Holds a tag, a filter and a start position, all fixed by the constructor and readable only
 * through getters; the tag is kept as given, null included.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of feed/videosbykey.
 */
public class FeedByKeyParams extends HttpParams {

    private String tag;
    private int filter;
    private int start;

    public FeedByKeyParams(String tag, int filter, int start) {
        this.tag = tag;
        this.filter = filter;
        this.start = start;
    }

    public String getTag() {
        return tag;
    }

    public int getFilter() {
        return filter;
    }

    public int getStart() {
        return start;
    }

}
