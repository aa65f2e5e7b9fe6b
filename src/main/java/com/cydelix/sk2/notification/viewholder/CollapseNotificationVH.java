/*
 * Adds delete-on-long-press to holders of collapsed notification items. A confirmation dialog is
 * shown first, then the item is removed from the list and from NotificationRepository.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.repository.NotificationRepository;
import com.cydelix.sk2.notification.modul.ItemCollapse;
import com.cydelix.sk2.util.PromptDialogUtils;

public abstract class CollapseNotificationVH<T extends ItemCollapse> extends BaseNotificationVH<T> {

    private NotificationRepository repository = NotificationRepository.getInstance();

    @Override
    public void onItemLongClick(final T item, int position) {
        PromptDialogUtils.showOkCancelDialog(context, null, context.getString(R.string.dialog_del_notify_msg),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed through the listener first, so the list updates
                        // without waiting for the repository call, whose result is not handled
                        // here.
                        listener.onItemRemoved(item);

                        repository.deleteCollapse(item).subscribe();
                    }
                }
        );
    }

    public CollapseNotificationVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }
}
