/*
 * Fallback row for items that have no dedicated view; it shows "不支持： " followed by the item's
 * original type name.
 */
package com.cydelix.sk2.ui.item.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.model.ItemUnsupport;

/**
 * 不支持的view
 *
 */

public class ItemUnsupportUi extends ItemUi<ItemUnsupport> implements View.OnClickListener {

    private TextView view;
    private ItemUnsupport unsupport;

    public ItemUnsupportUi(LayoutInflater inflater, ViewGroup root) {
        this(inflater.inflate(R.layout.item_unsupport, root, false));
    }

    public ItemUnsupportUi(View view) {
        super(view);
        this.view = (TextView) view.findViewById(R.id.msg);
    }

    /**
     * Clicks are ignored, and this class registers no listener itself.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindView(BaseItem item) {
        // Items that are not ItemUnsupport leave the row untouched.
        if (item instanceof ItemUnsupport) {
            unsupport = (ItemUnsupport) item;
            // An empty original type leaves whatever text the view already had, from the layout or
            // from an earlier binding.
            if (!TextUtils.isEmpty(unsupport.getOriginalType())) {
                view.setText("不支持： " + unsupport.getOriginalType());
            }
        }


    }
}
