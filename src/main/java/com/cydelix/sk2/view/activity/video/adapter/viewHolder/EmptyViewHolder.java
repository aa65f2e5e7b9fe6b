/*
 * Holds the empty-state row's background image and hint text; it sets no content itself, so the
 * adapter fills or restyles both views through the two getters.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class EmptyViewHolder extends BaseViewHolder {

    private ImageView emptyBg;
    private TextView hintText;

    public EmptyViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        emptyBg = (ImageView) itemView.findViewById(R.id.emptyBg1);
        hintText = (TextView) itemView.findViewById(R.id.message_list_empty_hint);
    }

    public ImageView getEmptyBg() {
        return emptyBg;
    }

    public TextView getHintText() {
        return hintText;
    }
}
