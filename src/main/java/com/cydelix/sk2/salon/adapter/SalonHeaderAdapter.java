/*
 * Supplies a one-row header for a vlayout list, made of four buttons that open topic lists or the
 * question list. onCreateViewHolder inflates the header and wires each button to the adapter's own
 * onClick. onClick maps the tapped id to a title string and starts the matching activity with the
 * adapter's context. Nothing is bound per position, because the header shows fixed content.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.SalonQuestionPartyListActivity;
import com.cydelix.sk2.salon.activity.SalonThemePartyListActivity;
import com.cydelix.sk2.salon.constant.TopicGroup;
import com.cydelix.sk2.ui.item.ItemViewType;

public class SalonHeaderAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Taken once when the class loads, so every header row reports the same view type.
     */
    private static final int headerViewType = ItemViewType.nextId();

    private final LayoutInflater inflater;
    private final Context context;

    public SalonHeaderAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // Lays out this adapter's single item as one row in the vlayout list.
        return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HeaderView headerView = new HeaderView(inflater.inflate(R.layout.header_salon_list, parent, false));
        // Listeners are attached here, once per created holder, because onBindViewHolder does
        // nothing.
        headerView.newBtn.setOnClickListener(this);
        headerView.createBtn.setOnClickListener(this);
        headerView.replyBtn.setOnClickListener(this);
        headerView.historyBtn.setOnClickListener(this);
        return headerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Exactly one header row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return headerViewType;
    }

    static class HeaderView extends RecyclerView.ViewHolder {
        @BindView(R.id.topics_new)
        TextView newBtn;
        @BindView(R.id.topics_me_create)
        TextView createBtn;
        @BindView(R.id.topics_me_reply)
        TextView replyBtn;
        @BindView(R.id.topics_history)
        TextView historyBtn;

        public HeaderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    @Override
    public void onClick(View v) {
        // The defaults only matter for an id with no case, and then nothing is started.
        String title = context.getString(R.string.title_the_latest_topics);
        TopicGroup group = TopicGroup.LATEST;
        switch (v.getId()) {
            case R.id.topics_new:
                title = context.getString(R.string.title_the_latest_topics);
                group = TopicGroup.LATEST;
                // The first three buttons open the topic list with their own title and group; for
                // example, the create button passes MY_CREATE.
                SalonThemePartyListActivity.startForGroup(context, title, group);
                break;
            case R.id.topics_me_create:
                title = context.getString(R.string.title_topics_me_create);
                group = TopicGroup.MY_CREATE;
                SalonThemePartyListActivity.startForGroup(context, title, group);
                break;
            case R.id.topics_me_reply:
                title = context.getString(R.string.title_topics_me_reply);
                group = TopicGroup.MY_REPLY;
                SalonThemePartyListActivity.startForGroup(context, title, group);
                break;
            case R.id.topics_history:
                title = context.getString(R.string.title_my_answers_and_questions);
                group = TopicGroup.HISTORY;
                // History opens the question list instead, passing only the title and 0.
                SalonQuestionPartyListActivity.start(context, title, 0);
                break;
        }
    }
}
