/*
 * Holds an intro section row. Only the intro text is set here, through setIntro, and getMoreText
 * exposes the "more" view so the adapter can attach its click listener.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class IntroViewHolder extends BaseViewHolder {

    private TextView titleText;
    private TextView moreText;
    private TextView introText;
    /**
     * Public so the adapter can reach the row's root layout directly.
     */
    public LinearLayout itemRoot;

    public IntroViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        itemRoot = (LinearLayout) itemView.findViewById(R.id.item_root);
        titleText = (TextView) itemView.findViewById(R.id.titleText);
        moreText = (TextView) itemView.findViewById(R.id.moreText);
        introText = (TextView) itemView.findViewById(R.id.introText);
    }

    public TextView getMoreText() {
        return moreText;
    }

    /**
     * Overwrites the intro text on every call, so a recycled row shows only the latest text.
     */
    public void setIntro(String intro) {
        introText.setText(intro);
    }
}
