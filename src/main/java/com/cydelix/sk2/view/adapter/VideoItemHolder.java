/*
 * Caches the views of a video list row: position, icon, title, creator name and play count. Each
 * is looked up once in the constructor and returned through getters, so an adapter can refill a
 * reused row directly.
 */
package com.cydelix.sk2.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class VideoItemHolder {
	private TextView position;
	private ImageView videoIcon;
	private TextView title;
	private TextView createName;
	private TextView playCount;

	/**
	 * Pass the inflated row view; any id missing from it leaves the matching field null.
	 */
	public VideoItemHolder(View view) {
		position = (TextView) view.findViewById(R.id.item_position);
		videoIcon = (ImageView) view.findViewById(R.id.item_video_icon);
		title = (TextView) view.findViewById(R.id.item_title);
		createName = (TextView) view.findViewById(R.id.item_create_name);
		playCount = (TextView) view.findViewById(R.id.item_play_count);
	}

	/**
	 * 顺序计数
	 */
	public TextView getPosition() {
		return position;
	}

	/**
	 * 视频图标
	 */
	public ImageView getVideoIcon() {
		return videoIcon;
	}

	public TextView getCreateName() {
		return createName;
	}

	public TextView getPlayCount() {
		return playCount;
	}

	/**
	 * 视频名称
	 */
	public TextView getTitle() {
		return title;
	}
}
