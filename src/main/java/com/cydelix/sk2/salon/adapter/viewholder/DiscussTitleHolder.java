/*
 * Header row above a topic's discussions that shows their count in a formatted title, writing only
 * the title view of its layout.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;

/**
 * Description: 话题评论 item title holder.
 */
public class DiscussTitleHolder extends RecyclerView.ViewHolder implements TaskScheduler {

    @BindView(R.id.title)
    TextView title;
    public DiscussTitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public DiscussTitleHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_dicuss_title_list, parent, false));
    }

    @Override
    public void bind(Object data, int position) {
        // data must be a boxed Integer, such as TopicDetailAdapter's discussCount. The position
        // argument is not used.
        int count = (int) data;
        title.setText(itemView.getContext().getString(R.string.theme_discuss_title,count));
    }
}
