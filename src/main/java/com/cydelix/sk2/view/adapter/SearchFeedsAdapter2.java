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

/**
 * List adapter for search-result videos. The keyword passed with the data drives title
 * highlighting and decides which tag lines appear.
 */
public class SearchFeedsAdapter2 extends BaseAdapter {
    private Context context;
    private List<SearchFeedsEntity> entities;
    private LayoutInflater inflater;
    private String keyword;
    private int paddingLeft;
    private int paddingRight;

    @Override
    public Object getItem(int i) {
        return getEntity(i);
    }

    public SearchFeedsAdapter2(Context context2) {
        this(context2, null, 0);
    }

    /**
     * One padding value is used for both the left and right row padding; the four-argument
     * constructor takes them separately.
     */
    public SearchFeedsAdapter2(Context context2, List<SearchFeedsEntity> list, int i) {
        this.context = context2;
        this.entities = list;
        this.inflater = LayoutInflater.from(context2);
        this.paddingLeft = i;
        this.paddingRight = i;
    }

    public SearchFeedsAdapter2(Context context2, List<SearchFeedsEntity> list, int i, int i2) {
        this.context = context2;
        this.entities = list;
        this.inflater = LayoutInflater.from(context2);
        this.paddingLeft = i;
        this.paddingRight = i2;
    }

    /**
     * Passing no keyword clears any earlier one, so titles are not highlighted and every tag line
     * stays hidden.
     */
    public void setEntities(List<SearchFeedsEntity> list) {
        setEntities(list, null);
    }

    public void setEntities(List<SearchFeedsEntity> list, String str) {
        // The list is kept as passed, not copied, so later changes to it show after the next
        // notifyDataSetChanged.
        this.entities = list;
        this.keyword = str;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.entities == null) {
            return 0;
        }
        return this.entities.size();
    }

    public SearchFeedsEntity getEntity(int i) {
        // Out-of-range positions and a missing list give null instead of throwing.
        if (i < 0 || i >= getCount() || this.entities == null) {
            return null;
        }
        return this.entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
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
        SearchFeedsEntity entity = getEntity(i);
        // A row without an entity or video keeps whatever its recycled view held, though the
        // padding below is still applied.
        if (!(entity == null || entity.getVideo() == null)) {
            VideoInfo video = entity.getVideo();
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
            bindTags(searchFeedsViewHolder.tagInfo, video.getKeys(), R.string.search_video_tag, this.keyword);
            bindTags(searchFeedsViewHolder.careerInfo, video.getCareers(), R.string.search_video_career, this.keyword);
            bindTags(searchFeedsViewHolder.diseaseInfo, video.getSicknesses(), R.string.search_video_disease, this.keyword);
            bindTags(searchFeedsViewHolder.surgeryInfo, video.getOperations(), R.string.search_video_surgery, this.keyword);
            // Network thumbnail, with the local thumbnail shown while it loads
            Glide.with(this.context).load(video.getNetworkThumb()).thumbnail(Glide.with(this.context).load(video.getThumbnail())).dontAnimate().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error).into(searchFeedsViewHolder.thumb);
        }
        inflate.setPadding(this.paddingLeft, 0, this.paddingRight, 0);
        return inflate;
    }

    private void bindTags(TextView textView, List<String> list, int i, String str) {
        // Hidden first because a recycled row may still show a previous match.
        textView.setVisibility(View.GONE);
        if (str != null) {
            String str2 = null;
            // The keyword is split on single whitespace characters, and the first word that any
            // tag contains decides the line. Example: keyword "knee pain" with tags
            // ["arthroscopy", "knee replacement"] shows "knee replacement". Leading or doubled
            // spaces yield an empty word, which every tag contains, so the first tag is chosen.
            for (String str3 : str.split("\\s")) {
                str2 = findMatchingTag(list, str3);
                if (!TextUtils.isEmpty(str2)) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(str2)) {
                // Every keyword word is highlighted in the formatted line, not only the word that
                // matched.
                CommonUtils.highlightKeywords(textView, this.context.getString(i, str2), Arrays.asList(str.split("\\s")), this.context.getResources().getColor(R.color.btn_disabled_bg));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    private String findMatchingTag(List<String> list, String str) {
        // A null list gives null. Matching is a case-sensitive substring test and returns the
        // first hit in list order.
        if (list != null) {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String str2 = iterator.next();
                if (str2.contains(str)) {
                    return str2;
                }
            }
        }
        return null;
    }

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
