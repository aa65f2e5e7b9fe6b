/*
 * Shows the user's income records in a pull-to-refresh list with a header row, loading pages by
 * number with the session token. Pulling down reloads page 0, and pulling up asks for the page
 * after the one the server last reported. A successful page 0 replaces the list; later pages are
 * merged in, skipping records whose oid is already present. The header is shown only while there
 * are rows, and tapping a row opens the video detail screen for that record's fid.
 */
package com.cydelix.sk2.view.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.MoneyApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.IncomeInfo;
import com.cydelix.sk2.entry.IncomeParams;
import com.cydelix.sk2.entry.resp.MoneyInconmeResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.adapter.IncomeAdapter;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益
 */

public class MyIncomeActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private TextView emptyHint;
    // Empty
    private RelativeLayout emptyBg;
    private ImageView emptyImage;
    //收益列表头部
    private View header2;
    //适配器
    private IncomeAdapter adapter;
    //收益信息
    private List<IncomeInfo> incomes = new ArrayList<>();
    //页码
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        showHeader();
        setTitle(R.string.my_income_title);
        this.initViews();
        this.loadIncomes(0);
    }

    private void initViews(){
        listView = (PullToRefreshListView) findViewById(R.id.content_list);
        listView.setOnItemClickListener(this);
        emptyBg = (RelativeLayout) findViewById(R.id.emptyBg);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
        emptyImage = (ImageView) findViewById(R.id.emptyBg1);
        emptyHint.setText(R.string.empty_my_income_msg);
        // 列表头部
        header2 = LayoutInflater.from(this).inflate(R.layout.income_header, null);
        // The header stays hidden until a successful load leaves at least one row in the adapter.
        header2.setVisibility(View.GONE);
        ((ListView)listView.getRefreshableView()).addHeaderView(header2);
        adapter = new IncomeAdapter(this);
        listView.setAdapter(adapter);
        // 设置刷新监听器
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyIncomeActivity.this.loadIncomes(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the page number stored from the last successful response, so a failed
                // load-more retries the same next page.
                MyIncomeActivity.this.loadIncomes(MyIncomeActivity.this.page + 1);
            }
        });

    }
    //取得收益信息
    private void loadIncomes(int page){
        // The token is read on every call, so each request carries the session's current token.
        String token = UserSessionManager.getInstance().getToken();
        IncomeParams incomeParams = new IncomeParams();
        incomeParams.setPageNo(page);
        MoneyApi.getIncome("MyIncomeActivity", incomeParams, token, new HttpManager.HttpCallback(){

            @Override
            public void onFailure(String url, Exception e) {
                // Both outcomes end the pull indicator and set the empty view, so an empty adapter
                // shows the empty background even after a failure.
                listView.onRefreshComplete();
                listView.setEmptyView(emptyBg);
                LogUtils.error("MyIncomeActivity", "onFailure:url" +  url + ",Exception:" + e.getMessage());
            }

            @Override
            public void onSuccess(String url, final HttpResp response) {
                listView.onRefreshComplete();
                listView.setEmptyView(emptyBg);
                int resCode = response.getCode();
                LogUtils.debug("MyIncomeActivity", "onSuccess, url: " + url + "," + "code:" + resCode);
                // Only code 1 counts as success; any other code shows the server's errmsg in a
                // dialog.
                if (resCode == 1) {
                    MoneyInconmeResp moneyIncomeV2Resp = response.parseData(MoneyInconmeResp.class);
                    if (moneyIncomeV2Resp != null && moneyIncomeV2Resp.getList() != null) {
                        // The page number comes from the response, not the request, so the next
                        // pull-up continues from the page the server reports.
                        MyIncomeActivity.this.page = moneyIncomeV2Resp.getPage();
                        // Example: response page 0 with 5 items replaces the list with those 5;
                        // response page 1 with a mix of listed and unlisted oids adds only the
                        // unlisted records.
                        if (MyIncomeActivity.this.page == 0) {
                            incomes.clear();
                            incomes.addAll(moneyIncomeV2Resp.getList());
                        } else {
                            int addSize = moneyIncomeV2Resp.getList().size();
                            // New records keep their server order and are added after the existing
                            // rows; a record already present is not replaced by its new copy.
                            for (int k = 0; k < addSize; k++) {
                                // 判断一下
                                IncomeInfo info = moneyIncomeV2Resp.getList().get(k);
                                boolean duplicate = false; // 记录重复数据, 开始没有重复
                                for (int i = 0; i < incomes.size(); i++) {
                                    IncomeInfo addedInfo = incomes.get(i);
                                    if (info.getOid() == addedInfo.getOid()) {
                                        // 已经存在
                                        duplicate = true;
                                        break;
                                    }
                                }
                                if (!duplicate) {
                                    // 新的数据
                                    incomes.add(info);
                                }
                            }
                        }
                        // The same list instance is handed back to the adapter on every load, and
                        // then the view is told to redraw.
                        adapter.setData(incomes);
                        adapter.notifyDataSetChanged();
                        //判断是否显示header
                        if(adapter.getCount()<1){
                            header2.setVisibility(View.GONE);
                        }
                        else{
                            header2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    // The error dialog is shown from a task posted through x.task(), not directly
                    // inside the callback.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            PromptDialogUtils.showSingleButtonDialog(MyIncomeActivity.this,
                                    MyIncomeActivity.this.getString(R.string.dialog_error_title),
                                    response.getErrmsg(), null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted back by two before indexing the adapter, so position 2 maps
        // to item 0; positions that map outside the adapter's range do nothing.
        int curPosition = position -2 ;
        if (curPosition >= 0 && curPosition < adapter.getCount()) {
            IncomeInfo info = (IncomeInfo)adapter.getItem(curPosition);
            // Opens VideoDetailActivityNew with the record's fid only when the adapter returns an
            // item.
            if(info != null)
                VideoDetailActivityNew.start(this, info.getFid());
        }
    }

}
