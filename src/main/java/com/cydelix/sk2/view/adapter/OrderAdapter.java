/*
 * Lists purchase orders, filling each row from the order's video: a thumbnail, the title, the
 * creator's name and a work line, view and forward counts, and a status badge with tips and an
 * expiry line. The badge, tips and expiry come from the order's status, limitation, remaining days
 * and payment method. describeCreator builds the work line from hospital and section for type 1
 * creators, or from a school name lookup otherwise. buildExpiryText turns the remaining days into
 * either a calendar date or a short count with a colored part. The date formatter and highlight
 * color are created once in the constructor and shared by all rows.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.database.DictionaryDao;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.entry.resp.OrderInfo;
import com.cydelix.sk2.util.UserDisplayText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderInfo> orders;
    /**
     * Uses the pattern yyyy/MM/dd with the default locale and formats the expiry dates built in
     * buildExpiryText.
     */
    private SimpleDateFormat dateFormat;
    private int highlightColor;

    public OrderAdapter(Context context, List<OrderInfo> orders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        highlightColor = Color.parseColor("#F44F55");
    }

    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    public OrderInfo getOrder(int position) {
        // Returns null for positions outside the list or a null list.
        return (position >= 0 && position < getCount() && orders != null) ? orders.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_orders_list, null);
            holder = new OrderViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.newMark = (ImageView) convertView.findViewById(R.id.newMark);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.creatorName = (TextView) convertView.findViewById(R.id.name);
            holder.work = (TextView) convertView.findViewById(R.id.work);
            holder.payStatus = (TextView) convertView.findViewById(R.id.pay_status);
            holder.payTips = (TextView) convertView.findViewById(R.id.pay_tips);
            holder.payExp = (TextView) convertView.findViewById(R.id.pay_exp);
            holder.watchValue = (TextView) convertView.findViewById(R.id.watch_value);
            holder.shareValue = (TextView) convertView.findViewById(R.id.share_value);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        OrderInfo orderInfo = getOrder(position);
        // Rows whose order or video is null are returned without any of their fields being set.
        if (orderInfo != null && orderInfo.getVideo() != null) {
            VideoInfo videoInfo = orderInfo.getVideo();
            Glide.with(context)
                    .load(videoInfo.getNetworkThumb())
                    .dontAnimate()
                    .placeholder(R.drawable.thumb_loadding)
                    .error(R.drawable.thumb_load_error)
                    .into(holder.thumb);
            holder.title.setText(videoInfo.getTitle());
            // Both fields are blanked when there is no creator, so a recycled row does not keep
            // the previous creator's text.
            if (videoInfo.getCreator() != null) {
                holder.creatorName.setText(videoInfo.getCreator().getName());
                holder.work.setText(describeCreator(videoInfo.getCreator()));
            } else {
                holder.creatorName.setText("");
                holder.work.setText("");
            }
            holder.watchValue.setText(String.valueOf(videoInfo.getViewcount()));
            holder.shareValue.setText(String.valueOf(videoInfo.getForwardcount()));
            // Status 0 shows the to-be-paid badge and hides the expiry line. Every other status is
            // treated as paid and continues by limitation.
            if (orderInfo.getStatus() == 0) {
                // 待支付
                holder.payStatus.setText(R.string.pay_status_to_be_paid);
                holder.payStatus.setBackgroundResource(R.drawable.green_txt_status_bg);
                holder.payStatus.setVisibility(View.VISIBLE);
                holder.payTips.setText(R.string.tips_to_be_paid);
                holder.payExp.setVisibility(View.GONE);
            } else {
                int remainDay = orderInfo.getRemain_day();

                // Limitation 1 is decided by whether the video was watched. Any other limitation
                // is decided by remaining days: above 0 shows the expiry, exactly 0 shows expired,
                // and below 0 shows the permanent tips.
                if (orderInfo.getLimitation() == 1) {
                    // 购买浏览权
                    if (orderInfo.isLooked()) {
                        // 已观看
                        holder.payStatus.setText(R.string.pay_status_looked);
                        holder.payStatus.setBackgroundResource(R.drawable.red_txt_status_bg);
                        holder.payStatus.setVisibility(View.VISIBLE);
                        holder.payExp.setVisibility(View.GONE);
                    } else {
                        // 未观看
                        holder.payStatus.setVisibility(View.GONE);
                        // For an unwatched view-right order, 0 or fewer remaining days counts as
                        // expired.
                        if (remainDay > 0) {
                            holder.payExp.setText(buildExpiryText(remainDay));
                            holder.payExp.setVisibility(View.VISIBLE);
                        } else {
                            // 过期
                            holder.payStatus.setText(R.string.pay_status_out_time);
                            holder.payStatus.setBackgroundResource(R.drawable.grey_txt_status_bg);
                            holder.payStatus.setVisibility(View.VISIBLE);
                            holder.payExp.setVisibility(View.GONE);
                        }
                    }
                    // 代金券支付
                    if (orderInfo.getPaymethod() == 5) {
                        holder.payTips.setText(R.string.tips_pay_voucher);
                    } else {
                        holder.payTips.setText(context.getString(R.string.tips_pay_one_time, String.valueOf(orderInfo.getPrice())));
                    }
                } else {
                    if (remainDay > 0) {
                        holder.payStatus.setVisibility(View.GONE);
                        holder.payTips.setText(context.getString(R.string.tips_pay_one_year, String.valueOf(orderInfo.getPrice())));
                        holder.payExp.setText(buildExpiryText(remainDay));
                        holder.payExp.setVisibility(View.VISIBLE);
                    } else if (remainDay == 0) {
                        // 过期
                        holder.payStatus.setText(R.string.pay_status_out_time);
                        holder.payStatus.setBackgroundResource(R.drawable.grey_txt_status_bg);
                        holder.payStatus.setVisibility(View.VISIBLE);
                        holder.payTips.setText(context.getString(R.string.tips_pay_one_year, String.valueOf(orderInfo.getPrice())));
                        holder.payExp.setVisibility(View.GONE);
                    } else {
                        // 永久
                        holder.payStatus.setVisibility(View.GONE);
                        holder.payTips.setText(context.getString(R.string.tips_pay_permanent, String.valueOf(orderInfo.getPrice())));
                        // buildExpiryText returns null for a negative count, so the visible expiry
                        // view gets null text, which a TextView shows as empty.
                        holder.payExp.setText(buildExpiryText(remainDay));
                        holder.payExp.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The new mark follows only the watched flag, whatever the payment status.
            if (orderInfo.isLooked()) {
                holder.newMark.setVisibility(View.GONE);
            } else {
                holder.newMark.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Creator type 1 joins hospital and section names, for example "A | B", or uses whichever one
     * exists. Any other type uses the school name looked up by school id. A null or empty result
     * falls back to the self_info_unset string.
     */
    private String describeCreator(UserInfo userInfo) {
        String workTxt = null;
        if (userInfo.getType() == 1) {
            // 医生
            String hospitalName = UserDisplayText.userHospitalName(userInfo);
            String sectionName = UserDisplayText.userSectionName(userInfo);
            if (hospitalName != null || sectionName != null) {
                if (hospitalName != null) {
                    if (sectionName == null) {
                        workTxt = hospitalName;
                    } else {
                        workTxt = hospitalName + " | " + sectionName;
                    }
                } else {
                    workTxt = sectionName;
                }
            }
        } else {
            // 学生
            workTxt = DictionaryDao.getSchoolName(userInfo.getSchool());
        }
        return TextUtils.isEmpty(workTxt) ? context.getString(R.string.self_info_unset) : workTxt;
    }

    /**
     * More than 3 days gives a date that many days from now, for example 10 days from today
     * formatted as yyyy/MM/dd. 1 to 3 days gives a count string with a colored part. 0 or fewer
     * returns null.
     */
    private SpannableString buildExpiryText(int remainDay) {
        SpannableString text = null;
        if (remainDay > 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, remainDay);
            text = SpannableString.valueOf(context.getString(R.string.tips_pay_expiry_in, dateFormat.format(calendar.getTime())));
        } else if (remainDay > 0) {
            text = SpannableString.valueOf(context.getString(R.string.tips_pay_expiry_in_close, remainDay));
            // Colors characters at indexes 2 and 3, since the end index is exclusive. The
            // formatted string must be at least 4 characters long, or setSpan throws
            // IndexOutOfBoundsException.
            text.setSpan(new ForegroundColorSpan(highlightColor), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Caches the row's child views in the view tag so they are looked up only when the row is
     * first inflated.
     */
    static class OrderViewHolder {
        ImageView thumb;
        ImageView newMark;
        TextView title;
        TextView creatorName;
        TextView work;
        TextView payStatus;
        TextView payTips;
        TextView payExp;
        TextView watchValue;
        TextView shareValue;
    }
}
