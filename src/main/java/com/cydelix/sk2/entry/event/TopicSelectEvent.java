/*
 * Event pairing an int code with the ItemFeed it concerns; both fields are public and mutable.
 */
package com.cydelix.sk2.entry.event;

import com.cydelix.sk2.ui.item.model.ItemFeed;

public class TopicSelectEvent {
    public int code;
    public ItemFeed feed;
    public TopicSelectEvent(int code,ItemFeed feed ) {
        this.code = code;
        this.feed = feed;
    }
}
