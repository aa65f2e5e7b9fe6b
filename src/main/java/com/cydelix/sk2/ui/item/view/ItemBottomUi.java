/*
 * Provides a fixed bottom-line row for item lists: it inflates its layout for the parent without
 * attaching it, and binds no data from the ItemTitle it is typed on.
 */
package com.cydelix.sk2.ui.item.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.model.ItemTitle;

public class ItemBottomUi extends ItemUi<ItemTitle> {

    public ItemBottomUi(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_feed_bottom_lien, parent, false));
    }

    public ItemBottomUi(View view) {
        super(view);
    }

    @Override
    public void bindView(BaseItem item) {

    }

}
