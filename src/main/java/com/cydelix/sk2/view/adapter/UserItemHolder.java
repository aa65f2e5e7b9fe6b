/*
 * Holds the views of a user list row. Each view is looked up once by id in the constructor and
 * handed out through getters, so an adapter can fill the row without repeating findViewById. The
 * three LinearLayouts are separate follow-state areas whose visibility the caller controls; the
 * holder itself changes no view state.
 */
package com.cydelix.sk2.view.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.widget.CircleImageView;

public class UserItemHolder {
	private TextView position;
	private CircleImageView avatar;
	private LinearLayout addFollowLayout;
	private LinearLayout hadFollowLayout;
	private LinearLayout followedLayout;
	private TextView name;
	private TextView work;
	private TextView followedText;
	private TextView recommendText;

	/**
	 * Pass the inflated row view. Each lookup is cast, so an id bound to a different view type
	 * throws ClassCastException, while a missing id leaves the field null.
	 */
	public UserItemHolder(View view) {
		position = (TextView) view.findViewById(R.id.item_position);
		avatar = (CircleImageView) view.findViewById(R.id.item_avatar);
		addFollowLayout = (LinearLayout) view.findViewById(R.id.add_follow);
		hadFollowLayout = (LinearLayout) view.findViewById(R.id.had_follow);
		followedLayout = (LinearLayout) view.findViewById(R.id.had_followed);
		name = (TextView) view.findViewById(R.id.item_name);
		work = (TextView) view.findViewById(R.id.item_work);
		followedText = (TextView) view.findViewById(R.id.item_followed);
		recommendText = (TextView) view.findViewById(R.id.item_recommend);
	}

	/**
	 * 位置
	 */
	public TextView getPosition() {
		return position;
	}

	/**
	 * 头像
	 */
	public CircleImageView getAvatar() {
		return avatar;
	}

	/**
	 * 添加关注
	 */
	public LinearLayout getAddFollowLayout() {
		return addFollowLayout;
	}

	/**
	 * Not the same view as getFollowedLayout: this returns the view with id had_follow, and that
	 * one returns had_followed.
	 */
	public LinearLayout getHadFollowLayout() {
		return hadFollowLayout;
	}

	/**
	 * 已关注
	 */
	public LinearLayout getFollowedLayout() {
		return followedLayout;
	}

	public TextView getName() {
		return name;
	}

	public TextView getWork() {
		return work;
	}

	/**
	 * 已关注
	 */
	public TextView getFollowedText() {
		return followedText;
	}

	public TextView getRecommendText() {
		return recommendText;
	}
}
