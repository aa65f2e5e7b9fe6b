/*
 * Shows the current user's own salons (group "mine") in a paged pull-to-refresh list of 20 per
 * page, and turns row actions into edit or delete. onRefresh resets paging and empties the list,
 * loadSalons appends each page and records the page and total page from the response, and
 * onLoadMore asks for the next page only while current page + 1 is below the total. The activity
 * and its adapter share one LinkedList, so each change to it is followed by an adapter notify
 * call. Row dialogs report back through onChange; an edit returns through onActivityResult with
 * request code 1000 and updates that salon's status in place.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.salon.SalonCallback;
import com.cydelix.sk2.salon.constant.SalonStatus;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import org.xutils.x;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SalonListActivity extends TitleBarActivity
        implements OnLoadMoreListener, OnRefreshListener, SalonCallback {

    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;

    private SalonAdapter adapter;

    private List<Salon> salons;

    /**
     * Page number as reported by the last successful response; reset to 0 by a refresh.
     */
    private int currentPage;

    /**
     * Total page count from the last response; 0 after a refresh, so onLoadMore refuses to load (0
     * + 1 >= 0) until the first page has arrived.
     */
    private int totalPage;

    /**
     * Passes request errors to the list layout and returns its result; swipeListLayout is read
     * only when an error arrives, after binding in onCreate.
     */
    private ErrorHandler errorCallback = new ErrorHandler() {
        @Override
        public boolean handle(Throwable e) {
            return swipeListLayout.handleError(e);
        }
    };

    private SalonApi salonApi = ApiClient.createService(SalonApi.class);

    /**
     * Starts the list without extras; it loads only when the layout calls onRefresh.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SalonListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_list);
        ButterKnife.bind(this);
        setTitle(R.string.my_salon);
        showHeader();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit screen started by onChange with code 1000 is handled, and only when it
        // reported RESULT_OK.
        if(requestCode != 1000 || resultCode != RESULT_OK) return;
        if(data != null) {
            Salon modifiedSalon = data.getParcelableExtra("extra_salon");
            if(modifiedSalon == null) return;
            int i = -1;
            // Every entry whose id matches gets the new status; i ends as the last matching index
            // and only that row is redrawn.
            for(int size = salons.size(), k=0; k < size; k++) {
                if(salons.get(k).getId() == modifiedSalon.getId()) {
                    salons.get(k).setStatus(modifiedSalon.getStatus());
                    i = k;
                }
            }
            if(i >= 0) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onRefresh() { //refresh
        // Paging is reset and the list emptied before the request, so the new page 0 replaces the
        // old rows instead of being appended to them.
        this.currentPage = 0;
        this.totalPage = 0;
        salons.clear();
        // Notifying right away keeps the RecyclerView from holding positions into the emptied list
        // while the request is in flight.
        adapter.notifyDataSetChanged();
        loadSalons(currentPage);
    }

    @Override
    public void onLoadMore() { //load more
        // Example: currentPage 1 and totalPage 2 gives 2 >= 2, so no request is made and the
        // loading indicator is stopped with a no-more toast instead.
        if(currentPage + 1 >= totalPage) {
            // Stopping is posted 300 ms later through the xUtils task runner rather than done at
            // once.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeListLayout.stopLoadingMore();
                    ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300);
            // Returning here keeps loadSalons from requesting a page past the total.
            return;
        }
        loadSalons(currentPage + 1);
    }

    @Override
    public void onChange(int actionId, int position) {
        // Action ids come from the edit and delete listeners in ItemSalonVH; other ids are
        // ignored.
        switch (actionId) {
            case R.id.salon_edit:
                // Request code 1000 must match the check in onActivityResult or the status update
                // is skipped.
                SalonCreateActivity.start(this, salons.get(position), 1000);
                break;
            case R.id.salon_del:
                deleteSalon(position);
                break;
        }
    }

    /**
     * The list is created before the adapter because the adapter keeps this same list, not a copy.
     */
    private void initViews() {
        swipeListLayout.setLayoutManager(new LinearLayoutManager(this));
        this.salons = new LinkedList<>();
        this.adapter = new SalonAdapter(this, salons, this);
        swipeListLayout.setAdapter(adapter);
        swipeListLayout.setEmptyIcon(R.drawable.list_no_salon);
        swipeListLayout.setEmptyHint(R.string.empty_salon_list_hint);
        swipeListLayout.setOnRefreshListener(this);
        swipeListLayout.setOnLoadMoreListener(this);
    }

    private void loadSalons(int page) {
        // Asks for the given page of the "mine" group with 20 items per page; failures go to
        // errorCallback.
        requestWithHandler(salonApi.getSalonsByGroup("mine", page, 20),
                new SimpleRespCallback<BasePageResp<Salon>>() {
                    @Override
                    public void onSuccess(BasePageResp<Salon> basePageResp) {
                        swipeListLayout.showContent();
                        swipeListLayout.stopLoadingMore();
                        // A null or empty page adds no rows, but the page numbers below are still
                        // updated.
                        if(basePageResp.getList()!=null && basePageResp.getList().size() > 0)
                            salons.addAll(basePageResp.getList());
                        // Paging is taken from the response rather than from the requested number,
                        // so the next onLoadMore builds on what the server returned.
                        currentPage = basePageResp.getPage().getPage();
                        totalPage = basePageResp.getPage().getTotalPage();
                        adapter.notifyDataSetChanged();
                    }
                }, errorCallback);
    }

    /**
     * The position is captured when the delete starts and is used for the removal notice when the
     * request succeeds.
     */
    private void deleteSalon(final int position) {
        Salon salon = salons.get(position);
        request(salonApi.deleteSalon(salon.getId()), new SimpleRespCallback<Salon>() {
            @Override
            public void onSuccess(Salon s) {
                // Removes every entry whose id matches the salon in the response, not the entry at
                // position.
                for(Iterator<Salon> iterator = salons.iterator(); iterator.hasNext();) {
                    if(iterator.next().getId() == s.getId())
                        iterator.remove();
                }
                adapter.notifyItemRemoved(position);
            }
        });
    }

    /**
     * Reads the activity's salon list directly, so item count and binding always reflect that
     * list.
     */
    static class SalonAdapter extends RecyclerView.Adapter<SalonListActivity.ItemSalonVH> {

        LayoutInflater inflater;

        List<Salon> salons;

        int userId;

        SalonCallback listener;

        SalonAdapter(Context context, List<Salon> salons, SalonCallback listener) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.salons = salons;
            // The session user id is read once here; every holder compares salon creators against
            // this value.
            this.userId = UserSessionManager.getInstance().getUid();
            this.listener = listener;
        }

        @Override
        public SalonListActivity.ItemSalonVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the same user id and callback, which it keeps across rebinds.
            return new SalonListActivity.ItemSalonVH(inflater, parent, userId, listener);
        }

        @Override
        public void onBindViewHolder(SalonListActivity.ItemSalonVH holder, int position) {
            // The position is passed so the holder can hide the top divider on the first row.
            holder.bind(salons.get(position), position);
        }

        @Override
        public int getItemCount() {
            return salons.size();
        }
    }

    /**
     * One salon row; it keeps the salon and position from the last bind for its click handling.
     */
    static class ItemSalonVH extends RecyclerView.ViewHolder implements
            View.OnClickListener, TaskScheduler {

        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.title)
        TextView title;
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
        @BindView(R.id.auth_status_bg)
        View statusLy;
        @BindView(R.id.auth_status_icon)
        ImageView statusIcon;
        @BindView(R.id.auth_status_txt)
        TextView statusTxt;
        @BindColor(R.color.color_black_333333)
        int black;

        private Salon salon;

        private SalonCallback listener;

        private int position;

        private int userId;

        private Context context;

        /**
         * Binds the annotated fields, paints the row white and makes the whole row clickable
         * through onClick.
         */
        public ItemSalonVH(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            ButterKnife.bind(this, itemView);
            itemView.setBackgroundColor(Color.WHITE);
            itemView.setOnClickListener(this);
        }

        public ItemSalonVH(LayoutInflater inflater, ViewGroup parent, int userId, SalonCallback listener) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            this(inflater.inflate(R.layout.item_salon_join, parent, false));
            this.userId = userId;
            this.listener = listener;
        }

        /**
         * Holders are recycled, so bind sets or resets each view it touches; the author name,
         * hospital text and avatar are set only when the salon has a creator.
         */
        @Override
        public void bind(Object data, int position) {
            this.salon = (Salon) data;
            this.position = position;
            this.title.setText(salon.getTitle());
            this.title.setTextColor(black);
            User user = salon.getCreateUser();
            // Hidden first so a recycled row does not keep the previous salon's status badge.
            this.statusLy.setVisibility(View.GONE);
            if(user != null) {
                this.doctor.setText(user.getName());
                this.work.setText(UserDisplayText.hospitalAndSectionText(user.getHospital(), user.getSection()));
                Glide.with(context)
                        .load(HttpManager.normalizeImageUrl(user.getAvatar()))
                        .error(R.drawable.im_contacter_card_default_portrait)
                        .centerCrop()
                        .into(this.avatar);
                // The status badge is shown only on salons the current user created, and only for
                // REVIEW, FAILURE or SUCCESS; any other status leaves it hidden.
                if (userId == user.getId()) {
                    int status = salon.getStatus();
                    if(status == SalonStatus.REVIEW.value)  {
                        statusIcon.setImageResource(R.drawable.auth_no_icon);
                        statusTxt.setText(R.string.auth_in_auth);
                        statusLy.setBackgroundResource(R.drawable.auth_in_bg);
                        statusLy.setVisibility(View.VISIBLE);
                    } else if(status == SalonStatus.FAILURE.value) {
                        statusIcon.setImageResource(R.drawable.auth_error_icon);
                        // Only the REVIEW badge carries text; FAILURE and SUCCESS show icon and
                        // background only.
                        statusTxt.setText("");
                        statusLy.setBackgroundResource(R.drawable.auth_error_bg);
                        statusLy.setVisibility(View.VISIBLE);
                    } else if(status == SalonStatus.SUCCESS.value) {
                        statusIcon.setImageResource(R.drawable.auth_success_icon);
                        statusTxt.setText("");
                        statusLy.setBackgroundResource(R.drawable.auth_success_bg);
                        statusLy.setVisibility(View.VISIBLE);
                    }
                } else {
                    statusLy.setVisibility(View.GONE);
                }
            }

            this.description.setText(salon.getDescription());
            // The join button is always hidden in this list.
            this.joinBtn.setVisibility(View.GONE);

            // Position 0 has no divider above it; every later row shows one.
            if(position != 0)
                topDivider.setVisibility(View.VISIBLE);
            else
                topDivider.setVisibility(View.GONE);
        }

        /**
         * Acts on the salon from the last bind: SUCCESS opens its detail, REVIEW shows a
         * one-button notice, FAILURE offers edit or delete; any other status does nothing.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if(salon.getStatus() == SalonStatus.SUCCESS.value) {
                SalonDetailActivity.start(context, salon);
            } else if(salon.getStatus() == SalonStatus.REVIEW.value) {
                PromptDialogUtils.showSingleButtonDialog(context, null,
                        context.getString(R.string.salon_status_in_review_dlg_msg), null);
            } else if(salon.getStatus() == SalonStatus.FAILURE.value) {
                PromptDialogUtils.showTwoButtonDialog(context, null,
                        context.getString(R.string.salon_status_failure_dlg_msg),
                        context.getString(R.string.salon_modify_create_request),
                        context.getString(R.string.salon_del_create_request),
                        editClickListener, deleteClickListener);
            }
        }

        /**
         * Uses getAdapterPosition rather than the bound position field, so the index stays current
         * after rows above it are removed.
         */
        private View.OnClickListener editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onChange(R.id.salon_edit, getAdapterPosition());
            }
        };

        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the delete choice just closes the dialog without action.
                if(listener != null)
                    listener.onChange(R.id.salon_del, getAdapterPosition());
            }
        };
    }
}
