/*
 * Binds a list of FeedInfo items into RecyclerView rows built by FeedViewHolder, and reports a tap
 * on a row to an ItemActionListener with the row root's view id and the row position. The
 * signed-in user is read once in the constructor from UserSessionManager and used during binding
 * to decide whether the member badge shows. setFeeds replaces the whole list and redraws every
 * row. Each bind sets the visibility of every view it toggles, so a recycled holder never keeps
 * the badges or forward labels of the row it showed before.
 */
package com.cydelix.sk2.view.activity.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.adapter.ItemActionListener;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list object itself is stored, not a copy; null is accepted and shows as zero
     * rows.
     */
    private List<FeedInfo> feeds;

    private ItemActionListener listener;

    private Context context;

    /**
     * Assigned only in the constructor, so a membership change after the adapter is built is not
     * reflected until a new adapter is created.
     */
    private UserInfo user;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast means only holders made by createFeedHolder can be bound here.
        bindFeedHolder((FeedViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every view type gets the same holder class, which is what lets onBindViewHolder cast
        // without checking.
        return createFeedHolder(parent, i);
    }

    public FeedAdapter(Context context, List<FeedInfo> feeds, ItemActionListener listener) {
        this.feeds = feeds;
        this.context = context;
        this.listener = listener;
        user = UserSessionManager.getInstance().getUserInfo();
    }

    public void setFeeds(List<FeedInfo> feeds) {
        this.feeds = feeds;
        notifyDataSetChanged();
    }

    /**
     * The view type argument is ignored; inflation uses the parent's context and is done inside
     * the FeedViewHolder constructor.
     */
    public FeedViewHolder createFeedHolder(ViewGroup parent, int i) {

        FeedViewHolder holder = new FeedViewHolder(LayoutInflater.from(parent.getContext()), parent);
        return holder;
    }

    public void bindFeedHolder(final FeedViewHolder holder, int i) {
        final FeedInfo school = feeds.get(i);
        // The click listener reads the position back from the holder, so it must be refreshed on
        // every bind or a recycled holder would report its old row.
        holder.setItemPosition(i);
        holder.getItemRoot().setClickable(true);
        // One listener is shared by the root and the info layout, and both report the root's id,
        // so the receiver cannot tell which of the two was tapped.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(holder.getItemRoot().getId(), holder.getItemPosition());
                }
            }
        };
        holder.getItemRoot().setOnClickListener(clickListener);
        holder.getFeedInfoLayout().setOnClickListener(clickListener);
        if (school != null) {
            if (holder != null) {
                UserInfo creator = school.getVideo().getCreator();
                holder.getAuthNameView().setText(creator.getName());
                holder.getFromContentView().setText(UserDisplayText.userDisplayText(creator));
                holder.getFeedMarkView().setVisibility(View.GONE);
                // An isforward value of exactly 1 shows the author's name and the forward label
                // next to the video creator; any other value hides both.
                if (1 == school.getIsforward()) {
                    holder.getForwardNameView().setVisibility(View.VISIBLE);
                    holder.getForwardLabelView().setVisibility(View.VISIBLE);
                    UserInfo author = school.getAuthor();
                    holder.getForwardNameView().setText(author.getName());
                    school.getForwardmsg();
                } else {
                    holder.getForwardNameView().setVisibility(View.GONE);
                    holder.getForwardLabelView().setVisibility(View.GONE);
                }
                // Glide shows the local thumbnail request as a preview while the network thumbnail
                // loads, with a placeholder until either arrives and an error drawable if the main
                // load fails; dontAnimate turns off the fade when the image is swapped in.
                Glide.with(context).load(school.getVideo().getNetworkThumbUrl()).thumbnail(
                        Glide.with(context).load(school.getVideo().getThumbnail())
                ).dontAnimate().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error).into(holder.getFeedImageView());
                holder.getTimeLengthView().setText(CommonUtils.formatDuration(school.getVideo().getVideolength()));
                int viewCount = school.getVideo().getViewcount();
                holder.getViewCountView().setText(String.valueOf(viewCount));
                // The count text is set before the visibility check, so a shown count is always
                // current; for example 0 hides the view and 5 shows "5".
                if (viewCount <= 0) {
                    holder.getViewCountView().setVisibility(View.GONE);
                } else {
                    holder.getViewCountView().setVisibility(View.VISIBLE);
                }
                // Badges are exclusive and checked in priority order: live or sponsored shows only
                // the free badge, otherwise is_buy 1 shows only the bought badge, otherwise the
                // member badge shows only when the user's inMembership is 1. For example a plain
                // item with is_buy 0 and a member user shows only the member badge.
                if (school.isLive() || school.isSponsored()) {
                    holder.freeText.setVisibility(View.VISIBLE);
                    holder.isbuyText.setVisibility(View.GONE);
                    holder.memberText.setVisibility(View.GONE);
                } else {
                    holder.freeText.setVisibility(View.GONE);
                    if (school.getIs_buy() == 1) {
                        holder.isbuyText.setVisibility(View.VISIBLE);
                        holder.memberText.setVisibility(View.GONE);
                    } else {
                        holder.isbuyText.setVisibility(View.GONE);
                        if (user.getInMembership() == 1) {
                            holder.memberText.setVisibility(View.VISIBLE);
                        } else {
                            holder.memberText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return feeds == null ? 0 : feeds.size();
    }
}
