/*
 * Serializable page of EFeed entries with all_page, current_page and all_count counters; each
 * entry is a full EFeed, so its extra and normalized thumbnail getters work as elsewhere. Nothing
 * links all_count to the list's length.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;
import java.util.List;

public class ELiveHistoryResp implements Serializable {

    private int all_page;
    private int current_page;
    private int all_count;
    private List<EFeed> list;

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

    public List<EFeed> getList() {
        return list;
    }

    public void setList(List<EFeed> list) {
        this.list = list;
    }
}
