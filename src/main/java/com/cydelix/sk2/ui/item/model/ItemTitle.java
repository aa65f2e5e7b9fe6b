/*
 * Models a section title row with class_type "item_title" and a show-more flag.
 */
package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;

public class ItemTitle extends BaseItem {

    private String title;

    private boolean showMore;

    public ItemTitle(String title) {
        this.title = title;
        class_type = "item_title";
    }

    /**
     * Delegates to the one-argument constructor for the title and type, then sets showMore, which
     * otherwise stays false.
     */
    public ItemTitle(String title, boolean showMore) {
        this(title);
        this.showMore = showMore;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowMore() {
        return showMore;
    }
}
