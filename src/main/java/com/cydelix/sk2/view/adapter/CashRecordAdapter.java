/*
 * Supplies rows for a list of cash records. The caller hands a list to setData, the list view asks
 * getCount and getItem, and getView inflates or reuses a row whose three text views are cached in
 * a holder kept as the view tag. Each row shows the formatted record time, the amount with a minus
 * sign and a unit string, and the bank text.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.CashRecordInfo;
import com.cydelix.sk2.util.CommonUtils;

import java.util.List;

public class CashRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<CashRecordInfo> data;
	public CashRecordAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Stores the reference only and does not call notifyDataSetChanged, so the list redraws only
	 * when that is called. A null list makes the adapter report zero rows.
	 */
	public void setData(List<CashRecordInfo> data){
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
		// getItem returns null when no list is set, and the check below then leaves the row
		// unfilled.
		CashRecordInfo info = (CashRecordInfo) getItem(position);
		CashRecordViewHolder holder = null;
		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// once per inflated row.
		if(convertView == null){
			holder = new CashRecordViewHolder();
			convertView = this.inflater.inflate(R.layout.money_record_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.cashdate);
			holder.amount = (TextView) convertView.findViewById(R.id.cashnum);
			holder.card = (TextView) convertView.findViewById(R.id.cashcard);
			convertView.setTag(holder);
		}else{
			holder = (CashRecordViewHolder) convertView.getTag();
		}
		if (info != null && holder != null) {

			String dateStr = CommonUtils.formatDate(info.getRtime());
			// The minus sign is a fixed prefix and the unit string a fixed suffix; the number
			// itself is formatted by CommonUtils.formatPrice.
			String amountStr = "-" + CommonUtils.formatPrice(info.getMoney()) + context.getString(R.string.video_money_unit_text);

			holder.date.setText(dateStr);
			holder.amount.setText(amountStr);
			holder.card.setText(info.getBank());
		}
		return convertView;
	}

	class CashRecordViewHolder {
		TextView date ;
		TextView amount ;
		TextView card ;
	}
}
