/*
 * Shows one topic in search results. bind casts the data to Topic and renders its title into name,
 * highlighting keywords in keyColor. A click on the row opens the topic's detail screen by id. The
 * holder registers itself as the row's click listener once in the constructor, and bind only
 * replaces the stored topic, so a recycled row opens the topic from its latest bind.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.salon.activity.SalonThemeDetailsActivity;
import com.cydelix.sk2.util.CommonUtils;

public class SearchTopicVH extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {
    /**
     * Replaced on every bind and read by onClick for the id.
     */
    Topic topic;

    Context context;

    @BindView(R.id.name)
    TextView name;

    @BindColor(R.color.color_blue_6a98ef)
    int keyColor;

    public SearchTopicVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        context = itemView.getContext();
    }

    public SearchTopicVH(LayoutInflater inflater, ViewGroup root) {
        // This holder inflates item_search_topic, unlike the salon and mixed search rows, which
        // share item_search_salon.
        this(inflater.inflate(R.layout.item_search_topic, root, false));
    }

    @Override
    public void bind(Object data, int postion) {
        topic = (Topic) data;
        // The title is passed as HTML text, and matched keywords are coloured with keyColor.
        CommonUtils.highlightKeywordsFromHtml(name, topic.getTitle(), null, keyColor);
    }

    /**
     * Uses the topic from the last bind call. topic stays null until the first bind.
     */
    @Override
    public void onClick(View v) {
        SalonThemeDetailsActivity.start(context, topic.getId());
    }
}
