/*
 * Inflates the empty-state row layout and holds nothing else; it has no fields or binding, so an
 * adapter only needs a distinct view type for it.
 */
package com.cydelix.sk2.find.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cydelix.sk2.R;

/**
 * The "no videos" row of the discovery lists.
 */
public class SearchNoFeedViewHolder extends RecyclerView.ViewHolder {

    public SearchNoFeedViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_find_search_no_feed, parent, false));
    }
}
