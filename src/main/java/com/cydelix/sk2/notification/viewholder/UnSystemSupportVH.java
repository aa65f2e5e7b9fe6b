/*
 * Shows a static row from a system-specific unsupported layout. bindContent reads nothing from the
 * item, and a tap on any row opens the about screen.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.modul.UnSystemSupport;
import com.cydelix.sk2.view.activity.app.AboutActivity;

public class UnSystemSupportVH extends ItemNotificationVH<UnSystemSupport> {

    public UnSystemSupportVH(LayoutInflater layoutInflater, ViewGroup parent, NVHConfig nvhConfig) {
        super(layoutInflater, parent, nvhConfig);
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.item_notification_unsupport_system, group, false);
    }

    @Override
    public void bindContent(UnSystemSupport data, int position) {

    }

    @Override
    public void onClick(int position, UnSystemSupport data, int viewId) {
        AboutActivity.start(context);
    }
}
