/*
 * Renders a comment notification on a video. It shows the commenter's avatar and name, the comment
 * text and the video title, plus either the reply action with 您 as its target or the
 * publish-comment action with no target. The reply button opens DirectReplyActivity with the raw
 * notify. Any other click opens the video detail screen, located by video and comment ids.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.notify.Content.CommentContent;
import com.cydelix.sk2.entry.notify.Content.NotifyUser;
import com.cydelix.sk2.entry.notify.Content.NotifyVideo;
import com.cydelix.sk2.notification.activity.DirectReplyActivity;
import com.cydelix.sk2.notification.modul.CommentReply;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.widget.CircleImageView;

import org.xutils.x;

public class CommentReplyVH extends ItemNotificationVH<CommentReply> {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView actionView;
    private TextView toView;
    private TextView contentTextView;
    private LinearLayout userLayout;
    private Button replyButton;
    private TextView videoTitleView;

    public CommentReplyVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        View contentView = inflater.inflate(R.layout.item_notification_comment_reply, group,false);
        userLayout = (LinearLayout) contentView.findViewById(R.id.user_layout);
        avatarView = (CircleImageView) contentView.findViewById(R.id.user_avatar);
        nameView = (TextView) contentView.findViewById(R.id.name);
        actionView = (TextView) contentView.findViewById(R.id.action);
        toView = (TextView) contentView.findViewById(R.id.to);
        contentTextView = (TextView) contentView.findViewById(R.id.content);
        replyButton = (Button) contentView.findViewById(R.id.msg_reply);
        videoTitleView = (TextView) contentView.findViewById(R.id.video_title);

        // Reply-button clicks reach onClick with the button's own view id, which is how onClick
        // tells them apart from row clicks.
        replyButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void bindContent(CommentReply item, int position) {
        CommentContent content = item.getCommentContent();

        NotifyUser user = content.getComment().getCreator();
        NotifyVideo video = content.getVideo();

        // The avatar URL comes from NotifyUser's getDispalyAvatarUrl rather than being normalized
        // here through HttpManager.
        Glide.with(x.app().getApplicationContext())
                .load(user.getDispalyAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatarView);
        nameView.setText(user.getName());

        // MoonUtil fills the text view from the comment content instead of a plain setText call.
        MoonUtil.identifyFaceExpressionAndTags(x.app().getApplicationContext(), contentTextView, content.getComment().getContent(), 0, 0.45f);
        videoTitleView.setText(video.getTitle());

        // Both branches set toView's visibility, so a recycled holder never keeps a target from
        // the previous item.
        if (item.isReply()) {
            actionView.setText(R.string.notify_reply_comment_action);

            toView.setText("您");
            toView.setVisibility(View.VISIBLE);
        } else {
            actionView.setText(R.string.notify_publish_comment);

            toView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(int viewId, CommentReply item, int position) {
        // Clicks on the reply button carry msg_reply. Every other click, including one on the row
        // itself, takes the else branch.
        if (viewId == R.id.msg_reply) {
            DirectReplyActivity.start(context, item.getNotify());
        } else {
            // The type code passed on is 202 for a reply and 201 otherwise.
            int type = item.isReply() ? 202 : 201;

            CommentContent commentContent = item.getCommentContent();

            // vid comes from the video's getFid and svid from its getId. cid is the comment's own
            // id and reverseCid is its getBaseCId.
            int vid = commentContent.getVideo().getFid();
            int svid = commentContent.getVideo().getId();

            int cid = commentContent.getComment().getId();
            int reverseCid = commentContent.getComment().getBaseCId();

            VideoDetailActivityNew.startFromNotify(context, type, vid, svid, cid, reverseCid);
        }
    }
}
