/*
 * A plain RecyclerView adapter that lists search results as video rows. Each row shows title,
 * creator, time, view and comment counts, duration and a Glide-loaded thumbnail, and a tap is
 * reported to an optional OnFeedClickListener. setFeeds replaces the list and addFeeds appends to
 * it. Neither method notifies, so the caller must refresh the view. getItemViewType returns 103
 * for every position, so binding always takes the 103 branch.
 */
package com.cydelix.sk2.find.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.find.view.holder.SearchFeedViewHolder;
import com.cydelix.sk2.find.view.holder.SearchNoFeedViewHolder;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

import java.util.ArrayList;
import java.util.List;

public class SearchFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter and created in the constructor. setFeeds copies into this list instead
     * of keeping the caller's list.
     */
    private List<SearchFeedsEntity> feeds;

    public SearchFeedAdapter() {
        feeds = new ArrayList<SearchFeedsEntity>();
    }

    /**
     * Null empties the results. Otherwise the entries are copied, so later changes to the caller's
     * list do not show here.
     */
    public void setFeeds(List<SearchFeedsEntity> feeds) {
        this.feeds.clear();
        if (feeds != null) this.feeds.addAll(feeds);
    }

    /**
     * Appends to the current results. The argument must not be null, because addAll would throw.
     */
    public void addFeeds(List<SearchFeedsEntity> searchFeeds) {
        this.feeds.addAll(searchFeeds);
    }

    //点击监听器
    private OnFeedClickListener clickListener;

    public void setClickListener(OnFeedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 104 yields the no-result holder. Any other type, including 103, yields the normal feed
        // row.
        switch (viewType) {
            case 104:
                return new SearchNoFeedViewHolder(inflater, parent);
            default:
                return new SearchFeedViewHolder(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 103:
                final SearchFeedViewHolder viewHolder = (SearchFeedViewHolder) holder;
                // Each branch below sets or blanks the title, name and creator texts, because a
                // recycled holder would otherwise keep another row's text.
                VideoInfo videoInfo = feeds.get(position).getVideo();
                if (videoInfo != null) {
                    UserInfo creator = videoInfo.getCreator();
                    // The title is shown only when the video has a creator. Without one, all three
                    // texts are blanked.
                    if (creator != null) {
                        viewHolder.getTitleView().setText(videoInfo.getTitle());
                        viewHolder.getNameView().setText(creator.getName());
                        viewHolder.getCreatorInfoView().setText(UserDisplayText.userDisplayText(creator));
                    } else {
                        viewHolder.getTitleView().setText("");
                        viewHolder.getNameView().setText("");
                        viewHolder.getCreatorInfoView().setText("");
                    }
                    viewHolder.getTimeView().setText(CommonUtils.formatDate(videoInfo.getTime()));
                    // The view count is hidden when it is zero or negative. Its text is still set
                    // in both cases.
                    if (videoInfo.getViewcount() > 0) {
                        viewHolder.getViewCountView().setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getViewCountView().setVisibility(View.GONE);
                    }
                    viewHolder.getViewCountView().setText(String.valueOf(videoInfo.getViewcount()));
                    viewHolder.getCommentCountView().setText(String.valueOf(videoInfo.getCommentscount()));
                    viewHolder.getDurationView().setText(CommonUtils.formatDuration(videoInfo.getVideolength()));
                    // Loads the network thumbnail, with the image from getThumbnail as Glide's
                    // thumbnail request. The image is center-cropped, a loading drawable shows
                    // meanwhile, and an error drawable shows on failure.
                    Glide.with(viewHolder.getThumbView().getContext())
                            .load(videoInfo.getNetworkThumb())
                            .thumbnail(Glide.with(viewHolder.getThumbView().getContext())
                                    .load(videoInfo.getThumbnail()))
                            .centerCrop()
                            .placeholder(R.drawable.thumb_loadding)
                            .error(R.drawable.thumb_load_error)
                            .crossFade()
                            .into(viewHolder.getThumbView());
                } else {
                    // When the entry has no video, only the three text fields are cleared.
                    viewHolder.getTitleView().setText("");
                    viewHolder.getNameView().setText("");
                    viewHolder.getCreatorInfoView().setText("");
                }
                // Every row but the last gets the divider background. For example, with 5 feeds,
                // positions 0 to 3 get it and position 4 does not.
                if (position != getItemCount() - 1) {
                    viewHolder.getContentLayout().setBackgroundResource(R.drawable.find_item_backgroud_one_divider_padleft_15dp);
                }
                viewHolder.getContentLayout().setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    // Reads the holder's layout position at tap time rather than
                                    // the position captured at bind, so the entity passed matches
                                    // where the row currently sits.
                                    int layoutPosition = holder.getLayoutPosition();
                                    clickListener.onFeedClick(v, feeds.get(layoutPosition), layoutPosition);
                                }
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports 103, the type the binding switch handles.
        return 103;
    }

    /**
     * 数据点击的回调接口
     *
     * @see OnFeedClickListener#onFeedClick(View, SearchFeedsEntity, int)
     */
    public interface OnFeedClickListener {
        /**
         * Receives the tapped view, the entity at that row and the row's layout position.
         */
        void onFeedClick(View view, SearchFeedsEntity feedEntity, int position);
    }
}
