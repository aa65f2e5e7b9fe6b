/*
 * Holds a section title row; only the title is set here, and setTitle does nothing when the layout
 * has no titleText view.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class TitleViewHolder extends BaseViewHolder {

    private TextView titleText;
    private TextView moreText;
    private TextView introText;

    public TitleViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        titleText = (TextView) itemView.findViewById(R.id.titleText);
        moreText = (TextView) itemView.findViewById(R.id.moreText);
        introText = (TextView) itemView.findViewById(R.id.introText);
    }

    /**
     * Null-checked because findViewById returns null when the layout lacks R.id.titleText.
     */
    public void setTitle(String title) {
        if (null != titleText) {
            titleText.setText(title);
        }
    }
}
