/*
 * Renders a broadcast notification with an optional thumbnail, title, message and icon, each
 * hidden when its value is empty. Tapping the row passes the broadcast's action string to
 * IntentUtil.openUri.
 */
package com.cydelix.sk2.notification.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.modul.Broadcast;
import com.cydelix.sk2.util.IntentUtil;

import org.xutils.x;

public class BroadCastVH extends ItemNotificationVH<Broadcast> {

    private ImageView thumbView;
    private ImageView iconView;
    private TextView titleView;
    private TextView msgView;

    public BroadCastVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        View contentView = inflater.inflate(R.layout.item_notification_broadcast, group,false);
        thumbView = (ImageView) contentView.findViewById(R.id.thumb_iv);
        iconView = (ImageView) contentView.findViewById(R.id.icon_iv);
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        msgView = (TextView) contentView.findViewById(R.id.msg_tv);

        return contentView;
    }

    @Override
    public void bindContent(Broadcast item, int position) {
        String thumb = item.getThumb();
        // TextUtils.isEmpty covers both null and "". Every branch sets visibility both ways, so a
        // recycled holder never keeps the previous item's state.
        if (TextUtils.isEmpty(thumb)) {
            thumbView.setVisibility(View.GONE);
        } else {
            thumbView.setVisibility(View.VISIBLE);
            // The thumbnail loads with the application context, showing the loading thumbnail
            // while pending and the error thumbnail on failure.
            Glide.with(x.app().getApplicationContext())
                    .load(thumb)
                    .dontAnimate()
                    .placeholder(R.drawable.thumb_loadding)
                    .error(R.drawable.thumb_load_error)
                    .into(thumbView);
        }

        String title = item.getTitle();
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        String msg = item.getMsg();
        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(msg);
        }

        String icon = item.getIcon();
        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // A custom ImageViewTarget replaces the default display and failure handling for the
            // icon.
            Glide.with(x.app().getApplicationContext())
                    .load(icon)
                    .dontAnimate()
                    .error(R.drawable.notify_icon_system)
                    .into(new ImageViewTarget<GlideDrawable>(iconView) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            // Displays resource.getCurrent() rather than the GlideDrawable itself.
                            view.setImageDrawable(resource.getCurrent());
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable drawable) {
                            // On failure the icon view is hidden instead of showing the drawable
                            // passed in. The next bind makes it visible again if that item has an
                            // icon.
                            view.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onClick(int viewId, Broadcast item, int position) {
        // Runs for any click on the row. This holder registers no child click listeners, so viewId
        // is not checked.
        IntentUtil.openUri(context, item.getMsgAction());
    }
}
