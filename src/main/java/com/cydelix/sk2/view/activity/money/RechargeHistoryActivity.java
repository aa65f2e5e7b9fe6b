/*
 * Shows the user's recharge records in a pull-to-refresh list, one server page at a time. onCreate
 * sets up the list, its empty view and a hidden header, then requests page 0. Pulling down reloads
 * page 0, and pulling up asks for the page after currentPage. loadRecords keeps the shared records
 * list: a page-0 response replaces it, a later page is merged in without repeating any rid, and
 * the adapter is then refreshed from it. A non-success code shows the server's message in an error
 * dialog.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.PayApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.PayRecordInfo;
import com.cydelix.sk2.entry.resp.MoneyPayRecordResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.adapter.PayRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryActivity extends TitleBarActivity {
    private static final String TAG = "RechargeHistoryActivity";
    private PullToRefreshListView listView;
    private PayRecordAdapter recordAdapter;
    private List<PayRecordInfo> records = new ArrayList<>();
    private RelativeLayout emptyLayout;
    private TextView emptyHintText;
    private ImageView emptyImage;
    private int currentPage = 0;
    private View headerView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        showHeader();
        setTitle(R.string.money_recharge_history_title);
        initList();
        loadRecords(0);
    }

    private void initList() {
        listView = findViewById(R.id.content_list);
        emptyLayout = findViewById(R.id.emptyBg);
        emptyHintText = findViewById(R.id.message_list_empty_hint);
        emptyImage = findViewById(R.id.emptyBg1);

        emptyHintText.setText(R.string.empty_recharge_history_msg);
        listView.setEmptyView(emptyLayout);

        // Inflated with no parent and hidden until records exist. It is added before setAdapter,
        // the order older ListView versions require for header views.
        headerView = LayoutInflater.from(this).inflate(R.layout.money_pay_record_header, null);
        headerView.setVisibility(View.GONE);
        listView.getRefreshableView().addHeaderView(headerView);

        recordAdapter = new PayRecordAdapter(this);
        listView.setAdapter(recordAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecords(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage is the page number the last successful response reported, not the
                // last one requested, so a failed pull-up asks for the same page again next time.
                loadRecords(currentPage + 1);
            }
        });
    }

    private void loadRecords(final int start) {
        PayApi.getRechargeRecord(TAG, start, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {

            @Override
            public void onSuccess(String url, HttpResp resp) {
                // Called first in both callbacks so the pull indicator stops whatever the outcome.
                listView.onRefreshComplete();
                int code = resp.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                if (code == 1) {
                    MoneyPayRecordResp rs = resp.parseData(MoneyPayRecordResp.class);
                    // A null data object or list leaves the records, the page number and the
                    // header unchanged.
                    if (rs != null && rs.getList() != null) {
                        // The page number comes from the response, so a later request answered
                        // with page 0 replaces the whole list instead of appending.
                        currentPage = rs.getPage();
                        if (currentPage == 0) {
                            records.clear();
                            records.addAll(rs.getList());
                        } else {
                            // append only records whose rid is not in the list yet
                            int size = rs.getList().size();
                            // Each incoming record is checked against the list as it grows, since
                            // len is read again for every record, so a rid repeated within one
                            // page is added once. Example: list rids 1, 2, 3 and a page with 3, 4,
                            // 4 adds a single 4. The cost is the page size times the list size.
                            for (int i = 0; i < size; i++) {
                                PayRecordInfo newAdd = rs.getList().get(i);
                                boolean ifAdd = true;
                                int len = records.size();
                                for (int j = 0; j < len; j++) {
                                    PayRecordInfo exist = records.get(j);
                                    if (newAdd.getRid() == exist.getRid()) {
                                        ifAdd = false;
                                        break;
                                    }
                                }

                                if (ifAdd) {
                                    records.add(newAdd);
                                }
                            }
                        }

                        recordAdapter.setData(records);
                        recordAdapter.notifyDataSetChanged();

                        // The header is shown only when the adapter reports at least one item, so
                        // an empty result leaves just the empty view.
                        if (recordAdapter.getCount() < 1) {
                            headerView.setVisibility(View.GONE);
                        } else {
                            headerView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    PromptDialogUtils.showSingleButtonDialog(RechargeHistoryActivity.this,
                            getString(R.string.dialog_error_title), resp.getErrmsg(), null);
                }
            }

            @Override
            public void onFailure(String url, Exception exception) {
                listView.onRefreshComplete();
                LogUtils.error(TAG, "onFailure:" + "url" + url + ",Exception:" + exception.getMessage());
            }

        });
    }
}
