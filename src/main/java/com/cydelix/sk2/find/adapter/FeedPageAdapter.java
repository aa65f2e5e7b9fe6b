/*
 * Turns one feed group into exactly two rows: a title row, then a single ItemFeedPage that wraps
 * the group's whole data list. The feed items are therefore handed to one holder instead of
 * getting a row each. ItemUiFactory maps each item to a view type and each view type to an ItemUi
 * holder. Until setFeedGroup receives a non-null group, the list is empty and no rows show.
 */
package com.cydelix.sk2.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cydelix.sk2.entry.v2.EFindeFeedGroup;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.ItemUiFactory;
import com.cydelix.sk2.ui.item.model.ItemFeedPage;
import com.cydelix.sk2.ui.item.model.ItemTitle;

import java.util.ArrayList;
import java.util.List;

public class FeedPageAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    protected LayoutHelper layoutHelper;
    protected Context context;
    protected LayoutInflater inflater;
    protected List<BaseItem> items;

    private EFindeFeedGroup feedGroup;
    public void setFeedGroup(EFindeFeedGroup feedGroup) {
        this.feedGroup = feedGroup;
        if(feedGroup != null) {
            ItemTitle titleItem = new ItemTitle(feedGroup.getTitle(),feedGroup.isShowMore());//标题
            titleItem.setAction(feedGroup.getRule());
            // The list is cleared after the title is built, so a repeated call replaces both rows
            // instead of growing the list. A null group leaves the previous rows in place.
            items.clear();
            items.add(titleItem);

            // The full data list goes into one item, so the row count stays at 2 whatever the data
            // size.
            ItemFeedPage feedPageItem = new ItemFeedPage(feedGroup.getData());
            items.add(feedPageItem);
        }
    }

    public FeedPageAdapter(Context context, float bottomMarginDp) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<BaseItem>();

        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMarginBottom(org.xutils.common.util.DensityUtil.dip2px(bottomMarginDp));
        layoutHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemUiFactory.createItemUi(viewType,inflater,parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Once setFeedGroup has run, position 0 is the title and position 1 is the feed page.
        final BaseItem item = items.get(position);
        ((ItemUi<BaseItem>) holder).bindView(item);
    }



    @Override
    public int getItemCount() {
        return items!=null?items.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        return ItemUiFactory.getViewType(items.get(position));
    }
}
