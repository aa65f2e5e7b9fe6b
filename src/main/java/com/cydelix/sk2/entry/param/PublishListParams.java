/*
 * Holds a page number as a String, fixed by the constructor; no numeric check is made.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of publish/list.
 */
public class PublishListParams extends HttpParams {

    private String pageNo;

    public PublishListParams(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageNo() {
        return pageNo;
    }

}
