/*
 * Splits a recommendation section into a title row, tagged with the action "item_recommend_feed"
 * and carrying the showMore flag, followed by the section's items.
 */
package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemSplitter;

import java.util.ArrayList;
import java.util.List;

public class ItemRecommendFeed extends BaseItem implements ItemSplitter {

    private String title;
    private boolean showMore;
    private List<BaseItem> data;

    public int getSize() {
        // Counts the title row plus the items: 3 items give 4, and null data gives 1.
        return data != null ? data.size() + 1 : 1;
    }

    @Override
    public List<BaseItem> split() {
        List<BaseItem> list = new ArrayList<>(getSize());
        ItemTitle itemTitle = new ItemTitle(title, showMore);
        itemTitle.setAction("item_recommend_feed");
        list.add(itemTitle);
        if (data != null) list.addAll(data);
        return list;
    }
}
