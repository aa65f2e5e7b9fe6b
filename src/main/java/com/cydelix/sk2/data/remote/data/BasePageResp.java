/*
 * Has no setters, and list or page stays null when the JSON lacks it.
 */
package com.cydelix.sk2.data.remote.data;

import java.util.List;

/**
 * One page of a list: {"list":[...], "page":{"page":int,"totalPage":int,"totalItem":int}}.
 */
public class BasePageResp<T> {

    private List<T> list;
    private Page page;

    public BasePageResp() {
    }

    public List<T> getList() {
        return list;
    }

    public Page getPage() {
        return page;
    }

    /**
     * Counters taken as they come from the JSON page object; nothing checks page against
     * totalPage.
     */
    public static class Page {
        private int page;
        private int totalPage;
        private int totalItem;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalItem() {
            return totalItem;
        }
    }
}
