/*
 * Mutable page of CashRecordInfo rows with its page number; the list is kept by reference and
 * stays null until set.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.CashRecordInfo;
import java.util.List;

/**
 * A page of the money list.
 */
public class MoneyCashRecordResp {

    private int page;
    private List<CashRecordInfo> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<CashRecordInfo> getList() {
        return list;
    }

    public void setList(List<CashRecordInfo> list) {
        this.list = list;
    }

}
