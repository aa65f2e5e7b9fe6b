package com.cydelix.sk2.notification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cydelix.sk2.notification.NotificationFactory;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.viewholder.BaseNotificationVH;
import com.cydelix.sk2.notification.viewholder.NVHConfig;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<BaseNotificationVH> implements ItemListener {
    private Context context;
    private List<BaseItem> items;
    private LayoutInflater inflater;
    private NVHConfig config;

    public NotificationAdapter(Context context, List<BaseItem> items, NVHConfig config) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.config = config;
    }

    @Override
    public void onItemRemoved(BaseItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void onItemChanged(BaseItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public BaseNotificationVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseNotificationVH viewHolder = NotificationFactory.createViewHolder(viewType, inflater, parent, config);
        viewHolder.setListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseNotificationVH holder, int position) {
        BaseItem belowItem = position == 0 ? null : items.get(position - 1);
        holder.bind(belowItem, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem item = items.get(position);
        return NotificationFactory.getViewType(item.getClass());
    }
}
