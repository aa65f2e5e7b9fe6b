/*
 * Paged list of InvoiceInfo entries with page, total-page and count values, all read-only here.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.param.InvoiceInfo;

import java.util.List;

/**
 * 发票历史请求响应参数
 */

public class InvoiceHistoryResp {
    /**
     * With no setters, these keep their defaults of 0 and null unless filled without a setter.
     */
    private int page;
    private int allPage;
    private int count;
    private List<InvoiceInfo> list;

    public int getPage() {
        return page;
    }

    public int getAllPage() {
        return allPage;
    }

    public int getCount() {
        return count;
    }

    public List<InvoiceInfo> getList() {
        return list;
    }
}
