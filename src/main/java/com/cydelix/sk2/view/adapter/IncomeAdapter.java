/*
 * Builds rows for an income list from the income_item layout. setData holds the list, getCount and
 * getItem read it, and getView reuses rows through a holder kept in the view tag. Every row shows
 * the linked video's title and network thumbnail, the order time as relative time, and the income
 * with a plus sign.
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
import com.cydelix.sk2.entry.IncomeInfo;
import com.cydelix.sk2.util.CommonUtils;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<IncomeInfo> data;
	public IncomeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only swaps the list reference and does not notify; a null list yields an empty adapter.
	 */
	public void setData(List<IncomeInfo> data){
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
		IncomeInfo info = (IncomeInfo) getItem(position);
		IncomeViewHolder holder = null;
		// Views are looked up only when a row is inflated; reused rows get their holder back from
		// the tag.
		if(convertView == null){
			holder = new IncomeViewHolder();
			convertView = this.inflater.inflate(R.layout.income_item, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.videoThumb);
			holder.title = (TextView) convertView.findViewById(R.id.videoName);
			holder.time = (TextView) convertView.findViewById(R.id.publishTime);
			holder.income = (TextView) convertView.findViewById(R.id.incomeText);
			convertView.setTag(holder);
		}else{
			holder = (IncomeViewHolder) convertView.getTag();
		}
		if(info != null && holder != null){
			// getVideo() is dereferenced for both the title and the thumbnail, so every entry here
			// must carry a video.
			String title = info.getVideo().getTitle();
			String paymentsTimeStr = info.getOrdertime();
			// A null or empty order time falls back to "0" so parseLong gets a number. The
			// resulting long is passed to formatRelativeTime.
			String time =CommonUtils.formatRelativeTime(  Long.parseLong((StringUtil.isEmpty(paymentsTimeStr)?"0":paymentsTimeStr)));

			// Glide is started for every filled row, so it replaces any earlier request on the
			// recycled thumb.
			Glide.with(context).load(info.getVideo().getNetworkThumb())
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.error(R.drawable.thumb_load_error)
					.into(holder.thumb);
			holder.title.setText(title);
			holder.time.setText(time);
			holder.income.setText("+" + CommonUtils.formatPrice(info.getIncome()));
		}
		return convertView;
	}

	class IncomeViewHolder {
		ImageView thumb;
		TextView title;
		TextView time;
		TextView income;
	}
}
