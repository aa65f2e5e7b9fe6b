/*
 * Renders a feed attachment in the NIM UIKit message list and opens the video detail screen when
 * tapped. inflateContentView looks up the views in the layout named by getContentResId.
 * bindContentView fills them from the current message's FeedAttachment and keeps it in a field,
 * and onItemClick reads the fid from that field.
 */
package com.cydelix.sk2.ui.msg.feed;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.msg.attachment.FeedAttachment;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

public class FeedMessageViewHolder extends MsgViewHolderBase {
    protected ImageView thumbView;
    protected TextView titleView;
    protected TextView docNameView;
    protected TextView descView;
    protected TextView timeView;
    protected TextView watchCountView;

    /**
     * Set on each bind, so a click uses the message most recently bound to this holder.
     */
    protected FeedAttachment attachment;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_feed;
    }

    @Override
    protected void inflateContentView() {
        thumbView = (ImageView) findViewById(R.id.message_item_feed_thumb);
        titleView = (TextView) findViewById(R.id.message_item_feed_title);
        docNameView = (TextView) findViewById(R.id.message_item_feed_doc_name);
        descView = (TextView) findViewById(R.id.message_item_feed_desc);
        timeView = (TextView) findViewById(R.id.message_item_feed_time);
        watchCountView = (TextView) findViewById(R.id.message_item_feed_watch_count);
    }

    @Override
    protected void bindContentView() {
        // Assumes the message carries a FeedAttachment; any other attachment type makes this cast
        // throw.
        attachment = (FeedAttachment)message.getAttachment();
        titleView.setText(attachment.getTitle());
        docNameView.setText(attachment.getName());
        descView.setText(attachment.getInfo());
        timeView.setText(attachment.getTime());
        // The count is converted to text because passing an int to setText would be taken as a
        // string resource id.
        watchCountView.setText(String.valueOf(attachment.getCount()));
        // Shows a loading drawable until the thumbnail arrives and an error drawable if loading
        // fails, cropped to fill the view.
        Glide.with(context)
                .load(attachment.getThumb())
                .placeholder(R.drawable.thumb_loadding)
                .error(R.drawable.thumb_load_error)
                .centerCrop()
                .into(thumbView);
    }

    @Override
    protected void onItemClick() {
        Intent intent = new Intent(context, VideoDetailActivityNew.class);
        intent.putExtra("extra_fid", attachment.getFid());
        intent.putExtra("extra_msg_send", false);
        // 放到栈顶
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
