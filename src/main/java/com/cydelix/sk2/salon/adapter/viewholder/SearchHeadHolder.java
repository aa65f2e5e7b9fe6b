/*
 * Shows a section heading string in a search result list. The inflated layout's root view is
 * itself the TextView, and bind casts its data to String and sets it as that text.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;

public class SearchHeadHolder extends RecyclerView.ViewHolder implements TaskScheduler {
    TextView textView;

    public SearchHeadHolder(View itemView) {
        super(itemView);
        // This cast requires item_search_head to have a TextView as its root.
        textView = (TextView) itemView;
    }

    public SearchHeadHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_search_head, parent, false));
    }

    @Override
    public void bind(Object data, int idx) {
        String text = (String) data;
        textView.setText(text);
    }
}
