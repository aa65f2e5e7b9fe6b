/*
 * Builds a flat list of BaseItem rows for one feed group: an optional title row followed by the
 * group's data items. Each row is rendered through ItemUiFactory, which maps an item to a view
 * type and a view type back to an ItemUi holder. showTitle must be set before setFeedGroup, since
 * setFeedGroup reads it to decide whether to insert the title. setFeedStyle and
 * applyLargeFeedStyle then use it to skip index 0. Both style methods rewrite class_type only on
 * items already in the list, so they act only after setFeedGroup has filled it.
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
import com.cydelix.sk2.ui.item.model.ItemTitle;

import java.util.ArrayList;
import java.util.List;

public class FeedGroupAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    protected LayoutHelper layoutHelper;
    protected Context context;
    protected LayoutInflater inflater;
    protected List<BaseItem> items;
    /**
     * When true, index 0 of items is the title row and feed items start at index 1.
     */
    private boolean showTitle = true;
    private int feedStyle = 1;//视频流样式

    public void setShowTitle(boolean showTitle){
        this.showTitle = showTitle;
    }

    public void setFeedStyle(int feedStyle){
        this.feedStyle = feedStyle;
        // Only the first item after the title changes. Nothing changes when showTitle is false or
        // when the list holds just the title. For example, with items [title, a, b] and style 2, a
        // becomes "item_large_feed" and b is untouched.
        if(items!=null&&items.size()>1&&showTitle){
            //默认数据源第一个是标题 第二个视频流
            BaseItem item = items.get(1);

            if(feedStyle == 2){
                item.setClass_type("item_large_feed");
            }else {
                item.setClass_type("item_feed");
            }
        }
    }
    public void applyLargeFeedStyle(){
        if (items!=null&&items.size()>0){
            // The start index skips the title row when there is one. For example, [title, a, b]
            // marks a and b, and without a title every item is marked.
            int i = showTitle?1:0;
            for (;i<items.size();i++){
                BaseItem item = items.get(i);
                item.setClass_type("item_large_feed");
            }
        }
    }

    private EFindeFeedGroup feedGroup;
    public void setFeedGroup(EFindeFeedGroup feedGroup) {
        this.feedGroup = feedGroup;
        if (feedGroup!=null){
            // Clearing first makes each call replace the rows rather than append. A null group
            // only updates the field and leaves the existing items.
            items.clear();

            if (showTitle){
                ItemTitle titleItem = new ItemTitle(feedGroup.getTitle(),feedGroup.isShowMore());//标题
                titleItem.setAction(feedGroup.getRule());
                items.add(titleItem);
            }
            // No notify call follows, so the caller must refresh the adapter.
            items.addAll(feedGroup.getData());
        }
    }


    public FeedGroupAdapter(Context context) {
        this(context, 10);
    }

    public FeedGroupAdapter(Context context, float bottomMarginDp) {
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
        // The cast depends on ItemUiFactory creating, for the view type getViewType returned for
        // this item, a holder that can bind it.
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
