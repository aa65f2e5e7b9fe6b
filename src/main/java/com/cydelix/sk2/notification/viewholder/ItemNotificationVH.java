/*
 * Base for notification view holders whose long press opens an OK/Cancel prompt and, on confirm,
 * removes the notification. bindItem narrows a generic BaseItem to the subclass's notification
 * type and passes it to bindContent.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.repository.NotificationRepository;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.BaseNotification;
import com.cydelix.sk2.util.PromptDialogUtils;

public abstract class ItemNotificationVH<T extends BaseNotification> extends BaseNotificationVH<T> {
    private NotificationRepository deleter = NotificationRepository.getInstance();

    public void bindItem(BaseItem item, int position) {
        // The cast to BaseNotification is checked at runtime; the cast to T is unchecked.
        bindContent((T) (BaseNotification)item, position);
    }

    public ItemNotificationVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public void onItemLongClick(final T notification, int position) {
        PromptDialogUtils.showOkCancelDialog(context, null, context.getString(R.string.dialog_del_notify_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, so removal from the list does not wait on the
                // repository delete.
                listener.onItemRemoved(notification);
                deleter.deleteNotification(notification)
                        .subscribe();
            }
        });
    }
}
