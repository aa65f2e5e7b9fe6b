/*
 * Shows a money notification as a message with either an image icon or a text badge, and inherits
 * long-press deletion from ItemNotificationVH.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.modul.MoneyNotification;

public class MoneyVH extends ItemNotificationVH<MoneyNotification> {
    private TextView iconTextView;
    private ImageView iconView;
    private TextView contentView;


    public MoneyVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        // The same layout is used by PayNotificationVH.
        View view = inflater.inflate(R.layout.item_notification_money, group, false);
        iconTextView = (TextView) view.findViewById(R.id.icon_txt);
        iconView = (ImageView) view.findViewById(R.id.icon);
        contentView = (TextView) view.findViewById(R.id.txt);
        return view;
    }

    @Override
    public void bindContent(MoneyNotification data, int position) {
        contentView.setText(data.getMessage());
        // A resource id of 0 means no icon image, so the text badge is built from the title and
        // background resources instead.
        if (data.getFanxianIconResId() != 0) {
            iconView.setImageResource(data.getFanxianIconResId());
            // Each branch sets the visibility of both views, so neither keeps state from an
            // earlier bind.
            iconView.setVisibility(View.VISIBLE);
            iconTextView.setVisibility(View.GONE);
        } else {
            iconTextView.setText(data.getTitleResId());
            iconTextView.setBackgroundResource(data.getIconResId());
            iconView.setVisibility(View.GONE);
            iconTextView.setVisibility(View.VISIBLE);
        }
    }
}
