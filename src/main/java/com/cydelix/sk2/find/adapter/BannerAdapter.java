/*
 * Supplies one banner row to a vlayout DelegateAdapter, and that row carries the whole banner list
 * in a single ItemBannerUi holder. The layout helper is built once in the constructor and returned
 * on every onCreateLayoutHelper call. setBanners only swaps the list reference and does not
 * notify, so the caller has to refresh the adapter after changing data.
 */
package com.cydelix.sk2.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cydelix.sk2.ui.item.ItemViewType;
import com.cydelix.sk2.ui.item.model.ItemBanner;
import com.cydelix.sk2.ui.item.view.ItemBannerUi;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    protected LayoutHelper layoutHelper;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Taken once when the class loads, so every BannerAdapter instance and every row report this
     * same view type.
     */
    private static final int viewType = ItemViewType.nextId();
    protected List<ItemBanner> banners;

    /**
     * Keeps the caller's reference rather than a copy. Null is accepted, because getItemCount
     * checks for it and then returns zero rows.
     */
    public void setBanners(List<ItemBanner> banners) {
        this.banners = banners;
    }

    public BannerAdapter(Context context,float bottomMarginDp) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        banners = new ArrayList<ItemBanner>();

        LinearLayoutHelper helper = new LinearLayoutHelper();
        // The dp value is converted to pixels and used as the gap LinearLayoutHelper places
        // between its items.
        helper.setDividerHeight(org.xutils.common.util.DensityUtil.dip2px(bottomMarginDp));
        layoutHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemBannerUi(inflater, parent);
    }

    /**
     * The position is not used here: the single row always receives the full list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemBannerUi) holder).setBannerList(banners);
    }

    @Override
    public int getItemCount() {
        // Any non-empty list collapses to one row. For example, three banners give a count of 1,
        // while a null or empty list gives 0 and the section disappears.
        if(banners != null && banners.size() > 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }
}
