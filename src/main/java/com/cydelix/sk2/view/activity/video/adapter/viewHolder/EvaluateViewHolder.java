/*
 * Binds one rated evaluation row: avatar, author name, time, star rating, comment text and a like
 * counter styled by the comment's like state. bind stores the comment and then fills every view
 * from it. The avatar and like view carry tags that click handlers read back, and getAvatar lets
 * the adapter attach the avatar listener.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EComment;
import com.cydelix.sk2.view.widget.CircleImageView;

public class EvaluateViewHolder extends BaseViewHolder {
    public View rootView;
    public CircleImageView avatar;
    public TextView nameText;
    public RatingBar scoreBar;
    public TextView timeText;
    public TextView contentText;
    private EComment comment;
    public View dividerLine;
    public View dividerLineExpanded;
    public TextView likeView;

    public EvaluateViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        rootView = itemView;
        avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
        nameText = (TextView) rootView.findViewById(R.id.name);
        scoreBar = (RatingBar) rootView.findViewById(R.id.scoreBar);
        timeText = (TextView) rootView.findViewById(R.id.time);
        contentText = (TextView) rootView.findViewById(R.id.commentContent);
        dividerLine = rootView.findViewById(R.id.divider_line);
        dividerLineExpanded = rootView.findViewById(R.id.divider_line_had_expand);
        likeView = (TextView) rootView.findViewById(R.id.like_action);
    }

    /**
     * Unlike the message row, no position is passed in; the like tag takes the holder's adapter
     * position instead.
     */
    public void bind(EComment comment) {
        this.comment = comment;
        bindComment();
    }

    private void bindComment() {
        // Placeholder and error both use the default portrait, so neither a slow load nor a failed
        // one leaves a recycled row showing the previous author.
        Glide.with(rootView.getContext())
                .load(comment.getNetworkAvatar())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatar);
        // The creator id is tagged under R.id.avatar for the avatar click handler.
        avatar.setTag(R.id.avatar, comment.getCreator_id());
        nameText.setText(comment.getCreator_name());
        timeText.setText(comment.getTime());
        // The rate is passed to the RatingBar unchanged, so its scale has to match the bar's star
        // count and step size.
        scoreBar.setRating(comment.getRate());
        // The text is written through MoonUtil like message rows, with the same trailing
        // arguments.
        MoonUtil.identifyFaceExpressionAndTags(rootView.getContext(), contentText, comment.getMsg(), 0, 0.45f);

        // Like count and state as on a message row; the like click reads the comment and the
        // adapter position back from the tags.
        likeView.setText(comment.getLike_count() + "");
        if (comment.isLike_clicked()) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(rootView.getContext().getResources().getDrawable(R.drawable.like_checked), null, null, null);
            likeView.setTextColor(rootView.getContext().getResources().getColor(R.color.color_text_96));
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(rootView.getContext().getResources().getDrawable(R.drawable.like_normal), null, null, null);
            likeView.setTextColor(rootView.getContext().getResources().getColor(R.color.color_text_76));
        }
        likeView.setTag(R.id.item_first_click, comment);
        // The position is read at bind time; RecyclerView returns NO_POSITION (-1) when the holder
        // has no current adapter position.
        likeView.setTag(R.id.item_second_click, getAdapterPosition());
    }

    public CircleImageView getAvatar() {
        return avatar;
    }
}
