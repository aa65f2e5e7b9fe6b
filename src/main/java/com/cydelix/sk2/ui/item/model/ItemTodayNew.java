package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemSplitter;

import java.util.ArrayList;
import java.util.List;

public class ItemTodayNew extends BaseItem implements ItemSplitter {

    private String title;

    private List<ItemFeed> data;

    /**
     * Always 2: a title row and, when there is data, one page row holding every feed.
     */
    public int getSize() {
        return 2;
    }

    @Override
    public List<BaseItem> split() {
        List<BaseItem> list = new ArrayList<>(getSize());
        list.add(new ItemTitle(title));
        // Null or empty data adds no page row, as ItemFeedPageUi binds entry 0.
        if (data != null && data.size() > 0) list.add(new ItemFeedPage(data));
        return list;
    }
}
