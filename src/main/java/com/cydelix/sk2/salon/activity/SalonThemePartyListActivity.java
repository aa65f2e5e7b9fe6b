/*
 * Shows a paged, pull-to-refresh list of topics, either one salon's topics or one named group's,
 * and can also let the user pick a topic and return it to the caller. The static start methods put
 * extras in the intent, and onCreate reads them, makes this activity the list's refresh and
 * load-more listener, and builds the adapter. Resuming calls onRefresh, which resets paging and
 * loads page 0; onLoadMore advances page, and loadPage's callback merges the results into topics
 * and stores the server's page counters. Deleting a topic through the adapter callback asks for
 * confirmation, calls the delete API, then refreshes.
 */
package com.cydelix.sk2.salon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.salon.adapter.ThemePartyListAdaper;
import com.cydelix.sk2.salon.constant.TopicGroup;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import org.xutils.x;

import java.util.ArrayList;

public class SalonThemePartyListActivity extends TitleBarActivity implements OnRefreshListener, OnLoadMoreListener, ThemePartyListAdaper.OnTopicActionListener {

    private static final String Extra_salon_id = "extra_salon_id";
    private static final String Extra_title = "extra_title";
    private static final String Extra_group_name = "extra_group_name";
    /**
     * Serves two purposes: the key for the preselected topic passed in, and the key for the chosen
     * topic's id in the result intent.
     */
    private static final String Extra_topic_id = "extra_topic_id";
    private static final String Extra_for_select = "extra_for_select";

    private boolean forSelect;
    private String groupName;
    private int selectedTopicId;
    private ThemePartyListAdaper adapter;
    /**
     * Index of the last loaded page, taken from the server response; the first page is 0 and
     * onLoadMore treats totalPage - 1 as the last.
     */
    private int page;
    private SalonApi topicApi;
    /**
     * Holds every loaded page in order; it is cleared only when a page-0 response succeeds, and
     * the whole list is handed to the adapter after each response.
     */
    private ArrayList<Topic> topics;
    /**
     * Starts at 1 so that the first loadPage(0) passes the page >= totalPage guard before any
     * response has arrived.
     */
    private int totalPage;
    private Unbinder unbinder;
    private int salonId;
    private String title;

    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeList;

    public SalonThemePartyListActivity() {
        this.topicApi = ApiClient.createService(SalonApi.class);
        this.title = "";
        this.salonId = 0;
        this.page = 0;
        this.totalPage = 1;
        this.topics = new ArrayList<Topic>();
    }

    /**
     * No group name is set, so loadPage uses the salon endpoint with this id.
     */
    public static void startForSalon(Context context, String title, int salonId) {
        Intent intent = new Intent(context, SalonThemePartyListActivity.class);
        intent.putExtra(Extra_title, title);
        intent.putExtra(Extra_salon_id, salonId);
        context.startActivity(intent);
    }

    /**
     * salonId stays 0, and a non-empty group name makes loadPage use the group endpoint.
     */
    public static void startForGroup(Context context, String title, TopicGroup group) {
        Intent intent = new Intent(context, SalonThemePartyListActivity.class);
        intent.putExtra(Extra_title, title);
        intent.putExtra(Extra_group_name, group.name);
        context.startActivity(intent);
    }

    /**
     * Selection mode: selectedTopicId goes to the adapter as the initial choice, and the OK button
     * returns the chosen topic's id under Extra_topic_id and its title under "Extra_topic_title".
     */
    public static void startForSelect(Activity activity, int requestCode, String title, int salonId, int selectedTopicId) {
        Intent intent = new Intent(activity, SalonThemePartyListActivity.class);
        intent.putExtra(Extra_title, title);
        intent.putExtra(Extra_salon_id, salonId);
        intent.putExtra(Extra_topic_id, selectedTopicId);
        intent.putExtra(Extra_for_select, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_salon_theme_party_list);
        this.unbinder = ButterKnife.bind(this);
        // Extras must be read before the title and adapter are set up, because both use the fields
        // readExtras fills.
        this.readExtras(this.getIntent());
        this.showHeader();
        this.setTitleText(this.title);
        this.swipeList.setOnRefreshListener(this);
        this.swipeList.setOnLoadMoreListener(this);
        this.swipeList.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new ThemePartyListAdaper(this, this.forSelect, this.selectedTopicId);
        this.adapter.setListener(this);
        this.adapter.setShowMore(true);
        this.swipeList.setAdapter(this.adapter);
        // The OK button exists only in selection mode; in the other modes the screen just lists
        // topics.
        if (this.forSelect) {
            this.setRightText(View.VISIBLE, R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Topic selectTopic = SalonThemePartyListActivity.this.adapter.getSelectedTopic();
                    final Intent intent = new Intent();
                    if (selectTopic != null) {
                        intent.putExtra(SalonThemePartyListActivity.Extra_topic_id, selectTopic.getId());
                        intent.putExtra("Extra_topic_title", selectTopic.getTitle());
                    }
                    // Returned even when nothing is selected; the intent then carries no topic
                    // extras, and the caller must handle their absence.
                    SalonThemePartyListActivity.this.setResult(Activity.RESULT_OK, intent);
                    SalonThemePartyListActivity.this.finish();
                }
            });
            this.rightText.setEnabled(true);
        }
    }

    /**
     * Requests page pageNo with 20 topics, unless page has already reached totalPage. If a later
     * page fails, page is put back by one so the next load-more asks for the same page again.
     * Example: page 1, totalPage 3; onLoadMore sets page to 2; if page 2 fails, page returns to 1.
     */
    private void loadPage(final int pageNo) {
        if (this.page >= this.totalPage) {
            // No further pages: stop the loading indicator after a short delay and tell the user
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unbinding in onDestroy nulls swipeList, so this check stops the delayed task
                    // from touching views after the activity is gone.
                    if (SalonThemePartyListActivity.this.swipeList == null) {
                        return;
                    }
                    SalonThemePartyListActivity.this.swipeList.stopLoadingMore();
                    ToastUtil.show(SalonThemePartyListActivity.this.getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        } else {
            // Without a group name the topics of the salon are listed
            this.requestWithHandler(TextUtils.isEmpty(this.groupName) ? this.topicApi.getSalonTopics(pageNo, 20, this.salonId) : this.topicApi.getTopicsByGroup(this.groupName, pageNo, 20), new SimpleRespCallback<BasePageResp<Topic>>() {
                @Override
                public void onSuccess(final BasePageResp<Topic> resp) {
                    SalonThemePartyListActivity.this.swipeList.showContent();
                    SalonThemePartyListActivity.this.swipeList.stopLoadingMore();
                    // A page-0 response replaces the earlier data, so a refresh does not duplicate
                    // entries.
                    if (pageNo == 0) {
                        SalonThemePartyListActivity.this.topics.clear();
                    }
                    if (resp.getList() != null && resp.getList().size() > 0) {
                        SalonThemePartyListActivity.this.topics.addAll(resp.getList());
                    }
                    // The counters come from the response, not from pageNo.
                    SalonThemePartyListActivity.this.page = resp.getPage().getPage();
                    SalonThemePartyListActivity.this.totalPage = resp.getPage().getTotalPage();
                    SalonThemePartyListActivity.this.adapter.setTopics(SalonThemePartyListActivity.this.topics);
                    SalonThemePartyListActivity.this.adapter.notifyDataSetChanged();
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(final Throwable e) {
                    // Page 0 is never rolled back, and nothing is rolled back when page no longer
                    // equals pageNo, for example after a newer response has already set it.
                    if (pageNo > 0 && SalonThemePartyListActivity.this.page == pageNo) {
                        SalonThemePartyListActivity.this.page = pageNo - 1;
                    }
                    SalonThemePartyListActivity.this.swipeList.handleError(e);
                    return true;
                }
            });
        }
    }

    /**
     * Loads the next page only while page is below totalPage - 1. Example: page 1 of 3 loads page
     * 2, while page 2 of 3 only stops the spinner and shows the no-more toast after 300 ms. page
     * is incremented before the request, and loadPage's error handler undoes this.
     */
    @Override
    public void onLoadMore() {
        if (this.page < this.totalPage - 1) {
            this.loadPage(++this.page);
        } else {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SalonThemePartyListActivity.this.swipeList == null) {
                        return;
                    }
                    SalonThemePartyListActivity.this.swipeList.stopLoadingMore();
                    ToastUtil.show(SalonThemePartyListActivity.this.getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        }
    }

    @Override
    public void onRefresh() {
        this.totalPage = 1;
        this.page = 0;
        this.loadPage(this.page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.swipeList != null) {
            this.onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
    }

    /**
     * Missing extras give salonId 0, selectedTopicId 0, forSelect false and a null title or group
     * name; a null group name selects the salon endpoint.
     */
    private void readExtras(final Intent intent) {
        this.salonId = intent.getIntExtra(Extra_salon_id, 0);
        this.title = intent.getStringExtra(Extra_title);
        this.groupName = intent.getStringExtra(Extra_group_name);
        this.forSelect = intent.getBooleanExtra(Extra_for_select, false);
        this.selectedTopicId = intent.getIntExtra(Extra_topic_id, 0);
    }

    /**
     * Called by the adapter; a null topic is ignored. After the user confirms, it shows progress
     * and deletes by id. On success it shows a notice whose button reloads the list from page 0;
     * on error it only hides the progress.
     */
    @Override
    public void onDeleteTopic(final Topic topic, final int pos) {
        if (topic != null) {
            PromptDialogUtils.showOkCancelDialog(this, "", this.getString(R.string.topic_topic_delete_msg), new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    SalonThemePartyListActivity.this.showProgress(true);
                    SalonThemePartyListActivity.this.requestWithHandler(SalonThemePartyListActivity.this.topicApi.deleteTopic(topic.getId()), new SimpleRespCallback<Object>() {
                        @Override
                        public void onSuccess(final Object resp) {
                            SalonThemePartyListActivity.this.showProgress(false);
                            PromptDialogUtils.showCustomButtonDialog(SalonThemePartyListActivity.this, "", SalonThemePartyListActivity.this.getString(R.string.topic_tips_delete_msg), SalonThemePartyListActivity.this.getString(R.string.dialog_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    SalonThemePartyListActivity.this.onRefresh();
                                }
                            });
                        }
                    }, new ErrorHandler() {
                        @Override
                        public boolean handle(final Throwable e) {
                            SalonThemePartyListActivity.this.showProgress(false);
                            return true;
                        }
                    });
                }
            });
        }
    }
}
