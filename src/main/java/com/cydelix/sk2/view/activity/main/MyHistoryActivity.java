/*
 * Shows the signed-in user's viewing history as a paged list that supports pull-to-refresh and
 * load-more. A refresh resets paging and requests page 0, and load-more requests the next page
 * only while the last non-empty response's page number is below its page count. Every request
 * reports to one shared HistoryCallback, whose refresh flag decides whether results replace or
 * extend the histories list that HistoryAdapter reads. Each row is bound together with the row
 * before it, so consecutive entries whose update text starts with the same first word share one
 * heading. Request errors go first to the list layout, then to a toast.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.ToastErrorHandler;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.resp.HistoryListResp;
import com.cydelix.sk2.entry.resp.HistoryResp;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.IntentUtil;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import com.cydelix.sk2.util.Logger;

import java.util.ArrayList;

public class MyHistoryActivity extends TitleBarActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Paging state is copied from the last non-empty response; the starting values 1 and 0 make
     * onLoadMore report no more pages until a load returns items.
     */
    private int pageCount = 1;
    private int pageCurrent = 0;
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;
    @BindView(R.id.message_list_empty_hint)
    TextView emptyHint;
    private LayoutInflater inflater;
    private ErrorHandler errorHandler;
    private HistoryCallback callback;
    private HistoryAdapter adapter;
    private UserApi apiService = ApiClient.createService(UserApi.class);
    /**
     * Backing list for the adapter; a refresh response clears it, and any other response appends
     * to it in the order the server returns items.
     */
    private ArrayList<HistoryResp> histories = new ArrayList<>();
    private HistorySummary historySummary;


    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Fills the two @BindView fields through MyHistoryActivity_ViewBinding.
        ButterKnife.bind(this);

        inflater = LayoutInflater.from(this);
        showHeader();
        setTitle(R.string.my_history);

        if (emptyHint != null) {
            emptyHint.setText(R.string.empty_my_history_msg);
        }

        swipeListLayout = (SwipeListLayout) findViewById(R.id.swipe_list_root);
        // onCreate itself issues no request; data arrives only after the layout calls onRefresh or
        // onLoadMore.
        swipeListLayout.setLayoutManager(new LinearLayoutManager(this));

        adapter = new HistoryAdapter();
        swipeListLayout.setAdapter(adapter);
        swipeListLayout.setOnRefreshListener(this);
        swipeListLayout.setOnLoadMoreListener(this);

        callback = new HistoryCallback();
        // Routes request errors through ErrorDispatcher so the list layout can show its own error
        // state before a toast is used.
        errorHandler = new MyHistoryActivity.ErrorDispatcher(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Resetting both counters before loading stops a later onLoadMore from using the previous
        // list's page numbers.
        pageCount = 1;
        pageCurrent = 0;
        loadPage(pageCurrent);
    }

    @Override
    public void onLoadMore() {
        // Example: after a response with pageCurrent 1 and pageCount 3, 1 < 2, so page 2 is
        // requested; once pageCurrent is 2, 2 < 2 fails and only the no-more toast is shown.
        if (pageCurrent < pageCount - 1) {
            loadPage(pageCurrent + 1);
        } else {
            // When there is no next page, the load-more indicator is stopped and the no-more toast
            // shown after 300 ms, on the xUtils task runner.
            org.xutils.x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeListLayout.stopLoadingMore();
                    ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300);
        }
    }

    private void loadPage(int pageNum) {
        // Page 0 marks the response as a refresh so HistoryCallback clears the old items; because
        // one callback object is shared, the flag reflects the most recently started request.
        callback.refresh = (pageNum == 0);
        // Requests 20 items per page.
        requestWithHandler(apiService.getMyHistories(pageNum, 20), callback, errorHandler);
    }

    /**
     * Lets the adapter bind any holder with both the previous and the current item without knowing
     * the holder's concrete type.
     */
    interface ItemBinder {
        void bind(Object itemPre, Object itemCur);
    }

    static final class HistorySummary {
        String totalTime;
        int watchedFeedCount;

        public HistorySummary(String totalTime, int watchedFeedCount) {
            this.totalTime = totalTime;
            this.watchedFeedCount = watchedFeedCount;
        }
    }

    /**
     * Static, so it holds no reference to the activity; its context comes from the inflated row
     * view.
     */
    private static final class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemBinder {
        private Context context;
        private TextView message,authName,fromContent,viewCount,isBuyText,memberText,freeText;
        private ImageView feedImage;
        private View dividerLine;

        public HistoryViewHolder(ViewGroup parent, LayoutInflater inflater) {
            this(inflater.inflate(R.layout.item_history_feed, parent, false));
        }

        public HistoryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            message = (TextView) itemView.findViewById(R.id.msg);
            this.dividerLine = itemView.findViewById(R.id.divider_line);
            feedImage = (ImageView) itemView.findViewById(R.id.feedImage);
            authName = (TextView) itemView.findViewById(R.id.authName);
            fromContent = (TextView) itemView.findViewById(R.id.fromContent);
            viewCount = (TextView) itemView.findViewById(R.id.viewCount);
            isBuyText = (TextView) itemView.findViewById(R.id.isbuyText);
            memberText = (TextView) itemView.findViewById(R.id.memberText);
            freeText = (TextView) itemView.findViewById(R.id.freeText);

            // Only the thumbnail is clickable; onClick reads the entry from the tag set in bind.
            feedImage.setOnClickListener(this);
        }

        @Override
        public void bind(Object itemPre, Object itemCur) {
            HistoryResp previous = (HistoryResp) itemPre;
            HistoryResp current = (HistoryResp) itemCur;
            // Stores the entry on the row view so onClick knows which history entry was tapped,
            // even after the holder is recycled and rebound.
            itemView.setTag(itemCur);
            message.setText(getUpdateHead(current));
            // A row whose first update word matches the previous row's hides its heading and shows
            // a divider instead, so a run of entries is headed once at the top.
            if (isSameUpdate(previous, current)) {
                message.setVisibility(View.GONE);
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
            }

            UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
            // Shows the smaller thumbnail request while the full thumb loads, with placeholder and
            // error drawables, and with Glide's animation disabled.
            Glide.with(context).load(current.getFeed().getThumb()).thumbnail(Glide.with(context).load(current.getFeed().getThumbnail())).dontAnimate().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error).into(feedImage);
            authName.setText(current.getFeed().getDoctor_name());
            fromContent.setText(current.getFeed().getCreator_job());
            viewCount.setText(String.valueOf(current.getFeed().getWatched_count()));
            // At most one badge is shown: live or sponsored feeds show the free badge; otherwise
            // bought feeds show the bought badge; otherwise the member badge appears only when the
            // current user's inMembership is 1.
            if (current.getFeed().isLive() || current.getFeed().isSponsored()) {
                freeText.setVisibility(View.VISIBLE);
                isBuyText.setVisibility(View.GONE);
                memberText.setVisibility(View.GONE);
            } else {
                freeText.setVisibility(View.GONE);
                if (current.getFeed().isBuy()) {
                    isBuyText.setVisibility(View.VISIBLE);
                    memberText.setVisibility(View.GONE);
                } else {
                    isBuyText.setVisibility(View.GONE);
                    if (userInfo.getInMembership() == 1) {
                        memberText.setVisibility(View.VISIBLE);
                    } else {
                        memberText.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            Object object = itemView.getTag();
            // Ignores taps when the row carries no HistoryResp tag.
            if (object instanceof HistoryResp) {
                HistoryResp item = (HistoryResp) object;
                switch (v.getId()) {
                    case R.id.feedImage:
                        IntentUtil.openUri(v.getContext(), item.getFeed().getAction());
                        break;
                }
            }
        }

        private boolean isSameUpdate(HistoryResp itemPre, HistoryResp itemCur) {
            // The first row has no previous item, so it always shows its heading.
            if (itemPre != null) {
                String previousHead = getUpdateHead(itemPre);
                String currentHead = getUpdateHead(itemCur);
                Logger.log("", previousHead, currentHead);
                // The comparison ignores case, so heads that differ only in letter case count as
                // one group.
                return previousHead.equalsIgnoreCase(currentHead);
            }
            return false;
        }

        private String getUpdateHead(HistoryResp historyResp) {
            // Falls back to a single space when the entry or its update text is null; for example,
            // update "abc def" gives "abc".
            String str = " "; // divide by space char, return first part;
            if (historyResp != null && historyResp.getUpdate() != null) {
                String[] split = historyResp.getUpdate().split(str);
                if (split != null) {
                    str = split[0];
                }
            }
            return str;
        }
    }

    private final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(parent, inflater);
        }

        /**
         * Passes null as the previous item for position 0 and histories[position - 1] otherwise,
         * which drives the grouped headings.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemBinder) holder).bind(position == 0 ? null : histories.get(position - 1), histories.get(position));
        }

        @Override
        public int getItemCount() {
            return histories.size();
        }

        /**
         * Every row uses the same holder type, so any constant value works here.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * One instance serves every request; loadPage sets refresh just before each call.
     */
    private final class HistoryCallback extends SimpleRespCallback<HistoryListResp> {
        boolean refresh;

        @Override
        public void onSuccess(HistoryListResp resp) {
            swipeListLayout.showContent();
            swipeListLayout.stopLoadingMore();
            // A null body is treated like an empty page, so the steps below need no separate
            // branch.
            if (resp == null){
                resp = new HistoryListResp();
            }
            // The list is cleared only once a refresh succeeds, so a failed refresh leaves the old
            // rows on screen.
            if (refresh) {
                historySummary = null;
                histories.clear();
            }
            // The paging counters move only on non-empty pages. An empty page during load-more
            // leaves them unchanged and shows the no-more toast, while an empty refresh just
            // leaves the list empty.
            if (resp.getHistories() != null && resp.getHistories().size() > 0) {
                histories.addAll(resp.getHistories());
                historySummary = new HistorySummary(resp.getTotalTime(), resp.getWatchedFeedCount());
                pageCurrent = resp.getPageCurrent();
                pageCount = resp.getPageCount();
            } else if (!refresh) {
                ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private final class ErrorDispatcher implements ErrorHandler {
        ErrorHandler fallback;

        ErrorDispatcher(Context context) {
            fallback = new ToastErrorHandler(context);
        }

        @Override
        public boolean handle(Throwable throwable) {
            // If the layout reports the error as handled, the toast fallback is skipped.
            return swipeListLayout.handleError(throwable) ? true : fallback.handle(throwable);
        }
    }

}
