/*
 * Groups a list of feeds into one item tagged "item_feedpage", so a whole page of feeds can occupy
 * a single row; getSize counts the feeds, or returns zero for null data.
 */
package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;

import java.util.List;

public class ItemFeedPage extends BaseItem {

    private List<ItemFeed> data;

    public ItemFeedPage(List<ItemFeed> data) {
        this.data = data;
        setClass_type("item_feedpage");
    }

    public List<ItemFeed> getData() {
        return data;
    }

    public int getSize() {
        return data == null ? 0 : data.size();
    }

}
