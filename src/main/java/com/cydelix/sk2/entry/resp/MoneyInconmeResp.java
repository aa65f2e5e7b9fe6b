/*
 * Mutable page of IncomeInfo rows with its page number; the list is kept by reference and stays
 * null until set.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.IncomeInfo;
import java.util.List;

/**
 * A page of the money list.
 */
public class MoneyInconmeResp {

    private int page;
    private List<IncomeInfo> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<IncomeInfo> getList() {
        return list;
    }

    public void setList(List<IncomeInfo> list) {
        this.list = list;
    }

}
