/*
 * Turns a list of expense entries into rows built from the expend_item layout, using the setData,
 * getCount, getItem and getView flow with a holder stored in the row tag. getView picks one of two
 * row styles by entry type. Type 2 gets a fixed title string and drawable, with the marker icon
 * hidden. Any other type shows the video title and loads its network thumbnail through Glide.
 * Every row also gets a relative order time, a payment-method label chosen from the numeric pay
 * method, and the outcome as a negative amount.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.resp.ExpendInfo;
import com.cydelix.sk2.util.CommonUtils;

import java.util.List;

public class ExpendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ExpendInfo> data;
	public ExpendAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference without notifying the list view; a null list gives zero rows.
	 */
	public void setData(List<ExpendInfo> data){
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpendInfo info = (ExpendInfo) getItem(position);
		ExpendViewHolder holder = null;
		if(convertView == null){
			holder = new ExpendViewHolder();
			convertView = this.inflater.inflate(R.layout.expend_item, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.videoThumb);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.videoName);
			holder.time = (TextView) convertView.findViewById(R.id.publishTime);
			holder.income = (TextView) convertView.findViewById(R.id.incomeText);
			holder.payMethod = (TextView) convertView.findViewById(R.id.payMethod);
			convertView.setTag(holder);
		}else{
			holder = (ExpendViewHolder) convertView.getTag();
		}
		if(info != null && holder != null){
			String title = "";
			if (info.getType() == 2) {
				holder.icon.setVisibility(View.GONE);
				title = context.getString(R.string.my_expend_email);
				// Clearing Glide on the fixed-image branch cancels any load still aimed at this
				// recycled thumb. Without it, an earlier video thumbnail could arrive after the
				// local drawable is set.
				Glide.clear(holder.thumb);
				holder.thumb.setImageResource(R.drawable.me_icon_youfei);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				// This branch reads info.getVideo() with no null check, so entries of any type
				// other than 2 must carry a video.
				title = info.getVideo().getTitle();
				// RESULT disk caching stores the transformed image, and thumb_load_error is shown
				// if the load fails.
				Glide.with(context).load(info.getVideo().getNetworkThumb())
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(R.drawable.thumb_load_error)
						.into(holder.thumb);
			}
			// A null or empty order time is parsed as "0" before formatting. A non-numeric string
			// makes Long.parseLong throw NumberFormatException.
			String paymentsTimeStr = info.getOrdertime();
			String time = CommonUtils.formatRelativeTime(Long
					.parseLong((StringUtil.isEmpty(paymentsTimeStr) ? "0" : paymentsTimeStr)));
			int payMethodResId;
			// Pay methods 1 to 4 each map to their own string resource. Any other value, including
			// 0, falls back to the same resource as 3.
			switch (info.getPaymethod()) {
			case 1:
				payMethodResId = R.string.video_play_apliy;
				break;
			case 2:
				payMethodResId = R.string.video_play_wchat;
				break;
			case 3:
				payMethodResId = R.string.video_play_balance;
				break;
			case 4:
				payMethodResId = R.string.video_play_amount;
				break;
			default:
				payMethodResId = R.string.video_play_balance;
				break;
			}

			// This setText overload takes a string resource id and looks the text up, unlike the
			// String overload used for the other fields.
			holder.payMethod.setText(payMethodResId);
			holder.title.setText(title);
			holder.time.setText(time);
			holder.income.setText("-" + CommonUtils.formatPrice(info.getOutcome()));
		}
		return convertView;
	}

	class ExpendViewHolder {
		ImageView thumb;
		ImageView icon;
		TextView title;
		TextView time;
		TextView income;
		TextView payMethod;
	}
}
