/*
 * Builds a flat list of typed rows for a video detail screen and renders it in a RecyclerView.
 * setFeed and addFeeds update the source data and then call rebuildItems, which regenerates
 * infoList from scratch: an intro row (1001) from the current feed, then a title row (2001)
 * followed by one 2002 row per feed, but only if any recommended feeds exist. getItemCount,
 * getItemViewType and onBindViewHolder all read infoList, so it has to be rebuilt before each
 * notify. One shared click listener opens VideoDetailActivityNew, either for the current feed from
 * the intro's more link or for the id tagged on a recommendation row.
 */
package com.cydelix.sk2.view.activity.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.entry.v2.EFeedExtra;
import com.cydelix.sk2.entry.v2.EVideoDitailRCInfo;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.BaseViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.EmptyViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.IntroViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.RecommendViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.TitleViewHolder;

import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EVideoDitailRCInfo> infoList = new ArrayList<>();
    /**
     * Maps each view type to the position of its first row in infoList; with a feed and three
     * recommendations, the map is 1001→0, 2001→1 and 2002→2.
     */
    private Map<Integer, Integer> viewTypeIndex = new HashMap<>();
    private EFeed feed;
    private List<EFeed> feeds = new ArrayList<>();
    private Context context;
    /**
     * Dispatches on the tapped view's id. The moreText branch reads feed, which is non-null
     * whenever the intro row exists, because rebuildItems adds that row only for a non-null feed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moreText:
                    VideoDetailActivityNew.start(context, feed.getId());
                    break;
                case R.id.item_video_rec_root:
                    // The feed id is read from the tag stored under item_first_click on the tapped
                    // row, and the cast requires that tag to be an Integer.
                    int feed_id = (Integer) v.getTag(R.id.item_first_click);
                    VideoDetailActivityNew.start(context, feed_id);
                    break;
            }
        }
    };


    public VideoRecommendAdapter(Context context) {
        this.context = context;
    }

    public void setFeed(EFeed feed) {
        this.feed = feed;
        this.rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * isDelete true replaces the accumulated feeds, and false appends to them; feeds must be
     * non-null for addAll.
     */
    public void addFeeds(List<EFeed> feeds, boolean isDelete) {
        if (isDelete) {
            this.feeds.clear();
        }
        this.feeds.addAll(feeds);
        this.rebuildItems();
        this.notifyDataSetChanged();
    }

    /**
     * Both collections are cleared first, so the positions always reflect the current feed and
     * feeds, with no rows left over from earlier calls.
     */
    private void rebuildItems() {
        viewTypeIndex.clear();
        infoList.clear();
        if (feed != null) {
            EVideoDitailRCInfo feedInfo = new EVideoDitailRCInfo();
            feedInfo.setData(getVideoIntro());
            feedInfo.setViewType(1001);
            infoList.add(feedInfo);

            // The map was just cleared, so this records the first, and only, position of each
            // type.
            if (viewTypeIndex.get(1001) == null) {
                viewTypeIndex.put(1001, infoList.size() - 1);
            }

        }
        if (feeds != null && feeds.size() > 0) {
            EVideoDitailRCInfo feedInfo = new EVideoDitailRCInfo();
            feedInfo.setData(x.app().getString(R.string.live_history_title));
            feedInfo.setViewType(2001);
            infoList.add(feedInfo);
            if (viewTypeIndex.get(2001) == null) {
                viewTypeIndex.put(2001, infoList.size() - 1);
            }

            // Recommendation rows follow the title row in feed order: with an intro row present,
            // feed i lands at position i + 2.
            for (int i = 0; i < feeds.size(); i++) {
                EVideoDitailRCInfo info = new EVideoDitailRCInfo();
                info.setData(feeds.get(i));
                info.setViewType(2002);
                infoList.add(info);
                if (viewTypeIndex.get(2002) == null) {
                    viewTypeIndex.put(2002, infoList.size() - 1);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View view;
        // The inflater is taken from the parent's context rather than the stored context, so the
        // inflated rows follow the parent's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1001:
                view = inflater.inflate(R.layout.item_video_intro_view, parent, false);
                viewHolder = new IntroViewHolder(view, viewType);
                break;
            case 2001:
                view = inflater.inflate(R.layout.item_list_title_view, parent, false);
                viewHolder = new TitleViewHolder(view, viewType);
                break;
            case 2002:
                view = inflater.inflate(R.layout.item_video_recommend, parent, false);
                viewHolder = new RecommendViewHolder(view, viewType);
                break;
            case 2004:
                view = inflater.inflate(R.layout.item_video_comment_empty, parent, false);
                viewHolder = new EmptyViewHolder(view, viewType);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row, headers included, is an entry in infoList, so the adapter position indexes it
        // directly.
        EVideoDitailRCInfo info = infoList.get(position);
        switch (info.getViewType()) {
            case 1001: {
                IntroViewHolder introViewHolder = (IntroViewHolder) holder;
                introViewHolder.setIntro((String) info.getData());
                introViewHolder.getMoreText().setText("查看详情");
                introViewHolder.getMoreText().setVisibility(View.VISIBLE);
                introViewHolder.getMoreText().setOnClickListener(clickListener);
            }
            break;
            case 2001: {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.setTitle((String) info.getData());
            }
            break;
            case 2002: {
                RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
                recommendViewHolder.bind((EFeed) info.getData());

                recommendViewHolder.getRootView().setOnClickListener(clickListener);
            }
            break;
            case 2004: {
                // The fields of IconTextData are read directly within the package, and text is
                // passed to setText as a string resource id.
                IconTextData textData = (IconTextData) info.getData();
                EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
                Glide.with(viewHolder.getEmptyBg().getContext()).load(textData.iconRes).centerCrop().into(viewHolder.getEmptyBg());
                viewHolder.getHintText().setText(textData.text);
            }
            break;
        }
    }

    /**
     * Returns an empty string when the extra or its intro is missing. It requires feed to be
     * non-null, which rebuildItems checks before calling.
     */
    private String getVideoIntro() {
        String intro = "";
        EFeedExtra extra = feed.getExtra();
        if (extra != null && extra.getVideo_intro() != null) {
            intro = extra.getVideo_intro();
        }
        return intro;
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside infoList yield 0, which matches none of the cases in
        // onCreateViewHolder.
        return position >= 0 && position < infoList.size() ? infoList.get(position).getViewType() : 0;
    }
}
