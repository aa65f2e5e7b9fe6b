/*
 * Shows a list of vouchers as cards, coloured by each voucher's validity status. setVouchers
 * copies the given list into the adapter's own list and tells the list view to redraw. For each
 * row, getView reuses a recycled row if there is one and caches its child views in a ViewHolder
 * kept as the row's tag. bindView then writes the type, content, expiry and status flag into those
 * views.
 */
package com.cydelix.sk2.pay.ui.voucher;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.resp.VoucherInfo;
import com.cydelix.sk2.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherListAdapter extends BaseAdapter {
    private Context context;
    /**
     * This list belongs to the adapter and is never null. setVouchers copies into it, so later
     * changes to the caller's list do not affect the rows shown.
     */
    private List<VoucherInfo> vouchers;
    private LayoutInflater inflater;
    private int validColor;
    private int lightBlueColor;
    private int titleColor;
    private int greyColor;
    private int lightGreyColor;
    private int invalidColor;

    public VoucherListAdapter(Context context) {
        this.context = context;
        this.vouchers = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);

        // Colours are looked up once here, not on every bind. The colour for invalid content is
        // the same value as greyColor.
        this.validColor = context.getResources().getColor(R.color.color_blue_6a98ef);
        this.lightBlueColor = Color.parseColor("#92b7fe");
        this.titleColor = context.getResources().getColor(R.color.color_black_333333);
        this.greyColor = context.getResources().getColor(R.color.color_grey_999999);
        this.lightGreyColor = context.getResources().getColor(R.color.color_grey_cccccc);
        this.invalidColor = this.greyColor;
    }

    /**
     * A null list is ignored and the rows already shown stay. An empty list clears every row.
     */
    public void setVouchers(List<VoucherInfo> vouchers) {
        if (vouchers != null) {
            this.vouchers.clear();
            this.vouchers.addAll(vouchers);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return getVoucher(position);
    }

    /**
     * position must be between 0 and getCount() - 1. List.get throws IndexOutOfBoundsException
     * outside that range.
     */
    public VoucherInfo getVoucher(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list view has no recycled row to offer. Its
        // ViewHolder is stored as the tag, so later binds skip the findViewById lookups.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_voucher_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Every call binds again, because a recycled row still holds the text, colours and flag
        // visibility of whichever voucher it showed last.
        bindView(getVoucher(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindView(VoucherInfo voucher, ViewHolder holder) {
        int typeColor;
        int lineColor;
        int contentColor;
        // Only a valid value of 1 gets the blue type colour and a hidden flag. Any other value is
        // greyed out: 2 shows voucher_valid_2, and every other value, such as 0 or 3, shows
        // voucher_valid_4.
        if (voucher.getValid() == 1) {
            typeColor = validColor;
            lineColor = lightBlueColor;
            contentColor = titleColor;
            // The flag has to be hidden explicitly, because a recycled row may still show the flag
            // from an invalid voucher.
            holder.flagText.setVisibility(View.GONE);
        } else {
            typeColor = greyColor;
            lineColor = lightGreyColor;
            contentColor = invalidColor;
            if (voucher.getValid() == 2) {
                holder.flagText.setText(R.string.voucher_valid_2);
            } else {
                holder.flagText.setText(R.string.voucher_valid_4);
            }
            holder.flagText.setVisibility(View.VISIBLE);
        }
        holder.typeText.setText(voucher.getTypeName());
        holder.typeText.setTextColor(typeColor);
        holder.contentText.setText(voucher.getContent());
        holder.contentText.setTextColor(contentColor);

        // The expiry value is passed through CommonUtils.formatDate and placed into the
        // voucher_expiry_in format string.
        holder.expiryText.setText(context.getString(R.string.voucher_expiry_in, CommonUtils.formatDate(voucher.getExpiry())));
    }

    /**
     * Holds the child views looked up once per inflated row, so rebinding a recycled row needs no
     * further lookups.
     */
    protected class ViewHolder {
        private TextView typeText;
        private VerticalDashView divider;
        private TextView contentText;
        private TextView expiryText;
        private TextView flagText;

        public ViewHolder(View view) {
            this.typeText = (TextView) view.findViewById(R.id.type);
            this.divider = (VerticalDashView) view.findViewById(R.id.divider);
            this.contentText = (TextView) view.findViewById(R.id.content);
            this.expiryText = (TextView) view.findViewById(R.id.expiry);
            this.flagText = (TextView) view.findViewById(R.id.flag);
        }
    }
}
