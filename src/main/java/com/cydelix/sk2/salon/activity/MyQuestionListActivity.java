/*
 * Shows the current user's questions in a paged pull-to-refresh list, fetching 20 per page from
 * UserApi.getMyQuestions. onRefresh resets the counters and loads page 0, and onLoadMore asks for
 * the page after currentPage. loadPage merges each result into the shared questions list and takes
 * the page index and total from the response. onResume refreshes every time the screen is shown.
 * The list's indicators are stopped on success, through handleError on failure, or after 300 ms
 * when no pages remain.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.salon.adapter.MyQuestionListAdaper;
import com.cydelix.sk2.salon.adapter.QuestionPartyListAdaper;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import org.xutils.x;

import java.util.ArrayList;

public class MyQuestionListActivity extends TitleBarActivity implements OnRefreshListener, OnLoadMoreListener, QuestionPartyListAdaper.OnDeleteListener {

  @BindView(R.id.swipe_list_root)
  SwipeListLayout swipeList;
  private Unbinder unbinder;

  private String title = "";

  private MyQuestionListAdaper adapter;

  /**
   * Zero-based index of the last page the server returned. Starting totalPages at 1 lets the first
   * request for page 0 through loadPage's guard.
   */
  private int currentPage = 0;
  private int totalPages = 1;

  private UserApi service;
  /**
   * Accumulates every loaded page. The adapter receives this same list on each load.
   */
  private ArrayList<Question> questions = new ArrayList<>();

  public static void start(Context context, String title) {
    Intent intent = new Intent(context, MyQuestionListActivity.class);
    intent.putExtra("extra_title", title);
    context.startActivity(intent);
  }

  /**
   * The API service is created in the constructor, so it exists before onCreate runs.
   */
  public MyQuestionListActivity() {
    service = ApiClient.createService(UserApi.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_salon_theme_party_list);
    unbinder = ButterKnife.bind(this);
    readIntent(getIntent());

    showHeader();
    setTitleText(this.title);

    swipeList.setOnRefreshListener(this);
    swipeList.setOnLoadMoreListener(this);
    swipeList.setLayoutManager(new LinearLayoutManager(this));

    adapter = new MyQuestionListAdaper(this);
    adapter.setShowAnswer(true);
    swipeList.setAdapter(adapter);
    swipeList.setEmptyIcon(R.drawable.list_no_answer);
    swipeList.setEmptyHint(R.string.salon_question_no_any);
  }

  private void loadPage(final int page) {
    // Fallback when nothing is left to load. The stop-and-toast is posted 300 ms later, and the
    // null check skips it if the activity has been unbound by then.
    if (currentPage >= totalPages) {
      x.task().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (swipeList == null) {
            return;
          }
          swipeList.stopLoadingMore();
          ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
        }
      }, 300);
      return;
    }
    // Requests 20 items per page. onLoadMore's page arithmetic relies on the server using the same
    // page numbering.
    requestWithHandler(service.getMyQuestions(page, 20), new SimpleRespCallback<BasePageResp<Question>>() {
      @Override
      public void onSuccess(BasePageResp<Question> resp) {
        swipeList.setRefreshing(false);
        swipeList.stopLoadingMore();
        // Page 0 replaces the list rather than appending to it, so a refresh does not duplicate
        // entries.
        if (page == 0) {
          questions.clear();
        }
        if (resp.getList() != null && resp.getList().size() > 0) {
          questions.addAll(resp.getList());
        }
        // The counters come from the response, not from the requested page, so the next onLoadMore
        // follows the server's view of paging.
        MyQuestionListActivity.this.currentPage = resp.getPage().getPage();
        MyQuestionListActivity.this.totalPages = resp.getPage().getTotalPage();
        adapter.replaceQuestions(questions);
        adapter.notifyDataSetChanged();
      }
    }, new ErrorHandler() {
      @Override
      public boolean handle(Throwable throwable) {
        // On failure the counters stay unchanged, so the same page is asked for again on the next
        // load-more.
        swipeList.handleError(throwable);
        return true;
      }
    });
  }

  @Override
  public void onLoadMore() {
    // Example: with currentPage 0 and totalPages 3, page 1 is loaded. With currentPage 2 and
    // totalPages 3, 2 < 2 fails and only the "no more" toast appears.
    if (currentPage < totalPages - 1) {
      loadPage(currentPage + 1);
    } else {
      x.task().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (swipeList == null) {
            return;
          }
          swipeList.stopLoadingMore();
          ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
        }
      }, 300);
    }
  }

  @Override
  public void onRefresh() {
    // Resetting totalPages to 1 lets page 0 pass the guard even when the last response reported
    // zero pages.
    totalPages = 1;
    currentPage = 0;
    loadPage(currentPage);
  }


  @Override
  protected void onResume() {
    super.onResume();

    // onResume also runs after the first onCreate, so this refresh performs the initial load as
    // well as reloads on return.
    if (swipeList != null) {
      onRefresh();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unbinding nulls swipeList, which the delayed runnables check before touching it.
    unbinder.unbind();
  }

  private void readIntent(Intent intent) {
    title = intent.getStringExtra("extra_title");
  }

  @Override
  public void onDelete(Question question, int position) {

  }
}
