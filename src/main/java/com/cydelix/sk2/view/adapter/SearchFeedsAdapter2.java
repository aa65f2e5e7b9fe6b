/*
 * List adapter for video search results that highlights the search keyword in each row.
 * setEntities replaces the list and the keyword and then redraws. getView binds the title,
 * duration, date, creator and thumbnail, then calls bindTags for four tag lists, and each list
 * shows one matching tag line or stays hidden. The keyword is split on whitespace, and the same
 * split words drive both the matching and the highlighting. Every row gets the configured
 * horizontal padding.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchFeedsAdapter2 extends BaseAdapter {
    private Context context;
    private List<SearchFeedsEntity> entities;
    private LayoutInflater inflater;
    /**
     * Null means no search term, and then all four tag lines stay hidden.
     */
    private String keyword;
    private int paddingLeft;
    private int paddingRight;

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    public SearchFeedsAdapter2(Context context) {
        // No list and zero padding; getCount reports 0 until setEntities is called.
        this(context, null, 0);
    }

    public SearchFeedsAdapter2(Context context, List<SearchFeedsEntity> entities, int padding) {
        this.context = context;
        this.entities = entities;
        this.inflater = LayoutInflater.from(context);
        this.paddingLeft = padding;
        this.paddingRight = padding;
    }

    public SearchFeedsAdapter2(Context context, List<SearchFeedsEntity> entities, int paddingLeft, int paddingRight) {
        this.context = context;
        this.entities = entities;
        this.inflater = LayoutInflater.from(context);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void setEntities(List<SearchFeedsEntity> entities) {
        // Clears the keyword, so rows bound afterwards show no tag lines.
        setEntities(entities, null);
    }

    public void setEntities(List<SearchFeedsEntity> entities, String keyword) {
        this.entities = entities;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (this.entities == null) {
            return 0;
        }
        return this.entities.size();
    }

    public SearchFeedsEntity getEntity(int position) {
        if (position < 0 || position >= getCount() || this.entities == null) {
            return null;
        }
        return this.entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports 0 as its ID.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SearchFeedsViewHolder searchFeedsViewHolder;
        View inflate;
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.search_feeds_item, null);
            searchFeedsViewHolder = new SearchFeedsViewHolder(inflate);
            inflate.setTag(searchFeedsViewHolder);
        } else {
            searchFeedsViewHolder = (SearchFeedsViewHolder) view.getTag();
            inflate = view;
        }
        SearchFeedsEntity entity = getEntity(position);
        // Rows with no entity or no video keep their recycled contents, but they still get padding
        // below.
        if (!(entity == null || entity.getVideo() == null)) {
            VideoInfo video = entity.getVideo();
            // Highlights keyword matches in the title with the btn_disabled_bg color; the keyword
            // may be null here.
            CommonUtils.highlightKeywordsFromHtml(searchFeedsViewHolder.videoTitle, video.getTitle(), this.keyword, this.context.getResources().getColor(R.color.btn_disabled_bg));
            searchFeedsViewHolder.length.setText(CommonUtils.formatDuration(video.getVideolength()));
            searchFeedsViewHolder.time.setText(CommonUtils.formatDate(video.getTime()));
            if (video.getCreator() != null) {
                searchFeedsViewHolder.creatorName.setText(video.getCreator().getName());
                searchFeedsViewHolder.creatorInfo.setText(UserDisplayText.userDisplayText(video.getCreator()));
            } else {
                searchFeedsViewHolder.creatorName.setText("");
                searchFeedsViewHolder.creatorInfo.setText("");
            }
            // Each call handles one tag list with its own format string, for example
            // search_video_tag for the keys.
            bindTags(searchFeedsViewHolder.tagInfo, video.getKeys(), R.string.search_video_tag, this.keyword);
            bindTags(searchFeedsViewHolder.careerInfo, video.getCareers(), R.string.search_video_career, this.keyword);
            bindTags(searchFeedsViewHolder.diseaseInfo, video.getSicknesses(), R.string.search_video_disease, this.keyword);
            bindTags(searchFeedsViewHolder.surgeryInfo, video.getOperations(), R.string.search_video_surgery, this.keyword);
            // Network thumbnail, with the local thumbnail shown while it loads
            Glide.with(this.context).load(video.getNetworkThumb()).thumbnail(Glide.with(this.context).load(video.getThumbnail())).dontAnimate().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error).into(searchFeedsViewHolder.thumb);
        }
        // Applied after binding; top and bottom padding are always 0.
        inflate.setPadding(this.paddingLeft, 0, this.paddingRight, 0);
        return inflate;
    }

    /**
     * Hides the line first, then looks for the first keyword word that some tag contains. Example:
     * keyword "knee scope" with tags ["arthroscope"] finds no match for "knee", matches on
     * "scope", and fills the format string with "arthroscope", passing every keyword word to
     * highlightKeywords.
     */
    private void bindTags(TextView textView, List<String> tags, int formatId, String keyword) {
        textView.setVisibility(View.GONE);
        if (keyword != null) {
            String matchedTag = null;
            // Stops at the first word that matches, so later words never change the chosen tag.
            for (String word : keyword.split("\\s")) {
                matchedTag = findMatchingTag(tags, word);
                if (!TextUtils.isEmpty(matchedTag)) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(matchedTag)) {
                CommonUtils.highlightKeywords(textView, this.context.getString(formatId, matchedTag), Arrays.asList(keyword.split("\\s")), this.context.getResources().getColor(R.color.btn_disabled_bg));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the first tag that contains word, using the case-sensitive String.contains. A null
     * list or no match gives null.
     */
    private String findMatchingTag(List<String> tags, String word) {
        if (tags != null) {
            Iterator<String> iterator = tags.iterator();
            while (iterator.hasNext()) {
                String tag = iterator.next();
                if (tag.contains(word)) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * Holds the view lookups for one row and is stored as the row's tag in getView.
     */
    static class SearchFeedsViewHolder {
        TextView careerInfo;
        TextView creatorInfo;
        TextView creatorName;
        TextView diseaseInfo;
        TextView length;
        TextView surgeryInfo;
        TextView tagInfo;
        ImageView thumb;
        TextView time;
        TextView videoTitle;
        TextView watchCount;

        public SearchFeedsViewHolder(View view) {
            thumb = (ImageView) view.findViewById(R.id.thumb);
            length = (TextView) view.findViewById(R.id.length);
            creatorName = (TextView) view.findViewById(R.id.creator_name);
            videoTitle = (TextView) view.findViewById(R.id.video_title);
            creatorInfo = (TextView) view.findViewById(R.id.creator_info);
            tagInfo = (TextView) view.findViewById(R.id.tag_info);
            careerInfo = (TextView) view.findViewById(R.id.career_info);
            diseaseInfo = (TextView) view.findViewById(R.id.disease_info);
            surgeryInfo = (TextView) view.findViewById(R.id.surgery_info);
            time = (TextView) view.findViewById(R.id.time);
            watchCount = (TextView) view.findViewById(R.id.watch_count);
        }
    }
}
