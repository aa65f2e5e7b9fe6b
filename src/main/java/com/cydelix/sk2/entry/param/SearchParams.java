/*
 * Holds a keyword, a page size and a page number; unlike most of the bodies here it does not
 * extend HttpParams.
 */
package com.cydelix.sk2.entry.param;

/**
 * Body of a search: keyword, page size and page.
 */
public class SearchParams {

    private String keyword;
    private int size;
    private int page;

    public SearchParams(String keyword, int size, int page) {
        this.keyword = keyword;
        this.size = size;
        this.page = page;
    }

    /**
     * Leaves keyword null and both size and page at 0.
     */
    public SearchParams() {
    }

    public String getKeyword() {
        return keyword;
    }

    public int getSize() {
        return size;
    }

    public int getPage() {
        return page;
    }

}
