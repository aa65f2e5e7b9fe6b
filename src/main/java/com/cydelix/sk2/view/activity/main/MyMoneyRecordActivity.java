/*
 * Lists the user's cash records in a pull-to-refresh list, loaded page by page. onCreate and a
 * pull-down request page 0, and a pull-up requests the page after pageNo. The callback sets pageNo
 * to the page the server reports; page 0 replaces the records list, and any other page appends
 * only records whose rid is not listed yet. The list header is shown only while the adapter holds
 * rows, and a non-success code shows an error dialog.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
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
import com.cydelix.sk2.entry.CashRecordInfo;
import com.cydelix.sk2.entry.CashRecordParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.MoneyCashRecordResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.adapter.CashRecordAdapter;

import java.util.ArrayList;
import java.util.List;
import org.xutils.x;

public class MyMoneyRecordActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView recordList;
    private RelativeLayout emptyLayout;
    private TextView emptyHint;
    private ImageView emptyImage;
    /**
     * Hidden until a load leaves the adapter with at least one row.
     */
    private  View headerView;

    private CashRecordAdapter adapter;
    /**
     * Collects the records across pages and is handed to the adapter after each successful load.
     */
    private List<CashRecordInfo> records = new ArrayList<CashRecordInfo>();

    /**
     * The page number last reported by the server, not the one last requested.
     */
    private int pageNo = 0;

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, MyMoneyRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money_record);
        showHeader();
        setTitle(R.string.my_cash_title);
        initViews();
        // First load; the list stays empty until the callback fills it.
        loadRecords(0);
    }

    private void initViews(){
        recordList = (PullToRefreshListView) findViewById(R.id.content_list);
        recordList.setOnItemClickListener(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.emptyBg);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
        emptyImage = (ImageView) findViewById(R.id.emptyBg1);
        emptyHint.setText(R.string.empty_my_cash_msg);
        // The empty layout stands in for the list while the adapter has no rows.
        recordList.setEmptyView(emptyLayout);

        headerView = LayoutInflater.from(this).inflate(R.layout.money_record_header, null);
        headerView.setVisibility(View.GONE);
        ListView lv = recordList.getRefreshableView();
        // Added to the inner ListView, so list item positions count this header as well as the
        // pull-to-refresh one.
        lv.addHeaderView(headerView);

        adapter = new CashRecordAdapter(this);
        recordList.setAdapter(adapter);

        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 0, which clears the list when the answer
                // comes back.
                loadRecords(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page. onSuccess then sets pageNo to the page number
                // the server reports.
                loadRecords(pageNo + 1);
            }
        });
    }

    /**
     * The parameter shadows the field; only the callback writes the field, through
     * MyMoneyRecordActivity.this.
     */
    private void loadRecords(final int pageNo) {
        String token = UserSessionManager.getInstance().getToken();
        CashRecordParams params = new CashRecordParams();
        params.setPageNo(pageNo);

        MoneyApi.getCashRecord("MyMoneyRecordActivity", params , token, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception error) {
                // A failure stops the refresh indicator and logs; records and pageNo keep their
                // values.
                recordList.onRefreshComplete();
                LogUtils.error("MyMoneyRecordActivity", "onFailure:url"+ url + ",Exception:" + error.getMessage());
            }

            @Override
            public void onSuccess(String url, final HttpResp model) {
                recordList.onRefreshComplete();
                int code = model.getCode();

                LogUtils.debug("MyMoneyRecordActivity", "onSuccess, url: " + url+",code:"+code);

                if (code == 1) {
                    MoneyCashRecordResp resp = model.parseData(MoneyCashRecordResp.class);
                    // Returning here leaves records and pageNo as they were; the refresh indicator
                    // has already stopped.
                    if(resp == null || resp.getList()== null){
                        return;
                    }

                    // Example: a pull-up asks for page 3, the server answers page 2, so pageNo
                    // becomes 2 and the next pull-up asks for page 3 again.
                    MyMoneyRecordActivity.this.pageNo = resp.getPage();
                    if(MyMoneyRecordActivity.this.pageNo == 0){
                        records.clear();
                        records.addAll(resp.getList());
                    }else{
                        // append only records whose rid is not listed yet
                        int recordSize = resp.getList().size();
                        boolean flag = false;
                        CashRecordInfo incoming, existing;
                        // Each incoming record is checked against every record listed so far,
                        // including ones added earlier in this same loop, so two records with the
                        // same rid in one page are kept once.
                        for(int i =0; i< recordSize; i++){
                            incoming = resp.getList().get(i);
                            flag = false;
                            for(int j =0; j<records.size(); j++){
                                existing = records.get(j);
                                if(incoming.getRid() == existing.getRid()){
                                    flag = true;
                                    break;
                                }
                            }
                            if(!flag){
                                records.add(incoming);
                            }
                        }

                    }
                    // The adapter gets the same list object each time, and notifyDataSetChanged
                    // redraws it.
                    adapter.setData(records);


                    adapter.notifyDataSetChanged();
                    // Example: a page-0 answer with an empty list clears records, the count drops
                    // to 0 and the header hides.
                    if(adapter.getCount() < 1){
                        headerView.setVisibility(View.GONE);
                    }else{
                        headerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The error dialog goes through xUtils' task controller so it is shown on the
                    // main thread.
                    x.task().autoPost(new Runnable() {
                        @Override
                        public void run() {
                            PromptDialogUtils.showSingleButtonDialog(MyMoneyRecordActivity.this, getString(R.string.dialog_error_title),model.getErrmsg(), null);
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
