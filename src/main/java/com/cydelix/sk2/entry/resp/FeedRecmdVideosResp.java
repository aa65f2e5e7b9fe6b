/*
 * Mutable page of SearchFeedsEntity items with the current page and an allPage count, each with a
 * plain getter and setter.
 */
package com.cydelix.sk2.entry.resp;

import java.util.List;

/**
 * A page of videos.
 */
public class FeedRecmdVideosResp {

    private int page;
    /**
     * Stored as given and never checked against page.
     */
    private int allPage;
    private List<SearchFeedsEntity> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public List<SearchFeedsEntity> getList() {
        return list;
    }

    public void setList(List<SearchFeedsEntity> list) {
        this.list = list;
    }

}
