/*
 * Renders a row that shows diagnostic text about an item instead of its content, reusing the
 * unsupported-notification layout. Unlike the item holders, it extends BaseNotificationVH and has
 * no click handling.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.BaseNotification;

public class UnCompleteVH extends BaseNotificationVH<BaseItem> {

    private TextView textView;
    private TextView iconTxt;

    public UnCompleteVH(LayoutInflater layoutInflater, ViewGroup parent, NVHConfig nvhConfig) {
        super(layoutInflater, parent, nvhConfig);
    }

    @Override
    public View createContentView() {
        View itemView = inflater.inflate(R.layout.item_notification_unsupport, group, false);
        textView = (TextView) itemView.findViewById(R.id.txt);
        iconTxt = (TextView) itemView.findViewById(R.id.icon_txt);
        return itemView;
    }

    @Override
    public void bindContent(BaseItem data, int position) {
        String txt = "Group or Collapse";
        // Items that are not BaseNotification keep the default label. Notifications show their
        // type and id, then the concrete class name on a second line; type 5 with id 12 gives
        // "TYPE: 5, ID: 12" followed by the simple class name.
        if (data instanceof BaseNotification) {
            int msgType = ((BaseNotification) data).getMsgType();
            txt = "TYPE: " + msgType + ", ID: " + ((BaseNotification) data).getId();
            txt += "\n" + data.getClass().getSimpleName();
        }
        textView.setText(txt);
        iconTxt.setText("未完成");
    }
}
