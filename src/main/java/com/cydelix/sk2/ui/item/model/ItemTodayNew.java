package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemSplitter;

import java.util.ArrayList;
import java.util.List;

public class ItemTodayNew extends BaseItem implements ItemSplitter {

    private String title;

    private List<ItemFeed> data;

    /**
     * Always 2, a title row and one page row holding every feed, whatever the data size.
     */
    public int getSize() {
        return 2;
    }

    @Override
    public List<BaseItem> split() {
        List<BaseItem> list = new ArrayList<>(getSize());
        list.add(new ItemTitle(title));
        // Null data is passed through as is; ItemFeedPage reports size 0 for it.
        list.add(new ItemFeedPage(data));
        return list;
    }
}
