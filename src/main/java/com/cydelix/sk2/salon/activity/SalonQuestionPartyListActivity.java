/*
 * Shows a paged, pull-to-refresh list of questions: a salon's questions when a salon id above zero
 * is passed, otherwise the user's own, and lets the user delete one after confirming. onResume
 * calls onRefresh, which resets the page counters and loads page 0. loadQuestions fills the shared
 * questions list and copies the page counters from each response. onLoadMore uses those counters
 * to ask for the next page. A successful delete shows a dialog whose OK button reloads the list
 * from the start.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.salon.adapter.QuestionPartyListAdaper;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import org.xutils.x;

import java.util.ArrayList;

public class SalonQuestionPartyListActivity extends TitleBarActivity implements OnRefreshListener, OnLoadMoreListener, QuestionPartyListAdaper.OnDeleteListener {

    // ui
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeList;
    private QuestionPartyListAdaper adapter;

    // bean
    private String title = "";
    /**
     * Zero, the default when the extra is missing, selects the user's own questions in
     * loadQuestions.
     */
    private int salonId = 0;
    /**
     * Index of the last page received, as reported by the server; refresh resets it to 0.
     */
    private int currentPage = 0;
    /**
     * Total page count from the last response; 1 before any load so that the first request passes
     * the guard in loadQuestions.
     */
    private int totalPage = 1;

    // network
    private SalonApi salonApi = ApiClient.createService(SalonApi.class);

    // data
    private ArrayList<Question> questions = new ArrayList<>();

    /**
     * The extra keys written here are the ones parseIntent reads back.
     */
    public static void start(Context context, String title, int salonId) {
        Intent intent = new Intent(context, SalonQuestionPartyListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_salon_id", salonId);
        context.startActivity(intent);
    }

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_theme_party_list);
        // Kept so onDestroy can release the bindings, which sets swipeList to null.
        unbinder = ButterKnife.bind(this);

        // Must run before setTitleText, since the title comes from the intent.
        parseIntent(getIntent());
        showHeader();
        setTitleText(title);


        swipeList.setOnRefreshListener(this);
        swipeList.setOnLoadMoreListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        swipeList.setLayoutManager(layoutManager);

        adapter = new QuestionPartyListAdaper(this);
        adapter.setListener(this);
        adapter.setShowQuestMark(true);
        adapter.setShowMore(true);
        swipeList.setAdapter(adapter);
        swipeList.setEmptyIcon(R.drawable.list_no_answer);
        swipeList.setEmptyHint(R.string.salon_question_no_any);
    }

    /**
     * Requests one page of 20 and merges it into questions; when the stored page is already at or
     * past the total, it only ends the load-more animation and shows a no-more toast.
     */
    private void loadQuestions(final int page) {

        if (currentPage >= totalPage) {
            // The 300 ms delay lets the load-more animation start before it is stopped; the null
            // check covers the activity having been destroyed and unbound in the meantime.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeList == null) {
                        return;
                    }
                    swipeList.stopLoadingMore();
                    ToastUtil.showToast(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300);
            return;
        }

        // With a salon id the salon's questions are loaded, otherwise the user's own
        requestWithHandler(salonId > 0 ? salonApi.getSalonQuestions(salonId, page, 20) : salonApi.getMyQuestions(page, 20), new SimpleRespCallback<BasePageResp<Question>>() {
            @Override
            public void onSuccess(BasePageResp<Question> result) {
                swipeList.showContent();
                swipeList.stopLoadingMore();

                // Page 0 means a refresh, so earlier results are dropped rather than appended to.
                if (page == 0) {
                    questions.clear();
                }
                if (result.getList() != null && result.getList().size() > 0) {
                    questions.addAll(result.getList());
                }

                // Counters come from the response, so the next onLoadMore builds on the page the
                // server actually returned.
                currentPage = result.getPage().getPage();
                totalPage = result.getPage().getTotalPage();

                // The adapter gets the whole accumulated list, not just the new page.
                adapter.replaceQuestions(questions);
                adapter.notifyDataSetChanged();
            }
        }, new ErrorHandler() {
            @Override
            public boolean handle(Throwable e) {
                // Failures go to the list layout, and true is returned to the error handler.
                swipeList.handleError(e);
                return true;
            }
        });

    }

    @Override
    public void onLoadMore() {
        // With totalPage 3 and zero-based pages, pages 1 and 2 are fetched in turn; at currentPage
        // 2 the test 2 < 2 fails and only the toast appears.
        if (currentPage < totalPage - 1) {
            loadQuestions(currentPage + 1);
        } else {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeList == null) {
                        return;
                    }
                    swipeList.stopLoadingMore();
                    ToastUtil.showToast(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300);
        }
    }

    @Override
    public void onRefresh() {
        // Restoring both counters to their start values lets the guard in loadQuestions pass.
        currentPage = 0;
        totalPage = 1;
        loadQuestions(currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after onCreate, so the first load happens here, and the list reloads
        // each time the activity comes back to the front.
        if (swipeList != null) {
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void parseIntent(Intent intent) {
        salonId = intent.getIntExtra("extra_salon_id", 0);
        // Null when the extra is absent.
        title = intent.getStringExtra("extra_title");
    }

    /**
     * A null question is ignored; otherwise a confirmation dialog leads to a delete request keyed
     * by the question's salon id and its own id, with progress shown while it runs.
     */
    @Override
    public void onDelete(final Question question, int postion) {
        if (question == null) {
            return;
        }
        PromptDialogUtils.showOkCancelDialog(this, "", getString(R.string.question_delete_msg), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress(true);
                requestWithHandler(salonApi.deleteQuestion(question.getSalon().getId(), question.getId()), new SimpleRespCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        showProgress(false);
                        PromptDialogUtils.showCustomButtonDialog(SalonQuestionPartyListActivity.this, "", getString(R.string.topic_tips_delete_msg), getString(R.string.dialog_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After a delete the list is reloaded from page 0, not edited
                                // locally.
                                onRefresh();
                            }
                        });
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable e) {
                        showProgress(false);
                        return true;
                    }
                });
            }
        });
    }
}
