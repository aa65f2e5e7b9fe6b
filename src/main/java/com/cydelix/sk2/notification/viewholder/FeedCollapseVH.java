/*
 * Renders a collapsed row that groups one or more users acting on one video. It builds a single
 * sentence from up to three names, an action word chosen by the item's group and the truncated
 * video title, then colors each part with spans. The names span opens NotificationActivity and the
 * title span opens VideoDetailActivityNew, both through Runnables that read the currently bound
 * item. The row click itself does nothing.
 */
package com.cydelix.sk2.notification.viewholder;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.notification.ClickableColorSpan;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.notification.modul.FeedCollapse;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

import java.util.List;

public class FeedCollapseVH extends CollapseNotificationVH<FeedCollapse> {
    ImageView iconView;
    TextView textView;

    public FeedCollapseVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        View contentView = inflater.inflate(R.layout.item_notification_feed_collapse, group, false);

        iconView = (ImageView) contentView.findViewById(R.id.icon);
        textView = (TextView) contentView.findViewById(R.id.txt);

        return contentView;
    }

    @Override
    public void bindContent(FeedCollapse item, int position) {

        List<String> whos = item.getWhoNames();
        String avatarUrl = item.getFirstAvatar();

        StringBuilder s = new StringBuilder();
        // The loop appends at most two names, each followed by 、, and never the last one. Once the
        // next branch adds one more name, sizes 1, 2 and 3 give A, A、B and A、B、C.
        for (int i = 0; i < 2 && i < whos.size() - 1; i++) {
            s.append(whos.get(i));
            s.append("、");
        }
        // With more than three names, the third is shown followed by the count text; for example,
        // five names give A、B、C plus the formatted string with 5.
        if (whos.size() > 3) {
            s.append(whos.get(2));
            s.append(context.getString(R.string.notify_whos_more_than_three, whos.size()));
        } else {
            s.append(whos.get(whos.size() - 1));
        }
        // The recorded lengths are span boundaries: the names end at upNameLen, the action and its
        // spacing at actionLen, the label at labelLen and the title at videoTitleLen.
        int upNameLen = s.length();

        s.append("  ");

        // A group other than these three appends no action text, leaving only the spacing.
        switch (item.getGroup()) {
            case SHARE:
                s.append(context.getString(R.string.notify_share_action));
                break;
            case FORWARD:
                s.append(context.getString(R.string.notify_forward_action));
                break;
            case WALLET:
                s.append(context.getString(R.string.notify_buy_action));
                break;
        }

        s.append("  ");
        int actionLen = s.length();

        s.append("视频");
        s.append("：");
        int labelLen = s.length(); // video title position start

        s.append(truncate(item.getVideoTitle()));
        int videoTitleLen = s.length(); // video title position end

        SpannableString spannableString = new SpannableString(s.toString());
        spannableString.setSpan(new ClickableColorSpan(context.getResources().getColor(R.color.color_text_title), openFeedAction), 0, upNameLen, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_grey_999999)), upNameLen, actionLen,SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_title)), actionLen, labelLen, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableColorSpan(context.getResources().getColor(R.color.color_blue_6a98ef), openVideoAction), labelLen, videoTitleLen, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spannableString);
        // LinkMovementMethod dispatches taps in the text to its clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        Glide.with(context)
                .load(HttpManager.normalizeImageUrl(avatarUrl))
                .dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(iconView);
    }

    private String truncate(String videoTitle) {
        if (videoTitle == null)
            return null;

        // Titles longer than 21 characters keep the first 21 and gain "...", so a 30-character
        // title becomes 24 characters. A null title passes through unchanged.
        final int max = 21;

        if (videoTitle.length() > max)
            return videoTitle.substring(0, max) + "...";

        return videoTitle;
    }

    /**
     * Row clicks do nothing; navigation happens only through the two spans.
     */
    @Override
    public void onClick(int viewId, FeedCollapse item, int position) {

    }

    /**
     * These Runnables read the inherited item field when tapped, so a recycled holder acts on the
     * item it was last bound to. This one opens NotificationActivity for the item's group and
     * video id.
     */
    private Runnable openFeedAction = new Runnable() {
        @Override
        public void run() {
            NotificationActivity.startForVideo(context, item.getGroup(), item.getVideoId());
        }
    };

    private Runnable openVideoAction = new Runnable() {
        @Override
        public void run() {
            // The title span opens the video detail screen using the item's feed id.
            VideoDetailActivityNew.start(context, item.getFeedId());
        }
    };
}
