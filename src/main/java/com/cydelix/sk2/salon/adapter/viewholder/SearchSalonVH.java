/*
 * Shows one salon in search results. bind casts the data to Salon and renders its title into name,
 * highlighting keywords in keyColor. A click anywhere on the row opens that salon's detail screen.
 * The holder registers itself as the row's click listener once in the constructor, and bind only
 * swaps the stored salon, so a recycled row opens whichever salon it was last bound to.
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
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.util.CommonUtils;

public class SearchSalonVH extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {
    /**
     * Replaced on every bind and read by onClick.
     */
    Salon salon;

    Context context;

    @BindView(R.id.name)
    TextView name;

    @BindColor(R.color.color_blue_6a98ef)
    int keyColor;

    public SearchSalonVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        context = itemView.getContext();
    }

    public SearchSalonVH(LayoutInflater inflater, ViewGroup root) {
        this(inflater.inflate(R.layout.item_search_salon, root, false));
    }

    @Override
    public void bind(Object data, int postion) {
        salon = (Salon) data;
        // The title is passed as HTML text, and matched keywords are coloured with keyColor, which
        // the view binding resolved at construction.
        CommonUtils.highlightKeywordsFromHtml(name, salon.getTitle(), null, keyColor);
    }

    /**
     * Opens the salon from the last bind call. salon stays null until the first bind.
     */
    @Override
    public void onClick(View v) {
        SalonDetailActivity.start(context, salon);
    }
}
