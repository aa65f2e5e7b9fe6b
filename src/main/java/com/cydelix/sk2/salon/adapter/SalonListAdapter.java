/*
 * Shows a list of salons as one section of a vlayout DelegateAdapter: an optional header row
 * followed by one row per salon. setSalons replaces the data. getItemCount and getItemViewType
 * derive the row count and row kinds from that data. onCreateViewHolder builds a TitleHolder,
 * JoinHolder or NormalHolder for each kind, and onBindViewHolder hands each holder either the
 * header text or the salon at position minus one. Tapping a salon row opens SalonDetailActivity.
 * The adapter never notifies the RecyclerView itself, so callers must trigger a refresh after
 * setSalons.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.ui.item.ItemViewType;
import com.cydelix.sk2.util.UserDisplayText;

import org.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SalonListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * The adapter's own list of rows; setSalons clears and refills it rather than keeping the
     * caller's list.
     */
    private List<Salon> salons;
    /**
     * Header text; null means there is no header row, which is always the case while the list is
     * empty.
     */
    private String headerTitle;
    /**
     * When true, every salon uses the normal row. When false, only joined salons do, and the rest
     * get the join row.
     */
    private boolean allowJoin;

    public SalonListAdapter(Context context) {
        this(context, false);
    }

    public SalonListAdapter(Context context, boolean allowJoin) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        salons = new ArrayList<>();
        this.allowJoin = allowJoin;
    }

    /**
     * Null or empty input leaves zero rows, because the header is dropped along with the data. For
     * example, setSalons("Mine", emptyList) gives getItemCount() == 0.
     */
    public void setSalons(String title, List<Salon> salons) {
        headerTitle = null;
        this.salons.clear();
        if (salons != null && salons.size() > 0) {
            this.salons.addAll(salons);
            headerTitle = title;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // Ten dp of spacing between rows, converted to pixels for the current screen density.
        layoutHelper.setDividerHeight(DensityUtil.dip2px(10));
        layoutHelper.setBgColor(Color.WHITE);
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int composeType) {
        RecyclerView.ViewHolder holder = null;
        // The switch relies on extractIndex returning the index that getItemViewType packed: 0 for
        // the header, 1 for join, 2 for normal.
        switch (ItemViewType.extractIndex(composeType)) {
            case 0:
                holder = new TitleHolder(inflater, parent);
                break;
            case 1:
                holder = new JoinHolder(inflater, parent);
                break;
            case 2:
                holder = new NormalHolder(inflater, parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built here implements TaskScheduler. bind's second argument is the
        // index in salons.
        TaskScheduler binder = (TaskScheduler) holder;
        // Position 0 is the header, so salon rows are shifted by one. With three salons, position
        // 2 binds salons.get(1) with index 1.
        if (position == 0) {
            binder.bind(headerTitle, 0);
        } else {
            binder.bind(salons.get(position - 1), position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row when present. For example, two salons with a title give 3, and
        // an empty list gives 0.
        return salons.size() + (headerTitle == null ? 0 : 1);
    }

    /**
     * One base id for the whole class, taken once when the class loads and shared by every
     * instance. Each view type packs it together with the row kind.
     */
    private static final int itemTypeBase = ItemViewType.nextId();

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = 0; // title
        } else {
            // With allowJoin false, an unjoined salon at position 1 gets type 1 and therefore a
            // JoinHolder. A joined salon at the same position gets type 2.
            if (allowJoin || salons.get(position - 1).isJoined()) {
                type = 2; // normal
            } else {
                type = 1; // join
            }
        }
        return ItemViewType.pack(itemTypeBase, type);
    }

    /**
     * Header row; bind expects a String, namely the headerTitle passed at position 0.
     */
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

    static class NormalHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {

        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.doctor)
        TextView doctor;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.question_count)
        TextView questionCount;
        @BindView(R.id.update_count)
        TextView updateCount;
        @BindView(R.id.topic_count)
        TextView topicCount;
        @BindView(R.id.top_divider)
        View topDivider;
        /**
         * Context used by Glide. The resources below format the counters, and both come from the
         * item view once, in the constructor.
         */
        private Context context;
        /**
         * Salon last bound. onClick reads it, so a tap opens whichever salon the recycled row
         * currently shows.
         */
        private Salon salon;
        private Resources resources;

        public NormalHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
            // The listener is attached once here and keeps working across rebinds because it reads
            // the salon field at click time.
            itemView.setOnClickListener(this);

            resources = itemView.getResources();
        }

        public NormalHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_salon_normal, parent, false));
        }

        @Override
        public void bind(Object object, int position) {
            salon = (Salon) object;

            title.setText(salon.getTitle());

            User user = salon.getCreateUser();
            if (user != null) {
                // Name and hospital/section share one line, separated by two spaces. When the
                // salon has no creator, neither doctor nor avatar is updated.
                doctor.setText(user.getName() + "  " + UserDisplayText.hospitalAndSectionText(user.getHospital(), user.getSection()));
                // Glide shows the default portrait drawable if the image fails to load, and
                // center-crops the image to fill the avatar.
                Glide.with(context)
                        .load(HttpManager.normalizeImageUrl(user.getAvatar()))
                        .error(R.drawable.im_contacter_card_default_portrait)
                        .centerCrop()
                        .into(avatar);
            }

            description.setText(salon.getDescription());

            // Topic and question updates are summed. For example, 2 + 3 gives 5 and the counter is
            // shown, while 0 hides it. The text is set even when the view ends up hidden.
            int updates = salon.getTopicUpdateCount() + salon.getQuestionUpdateCount();
            updateCount.setText(resources.getString(R.string.topic_update_count, updates));
            if (updates > 0) {
                updateCount.setVisibility(View.VISIBLE);
            } else {
                updateCount.setVisibility(View.GONE);
            }

            // Topic and question totals follow the same rule: each is shown only when it is
            // greater than zero.
            topicCount.setText(resources.getString(R.string.topic_count, salon.getTopicCount()));
            if (salon.getTopicCount() > 0) {
                topicCount.setVisibility(View.VISIBLE);
            } else {
                topicCount.setVisibility(View.GONE);
            }

            questionCount.setText(resources.getString(R.string.question_count, salon.getQuestionCount()));
            if (salon.getQuestionCount() > 0) {
                questionCount.setVisibility(View.VISIBLE);
            } else {
                questionCount.setVisibility(View.GONE);
            }

            //若不是第一项，上方显示分割线
            if (position != 0) {
                topDivider.setVisibility(View.VISIBLE);
            } else {
                topDivider.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            SalonDetailActivity.start(v.getContext(), salon);
        }
    }

    /**
     * Row for a salon the user can join. It shows the same data as NormalHolder minus the
     * counters, with the creator's name and hospital/section in separate views.
     */
    static class JoinHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.work)
        TextView work;
        @BindView(R.id.doctor)
        TextView doctor;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.join_btn)
        TextView joinBtn;
        @BindView(R.id.top_divider)
        View topDivider;

        private Context context;
        private Salon salon;

        public JoinHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public JoinHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_salon_join, parent, false));
        }

        @Override
        public void bind(Object object, int position) {
            salon = (Salon) object;

            title.setText(salon.getTitle());

            User user = salon.getCreateUser();
            if (user != null) {
                // Name goes to doctor and hospital/section goes to work; both are left unchanged
                // when the salon has no creator.
                doctor.setText(user.getName());
                work.setText(UserDisplayText.hospitalAndSectionText(user.getHospital(), user.getSection()));
                Glide.with(context)
                        .load(HttpManager.normalizeImageUrl(user.getAvatar()))
                        .error(R.drawable.im_contacter_card_default_portrait)
                        .centerCrop()
                        .into(avatar);
            }

            description.setText(salon.getDescription());

            //若不是第一项，上方显示分割线
            if (position != 0) {
                topDivider.setVisibility(View.VISIBLE);
            } else {
                topDivider.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping anywhere on the row opens the detail screen for the salon bound most
            // recently.
            SalonDetailActivity.start(v.getContext(), salon);
        }
    }
}
