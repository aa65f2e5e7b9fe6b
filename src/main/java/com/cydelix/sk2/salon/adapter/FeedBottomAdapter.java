/*
 * Adds one fixed bottom row to a vlayout DelegateAdapter list. A single layout helper places
 * exactly one item, inflated from item_feed_bottom_lien. Nothing is bound to it, because the
 * layout carries no data.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.item.ItemViewType;

public class FeedBottomAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Drawn once when the class loads, so every instance shares it. getItemViewType packs it with
     * row index 0, and onCreateViewHolder reads that index back to choose the holder.
     */
    private static final int viewType = ItemViewType.nextId();

    private final LayoutInflater inflater;
    private final Context context;

    public FeedBottomAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder holder = null;
        // Only index 0 is handled, since getItemViewType always packs 0; any other index leaves
        // holder null.
        final int index = ItemViewType.extractIndex(i);

        switch (index) {
            case 0:
                holder = new BottomViewHolder(inflater, viewGroup);
                break;
        }
        return holder;
    }

    /**
     * Left empty because the inflated bottom layout has nothing to fill in.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        int index = 0;
        return ItemViewType.pack(viewType, index);
    }

    static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }

        public BottomViewHolder(LayoutInflater inflater, ViewGroup container) {
            this(inflater.inflate(R.layout.item_feed_bottom_lien, container, false));
        }
    }
}
