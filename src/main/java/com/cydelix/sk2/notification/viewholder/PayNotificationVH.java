/*
 * Shows a pay notification in the money layout. A message from a string resource is followed by a
 * shortened video title that opens the video when tapped, beside a fixed text badge. Long-press
 * deletion comes from ItemNotificationVH.
 */
package com.cydelix.sk2.notification.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.notify.Content.PayContent;
import com.cydelix.sk2.notification.ClickableColorSpan;
import com.cydelix.sk2.notification.modul.PayNotification;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

public class PayNotificationVH extends ItemNotificationVH<PayNotification> {

    private TextView iconTextView;
    private ImageView iconView;
    private TextView contentView;


    public PayNotificationVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        View view = inflater.inflate(R.layout.item_notification_money, group, false);
        iconTextView = (TextView) view.findViewById(R.id.icon_txt);
        iconView = (ImageView) view.findViewById(R.id.icon);
        contentView = (TextView) view.findViewById(R.id.txt);
        return view;
    }

    @Override
    public void bindContent(PayNotification data, int position) {
        // Expects the content and its video to be present; the video title is shortened by
        // ellipsize.
        PayContent content = data.getContent();
        StringBuilder txt = new StringBuilder();
        txt.append(context.getString(data.getMsgResId()));
        txt.append("  ");
        // p1 splits the line: the message and two spaces [0,p1) are in title color, and the title
        // [p1,end) is blue and tappable.
        int p1 = txt.length();
        txt.append(ellipsize(content.getVideo().getTitle()));


        SpannableString ss = new SpannableString(txt.toString());
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_title)), 0, p1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableColorSpan(context.getResources().getColor(R.color.color_blue_6a98ef), videoClickAction), p1, txt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(ss);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // The badge always has the same fixed text and background, and the image icon is always
        // hidden, unlike MoneyVH, which picks one.
        iconTextView.setText(R.string.notify_account_daifu_item_title);
        iconTextView.setBackgroundResource(R.drawable.item_notify_daifu_bg);
        iconTextView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
    }

    /**
     * Reads the inherited item when tapped and opens the video by its fid.
     */
    private Runnable videoClickAction = new Runnable() {
        @Override
        public void run() {
            VideoDetailActivityNew.start(context, item.getContent().getVideo().getFid());
        }
    };

    /**
     * Same 21-char rule as in LikeCommitVH: longer titles keep 21 chars plus "...", and null
     * passes through.
     */
    private String ellipsize(String content) {
        if (content != null && content.length() > 21) {
            return content.substring(0, 21) + "...";
        }
        return content;
    }
}
