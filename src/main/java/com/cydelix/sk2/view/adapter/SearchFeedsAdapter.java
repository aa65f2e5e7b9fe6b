/*
 * Shows search results as video rows. setFeeds replaces the held list and addFeeds appends to it,
 * and each then calls notifyDataSetChanged so the list redraws. getView inflates
 * item_discovery_rec_video once per row and caches its views in a VideoViewHolder kept in the tag.
 * It then fills them from the video inside each feed entity and loads the thumbnail through Glide.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

import java.util.ArrayList;
import java.util.List;

public class SearchFeedsAdapter extends BaseAdapter {

	private Context context;
	private List<SearchFeedsEntity> feeds;

	public SearchFeedsAdapter(Context context) {
		this.context = context;
		// The adapter owns this list. Callers' elements are copied into it by addAll, so later
		// changes to a passed list do not reach the adapter.
		this.feeds = new ArrayList<SearchFeedsEntity>(10);
	}

	/**
	 * result must not be null, since addAll throws NullPointerException on a null collection.
	 */
	public void setFeeds(List<SearchFeedsEntity> result) {
		this.feeds.clear();
		this.feeds.addAll(result);
		notifyDataSetChanged();
	}

	/**
	 * Appends without removing anything, so entries already present are kept and duplicates stay.
	 */
	public void addFeeds(List<SearchFeedsEntity> result) {
		this.feeds.addAll(result);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	public SearchFeedsEntity getFeed(int position) {
		return feeds.get(position);
	}

	@Override
	public Object getItem(int i) {
		return getFeed(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int i, View v, ViewGroup viewGroup) {
		VideoViewHolder holder = null;
		if (v == null) {
			// The row is inflated with the parent's context rather than the stored context field.
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_discovery_rec_video, null);
			holder = new VideoViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (VideoViewHolder) v.getTag();
		}
		// If the feed is null or has no video, nothing below runs and a recycled row keeps what it
		// last showed.
		VideoInfo video = getFeed(i) != null ? getFeed(i).getVideo() : null;
		if (video != null) {
			UserInfo user = video.getCreator();
			holder.title.setText(video.getTitle());
			if (user != null) {
				holder.creatorName.setText(user.getName());
				holder.creatorSection.setText(UserDisplayText.userDisplayText(user));
			} else {
				holder.creatorName.setText("");
				holder.creatorSection.setText("");
			}
			holder.time.setText(CommonUtils.formatDate(video.getTime()));
			// The count text is set even when hidden; only a positive view count makes it visible.
			if (video.getViewcount() > 0) {
				holder.watchCount.setVisibility(View.VISIBLE);
			} else {
				holder.watchCount.setVisibility(View.GONE);
			}
			holder.watchCount.setText(String.valueOf(video.getViewcount()));
			holder.length.setText(CommonUtils.formatDuration(video.getVideolength()));
			Glide.with(viewGroup.getContext())
					.load(video.getNetworkThumb())
					.dontAnimate()
					.placeholder(R.drawable.thumb_loadding)
					.error(R.drawable.thumb_load_error)
					.centerCrop().into(holder.thumb);
		}
		return v;
	}

	public class VideoViewHolder {

		ImageView thumb;
		TextView title;
		TextView creatorName;
		TextView creatorSection;
		TextView time;
		TextView watchCount;
		TextView length;

		public VideoViewHolder(View v) {
			thumb = (ImageView) v.findViewById(R.id.thumb);
			title = (TextView) v.findViewById(R.id.video_title);
			creatorName = (TextView) v.findViewById(R.id.creator_name);
			creatorSection = (TextView) v.findViewById(R.id.creator_section);
			time = (TextView) v.findViewById(R.id.time);
			watchCount = (TextView) v.findViewById(R.id.watch_count);
			length = (TextView) v.findViewById(R.id.length);
		}
	}
}
