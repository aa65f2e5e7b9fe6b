/*
 * Binds one recommended video row: title, doctor name, hospital and section, publish time, watch
 * count, duration and a thumbnail. bind stores the feed and fills every view from it. The root
 * view is tagged with the feed id so a row click can tell which video was chosen.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.util.CommonUtils;

public class RecommendViewHolder extends BaseViewHolder {
    public View rootView;
    public ImageView thumb;
    public TextView videoTitle;
    public TextView timeText;
    public TextView watchCount;
    public TextView creatorName;
    public TextView creatorSection;
    public TextView length;

    //bind 数据
    private EFeed feed;

    public RecommendViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        rootView = itemView;
        thumb = (ImageView) rootView.findViewById(R.id.thumb);
        length = (TextView) rootView.findViewById(R.id.length);
        videoTitle = (TextView) rootView.findViewById(R.id.video_title);
        creatorName = (TextView) rootView.findViewById(R.id.creator_name);
        creatorSection = (TextView) rootView.findViewById(R.id.creator_section);
        timeText = (TextView) rootView.findViewById(R.id.time);
        watchCount = (TextView) rootView.findViewById(R.id.watch_count);
    }

    public void bind(EFeed feed) {
        this.feed = feed;

        bindFeed();
    }

    private void bindFeed() {
        videoTitle.setText(feed.getTitle());
        creatorName.setText(feed.getDoctor_name());
        // Java string concatenation turns a null hospital or section into the text "null" instead
        // of failing.
        creatorSection.setText(feed.getDoctor_hospital() + " | " + feed.getDoctor_section());
        timeText.setText(feed.getPublish_time());
        // A count of zero or below hides the view; the text is still set below, so it is correct
        // once the view shows again.
        if(feed.getWatched_count() > 0) {
            watchCount.setVisibility(View.VISIBLE);
        } else {
            watchCount.setVisibility(View.GONE);
        }
        watchCount.setText(String.valueOf(feed.getWatched_count()));

        // The video length is formatted by CommonUtils.formatDuration before display.
        length.setText(CommonUtils.formatDuration(feed.getVideo_length()));
        // The local thumbnail loads as a quick preview while the network image loads, then the
        // full image cross-fades in; placeholder and error images cover the wait and a failure.
        Glide.with(rootView.getContext())
                .load(feed.getNetworkThumb())
                .thumbnail(Glide.with(rootView.getContext()).load(feed.getThumbnail())).centerCrop()
                .placeholder(R.drawable.thumb_loadding)
                .error(R.drawable.thumb_load_error)
                .crossFade().into(thumb);
        // Only the feed id is tagged, not the feed itself.
        rootView.setTag(R.id.item_first_click, feed.getId());
    }

    public View getRootView() {
        return rootView;
    }
}
