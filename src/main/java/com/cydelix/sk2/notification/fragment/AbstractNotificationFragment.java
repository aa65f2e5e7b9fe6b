package com.cydelix.sk2.notification.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.adapter.NotificationAdapter;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.viewholder.NVHConfig;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractNotificationFragment extends TFragment implements NVHConfig {
    protected NotificationAdapter adapter;
    protected List<BaseItem> items;
    protected SwipeListLayout swipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        swipeLayout = (SwipeListLayout) inflater.inflate(R.layout.widget_swipe_list_layout, container, false);
        initView();
        return swipeLayout;
    }

    public abstract void loadData(boolean more);

    public NotificationAdapter getAdapter() {
        return adapter;
    }

    public List<BaseItem> getItems() {
        return items;
    }

    private void initView() {
        swipeLayout.setEmptyIcon(R.drawable.list_no_notification);
        swipeLayout.setEmptyHint(R.string.empty_notification_msg);
        swipeLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (items == null) {
            items = new LinkedList<>();
        }
        adapter = new NotificationAdapter(getActivity(), items, this);
        swipeLayout.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(refreshListener);
    }

    private SwipeListLayout.LoadListener refreshListener = new SwipeListLayout.LoadListener() {

        @Override
        public void onRefresh() {
            loadData(false);
        }

        @Override
        public void onLoadMore(boolean isAtBottom) {
            if (isAtBottom) {
                loadData(false);
            } else {
                loadData(true);
            }
        }
    };

    @Override
    public int getTimeLayoutResId() {
        return 0;
    }

    @Override
    public boolean isGroupByTime() {
        return false;
    }

    @Override
    public String formatTime(long timestamp) {
        return String.valueOf(timestamp);
    }

    @Override
    public boolean isShowDelHint() {
        return false;
    }
}
