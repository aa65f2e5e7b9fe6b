/*
 * Cursor-backed list adapter that marks one row as selected with a different background and forces
 * every row to full width and a fixed height. setSelectedPosition stores the row and redraws the
 * list.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cydelix.sk2.R;

import org.xutils.common.util.DensityUtil;

public class CitySelectAdapter extends SimpleCursorAdapter {
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public CitySelectAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = super.getView(position, view, viewGroup);
        // Both branches set a background, so a recycled row never keeps the selected look.
        if (position == this.selectedPosition) {
            row.setBackgroundResource(R.drawable.select_city_parent_bg);
        } else {
            row.setBackgroundResource(R.drawable.select_city_parent_normal_bg);
        }
        // Full width, fixed 60dp row height
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(60.0f)));
        return row;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
