/*
 * Shows ItemFeed rows as a single-choice list in which only the row whose position equals
 * selectedPosition has its check box checked. setFeeds copies feeds into the adapter's own list,
 * AssociatedFeedHolder draws each row, and a tap stores that row's position and redraws every row.
 * Callers read the choice back through getSelectedPosition.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.salon.adapter.viewholder.AssociatedFeedHolder;
import com.cydelix.sk2.ui.item.model.ItemFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 关联动态Adapter.
 */
public class ItemFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<ItemFeed> feeds;
    /**
     * -1 means nothing is chosen: bound positions start at 0, so no check box is checked until a
     * row is tapped or a caller sets a position.
     */
    private int selectedPosition = -1;

    public ItemFeedAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        feeds = new ArrayList<>();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Refills the held list instead of keeping the caller's list, and a null or empty argument
     * leaves it empty. It does not notify the adapter, so the rows change on screen only after a
     * notify call.
     */
    public void setFeeds(List<ItemFeed> feeds) {
        this.feeds.clear();
        if (feeds != null && feeds.size() > 0) {
            this.feeds.addAll(feeds);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssociatedFeedHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AssociatedFeedHolder associatedHolder = (AssociatedFeedHolder) holder;
        if (associatedHolder != null) {
            associatedHolder.bindView(feeds.get(position));
            associatedHolder.checkBox.setChecked(selectedPosition == position);
            associatedHolder.itemView.setOnClickListener(null);
            associatedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedPosition(position);
                    // Redrawing every row is what unchecks the row that was selected before.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return feeds == null ? 0 : feeds.size();
    }
}
