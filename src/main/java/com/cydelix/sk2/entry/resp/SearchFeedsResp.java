/*
 * Mutable page of found SearchFeedsEntity items with its page number; the list is named feeds
 * rather than list and stays null until set.
 */
package com.cydelix.sk2.entry.resp;

import java.util.List;

/**
 * A page of found videos.
 */
public class SearchFeedsResp {

    private int page;
    private List<SearchFeedsEntity> feeds;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<SearchFeedsEntity> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<SearchFeedsEntity> feeds) {
        this.feeds = feeds;
    }

}
