/*
 * Shows a paged list of feed items selected by a rule string, with pull-to-refresh and load-more
 * driven by SwipeList callbacks. The title and rule come from a VIEW intent's URI query or from
 * the extras that start sets. onRefresh and onLoadMore adjust currentPage, then loadFeeds fetches
 * 20 items for that page from HomeApi. The server's page and page count are written back, and each
 * page is handed to the list as either a refresh or an appended batch. On failure, the increment
 * made by load-more is undone.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.HomeApi;
import com.cydelix.sk2.entry.resp.FeedListByRuleResp;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.ui.item.widget.SwipeList;
import com.cydelix.sk2.util.IntentUtil;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedListActivity extends TitleBarActivity implements com.aspsine.swipetoloadlayout.OnLoadMoreListener,
        com.aspsine.swipetoloadlayout.OnRefreshListener {

    private SwipeList swipeList;

    private String title = "";

    private String rule = "";

    private int currentPage = 0;

    /**
     * Starting this at 1 lets the first request, for page 0, pass the no-more-pages guard.
     */
    private int totalPages = 1;

    private HomeApi feedApi = ApiClient.createService(HomeApi.class);

    /**
     * A single buffer reused for every response; it is cleared before each page is copied in.
     */
    private ArrayList<BaseItem> feedItems = new ArrayList<>();

    public static void start(Context context, String title, String rule) {
        Intent intent = new Intent(context, FeedListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_rule", rule);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setTitleText below so that the title is already parsed.
        parseIntent(getIntent());
        setContentView(R.layout.activity_feed_list);
        swipeList = (SwipeList) findViewById(R.id.swipe_list_root);
        swipeList.setOnRefreshListener(this);
        swipeList.setOnLoadMoreListener(this);
        showHeader();
        setTitleText(title);
    }

    private void loadFeeds() {
        // Past the last page, no request is sent; after a 300 ms delay the list is told that
        // loading finished with an empty batch and a no-more toast appears.
        if (currentPage >= totalPages) {
            org.xutils.x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeList.setLoadMoreFinish(Collections.<BaseItem> emptyList());
                    Toast.makeText(FeedListActivity.this, R.string.find_surgery_recom_videos_no_more, Toast.LENGTH_SHORT)
                            .show();
                }
            }, 300L);
            return;
        }
        requestWithHandler(feedApi.getRecommendFeed(currentPage, 20, rule, false), new SimpleRespCallback<FeedListByRuleResp>() {
            @Override
            public void onSuccess(FeedListByRuleResp respObj) {
                currentPage = respObj.getPage();
                totalPages = respObj.getAllPage();
                List<BaseItem> list = respObj.getList();
                feedItems.clear();
                if (list != null) {
                    feedItems.addAll(list);
                }
                // Page 0 is treated as a fresh load, so it is numbered and replaces the content;
                // later pages are appended.
                if (currentPage == 0) {
                    setSerialNumbers(feedItems);
                    swipeList.setRefreshFinish(feedItems);
                } else {
                    swipeList.setLoadMoreFinish(feedItems);
                }
                // This clamps currentPage to the last index. For example, if allPage is 3 and the
                // server returns page 2, currentPage stays at 2; the next onLoadMore raises it to
                // 3, which hits the guard at the top and ends paging.
                if (currentPage >= totalPages - 1) {
                    currentPage = totalPages - 1;
                }
            }
        }, new ErrorHandler() {
            @Override
            public boolean handle(Throwable throwable) {
                // This undoes the increment from onLoadMore so a retry asks for the same page
                // again; page 0 stays at 0.
                if (currentPage > 0) {
                    currentPage--;
                }
                swipeList.setErrorFinish(throwable);
                return true;
            }
        });
    }

    private void setSerialNumbers(List<BaseItem> items) {
        // Numbering is skipped when the rule is empty or "free". Every item is cast to ItemFeed,
        // so the list must hold only ItemFeed objects, and it is numbered from 0 in list order.
        if (!TextUtils.isEmpty(rule) && !rule.equals("free")) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    ItemFeed item = (ItemFeed) items.get(i);
                    item.setSerial_number(i);
                }
            }
        }
    }

    // refresh
    @Override
    public void onRefresh() {
        // Both counters are reset so that the guard in loadFeeds lets page 0 through even after
        // the last page was reached.
        totalPages = 1;
        currentPage = 0;
        loadFeeds();
    }

    // load more
    @Override
    public void onLoadMore() {
        currentPage++;
        loadFeeds();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void parseIntent(Intent intent) {
        // A VIEW intent takes title and rule from the URI's query parameters; any other intent
        // uses the extras written by start.
        if (IntentUtil.isActionView(intent)) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    title = String.valueOf(uri.getQueryParameter("title"));
                    rule = String.valueOf(uri.getQueryParameter("rule"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            title = intent.getStringExtra("extra_title");
            rule = intent.getStringExtra("extra_rule");
        }
    }
}
