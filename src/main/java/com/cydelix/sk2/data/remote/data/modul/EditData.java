/*
 * Plain holder with no checks: nothing ties type to whether data or feed is set, so a reader must
 * pick the field by type itself.
 */
package com.cydelix.sk2.data.remote.data.modul;

import com.cydelix.sk2.ui.item.model.ItemFeed;

/**
 * One block of edited content: type 0 text, 1 image url, 2 video (feed).
 */
public class EditData {

    private int type;
    private String data;
    private ItemFeed feed;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ItemFeed getFeed() {
        return feed;
    }

    public void setFeed(ItemFeed feed) {
        this.feed = feed;
    }

}
