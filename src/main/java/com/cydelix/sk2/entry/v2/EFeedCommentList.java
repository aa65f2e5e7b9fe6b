/*
 * Serializable pair of a total count and a list of EComment; all_count is set apart from list, so
 * nothing here makes it equal the list's size.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;
import java.util.List;

public class EFeedCommentList implements Serializable {

    private int all_count;
    private List<EComment> list;

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getAll_count() {
        return all_count;
    }

    public List<EComment> getList() {
        return list;
    }

    public void setList(List<EComment> list) {
        this.list = list;
    }

}
