/*
 * Shows topics as one section of a vlayout DelegateAdapter: a header row with a fixed title, then
 * one row per topic. setTopics either replaces or appends data, and getItemCount and
 * getItemViewType turn that data into rows. onBindViewHolder hands each holder the header text or
 * the topic at position minus one. Tapping a topic row can open SalonThemeDetailsActivity. Callers
 * must refresh the RecyclerView themselves after setTopics.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.salon.activity.SalonThemeDetailsActivity;
import com.cydelix.sk2.ui.item.ItemViewType;
import com.cydelix.sk2.util.CommonUtils;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class SalonListTopicAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private List<Topic> topics;
    /**
     * Set only in the constructor; nothing here changes it afterwards.
     */
    private String headerTitle;

    public SalonListTopicAdapter(Context context, String headerTitle) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        topics = new ArrayList<>();
        this.headerTitle = headerTitle;
    }

    /**
     * With refresh true the list is replaced; with false, new topics are appended. For example, 10
     * topics followed by setTopics(next5, false) gives 15. Null adds nothing, so setTopics(null,
     * true) just clears the list.
     */
    public void setTopics(List<Topic> topics, boolean refresh) {
        if (refresh) {
            this.topics.clear();
        }
        if (topics != null) {
            this.topics.addAll(topics);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setDividerHeight(DensityUtil.dip2px(10));
        layoutHelper.setBgColor(Color.WHITE);
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int composeType) {
        RecyclerView.ViewHolder holder = null;
        switch (ItemViewType.extractIndex(composeType)) {
            case 0:
                holder = new TitleHolder(inflater, parent);
                break;
            case 1:
                holder = new TopicHolder(inflater, parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskScheduler binder = (TaskScheduler) holder;
        if (position == 0) {
            binder.bind(headerTitle, 0);
        } else {
            // Topics are shifted by the header row, so position 3 binds topics.get(2) with index
            // 2.
            binder.bind(topics.get(position - 1), position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // No header appears without topics: 0 topics give 0 rows even with a title, while 4 topics
        // and a title give 5.
        return topics.size() == 0 ? 0 : topics.size() + (headerTitle == null ? 0 : 1);
    }

    /**
     * Class-wide base id, taken once when the class loads. getItemViewType packs it with 0 for the
     * header or 1 for a topic.
     */
    private static final int baseViewType = ItemViewType.nextId();

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = 0; // title
        } else {
            type = 1; // topic
        }

        return ItemViewType.pack(baseViewType, type);
    }

    static class TitleHolder extends RecyclerView.ViewHolder implements TaskScheduler {

        @BindView(R.id.titleText)
        TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public TitleHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_salon_list_title, parent, false));
        }

        @Override
        public void bind(Object object, int position) {
            String headerText = (String) object;
            title.setText(headerText);
        }
    }

    static class TopicHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.createTime)
        TextView createTime;
        @BindView(R.id.salon)
        TextView salon;
        @BindView(R.id.comentView)
        TextView comentView;
        @BindView(R.id.top_divider)
        View topDivider;

        /**
         * Topic last bound; onClick reads its id at tap time.
         */
        private Topic topic;

        public TopicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public TopicHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_salon_list_topic, parent, false));
        }

        @Override
        public void bind(Object object, int position) {
            topic = (Topic) object;
            title.setText(topic.getTitle());
            // createTime is multiplied by 1000L, which turns seconds into milliseconds using long
            // arithmetic; for example, 90 becomes 90000. The format string comes from the xUtils
            // app-wide context, not from the row's context.
            String time = x.app().getString(R.string.my_publish_item_time,
                    CommonUtils.formatFullDateTime(topic.getCreateTime() * 1000L));
            createTime.setText(time);
            // Requires topic.getSalon() to be non-null.
            salon.setText(topic.getSalon().getTitle());
            // The discussion count is shown as a bare number.
            comentView.setText(String.valueOf(topic.getDiscussCount()));
            //若不是第一项，上方显示分割线
            if (position == 0) {
                topDivider.setVisibility(View.GONE);
            } else {
                topDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Acts only when the clicked view's id is rootView. The listener sits on itemView, so
            // the root of item_salon_list_topic must carry that id for a tap to open the theme
            // details.
            switch (v.getId()) {
                case R.id.rootView:
                    SalonThemeDetailsActivity.start(v.getContext(), topic.getId());
                    break;
            }
        }
    }

}
