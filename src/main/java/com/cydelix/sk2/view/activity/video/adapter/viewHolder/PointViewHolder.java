/*
 * Holds a key point row; the adapter fills only the content text, through setContent, and can
 * reach the root layout through itemRoot.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class PointViewHolder extends BaseViewHolder {

    private TextView titleText;
    private TextView moreText;
    private TextView contentText;
    public LinearLayout itemRoot;

    public PointViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        itemRoot = (LinearLayout) itemView.findViewById(R.id.item_root);
        titleText = (TextView) itemView.findViewById(R.id.titleText);
        moreText = (TextView) itemView.findViewById(R.id.moreText);
        contentText = (TextView) itemView.findViewById(R.id.contentText);
    }

    /**
     * Replaces the whole content text on each call.
     */
    public void setContent(String content) {
        contentText.setText(content);
    }
}
