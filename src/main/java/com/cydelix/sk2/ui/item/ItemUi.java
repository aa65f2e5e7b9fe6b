/*
 * RecyclerView ViewHolder base for list rows that keeps the item view as root and binds data
 * through bindView.
 */
package com.cydelix.sk2.ui.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ItemUi<T extends BaseItem> extends RecyclerView.ViewHolder {

    protected final View root;

    public ItemUi(View itemView) {
        super(itemView);
        this.root = itemView;
    }

    public View getView() {
        return root;
    }

    /**
     * Takes BaseItem rather than T, so subclasses cast to their own type.
     */
    public abstract void bindView(BaseItem data);
}
