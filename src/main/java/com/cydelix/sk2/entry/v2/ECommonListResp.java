/*
 * Serializable page of EComment results carrying the paging counters all_page, current_page and
 * all_count beside a separate ECommentKey list. Every field has a plain getter and setter; the int
 * counters default to 0 and the lists to null when absent.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;
import java.util.List;

public class ECommonListResp implements Serializable {

    private int all_page;
    private int current_page;
    private int all_count;
    /**
     * keys travels in the same object as list, so one response yields both the comments and the
     * key list.
     */
    private List<ECommentKey> keys;
    private List<EComment> list;

    public void setAll_page(int all_page) {
        this.all_page = all_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getAll_page() {
        return all_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getAll_count() {
        return all_count;
    }

    public List<EComment> getList() {
        return list;
    }

    public void setList(List<EComment> list) {
        this.list = list;
    }

    public List<ECommentKey> getKeys() {
        return keys;
    }

    public void setKeys(List<ECommentKey> keys) {
        this.keys = keys;
    }
}
