/*
 * Shows topic search results as a vlayout linear section. A header row is labelled with the topic
 * search source, followed by one row per topic, and the last position is bound with footerText
 * through a SearchMoreHolder. Item count, view type and binding all treat position 0 as the header
 * and the last position as the footer.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.salon.adapter.viewholder.SearchHeadHolder;
import com.cydelix.sk2.salon.adapter.viewholder.SearchMoreHolder;
import com.cydelix.sk2.salon.adapter.viewholder.SearchTopicVH;
import com.cydelix.sk2.salon.constant.SearchSource;
import com.cydelix.sk2.ui.item.ItemViewType;

import java.util.List;

public class SearchTopicAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private static final int viewType = ItemViewType.nextId();
    private List<Topic> topics;
    private Context context;
    private LayoutInflater inflater;
    private String footerText;
    private boolean showFooter;

    /**
     * The new text is not pushed to the list; it shows once the last row is bound again.
     */
    public void setFooterText(String footer) {
        this.footerText = footer;
    }

    public SearchTopicAdapter(Context context, List<Topic> topics, boolean showFooter) {
        this.context = context;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
        this.showFooter = showFooter;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        // The index decides the holder: 0 is the search header, 1 a topic row and 2 the footer
        // holder; anything else leaves holder null.
        int index = ItemViewType.extractIndex(type);

        switch (index) {
            case 0:
                holder = new SearchHeadHolder(inflater, viewGroup);
                break;

            case 1:
                holder = new SearchTopicVH(inflater, viewGroup);
                break;

            case 2:
                holder = new SearchMoreHolder(inflater, viewGroup, SearchSource.TOPIC);
                break;

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vH, int i) {
        // Header, topic and footer holders all accept bind through TaskScheduler with different
        // kinds of data.
        TaskScheduler binder = (TaskScheduler) vH;

        if (i == 0) {
            binder.bind(SearchSource.TOPIC.name, i);
            return;
        } else if (i == getItemCount() - 1) {
            binder.bind(footerText, i);
        } else {
            // Topics are read one place back because of the header; for example, position 1 shows
            // topics[0].
            final Topic topic = topics.get(i - 1);
            binder.bind(topic, i - 1);
        }
    }

    @Override
    public int getItemCount() {
        // No topics means no rows, header included. For example, 4 topics give 6 rows with the
        // footer and 5 without.
        return topics == null || topics.size() == 0 ? 0 : topics.size() + (showFooter ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position == 0 ? 0 : 1;
        // Checked after the header test, so the last position takes footer index 2 even when it is
        // also position 0's neighbour.
        index = position == getItemCount() - 1 ? 2 : index;
        return ItemViewType.pack(viewType, index);
    }
}
