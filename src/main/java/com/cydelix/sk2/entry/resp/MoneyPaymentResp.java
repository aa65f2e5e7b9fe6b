/*
 * Mutable page of PaymentsInfo rows with its page number; the list is kept by reference and stays
 * null until set.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.PaymentsInfo;
import java.util.List;

/**
 * A page of the money list.
 */
public class MoneyPaymentResp {

    private int page;
    private List<PaymentsInfo> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PaymentsInfo> getList() {
        return list;
    }

    public void setList(List<PaymentsInfo> list) {
        this.list = list;
    }

}
