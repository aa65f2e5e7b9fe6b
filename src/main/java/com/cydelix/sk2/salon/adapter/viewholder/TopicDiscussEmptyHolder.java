/*
 * Provides the empty-state row for a discussion list. The inflated layout supplies the icon, hint
 * text and background, ButterKnife binds them into public fields, and bind leaves them untouched,
 * so the row looks the same whatever data it gets.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;

public class TopicDiscussEmptyHolder extends RecyclerView.ViewHolder implements TaskScheduler {
    @BindView(R.id.emptyBg1)
    public ImageView icon;
    @BindView(R.id.message_list_empty_hint)
    public TextView msg;
    @BindView(R.id.emptyBg)
    public LinearLayout rootView;


    public TopicDiscussEmptyHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public TopicDiscussEmptyHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_discusst_empty, parent, false));
    }


    /**
     * Nothing to bind; data and idx are ignored.
     */
    @Override
    public void bind(Object data, int idx) {

    }
}
