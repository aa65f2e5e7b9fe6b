/*
 * Wraps a RecyclerView in a swipe refresh and load-more layout and has a view animator show a
 * loading, content, empty or error child. Refresh and load more are disabled after inflation and
 * turn on when their listeners are set. Attaching to a window starts a first load through the
 * LoadListener or the refresh listener. An adapter observer then picks the empty child or the list
 * as the item count changes, and callers end a load with showContent, stopLoadingMore or
 * handleError. Tapping the error child loads again.
 */
package com.cydelix.sk2.ui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.view.widget.CustomSwipeToLoadLayout;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class SwipeListLayout extends CustomSwipeToLoadLayout implements View.OnClickListener {

    private BetterViewAnimator viewAnimator;
    private RecyclerView recyclerView;
    private View emptyView;

    private ImageView emptyIcon;
    private TextView emptyHint;

    private ImageView errorIcon;
    private TextView errorHint;

    private RecyclerView.Adapter adapter;
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    private LayoutInflater inflater;
    private LoadListener loadListener;
    private OnRefreshListener refreshListener;

    public SwipeListLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Enabling refresh here undoes the disable in onFinishInflate, and the listener is kept so
        // triggerLoad can call it.
        setRefreshEnabled(true);
        super.setOnRefreshListener(listener);
        refreshListener = listener;
    }

    public void setOnRefreshListener(LoadListener listener) {
        // The cast routes the call through the override above, so refresh is enabled and both
        // fields are set; triggerLoad then prefers the LoadListener.
        setOnRefreshListener((OnRefreshListener) listener);
        loadListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        setLoadMoreEnabled(true);
        super.setOnLoadMoreListener(listener);
    }

    public void showContent() {
        viewAnimator.setDisplayChildId(R.id.recycler_view);
        setRefreshing(false);
    }

    public void stopLoadingMore() {
        setLoadingMore(false);
    }

    /**
     * Stops both spinners and shows the error child for every throwable. It returns true only for
     * a socket timeout or a failed connection, which lets callers tell these network failures
     * apart from other errors.
     */
    public boolean handleError(Throwable throwable) {
        setRefreshing(false);
        setLoadingMore(false);

        viewAnimator.setDisplayChildId(R.id.load_error);
        if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
            return true;
        }

        return false;
    }

    public void setEmptyIcon(@DrawableRes int res) {
        if (emptyIcon != null) {
            emptyIcon.setImageResource(res);
        }
    }

    public void setEmptyHint(@StringRes int res) {
        if (emptyHint != null) {
            emptyHint.setText(res);
        }
    }

    public void setErrorIcon(@DrawableRes int res) {
        if (errorIcon != null) {
            errorIcon.setImageResource(res);
        }
    }

    public void setErrorHint(@StringRes int res) {
        if (errorHint != null) {
            errorHint.setText(res);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The old adapter's observer is removed first so that adapter no longer drives the empty
     * state; after that, changes in the new adapter call refreshEmptyState.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
        this.adapter.registerAdapterDataObserver(adapterDataObserver);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both gestures stay off until a listener setter turns them on.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

        viewAnimator = (BetterViewAnimator) findViewById(R.id.swipe_target);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Only the recycler view is required; the empty, error, icon and hint views are optional,
        // and the setters above skip any that are missing.
        if (recyclerView == null) {
            throw new RuntimeException("recycler view is not found");
        }

        setTargetView(recyclerView);

        emptyView = findViewById(R.id.emptyBg);
        View errorView = findViewById(R.id.load_error);
        if (errorView != null) {
            errorView.setOnClickListener(this);
        }

        emptyIcon = (ImageView) findViewById(R.id.emptyBg1);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);

        errorIcon = (ImageView) findViewById(R.id.error_icon);
        errorHint = (TextView) findViewById(R.id.error_hint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window starts a load with manual set to false, and the loading child is
        // shown first.
        triggerLoad(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_error:
                triggerLoad(true);
                break;
        }
    }

    /**
     * Does nothing when no listener is set. Otherwise it shows the load_first child and calls
     * onLoadMore(manual) when a LoadListener exists, or onRefresh otherwise. Manual is true only
     * when the load comes from a tap on the error child.
     */
    private void triggerLoad(boolean manual) {
        if (refreshListener != null || loadListener != null) {
            viewAnimator.setDisplayChildId(R.id.load_first);
            if (loadListener != null) {
                loadListener.onLoadMore(manual);
            } else {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * Needs both an adapter and an empty view: zero items shows the empty child, and any other
     * count shows the list.
     */
    private void refreshEmptyState() {
        if (adapter != null && emptyView != null) {
            if (adapter.getItemCount() == 0) {
                viewAnimator.setDisplayChildId(R.id.emptyBg);
            } else {
                viewAnimator.setDisplayChildId(R.id.recycler_view);
            }
        }
    }

    private void init(Context context) {
        // Only full changes, inserts and removals re-check the empty state; in-place updates and
        // moves leave the item count unchanged.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshEmptyState();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                refreshEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                refreshEmptyState();
            }
        };
        inflater = LayoutInflater.from(context);
    }

    /**
     * A refresh listener with an extra load entry point; retry receives the manual flag from
     * triggerLoad.
     */
    public interface LoadListener extends OnRefreshListener {
        void onLoadMore(boolean retry);
    }

}
