/*
 * Serves one section of a vlayout DelegateAdapter: it keeps the section's own list of BaseItem
 * rows and returns the LayoutHelper given at construction. It hands view types, holder creation
 * and binding to ItemUiFactory and ItemUi. RecyclerView asks getItemViewType for a position,
 * builds a holder for that type through createItemUi, then binds it through bindItemUi with the
 * same position. setItems and addItem change the list without notifying, so callers must notify
 * the outer adapter afterwards.
 */
package com.cydelix.sk2.ui.item.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.ItemUiFactory;

import java.util.ArrayList;
import java.util.List;

public class ItemDelegateAdapter extends DelegateAdapter.Adapter {
    protected LayoutHelper layoutHelper;
    protected List<BaseItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemUi((ItemUi) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemUi(parent, viewType);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach it; a null argument makes addAll throw.
     */
    public void setItems(List<BaseItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void addItem(BaseItem item) {
        this.items.add(item);
    }

    public ItemDelegateAdapter(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
        items = new ArrayList<>();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public ItemUi<? extends BaseItem> createItemUi(ViewGroup parent, int viewType) {
        return ItemUiFactory.createItemUi(
                viewType,
                LayoutInflater.from(parent.getContext()),
                parent);
    }

    public void bindItemUi(ItemUi<? extends BaseItem> itemUi, int position) {
        itemUi.bindView(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ItemUiFactory.getViewType(items.get(position));
    }
}
