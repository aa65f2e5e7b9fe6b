/*
 * Shows a topic title string. ButterKnife binds the title view in the constructor, and bind casts
 * its data to String, keeps it in text and sets it on the view.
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

public class TopicTitleHolder extends RecyclerView.ViewHolder implements TaskScheduler {
    @BindView(R.id.title)
    TextView title;

    private String text;

    public TopicTitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public TopicTitleHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_title_list, parent, false));
    }

    @Override
    public void bind(Object data, int idx) {
        this.text = (String) data;
        title.setText(this.text);
    }
}
