/*
 * Base RecyclerView holder for notification rows. It inflates a shared root layout, optionally
 * adds a time header, and then appends the subclass's content view. bind stores the item and
 * position, toggles the delete-history hint and the per-day time header, sets the time text and
 * finally calls bindContent. Clicks and long clicks on the row become onClick and onItemLongClick
 * calls carrying the last bound item and position.
 */
package com.cydelix.sk2.notification.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.adapter.ItemListener;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.util.CommonUtils;

public abstract class BaseNotificationVH<T extends BaseItem> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private LinearLayout rootLayout;

    private boolean showDelHint;
    private boolean groupByTime;

    private TextView delHistoryHint;
    private TextView timeView;
    private View contentView;

    protected LayoutInflater inflater;
    protected Context context;
    protected ViewGroup group;
    protected ItemListener listener;
    protected T item;

    private NVHConfig config;

    private int position;

    /**
     * The root of the inflated base layout must be a LinearLayout. The whole row receives both the
     * click and the long-click listener.
     */
    private BaseNotificationVH(View itemView) {
        super(itemView);

        rootLayout = (LinearLayout) itemView;
        rootLayout.setOnClickListener(this);
        rootLayout.setOnLongClickListener(this);
    }

    public BaseNotificationVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        this(inflater.inflate(R.layout.item_notification_base, group, false));

        // These fields are set before createContentView runs, because subclasses inflate with
        // inflater and group there. Subclass field initializers have not run yet at that point, so
        // createContentView can rely only on fields assigned here.
        this.inflater = inflater;
        this.group = group;
        this.context = group.getContext();
        this.config = config;

        this.groupByTime = config.isGroupByTime();
        this.showDelHint = config.isShowDelHint();

        this.contentView = createContentView();
        if (this.contentView == null)
            throw new RuntimeException("content view must not null");

        LinearLayout.LayoutParams contentRlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        delHistoryHint = (TextView) rootLayout.findViewById(R.id.del_history_hint);

        // A resource id of 0 means no time header. When a header is present it is added before the
        // content view, so it sits above it.
        int timeLayout = config.getTimeLayoutResId();
        if (timeLayout != 0) {
            rootLayout.addView(inflater.inflate(timeLayout, rootLayout, false), contentRlp);
        }

        // findViewById returns null if neither the base layout nor the time layout has this id;
        // the null check in bind tolerates that.
        timeView = (TextView) rootLayout.findViewById(R.id.text_notification_time);

        rootLayout.addView(this.contentView);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        onClick(v.getId(), item, position);
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        onItemLongClick(item, position);
        return true;
    }

    public void onClick(int viewId, T item, int position) {

    }

    public void onItemLongClick(T item, int position) {

    }

    public abstract View createContentView();

    public final void bind(T lastItem, T item, int position) {
        this.item = item;
        this.position = position;
        // show del history hint or not
        if (showDelHint && position == 0) {
            delHistoryHint.setVisibility(View.VISIBLE);
        } else {
            delHistoryHint.setVisibility(View.GONE);
        }

        // group by day or not
        if (groupByTime) {
            // lastItem is the row above. A null lastItem or a different day shows the header, so
            // three items from one day show it only on the first of them.
            if (lastItem == null) {
                timeView.setVisibility(View.VISIBLE);
            } else if (CommonUtils.isSameDay(lastItem.getTimestamp(), item.getTimestamp())) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
            }
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        // set time text
        if (timeView != null)
            setTimeText(timeView, item.getTimestamp());

        bindContent(item, position);
    }

    public abstract void bindContent(T item, int position);

    private void setTimeText(TextView timeTextView, long time) {
        timeTextView.setText(config.formatTime(time));
    }
}
