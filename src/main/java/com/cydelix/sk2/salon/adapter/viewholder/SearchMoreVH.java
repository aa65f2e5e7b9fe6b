/*
 * Shows one search result row that can point to either a salon or a topic. bind casts the data to
 * SalonMemberInfo and renders its tag into name, highlighting keywords in keyColor. A click
 * anywhere on the row opens the salon's detail screen, or else the topic's detail screen. The
 * holder registers itself as the row's click listener once in the constructor, and each click
 * reads the item stored by the latest bind.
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
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.salon.activity.SalonThemeDetailsActivity;
import com.cydelix.sk2.salon.member.SalonMemberInfo;
import com.cydelix.sk2.util.CommonUtils;

public class SearchMoreVH extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {
    SalonMemberInfo item;

    /**
     * Captured once from the item view, so onClick can start activities without looking up a
     * context on each click.
     */
    Context context;

    @BindView(R.id.name)
    TextView name;

    /**
     * Filled by the view binding from a color resource when the holder is built, not by bind.
     */
    @BindColor(R.color.color_blue_6a98ef)
    int keyColor;

    public SearchMoreVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        context = itemView.getContext();
    }

    public SearchMoreVH(LayoutInflater inflater, ViewGroup root) {
        this(inflater.inflate(R.layout.item_search_salon, root, false));
    }

    @Override
    public void bind(Object data, int postion) {
        item = (SalonMemberInfo) data;
        // The tag is passed as HTML text, and matched keywords are coloured with keyColor.
        CommonUtils.highlightKeywordsFromHtml(name, item.tag, null, keyColor);
    }

    @Override
    public void onClick(View v) {
        // salon wins when both salon and topic are set. With neither set, the click does nothing.
        // item is only set once bind has run.
        if(item.salon != null) {
            SalonDetailActivity.start(context, item.salon);
        }else if(item.topic != null) {
            SalonThemeDetailsActivity.start(context, item.topic.getId());
        }
    }
}
