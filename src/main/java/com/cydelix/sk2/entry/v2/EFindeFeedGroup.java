/*
 * Serializable holder for one group of ItemFeed entries, kept as raw fields with no copying or
 * checks. Only show_more departs from the field-name accessors: its getter and setter use the
 * camelCase names isShowMore and setShowMore.
 */
package com.cydelix.sk2.entry.v2;

import com.cydelix.sk2.ui.item.model.ItemFeed;
import java.io.Serializable;
import java.util.List;

/**
 * A titled group of videos; rule names the list behind "more".
 */
public class EFindeFeedGroup implements Serializable {

    private String title;
    private String rule;
    private boolean show_more;
    private List<ItemFeed> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show through in this group;
     * it is null until setData runs.
     */
    public List<ItemFeed> getData() {
        return data;
    }

    public void setData(List<ItemFeed> data) {
        this.data = data;
    }

    public boolean isShowMore() {
        return show_more;
    }

    public void setShowMore(boolean showMore) {
        this.show_more = showMore;
    }
}
