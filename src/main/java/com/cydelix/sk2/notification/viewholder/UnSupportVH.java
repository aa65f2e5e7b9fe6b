/*
 * Shows a fixed layout for unsupported notifications and binds nothing per item, so every such row
 * looks the same; a tap on any of them opens the about screen.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.modul.UnSupport;
import com.cydelix.sk2.view.activity.app.AboutActivity;

public class UnSupportVH extends ItemNotificationVH<UnSupport> {

    public UnSupportVH(LayoutInflater layoutInflater, ViewGroup parent, NVHConfig nvhConfig) {
        super(layoutInflater, parent, nvhConfig);
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.item_notification_unsupport, group, false);
    }

    @Override
    public void bindContent(UnSupport data, int position) {

    }

    @Override
    public void onClick(int position, UnSupport data, int viewId) {
        AboutActivity.start(context);
    }
}
