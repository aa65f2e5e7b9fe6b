/*
 * Base row holder for the video detail list that records the view type it was created for; every
 * holder here except ItemVideoAllQaHolder extends it.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private int viewType;

    public BaseViewHolder(View itemView, int viewType) {
        super(itemView);

        this.viewType = viewType;
    }
}
