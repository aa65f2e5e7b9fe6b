/*
 * Holds the views of one feed row inflated from feed_list_adapter, so an adapter can bind feed
 * data without repeated lookups. The constructor finds every child view once, and the getters and
 * public fields hand them out. It also remembers the row's position for the binding code.
 */
package com.cydelix.sk2.view.activity.homepage;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.util.DeviceInfo;

public class FeedViewHolder extends RecyclerView.ViewHolder {
    private View itemRoot;
    /**
     * Public so binding code can set these labels directly, without getters.
     */
    public TextView isbuyText;
    public TextView memberText;
    public TextView freeText;
    private TextView authNameView;
    private TextView fromContentView;
    private TextView feedMarkView;
    private TextView forwardLabelView;
    private LinearLayout forwardInfoView;
    private TextView forwardNameView;
    private RelativeLayout feedInfoLayout;

    private ImageView feedImageView;
    private TextView timeLengthView;
    private TextView viewCountView;
    private int position;

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    public FeedViewHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.feed_list_adapter, parent, false));
    }

    public FeedViewHolder(View itemView) {
        super(itemView);

        // Most children are looked up inside the item root, while the info layout, view count and
        // labels are looked up from itemView; both resolve by id within this row.
        itemRoot = itemView.findViewById(R.id.feed_list_item_root);
        authNameView = (TextView) itemRoot.findViewById(R.id.authName);
        fromContentView = (TextView) itemRoot.findViewById(R.id.fromContent);
        feedMarkView = (TextView) itemRoot.findViewById(R.id.feedMark);
        forwardLabelView = (TextView) itemRoot.findViewById(R.id.forwardLabel);
        forwardInfoView = (LinearLayout) itemRoot.findViewById(R.id.forwardInfo);
        forwardNameView = (TextView) itemRoot.findViewById(R.id.forwardName);
        feedInfoLayout = (RelativeLayout) itemView.findViewById(R.id.feed_info_layout);
        feedImageView = (ImageView) itemRoot.findViewById(R.id.feedImage);
        timeLengthView = (TextView) itemRoot.findViewById(R.id.timeLength);
        // The clock icon is sized to 15dp by 15dp in pixels. setCompoundDrawables draws only
        // inside the bounds set here, so it needs them set first.
        Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.icon_home_time);
        drawable.setBounds(0, 0, DeviceInfo.dpToPx(itemView.getContext(), 15.0F), DeviceInfo.dpToPx(itemView.getContext(), 15.0F));
        timeLengthView.setCompoundDrawables(drawable, null, null, null);
        viewCountView = (TextView) itemView.findViewById(R.id.viewCount);
        isbuyText = (TextView) itemView.findViewById(R.id.isbuyText);
        memberText = (TextView) itemView.findViewById(R.id.memberText);
        freeText = (TextView) itemView.findViewById(R.id.freeText);
    }

    public RelativeLayout getFeedInfoLayout() {
        return feedInfoLayout;
    }

    public TextView getAuthNameView() {
        return authNameView;
    }

    public TextView getForwardNameView() {
        return forwardNameView;
    }

    public TextView getFeedMarkView() {
        return feedMarkView;
    }

    public TextView getFromContentView() {
        return fromContentView;
    }

    public TextView getViewCountView() {
        return viewCountView;
    }

    public TextView getForwardLabelView() {
        return forwardLabelView;
    }

    public ImageView getFeedImageView() {
        return feedImageView;
    }

    public TextView getTimeLengthView() {
        return timeLengthView;
    }

    public View getItemRoot() {
        return itemRoot;
    }

    /**
     * Returns whatever position binding code last stored with setItemPosition, or 0 if none was
     * stored.
     */
    public int getItemPosition() {
        return position;
    }

    public void setItemPosition(int position) {
        this.position = position;
    }
}
