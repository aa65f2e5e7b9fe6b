/*
 * Renders one grouped like notification for a comment: a rich text line of likers, the comment's
 * author and a shortened comment, the liker's avatar and the video title. Tapping the names opens
 * the notification screen for the comment, and tapping the author and comment opens the video
 * detail screen. Tapping the title reaches onClick, which opens the video by feed id only. The
 * runnables read the inherited item when tapped.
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

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.notification.ClickableColorSpan;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.notification.modul.LikeCommit;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

import java.util.List;

public class LikeCommitVH extends CollapseNotificationVH<LikeCommit> {

    ImageView iconView;
    TextView contentView;
    TextView videoNameView;

    private Runnable commitClickAction = new Runnable() {
        @Override
        public void run() {
            // Opens the notification screen with the item's group and comment id.
            NotificationActivity.startForComment(context, item.getGroup(), item.getCommentId());
        }
    };

    private Runnable videoClickAction = new Runnable() {
        @Override
        public void run() {
            // Unlike the title tap, this passes the comment ids along with the feed and video ids.
            VideoDetailActivityNew.startFromNotify(context,204,item.getFeedId(),item.getVideoId(),item.getCommentId(),item.getBaseCid());
        }
    };


    public LikeCommitVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        View view = inflater.inflate(R.layout.item_notification_like_comment, group, false);
        iconView = (ImageView) view.findViewById(R.id.icon);
        contentView = (TextView) view.findViewById(R.id.txt);
        videoNameView = (TextView) view.findViewById(R.id.video_name);
        videoNameView.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindContent(LikeCommit data, int position) {

        List<String> whos = data.getWhoNames();
        String creator = data.getCommentCreator();
        String content = data.getCommentContent();
        String avatar = data.getFirstAvatar();
        StringBuilder txt = new StringBuilder();
        // Same name-list rule as LikeAnswerVH: one to three names are joined with "、". From four
        // names on, only the first three show, followed by the formatted count string. At least
        // one name is expected.
        for (int i = 0; i < 2 && i < whos.size() - 1; i++) {
            String who = whos.get(i);
            txt.append(who).append("、");
        }

        if (whos.size() > 3) {
            txt.append(whos.get(2)).append(context.getString(R.string.notify_whos_more_than_three, whos.size()));
        } else {
            txt.append(whos.get(whos.size() - 1));
        }
        // The line has three spans: names [0,p1) tap to the comment, the action word [p1,p2) is
        // grey, and author plus comment [p2,p3) tap to the video.
        int p1 = txt.length();
        txt.append("  ").append(context.getString(R.string.notify_like_action)).append("  ");
        int p2 = txt.length();
        // A full-width colon separates the author from the comment.
        txt.append(creator).append("：");
        txt.length();
        txt.append(ellipsize(content));
        int p3 = txt.length();

        SpannableString ss = new SpannableString(txt.toString());
        ss.setSpan(new ClickableColorSpan(context.getResources().getColor(R.color.color_text_title), commitClickAction), 0, p1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_grey_999999)), p1, p2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableColorSpan(context.getResources().getColor(R.color.color_text_title), videoClickAction), p2, p3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(ss);

        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // The title view is always shown; its visibility is never changed here.
        videoNameView.setText(data.getVideoTitle());
        Glide.with(context).load(HttpManager.normalizeImageUrl(avatar)).dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(iconView);
    }

    @Override
    public void onClick(int viewId, LikeCommit data, int position) {
        if (viewId == R.id.video_name) {
            VideoDetailActivityNew.start(context, data.getFeedId());
        }
    }

    /**
     * Keeps at most 21 chars: a 30-char comment becomes its first 21 chars plus "...", 24 in all.
     * Null is returned as is, and StringBuilder.append then writes the text "null".
     */
    private String ellipsize(String content) {
        if (content != null && content.length() > 21) {
            return content.substring(0, 21) + "...";
        }
        return content;
    }
}
