/*
 * Renders the result of a user verification: an icon and a message built from resource ids carried
 * by the verify content, plus the notification time. The views are looked up once in
 * createContentView and filled in bindContent. Any tap opens MyAuthActivity whatever the result.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.notify.Content.VerifyContent;
import com.cydelix.sk2.notification.modul.UserVerify;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.main.MyAuthActivity;

import org.xutils.x;

public class UserVerifyVH extends ItemNotificationVH<UserVerify> {

    private ImageView notifyIcon;
    private TextView msgTv;
    private TextView timeTv;

    public UserVerifyVH(LayoutInflater layoutInflater, ViewGroup parent, NVHConfig nvhConfig) {
        super(layoutInflater, parent, nvhConfig);
    }

    @Override
    public View createContentView() {
        View view = inflater.inflate(R.layout.item_notification_verify, group, false);
        notifyIcon = (ImageView) view.findViewById(R.id.notify_icon);
        msgTv = (TextView) view.findViewById(R.id.msg);
        timeTv = (TextView) view.findViewById(R.id.time);
        return view;
    }

    @Override
    public void bindContent(UserVerify data, int position) {
        VerifyContent verifyContent = data.getVerifyContent();
        notifyIcon.setImageResource(verifyContent.getResultIconResId());
        // The message joins the type name and the result name directly, with no separator, both
        // resolved through the application context. The timestamp is formatted by
        // CommonUtils.formatDateTime.
        String msg = x.app().getString(verifyContent.getTypeNameResId())
                + x.app().getString(verifyContent.getResultNameResId());
        msgTv.setText(msg);
        timeTv.setText(CommonUtils.formatDateTime(data.getTimestamp()));
    }

    @Override
    public void onClick(int position, UserVerify data, int viewId) {
        MyAuthActivity.start(context);
    }
}
