/*
 * Wraps a list of items and, as an ItemSplitter, splits into a copy of that list with no header
 * row; null data splits into an empty list.
 */
package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemSplitter;

import java.util.ArrayList;
import java.util.List;

public class ItemFeedList extends BaseItem implements ItemSplitter {

    private List<BaseItem> data;

    public ItemFeedList(List<BaseItem> data) {
        this.data = data;
    }

    public List<BaseItem> getData() {
        return data;
    }

    public int getSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public List<BaseItem> split() {
        List<BaseItem> list = new ArrayList<>(getSize());
        // The result is a new list, so changing it leaves data unchanged, though the items
        // themselves are shared.
        if (data != null) list.addAll(data);
        return list;
    }
}
