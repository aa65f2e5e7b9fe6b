/*
 * List adapter that shows a ranking of videos. Each row shows a 1-based rank, title, creator name,
 * play count and a thumbnail loaded with Glide. Rows are recycled through a VideoItemHolder kept
 * as the view tag, and entries whose wrapper or video is null are left unbound.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.entry.resp.RankVideoResp;

import java.util.ArrayList;
import java.util.List;

public class RankVideoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty; getVideo returns null for out-of-range positions.
     */
    private List<RankVideoResp> videos;

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public RankVideoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.videos = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    public RankVideoResp getVideo(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return this.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports 0 as its ID.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        VideoItemHolder rankVideoViewHolder;
        View inflate;
        // A row is inflated only when there is no view to recycle.
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.item_rank_surgery, null);
            rankVideoViewHolder = new VideoItemHolder(inflate);
            inflate.setTag(rankVideoViewHolder);
        } else {
            rankVideoViewHolder = (VideoItemHolder) view.getTag();
            inflate = view;
        }
        RankVideoResp video = getVideo(position);
        if (video != null) {
            VideoInfo videoInfo = video.getVideo();
            if (videoInfo != null) {
                // The rank shown is position + 1, so the first row reads "1".
                rankVideoViewHolder.getPosition().setText(String.valueOf(position + 1));
                rankVideoViewHolder.getTitle().setText(videoInfo.getTitle());
                UserInfo creator = videoInfo.getCreator();
                // Falls back to the self_info_unset string when the video has no creator.
                rankVideoViewHolder.getCreateName().setText(creator != null ? creator.getName() : this.context.getString(R.string.self_info_unset));
                // The play count goes through the rank_surgery_play_count format string.
                rankVideoViewHolder.getPlayCount().setText(this.context.getString(R.string.rank_surgery_play_count, videoInfo.getViewcount()));
                // Shows a loading image while the thumbnail loads and an error image if it fails.
                Glide.with(this.context).load(videoInfo.getNetworkThumb()).dontAnimate().placeholder(R.drawable.thumb_loadding).error(R.drawable.example_error_thumb_video).into(rankVideoViewHolder.getVideoIcon());
            }
        }
        return inflate;
    }
}
