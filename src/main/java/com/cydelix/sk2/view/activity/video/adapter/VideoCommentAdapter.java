/*
 * Drives a RecyclerView in one of two modes fixed at construction: mode 0 shows messages as 1003
 * rows, and any other mode shows comments as 1002 rows, preceded by a single 1001 keyword row when
 * the key list is non-empty. getItemCount and getItemViewType derive the row layout from the
 * current lists. onBindViewHolder shifts comment positions by one when the keyword row is present.
 * Row taps open HomePageActivity for the creator, while message content and like taps go to the
 * optional OnMessageActionListener. The lists are held by reference and replaced through setters
 * that notify the view.
 */
package com.cydelix.sk2.view.activity.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EComment;
import com.cydelix.sk2.entry.v2.ECommentKey;
import com.cydelix.sk2.entry.v2.EMessage;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.BaseViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.CommentKeyViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.CommentViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.EvaluateViewHolder;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * 0 selects message mode; any other value selects comment mode, and every counting and typing
     * method branches on it.
     */
    private int type;

    private List<EMessage> messages;
    private List<EComment> comments;
    private List<ECommentKey> commentKeys;

    private LayoutInflater inflater;
    private OnMessageActionListener listener;

    public VideoCommentAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    public List<EMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<EMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public List<EComment> getComments() {
        return comments;
    }

    public void setComments(List<EComment> comments) {
        this.comments = comments;
        // comments must be non-null here because its size is read for the range notification; the
        // full notifyDataSetChanged that follows also covers a change in item count.
        notifyItemRangeChanged(0, this.comments.size());
        notifyDataSetChanged();
    }

    public List<ECommentKey> getCommentKeys() {
        return commentKeys;
    }

    public void setCommentKeys(List<ECommentKey> commentKeys) {
        this.commentKeys = commentKeys;
        // Only position 0 is refreshed, which is where the keyword row sits when the key list is
        // non-empty.
        notifyItemRangeChanged(0, 1);
    }

    public void setListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for any view type other than the three below; getItemViewType only
        // ever returns these three.
        BaseViewHolder holder = null;
        View v = null;
        switch (viewType) {
            case 1001: {//评论关键字
                v = inflater.inflate(R.layout.item_video_comment_key, parent, false);
                holder = new CommentKeyViewHolder(v, viewType);
            }
            break;
            case 1002: {
                v = inflater.inflate(R.layout.item_video_evaluate, parent, false);
                holder = new EvaluateViewHolder(v, viewType);
            }
            break;
            case 1003: {
                v = inflater.inflate(R.layout.item_video_comment, parent, false);
                holder = new CommentViewHolder(v, viewType);
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EMessage message;
        final EComment comment;
        // The position is copied into a final local so the click listeners created below can
        // capture the value bound here.
        final int index = position;
        switch (getItemViewType(position)) {
            case 1001: {
                CommentKeyViewHolder keyViewHolder = (CommentKeyViewHolder) holder;
                keyViewHolder.bindKeys(getCommentKeys());
            }
            break;
            case 1002: {
                EvaluateViewHolder viewHolder = (EvaluateViewHolder) holder;
                int _position;
                // When the keyword row takes position 0, comment rows start at 1: with 2 keys and
                // 3 comments, positions 1..3 map to comments 0..2. This check must match the ones
                // in getItemViewType and getItemCount, or the index will be off by one.
                if (getCommentKeys() != null && getCommentKeys().size() > 0) {
                    _position = position - 1;
                } else {
                    _position = position;
                }
                comment = comments.get(_position);
                viewHolder.bind(comment);
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         HomePageActivity.startWithUserId(context,comment.getCreator_id());
                    }
                });

            }
            break;
            case 1003: {
                CommentViewHolder viewHolder = (CommentViewHolder) holder;
                // Message mode has no header row, so the adapter position indexes messages
                // directly.
                message = messages.get(position);
                viewHolder.bind(message, index);
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.startWithUserId(context,message.getCreator_id());
                    }
                });

                // listener is read at tap time, so a listener set after binding still receives the
                // callback.
                viewHolder.getContentLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMessageReply(message, index);
                        }
                    }
                });

                viewHolder.getLikeAction().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMessageLike(message, index);
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Message mode always yields 1003; comment mode yields 1001 only for position 0 with
        // non-empty keys, and 1002 for every other row.
        int type = 1003;
        if (this.type == 0) {//留言
            type = 1003;
        } else {//评论
            //第一行有关键词
            if (commentKeys != null && commentKeys.size() > 0 && position == 0) {
                type = 1001;
            } else {
                type = 1002;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // In comment mode the keyword row adds one: 4 comments with keys gives 5 rows, and null
        // comments with keys gives 1 row holding only the keywords.
        int _itemCount = 0;
        if (this.type == 0) {//留言
            _itemCount = messages != null ? messages.size() : 0;
        } else {//评论
            _itemCount = comments != null ? comments.size() : 0;
            if (commentKeys != null && commentKeys.size() > 0) {
                _itemCount++;
            }
        }
        return _itemCount;
    }

    //回调
    public interface OnMessageActionListener {
        /**
         * Called when the content area of a message row is tapped, with the message and the
         * adapter position it was bound at.
         */
        void onMessageReply(EMessage message, int position);

        /**
         * Called when the like action of a message row is tapped, with the same message and
         * position.
         */
        void onMessageLike(EMessage message, int position);
    }
}
