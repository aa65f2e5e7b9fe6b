/*
 * Mutable page of OrderInfo rows with its page number and a count.
 */
package com.cydelix.sk2.entry.resp;

import java.util.List;

/**
 * A page of bought videos.
 */
public class MoneyOrdersResp {

    private int page;
    /**
     * Stored as given and not derived from the list's size.
     */
    private int count;
    private List<OrderInfo> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<OrderInfo> getList() {
        return list;
    }

    public void setList(List<OrderInfo> list) {
        this.list = list;
    }

}
