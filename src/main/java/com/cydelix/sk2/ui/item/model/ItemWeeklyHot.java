/*
 * Splits a weekly-hot section into a title row tagged "item_weekly_hot" followed by its feeds, and
 * shows the first feed as a large card.
 */
package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemSplitter;

import java.util.ArrayList;
import java.util.List;

public class ItemWeeklyHot extends BaseItem implements ItemSplitter {

    private String title;
    private List<ItemFeed> data;
    private  boolean showMore = false;//默认不显示更多

    public int getSize() {
        // Counts the title row plus the feeds: 4 feeds give 5, and null data gives 1.
        return data != null ? data.size() + 1 : 1;
    }

    @Override
    public List<BaseItem> split() {
        List<BaseItem> list = new ArrayList<>(getSize());
        ItemTitle itemTitle = new ItemTitle(title, showMore);
        itemTitle.setAction("item_weekly_hot");
        list.add(itemTitle);
        if (data != null && data.size() > 0) {
            // Retags the first feed in place so it renders with the large feed view; the change
            // stays on that ItemFeed after split returns.
            data.get(0).setClass_type("item_large_feed");
            list.addAll(data);
        }
        return list;
    }
}
