/*
 * Shows all search hits of one SearchSource for a keyword, paged through searchTopics or
 * searchSalons. Each request runs on the io scheduler, is unwrapped by RespUnwrapper and is
 * delivered on the main thread to a PageObserver. The PageObserver turns salons and topics into
 * SalonMemberInfo rows that carry the keyword. All subscriptions sit in one CompositeDisposable,
 * which onDestroy disposes; refresh reloads page 0, and load-more goes up to the server's
 * totalPage.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.data.remote.observer.BaseObserver;
import com.cydelix.sk2.data.remote.observer.function.RespUnwrapper;
import com.cydelix.sk2.salon.adapter.SearchMoreAdapter;
import com.cydelix.sk2.salon.constant.SearchSource;
import com.cydelix.sk2.salon.member.SalonMemberInfo;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的“查看更多”：分页列出一个来源（沙龙或话题）的全部结果，标题中的关键字高亮。
 */
public class SalonSearchMoreActivity extends TitleBarActivity implements OnRefreshListener, OnLoadMoreListener {

    private static final int PAGE_SIZE = 20;

    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeList;
    private SearchMoreAdapter adapter;
    private final List<SalonMemberInfo> items = new ArrayList<>();

    private SearchSource source;
    private String keyword;
    private int page = 0;
    /**
     * Starts at 1, so load-more before any reply sees 0 < 0 and shows the no-more toast.
     */
    private int totalPage = 1;

    private SalonApi salonApi = ApiClient.createService(SalonApi.class);
    private CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context, SearchSource source, String keyword) {
        Intent intent = new Intent(context, SalonSearchMoreActivity.class);
        // SearchSource travels as its value string and is rebuilt with fromValue in onCreate; a
        // null source is sent as null.
        intent.putExtra("extra_search_source", source == null ? null : source.value);
        intent.putExtra("extra_search_keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_theme_party_list);
        ButterKnife.bind(this);
        showHeader();

        source = SearchSource.fromValue(getIntent().getStringExtra("extra_search_source"));
        keyword = getIntent().getStringExtra("extra_search_keyword");
        // Both are needed for every request, so the screen closes without them; loadPage relies on
        // them being set.
        if (source == null || keyword == null) {
            finish();
            return;
        }
        // The title combines the source's name and a fixed suffix.
        setTitleText(source.name + " - " + getString(R.string.salon_search_more_title));

        adapter = new SearchMoreAdapter(this, items);
        swipeList.setLayoutManager(new LinearLayoutManager(this));
        swipeList.setOnRefreshListener(this);
        swipeList.setOnLoadMoreListener(this);
        swipeList.setAdapter(adapter);
        swipeList.setEmptyIcon(R.drawable.search_no_result);
        swipeList.setEmptyHint(R.string.salon_search_empty_hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending replies from touching the list after the activity is gone, and a
        // CompositeDisposable that has been disposed also disposes anything added to it later.
        disposables.dispose();
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // Example: page 0 of totalPage 2 loads page 1; then 1 < 1 is false, and loading stops with
        // a toast.
        if (page < totalPage - 1) {
            loadPage(page + 1);
        } else {
            swipeList.stopLoadingMore();
            ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
        }
    }

    private void loadPage(final int pageNo) {
        // Any source other than TOPIC searches salons.
        if (source == SearchSource.TOPIC) {
            disposables.add(salonApi.searchTopics(pageNo, PAGE_SIZE, keyword, true)
                    .subscribeOn(Schedulers.io())
                    .map(new RespUnwrapper<BasePageResp<Topic>>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new PageObserver<Topic>(pageNo)));
        } else {
            disposables.add(salonApi.searchSalons(pageNo, PAGE_SIZE, keyword, true)
                    .subscribeOn(Schedulers.io())
                    .map(new RespUnwrapper<BasePageResp<Salon>>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new PageObserver<Salon>(pageNo)));
        }
    }

    private class PageObserver<T> extends BaseObserver<BasePageResp<T>> {
        /**
         * Captured per request so each reply knows whether it starts a fresh list.
         */
        private final int pageNo;

        PageObserver(int pageNo) {
            super(SalonSearchMoreActivity.this);
            this.pageNo = pageNo;
        }

        @Override
        public void onData(BasePageResp<T> resp) {
            swipeList.showContent();
            swipeList.stopLoadingMore();
            // A page-0 reply replaces the list; later pages append.
            if (pageNo == 0) {
                items.clear();
            }
            if (resp.getList() != null) {
                for (T hit : resp.getList()) {
                    if (hit instanceof Salon) {
                        Salon salon = (Salon) hit;
                        // The keyword and title go along so the adapter can highlight the keyword
                        // in the title; a hit of any other type is skipped.
                        items.add(new SalonMemberInfo(keyword, salon.getTitle(), salon, null));
                    } else if (hit instanceof Topic) {
                        Topic topic = (Topic) hit;
                        items.add(new SalonMemberInfo(keyword, topic.getTitle(), null, topic));
                    }
                }
            }
            if (resp.getPage() != null) {
                // Paging follows the server's page numbers rather than pageNo.
                page = resp.getPage().getPage();
                totalPage = resp.getPage().getTotalPage();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean handleError(Throwable e) {
            // Errors go to the list layout, which decides whether it handled them.
            return swipeList.handleError(e);
        }
    }
}
