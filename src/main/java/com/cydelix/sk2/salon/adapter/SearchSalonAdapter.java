/*
 * Shows salon search results as a vlayout linear section. It has a header row labelled with the
 * salon search source, one row per salon, and a last row bound with footerText through a
 * SearchMoreHolder. Positions shift by one for the header, and the last position always gets the
 * footer view type. getItemCount, getItemViewType and onBindViewHolder must therefore agree on
 * which row is last.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.adapter.viewholder.SearchHeadHolder;
import com.cydelix.sk2.salon.adapter.viewholder.SearchMoreHolder;
import com.cydelix.sk2.salon.adapter.viewholder.SearchSalonVH;
import com.cydelix.sk2.salon.constant.SearchSource;
import com.cydelix.sk2.ui.item.ItemViewType;

import java.util.List;

/**
 * 沙龍 搜索列表 適配器
 */
public class SearchSalonAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private static final int viewType = ItemViewType.nextId();
    private List<Salon> salons;
    private Context context;
    private LayoutInflater inflater;

    private boolean showFooter;
    private String footerText;

    /**
     * Does not notify; the new text appears only when the last row is bound again.
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public SearchSalonAdapter(Context context, List<Salon> salons, boolean showFooter) {
        this.context = context;
        this.salons = salons;
        this.inflater = LayoutInflater.from(context);
        this.showFooter = showFooter;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        // Indices 0, 1 and 2 match getItemViewType: header, salon and footer.
        int index = ItemViewType.extractIndex(type);

        switch (index) {
            case 0:
                holder = new SearchHeadHolder(inflater, viewGroup);
                break;

            case 1:
                holder = new SearchSalonVH(inflater, viewGroup);
                break;

            case 2:
                holder = new SearchMoreHolder(inflater, viewGroup, SearchSource.SALON);
                break;

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vH, int i) {
        // All three holder kinds are bound through TaskScheduler, given a name, the footer text or
        // a salon.
        TaskScheduler binder = (TaskScheduler) vH;

        if (i == 0) {
            binder.bind(SearchSource.SALON.name, i);
            return;
        } else if (i == getItemCount() - 1) {
            binder.bind(footerText, i);
        } else {
            // The header takes position 0, so position 2 shows salons[1].
            final Salon salon = salons.get(i - 1);
            binder.bind(salon, i - 1);
        }


    }

    @Override
    public int getItemCount() {
        // Null or empty results show nothing, header included. Otherwise the count is the salons
        // plus the header, plus the footer when showFooter is set; for example, 3 salons with a
        // footer give 5 rows.
        return salons == null || salons.size() == 0 ? 0 : salons.size() + (showFooter ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position == 0 ? 0 : 1;
        // The last-position check runs second so it overrides the salon index. With 3 salons and a
        // footer, positions 1 to 3 are salons and 4 is the footer.
        index = position == getItemCount() - 1 ? 2 : index;
        return ItemViewType.pack(viewType, index);
    }
}
