/*
 * Paged response holding BaseItem entries, the current page and the total page count.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.ui.item.BaseItem;

import java.util.List;

/**
 * what:
 * 按规则查询视频请求响应信息
 */
public class FeedListByRuleResp {
    /** 页码 */
    private int current_page;

    /** 总页数 */
    private int all_page;

    /**
     * Null until set; holds this page's items.
     */
    private List<BaseItem> list;

    /**
     * getPage and setPage use current_page, and getAllPage and setAllPage use all_page, so the
     * accessor names differ from the field names.
     */
    public int getPage() {
        return current_page;
    }

    public void setPage(int page) {
        this.current_page = page;
    }

    public int getAllPage() {
        return all_page;
    }

    public void setAllPage(int all_page) {
        this.all_page = all_page;
    }

    public List<BaseItem> getList() {
        return list;
    }

    public void setList(List<BaseItem> list) {
        this.list = list;
    }
}
