/*
 * Read-only response with a total, a list-type string and a list of CommentInfo. It has no
 * setters, so the fields stay 0 or null unless filled without one.
 */
package com.cydelix.sk2.entry.resp;

import java.util.List;

/**
 * 与我相关消息列表返回对象
 */

public class CommentShowMeResp {

    /** 消息列表总数 */
    private int total;

    /** 列表类型 */
    private String list_type;

    /** 消息列表 */
    private List<CommentInfo> list;

    public int getTotal() {
        return total;
    }

    public String getList_type() {
        return list_type;
    }

    /**
     * Can be null; total is a separate field, not this list's size.
     */
    public List<CommentInfo> getList() {
        return list;
    }
}
