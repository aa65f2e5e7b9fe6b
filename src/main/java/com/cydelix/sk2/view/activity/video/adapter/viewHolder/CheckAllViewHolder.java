/*
 * Holds a row with a single "all" button whose text the adapter sets and whose click handling is
 * wired through getAllBtn().
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class CheckAllViewHolder extends BaseViewHolder {
    private TextView allBtn;

    public CheckAllViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        allBtn = (TextView) itemView.findViewById(R.id.allBtn);
        // The view type is stored under R.id.item_first_click, so a click handler reading that tag
        // can tell which row type this button belongs to.
        allBtn.setTag(R.id.item_first_click, viewType);
    }

    public void setText(String allText) {
        if (null != allBtn) {
            allBtn.setText(allText);
        }
    }

    public TextView getAllBtn() {
        return allBtn;
    }
}
