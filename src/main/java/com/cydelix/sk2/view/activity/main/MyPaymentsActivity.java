/*
 * Lists the user's income and expense records in a pull-to-refresh list, loaded page by page.
 * onCreate and a pull-down request page 0, and a pull-up requests the page after pageNo. The
 * callback sets pageNo to the server's page; page 0 replaces payments, and later pages append only
 * entries whose id is not listed yet. The list header is shown only while rows exist. Tapping a
 * row opens a video, the member screen or the entry's action URI, depending on its method.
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
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.IncomeParams;
import com.cydelix.sk2.entry.PaymentsInfo;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.resp.MoneyPaymentResp;
import com.cydelix.sk2.util.IntentUtil;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.adapter.PaymentsAdapter;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

import java.util.ArrayList;
import java.util.List;
import org.xutils.x;

public class MyPaymentsActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView recordList;
    private RelativeLayout emptyLayout;
    private TextView emptyHint;
    private ImageView emptyImage;

    private PaymentsAdapter adapter;
    /**
     * Hidden until the adapter holds at least one row.
     */
    private View headerView;
    /**
     * Collects payments across pages and is handed to the adapter after each successful load.
     */
    private List<PaymentsInfo> payments = new ArrayList<PaymentsInfo>();

    /**
     * The page number last reported by the server, not the one requested.
     */
    private int pageNo = 0;

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, MyPaymentsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        showHeader();
        setTitle(R.string.my_payments_title);
        initViews();
        // First load; the empty view is attached only once this request answers.
        loadPayments(0);
    }

    private void initViews(){
        recordList = (PullToRefreshListView) findViewById(R.id.content_list);
        recordList.setOnItemClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyBg);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
        emptyImage = (ImageView) findViewById(R.id.emptyBg1);
        emptyHint.setText(R.string.empty_my_payments_msg);
        headerView = LayoutInflater.from(this).inflate(R.layout.payments_header, null);
        headerView.setVisibility(View.GONE);
        ListView lv = recordList.getRefreshableView();
        // Sits inside the inner ListView after the pull-to-refresh header, which is why
        // onItemClick subtracts 2 from the position.
        lv.addHeaderView(headerView);

        adapter = new PaymentsAdapter(this);
        recordList.setAdapter(adapter);

        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPayments(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page. onSuccess replaces pageNo with the server's page.
                loadPayments(pageNo + 1);
            }
        });
    }

    /**
     * The parameter shadows the field; the callback writes the field through
     * MyPaymentsActivity.this.
     */
    private void loadPayments(final int pageNo) {
        String token = UserSessionManager.getInstance().getToken();
        IncomeParams params = new IncomeParams();
        params.setPageNo(pageNo);

        MoneyApi.getPayments("MyPaymentsActivity", params , token, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception error) {
                recordList.onRefreshComplete();
                // The empty view is attached only after a response, so the empty message doesn't
                // show while the first load is still running.
                recordList.setEmptyView(emptyLayout);
                LogUtils.error("MyPaymentsActivity", "onFailure:url"+ url + ",Exception:" + error.getMessage());
            }

            @Override
            public void onSuccess(String url, final HttpResp model) {
                recordList.onRefreshComplete();
                recordList.setEmptyView(emptyLayout);
                int code = model.getCode();

                LogUtils.debug("MyPaymentsActivity", "onSuccess, url: " + url+",code:"+code);

                if (code == 1) {
                    MoneyPaymentResp info = model.parseData(MoneyPaymentResp.class);
                    // Returning here leaves payments and pageNo unchanged.
                    if(info == null || info.getList() == null){
                        return;
                    }

                    // Example: a pull-up asks for page 4, the server answers page 3, so pageNo
                    // becomes 3 and the next pull-up asks for page 4 again.
                    MyPaymentsActivity.this.pageNo = info.getPage();
                    if(MyPaymentsActivity.this.pageNo == 0) {
                        payments.clear();
                        payments.addAll(info.getList());
                    }else{
                        // append only payments whose id is not listed yet
                        int size = info.getList().size();
                        boolean flag = false;
                        PaymentsInfo incoming, existing;
                        // Each incoming entry is compared with every listed entry, including those
                        // added earlier in this loop, so an id repeated within one page is kept
                        // once.
                        for(int i =0; i<size; i++){
                            incoming = info.getList().get(i);
                            flag = false;
                            for(int j =0; j<payments.size(); j++){
                                existing = payments.get(j);
                                if(incoming.getId() == existing.getId()){
                                    flag = true;
                                    break;
                                }
                            }
                            if(!flag){
                                payments.add(incoming);
                            }
                        }
                    }
                    adapter.setData(payments);

                    adapter.notifyDataSetChanged();
                    // Example: a page-0 answer with an empty list clears payments, the count is 0
                    // and the header hides.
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
                            PromptDialogUtils.showSingleButtonDialog(MyPaymentsActivity.this, getString(R.string.dialog_error_title),model.getErrmsg(), null);
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // skip the refresh header and the payments header
        int i = pos-2;
        // Example: pos 2 maps to the first payment at index 0; pos 0 and 1 are the two headers and
        // do nothing, as does any pos past the last row.
        if(i <0 || i>= adapter.getCount()){
            return;
        }
        PaymentsInfo info = (PaymentsInfo) adapter.getItem(i);
        if(info != null){
            // Method 1 opens the video detail screen for the entry's article id, method 5 opens
            // the member screen, and any other method opens the entry's action URI.
            if(info.getMethod() ==1){
                VideoDetailActivityNew.start(this, info.getArticle_id());
            }else if(info.getMethod() == 5){
                // The casts pick the start overload that takes a Context and a UserInfo, with no
                // user passed.
                MyMemberActivity.start((Context) this, (UserInfo) null);
            }else{
                IntentUtil.openUri(this, info.getAction());
            }


        }

    }
}
