/*
 * Paged list of PublishListResp entries with count, current page and total pages, exposed through
 * getters only.
 */
package com.cydelix.sk2.entry.resp;

import java.util.List;

public class MyPublishResp {
    private int count;
    private int page;
    private int allPage;
    /**
     * Null until filled; count is stored apart from this list's size.
     */
    private List<PublishListResp> list;


    public int getCount() {
        return count;
    }

    public int getPage() {
        return page;
    }

    public int getAllPage() {
        return allPage;
    }

    public List<PublishListResp> getList() {
        return list;
    }
}
