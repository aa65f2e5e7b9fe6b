/*
 * Mutable page of PayRecordInfo rows with its page number; the list is kept by reference and stays
 * null until set.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.PayRecordInfo;
import java.util.List;

/**
 * A page of the money list.
 */
public class MoneyPayRecordResp {

    private int page;
    private List<PayRecordInfo> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PayRecordInfo> getList() {
        return list;
    }

    public void setList(List<PayRecordInfo> list) {
        this.list = list;
    }

}
