/*
 * A plain RecyclerView adapter that shows SalonMemberInfo entries, one SearchMoreVH row each, with
 * a single view type and no header or footer.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cydelix.sk2.salon.adapter.viewholder.SearchMoreVH;
import com.cydelix.sk2.salon.member.SalonMemberInfo;

import java.util.List;

public class SearchMoreAdapter extends RecyclerView.Adapter<SearchMoreVH> {


    private List<SalonMemberInfo> items;
    private LayoutInflater inflater;

    /**
     * Holds the given list itself rather than a copy, so edits to that list change what is shown.
     */
    public SearchMoreAdapter(Context context, List<SalonMemberInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public SearchMoreVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchMoreVH(inflater, parent);
    }

    @Override
    public void onBindViewHolder(SearchMoreVH holder, int position) {
        final SalonMemberInfo item = items.get(position);
        holder.bind(item, position);
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }


}
