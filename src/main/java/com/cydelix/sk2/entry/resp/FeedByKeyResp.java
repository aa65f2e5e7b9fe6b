/*
 * Mutable page of SearchFeedsEntity items with its page number; the list stays null until set and
 * is kept by reference.
 */
package com.cydelix.sk2.entry.resp;

import java.util.List;

/**
 * Videos with a tag.
 */
public class FeedByKeyResp {

    private int page;
    private List<SearchFeedsEntity> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<SearchFeedsEntity> getList() {
        return list;
    }

    public void setList(List<SearchFeedsEntity> list) {
        this.list = list;
    }

}
