/*
 * Lists payment records with the money_payrecord_item layout, following the setData, getCount,
 * getItem, getView sequence with a holder cached in the row tag. Each row shows the formatted
 * record time, the money with a plus sign and unit string, and the source message in the view with
 * id cashcard.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.PayRecordInfo;
import com.cydelix.sk2.util.CommonUtils;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<PayRecordInfo> data;
	public PayRecordAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list as is and does not notify; the adapter reports no rows while the
	 * list is null.
	 */
	public void setData(List<PayRecordInfo> data) {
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
		PayRecordInfo info = (PayRecordInfo) getItem(position);
		PayRecordViewHolder holder = null;
		// The holder uses the same view ids as the cash record row, but the layout inflated here
		// is a different one.
		if (convertView == null) {
			holder = new PayRecordViewHolder();
			convertView = this.inflater.inflate(R.layout.money_payrecord_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.cashdate);
			holder.amount = (TextView) convertView.findViewById(R.id.cashnum);
			holder.card = (TextView) convertView.findViewById(R.id.cashcard);
			convertView.setTag(holder);
		} else {
			holder = (PayRecordViewHolder) convertView.getTag();
		}
		if (info != null && holder != null) {

			String dateStr = CommonUtils.formatDate(info.getRtime());
			// A plus prefix is used here, where the cash record adapter uses a minus prefix on the
			// same fields.
			String amountStr = "+" + CommonUtils.formatPrice(info.getMoney()) + context.getString(R.string.video_money_unit_text);

			holder.date.setText(dateStr);
			holder.amount.setText(amountStr);
			holder.card.setText(info.getSrcmsg());
		}
		return convertView;
	}

	class PayRecordViewHolder {
		TextView date;
		TextView amount;
		TextView card;
	}
}
