/*
 * Renders a mixed list of incoming and outgoing payments on the expend_item layout, using the
 * setData, getCount, getItem and getView flow with a holder stored in each row tag. getView first
 * picks the title and thumbnail from the entry's method code. It then picks a payment-method label
 * from the pay method, and finally signs and colours the amount by entry type. Method codes 1 to 5
 * and 13 have fixed branches; any other code uses the title and icon URL carried by the entry.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.PaymentsInfo;
import com.cydelix.sk2.util.CommonUtils;

import java.util.List;

public class PaymentsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<PaymentsInfo> data;
	public PaymentsAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<PaymentsInfo> data){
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
		PaymentsInfo info = (PaymentsInfo) getItem(position);
		PaymentsViewHolder holder = null;
		if(convertView == null){
			holder = new PaymentsViewHolder();
			convertView = this.inflater.inflate(R.layout.expend_item, null);
			holder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.forwardAvterLayout) ;
			holder.thumb = (ImageView) convertView.findViewById(R.id.videoThumb);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.videoName);
			holder.time = (TextView) convertView.findViewById(R.id.publishTime);
			holder.amount = (TextView) convertView.findViewById(R.id.incomeText);
			holder.payMethod = (TextView) convertView.findViewById(R.id.payMethod);
			convertView.setTag(holder);
		}else{
			holder = (PaymentsViewHolder) convertView.getTag();
		}
		if(info != null && holder != null){
			// The avatar layout is made visible on every filled row before branching, so the
			// VISIBLE calls inside the branches repeat that.
			holder.avatarLayout.setVisibility(View.VISIBLE);
			String title = "";
			if(info.getMethod() == 3){//充值
                holder.icon.setVisibility(View.GONE);
                // The recharge title depends on the pay method. Values 1, 2 and 6 have their own
                // strings, and any other value uses my_expend_recharge.
                switch (info.getPaymethod()) {
					case 1://alipy
						title = context.getString(R.string.recharge_from_alipay);
						break;
					case 2://wechat
						title = context.getString(R.string.recharge_from_wechat);
						break;
					case 6://银行卡
						title = context.getString(R.string.recharge_from_card);
						break;
					default:
						title = context.getString(R.string.my_expend_recharge);
						break;
				}
                // Each local-drawable branch clears Glide first, so a pending thumbnail request
                // from the row's previous use cannot overwrite the drawable.
                Glide.clear(holder.thumb);
                holder.thumb.setImageResource(R.drawable.icon_chongzhi);
            }
			else if(info.getMethod() == 2){//邮费
                holder.icon.setVisibility(View.GONE);
                title = context.getString(R.string.my_expend_email);
                Glide.clear(holder.thumb);
                holder.thumb.setImageResource(R.drawable.me_icon_youfei);
            }
            else if (info.getMethod() == 1) {//视频购买
                holder.icon.setVisibility(View.VISIBLE);
                // Method 1 dereferences getVideo() and method 4 dereferences getTopic_info(), so
                // entries with those codes must carry the matching object.
                title = info.getVideo().getTitle();
                Glide.with(context).load(info.getVideo().getNetworkThumb())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
						.error(R.drawable.thumb_load_error)
						.into(holder.thumb);
            }
			else if(info.getMethod() == 4){//专辑购买
				holder.avatarLayout.setVisibility(View.VISIBLE);
				title = info.getTopic_info().getTitle();
				holder.icon.setVisibility(View.GONE);
				Glide.clear(holder.thumb);
				holder.thumb.setImageResource(R.drawable.me_icon_zhuanlan);
			}
			else if(info.getMethod() == 13){//返现
				holder.avatarLayout.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				title = context.getString(R.string.my_expend_fanxian);
				Glide.clear(holder.thumb);
				holder.thumb.setImageResource(R.drawable.me_icon_huodong);
			}else if(info.getMethod() == 5){//VIP充值

				holder.avatarLayout.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				title = context.getString(R.string.my_expend_membership);
				Glide.clear(holder.thumb);
				holder.thumb.setImageResource(R.drawable.icon_membership_pay);
			}else{
				holder.avatarLayout.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				// In the fallback branch the icon URL comes from the entry. If the load fails,
				// type 1 shows icon_pay_in_def and any other type shows icon_pay_out_def.
				// dontAnimate skips the transition when a recycled row is refilled.
				Glide.with(context).load(info.getPay_icon())
						.error(info.getType() == 1 ? R.drawable.icon_pay_in_def : R.drawable.icon_pay_out_def)
						.dontAnimate()
						.into(holder.thumb);
				title = info.getPay_title();
			}
			String paymentsTimeStr = info.getCreatetime();
			// A null or empty create time becomes "0" before parseLong; a non-numeric value throws
			// NumberFormatException.
			String time = CommonUtils.formatRelativeTime(Long.parseLong((StringUtil.isEmpty(paymentsTimeStr) ? "0" : paymentsTimeStr)));
			String payMethodName = null;
			// Pay methods 1 to 6 map to fixed strings, and any other value uses the entry's own
			// method name. If that name is null or empty, the line after the switch substitutes
			// video_play_other. For example, pay method 7 with an empty name shows
			// video_play_other.
			switch (info.getPaymethod()) {
			case 1:
				payMethodName = context.getString(R.string.video_play_apliy);
				break;
			case 2:
				payMethodName = context.getString(R.string.video_play_wchat);
				break;
			case 3:
				payMethodName =context.getString(R.string.video_play_balance);
				break;
			case 4:
				payMethodName = context.getString(R.string.video_play_amount);
				break;
			case 5:
				payMethodName = context.getString(R.string.video_play_voucher_w);
				break;
			case 6:
				payMethodName = context.getString(R.string.video_play_card);
				break;
			default:
				payMethodName = info.getMethod_name();
				break;
			}

			payMethodName = TextUtils.isEmpty(payMethodName) ?  context.getString(R.string.video_play_other) : payMethodName;

			holder.payMethod.setText(payMethodName);
			holder.title.setText(title);
			holder.time.setText(time);
			// Type 1 is shown as incoming: a plus sign, color_text_81 and a hidden payment-method
			// label. Every other type shows a minus sign, color_text_96 and the label. Both
			// branches set the colour and visibility because rows are reused.
			if (info.getType() == 1) {
				holder.amount.setText("+" + CommonUtils.formatPrice(info.getMoney()));
				holder.amount.setTextColor(context.getResources().getColor(R.color.color_text_81));
				holder.payMethod.setVisibility(View.GONE);
			} else {
				holder.amount.setText("-" + CommonUtils.formatPrice(info.getMoney()));
				holder.amount.setTextColor(context.getResources().getColor(R.color.color_text_96));
				holder.payMethod.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class PaymentsViewHolder {
		RelativeLayout avatarLayout ;
		ImageView thumb;
		TextView title;
		TextView time;
		TextView amount;
		ImageView icon;
		TextView payMethod;
	}
}
