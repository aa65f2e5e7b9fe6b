/*
 * Binds one message row: the author's avatar, name and time, an optional reply-to name, the
 * message text and a like count whose icon and colour follow the message's like state. bind stores
 * the message and then fills the views. The avatar and the like button carry tags (creator id,
 * message, position) that click handlers read back. The getters expose the avatar, the content
 * block and the like button so the adapter can attach listeners.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EMessage;
import com.cydelix.sk2.view.widget.CircleImageView;

public class CommentViewHolder extends BaseViewHolder {
    public View rootView;
    public Space leftSpace;
    public CircleImageView avatar;
    public TextView nameText;
    public TextView replyNameText;
    public LinearLayout replyContent;
    public TextView likeAction;
    private EMessage message;
    public TextView timeText;
    public TextView commentContent;
    public RelativeLayout contentLayout;
    public View dividerLine;
    public View dividerLineExpanded;

    public CommentViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        rootView = itemView;
        leftSpace = (Space) rootView.findViewById(R.id.leftSpace);
        avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
        nameText = (TextView) rootView.findViewById(R.id.name);
        replyNameText = (TextView) rootView.findViewById(R.id.reply_name);
        replyContent = (LinearLayout) rootView.findViewById(R.id.reply_content);
        likeAction = (TextView) rootView.findViewById(R.id.like_action);
        timeText = (TextView) rootView.findViewById(R.id.time);
        commentContent = (TextView) rootView.findViewById(R.id.commentContent);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
        dividerLine = rootView.findViewById(R.id.divider_line);
        dividerLineExpanded = rootView.findViewById(R.id.divider_line_had_expand);
    }

    /**
     * The position is whatever the caller passes at bind time; it ends up in the like button's
     * R.id.item_second_click tag.
     */
    public void bind(EMessage message, int position) {
        this.message = message;
        bindContent(position);
    }

    private void bindContent(int position) {
        // A non-zero root id shows the left spacer, shifting the row to the right; zero removes
        // the spacer entirely (GONE, not INVISIBLE) so the row spans the full width.
        if(message.getRoot_id() != 0) {
            leftSpace.setVisibility(View.VISIBLE);
        } else {
            leftSpace.setVisibility(View.GONE);
        }
        // The default portrait covers both the wait and a failed load, so a recycled row never
        // keeps the previous author's picture.
        Glide.with(rootView.getContext())
                .load(message.getNetworkAvatar())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatar);
        // The creator id is stored under the R.id.avatar key so an avatar click can identify whose
        // avatar was tapped.
        avatar.setTag(R.id.avatar, message.getCreator_id());
        nameText.setText(message.getCreator_name());
        replyNameText.setText(message.getParent_name());
        // An empty or null parent name hides the whole reply block, not just the name text.
        if(TextUtils.isEmpty(message.getParent_name())) {
            replyContent.setVisibility(View.GONE);
        } else {
            replyContent.setVisibility(View.VISIBLE);
        }
        timeText.setText(message.getTime());
        // Appending "" turns the count into a String; passing the int alone would select
        // setText(int), which treats the number as a string resource id.
        likeAction.setText(message.getLike_count() + "");
        // The message text goes through NetEase's MoonUtil from its session.emoji package instead
        // of a plain setText.
        MoonUtil.identifyFaceExpressionAndTags(rootView.getContext(), commentContent, message.getMsg(), 0, 0.45f);

        // Each branch sets both the icon and the text colour, so a recycled row never mixes the
        // previous message's like state with the current one.
        if(message.isLike_clicked()) {
            likeAction.setCompoundDrawablesWithIntrinsicBounds(rootView.getContext().getResources().getDrawable(R.drawable.like_checked), null, null, null);
            likeAction.setTextColor(rootView.getContext().getResources().getColor(R.color.color_text_96));
        } else {
            likeAction.setCompoundDrawablesWithIntrinsicBounds(rootView.getContext().getResources().getDrawable(R.drawable.like_normal), null, null, null);
            likeAction.setTextColor(rootView.getContext().getResources().getColor(R.color.color_text_76));
        }
        // The message and position tags give a like click everything it needs without holding a
        // reference to this holder.
        likeAction.setTag(R.id.item_first_click, message);
        likeAction.setTag(R.id.item_second_click, position);
    }

    public CircleImageView getAvatar() {
        return avatar;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public TextView getLikeAction() {
        return likeAction;
    }
}
