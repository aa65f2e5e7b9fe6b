/*
 * Mutable page of ExpendInfo rows with its page number; the list stays null until set.
 */
package com.cydelix.sk2.entry.resp;

import java.util.List;

/**
 * A page of the money list.
 */
public class MoneyExpendResp {

    private int page;
    private List<ExpendInfo> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<ExpendInfo> getList() {
        return list;
    }

    public void setList(List<ExpendInfo> list) {
        this.list = list;
    }

}
