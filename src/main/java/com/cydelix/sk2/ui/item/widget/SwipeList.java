/*
 * A pull-to-refresh, load-more list that shows one child of a BetterViewAnimator at a time: a
 * first-load view, the RecyclerView, an empty background or an error view. Setting a refresh
 * listener enables refresh, and attaching to the window shows the first-load view and calls that
 * listener. The caller answers with setRefreshFinish, setLoadMoreFinish or setErrorFinish.
 * prepareItems turns incoming items into one ItemDelegateAdapter per top-level item inside a
 * shared DelegateAdapter, while the flat items list drives the data observer's empty-or-list
 * choice.
 */
package com.cydelix.sk2.ui.item.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemSplitter;
import com.cydelix.sk2.ui.item.model.ItemUnsupport;
import com.cydelix.sk2.ui.widget.BetterViewAnimator;
import com.cydelix.sk2.view.widget.CustomSwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SwipeList extends CustomSwipeToLoadLayout {
    private BetterViewAnimator viewAnimator;
    private RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    /**
     * Flat list of every shown row; it stays an immutable empty list until the first refresh
     * replaces it.
     */
    private List<BaseItem> items;
    private LayoutInflater layoutInflater;
    private View emptyView;
    private DelegateAdapter delegateAdapter;
    /**
     * One section adapter per top-level item, in display order; rebuilt on refresh and appended to
     * on load more.
     */
    private List<DelegateAdapter.Adapter> adapters;
    private OnRefreshListener refreshListener;
    private RecyclerView.AdapterDataObserver dataObserver;

    public SwipeList(Context context) {
        super(context);
        init(context);
    }

    public SwipeList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        setRefreshEnabled(true);
        super.setOnRefreshListener(listener);
        this.refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        setLoadMoreEnabled(true);
        super.setOnLoadMoreListener(listener);
    }

    public void setRefreshFinish(List<BaseItem> items) {
        viewAnimator.setDisplayChildId(R.id.recycler_view);
        setRefreshing(false);
        // Old sections are dropped before prepareItems appends new ones, so a refresh replaces the
        // list instead of extending it.
        adapters.clear();
        // Copied into an ArrayList so later load-more pages can append to it.
        this.items = new ArrayList<>(prepareItems(items));
        delegateAdapter.notifyDataSetChanged();
    }

    public void setLoadMoreFinish(List<BaseItem> items) {
        setLoadingMore(false);
        if (items == null || items.size() == 0) {
            return;
        }

        int oldSize = this.items.size();
        this.items.addAll(prepareItems(items));
        delegateAdapter.notifyDataSetChanged();
        // Scrolls only when at least one row survived filtering; a page whose items are all
        // ItemUnsupport adds nothing and leaves the list still.
        if (this.items.size() > oldSize) {
            // 加载成功后，自动上划
            org.xutils.x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollBy(0, 100);
                }
            }, 300L);
        }
    }

    public void setErrorFinish(Throwable err) {
        setRefreshing(false);
        setLoadingMore(false);
        adapters.clear();
        // The empty list is pushed to the DelegateAdapter so no earlier sections stay bound.
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
        // Switched after notifyDataSetChanged, whose observer runs synchronously and would
        // otherwise show the list or empty view over the error view.
        viewAnimator.setDisplayChildId(R.id.load_error);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both gestures stay off until a listener is set, so a list without listeners cannot be
        // pulled.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        viewAnimator = (BetterViewAnimator) findViewById(R.id.swipe_target);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(delegateAdapter);

        adapters = new LinkedList<>();

        setTargetView(recyclerView);
        emptyView = findViewById(R.id.emptyBg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        requestFirstPage();
    }

    /**
     * Does nothing when no refresh listener was set, leaving the animator's current child.
     */
    private void requestFirstPage() {
        if (refreshListener != null) {
            viewAnimator.setDisplayChildId(R.id.load_first);
            refreshListener.onRefresh();
        }
    }

    private void updateEmptyState() {
        if (items == null || emptyView == null) {
            return;
        }

        if (items.size() == 0) {
            viewAnimator.setDisplayChildId(R.id.emptyBg);
        } else {
            viewAnimator.setDisplayChildId(R.id.recycler_view);
        }
    }

    private void init(Context context) {
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyState();
            }
        };

        items = Collections.emptyList();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Creates an ItemDelegateAdapter for each input item, with a layout helper chosen from that
     * item. An ItemSplitter contributes its split rows; any other item contributes itself unless
     * it is ItemUnsupport, yet its adapter is still registered with zero rows. For input [feed,
     * splitter giving (a, unsupported, b), unsupported] it returns [feed, a, b] and adds three
     * adapters. A null or empty input is returned unchanged and the DelegateAdapter is not
     * touched.
     */
    private List<BaseItem> prepareItems(List<BaseItem> items) {
        if (null != items && items.size() != 0) {
            List<BaseItem> tops = new ArrayList<>();
            for (int index = 0; index < items.size(); index++) {
                BaseItem iu = items.get(index);
                ItemDelegateAdapter adapter = new ItemDelegateAdapter(createLayoutHelper(iu));
                if (iu instanceof ItemSplitter) {
                    List<BaseItem> splitItems = removeUnsupported(((ItemSplitter) iu).split());
                    adapter.setItems(splitItems);
                    tops.addAll(splitItems);
                } else {
                    if (!isUnsupported(iu)) {
                        adapter.addItem(iu);
                        tops.add(iu);
                    }
                }
                adapters.add(adapter);
            }
            delegateAdapter.setAdapters(adapters);

            return tops;
        }
        return items;
    }

    private boolean isUnsupported(BaseItem item) {
        return (item instanceof ItemUnsupport);
    }

    /**
     * Removes in place through the iterator, so the list from split() must support removal; the
     * same list object is returned.
     */
    private List<BaseItem> removeUnsupported(List<BaseItem> items) {
        if (items != null && items.size() != 0) {
            Iterator<BaseItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                BaseItem item = iterator.next();
                if (isUnsupported(item)) {
                    iterator.remove();
                }
            }
        }
        return items;
    }

    private BaseLayoutHelper createLayoutHelper(BaseItem baseItem) {
        // A null class type becomes the empty string, because switching on a null String would
        // throw, and it falls to the single-item layout.
        switch (baseItem.getClass_type() != null ? baseItem.getClass_type() : "") {
            case "item_recommend_feed":
            case "item_today_new":
            case "item_weekly_hot":
                // These feed types get a linear layout with a 10 dp gap, converted to pixels,
                // between rows.
                LinearLayoutHelper gridHelper = new LinearLayoutHelper();
                gridHelper.setDividerHeight(org.xutils.common.util.DensityUtil.dip2px(10.0F));
                return gridHelper;
            default:
                return new SingleLayoutHelper();
        }
    }
}
