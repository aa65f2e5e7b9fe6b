/*
 * Lets the user browse or search videos in a paged pull-to-refresh list, pick one, and return it
 * through the event bus instead of an activity result. Each edit of the search box and the handled
 * editor actions call onRefresh, which reloads page 0 for the trimmed keyword; onLoadMore asks for
 * the next page with the current keyword. loadPage's callback fills feeds, clears the adapter's
 * selection on page 0, and switches between the recommendation and search headings. The OK button
 * posts a TopicSelectEvent with the selected feed and finishes. The activity registers on the bus
 * in onCreate and unregisters in onDestroy.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.entry.event.TopicSelectEvent;
import com.cydelix.sk2.salon.adapter.ItemFeedAdapter;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import com.cydelix.sk2.util.Logger;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import org.xutils.x;

import java.util.ArrayList;

public class ThemeAssociatedVideoActivity extends TitleBarActivity implements OnRefreshListener, OnLoadMoreListener {

    private Unbinder unbinder;
    private ItemFeedAdapter adapter;
    /**
     * Index of the last loaded page as reported by the server; onLoadMore reads it but never
     * changes it.
     */
    private int page;
    private SalonApi api;
    /**
     * Loaded feeds in adapter order; confirmSelection uses the adapter's selected position as an
     * index into this list.
     */
    private ArrayList<ItemFeed> feeds;
    private int totalPage;

    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeList;
    @BindView(R.id.recommendTitle)
    TextView recommendTitle;
    @BindView(R.id.searchTitle)
    TextView searchTitle;
    @BindView(R.id.search_cancel)
    TextView searchSancel;
    @BindView(R.id.search_edit_text)
    EditText searchEditText;

    public ThemeAssociatedVideoActivity() {
        this.page = 0;
        this.totalPage = 1;
        // Every text change starts a full reload from page 0, so each keystroke sends a new
        // request.
        this.searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                ThemeAssociatedVideoActivity.this.onRefresh();
            }
        };
        // Actions 3 and 66 refresh and hide the keyboard, then fall through to the default, so the
        // listener returns false for every action.
        this.editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                switch (actionId) {
                    case 3:
                    case 66: {
                        ThemeAssociatedVideoActivity.this.onRefresh();
                        ThemeAssociatedVideoActivity.this.hideKeyboard();
                    }
                    default: {
                        return false;
                    }
                }
            }
        };
        this.api = ApiClient.createService(SalonApi.class);
        this.feeds = new ArrayList<ItemFeed>();
    }

    public static void start(final Context context) {
        context.startActivity(new Intent(context, ThemeAssociatedVideoActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_salon_theme_associated_video_list);
        this.unbinder = ButterKnife.bind(this);
        this.readExtras(this.getIntent());
        this.showHeader();
        this.setTitleText("关联大师视频");
        // The OK button is always shown; confirmSelection decides whether a selection can be
        // returned.
        this.setRightText(View.VISIBLE, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ThemeAssociatedVideoActivity.this.confirmSelection();
            }
        });
        this.setRightTextEnabled(true);
        // The listeners are attached only after ButterKnife.bind, because searchEditText is set
        // there.
        this.searchEditText.addTextChangedListener(this.searchTextWatcher);
        this.searchEditText.setOnEditorActionListener(this.editorActionListener);
        this.swipeList.setOnRefreshListener(this);
        this.swipeList.setOnLoadMoreListener(this);
        this.swipeList.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new ItemFeedAdapter(this);
        this.swipeList.setAdapter(this.adapter);
        // Registering here is paired with unregistering in onDestroy.
        EventBusHolder.getInstance().getBus().register(this);
    }

    /**
     * A negative adapter position means nothing is selected, as right after page 0 loads, because
     * loadPage resets the position to -1. With a valid index it posts TopicSelectEvent(1, feed)
     * and closes; a null entry in feeds is treated the same as no selection.
     */
    private void confirmSelection() {
        final int index = this.adapter.getSelectedPosition();
        if (index < 0) {
            Logger.log("ThemeAssociatedVideoActivity", "getSelectIndex, index: " + index);
            ToastUtil.show(this.getString(R.string.theme_associat_noselect_tips));
        } else {
            final ItemFeed itemFeed = this.feeds.get(index);
            if (itemFeed != null) {
                EventBusHolder.getInstance().getBus().post(new TopicSelectEvent(1, itemFeed));
                this.finish();
            } else {
                Logger.log("ThemeAssociatedVideoActivity", "getSelectIndex, index: " + index + ", feed: " + itemFeed);
                ToastUtil.show(this.getString(R.string.theme_associat_noselect_tips));
            }
        }
    }

    @OnClick({ R.id.search_cancel })
    public void canCelSearch() {
        this.finish();
    }

    @Override
    public void onLoadMore() {
        if (this.page < this.totalPage - 1) {
            final String keyword = this.searchEditText.getText().toString().trim();
            this.loadPage(this.page + 1, keyword);
        } else {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ThemeAssociatedVideoActivity.this.swipeList == null) {
                        return;
                    }
                    ThemeAssociatedVideoActivity.this.swipeList.stopLoadingMore();
                    ToastUtil.show(ThemeAssociatedVideoActivity.this.getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        }
    }

    @Override
    public void onRefresh() {
        this.totalPage = 1;
        this.page = 0;
        final String keyword = this.searchEditText.getText().toString().trim();
        this.loadPage(this.page, keyword);
    }

    /**
     * Fetches 20 results for pageNo and keyword unless page has already reached totalPage. On
     * success, page 0 replaces feeds and clears the selection, because old positions would point
     * at the wrong items. Later pages are appended, and page and totalPage are copied from the
     * response.
     */
    private void loadPage(final int pageNo, final String keyword) {
        if (this.page >= this.totalPage) {
            // No further pages: stop the loading indicator after a short delay and tell the user
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ThemeAssociatedVideoActivity.this.swipeList == null) {
                        return;
                    }
                    ThemeAssociatedVideoActivity.this.swipeList.stopLoadingMore();
                    ToastUtil.show(ThemeAssociatedVideoActivity.this.getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        } else {
            // One endpoint serves both cases; an empty keyword is sent as is.
            this.requestWithHandler(this.api.searchTopicVideos(pageNo, 20, keyword),
                    new SimpleRespCallback<BasePageResp<ItemFeed>>() {
                @Override
                public void onSuccess(final BasePageResp<ItemFeed> resp) {
                    ThemeAssociatedVideoActivity.this.swipeList.showContent();
                    ThemeAssociatedVideoActivity.this.swipeList.stopLoadingMore();
                    // An empty keyword shows recommendations, otherwise search results
                    if (TextUtils.isEmpty(keyword)) {
                        ThemeAssociatedVideoActivity.this.recommendTitle.setVisibility(View.VISIBLE);
                        ThemeAssociatedVideoActivity.this.searchTitle.setVisibility(View.GONE);
                    } else {
                        ThemeAssociatedVideoActivity.this.recommendTitle.setVisibility(View.GONE);
                        ThemeAssociatedVideoActivity.this.searchTitle.setVisibility(View.VISIBLE);
                    }
                    if (pageNo == 0) {
                        ThemeAssociatedVideoActivity.this.feeds.clear();
                        ThemeAssociatedVideoActivity.this.adapter.setSelectedPosition(-1);
                    }
                    if (resp.getList() != null && resp.getList().size() > 0) {
                        ThemeAssociatedVideoActivity.this.feeds.addAll(resp.getList());
                    }
                    ThemeAssociatedVideoActivity.this.page = resp.getPage().getPage();
                    ThemeAssociatedVideoActivity.this.totalPage = resp.getPage().getTotalPage();
                    ThemeAssociatedVideoActivity.this.adapter.setFeeds(ThemeAssociatedVideoActivity.this.feeds);
                    ThemeAssociatedVideoActivity.this.adapter.notifyDataSetChanged();
                }
            },
                    new ErrorHandler() {
                @Override
                public boolean handle(final Throwable e) {
                    ThemeAssociatedVideoActivity.this.swipeList.handleError(e);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
        EventBusHolder.getInstance().getBus().unregister(this);
    }

    private void readExtras(final Intent intent) {
    }

    private TextWatcher searchTextWatcher;
    private TextView.OnEditorActionListener editorActionListener;
}
