/*
 * Request body with a single pageNo field that defaults to 0 until it is set.
 */
package com.cydelix.sk2.entry;

/**
 * Body of a paged money list: the page number.
 */
public class IncomeParams extends HttpParams {

    private int pageNo;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

}
