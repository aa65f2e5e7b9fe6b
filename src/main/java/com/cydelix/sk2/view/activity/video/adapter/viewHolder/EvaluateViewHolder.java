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

/**
 * Row for one rated comment: avatar, name, time, star score and message.
 */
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
    }

    public void bind(EComment comment) {
        this.comment = comment;
        bindComment();
    }

    private void bindComment() {
        Glide.with(rootView.getContext())
                .load(comment.getNetworkAvatar())
                .d()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .a(R.drawable.im_contacter_card_default_portrait)
                .b(R.drawable.im_contacter_card_default_portrait)
                .into(avatar);
        // The creator id on the avatar tag tells an avatar click whose avatar was tapped.
        avatar.setTag(R.id.avatar, comment.getCreator_id());
        nameText.setText(comment.getCreator_name());
        timeText.setText(comment.getTime());
        // The rate goes to the star bar unchanged, with no rounding here.
        scoreBar.setRating(comment.getRate());
        MoonUtil.identifyFaceExpressionAndTags(rootView.getContext(), contentText, comment.getMsg(), 0, 0.45f);
    }

    public CircleImageView getAvatar() {
        return avatar;
    }
}
