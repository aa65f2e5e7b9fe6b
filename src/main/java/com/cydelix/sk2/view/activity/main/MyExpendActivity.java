/*
 * Shows the signed-in user's spending records in a pull-to-refresh list, paging through results
 * from MoneyApi.getOutcome. onCreate builds the views and requests page 0. Pulling down asks for
 * page 0 again, and pulling up asks for page + 1. Each successful reply sets page from the
 * server's answer, then either replaces expends (page 0) or appends only records whose oid is not
 * already held, and hands that same list to the adapter. The header row is visible only while the
 * adapter has records, and tapping a record of type 1 opens its video detail screen.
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
import com.cydelix.sk2.entry.ExpendParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.ExpendInfo;
import com.cydelix.sk2.entry.resp.MoneyExpendResp;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.MoneyApi;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.adapter.ExpendAdapter;

import java.util.ArrayList;
import java.util.List;
import org.xutils.x;

public class MyExpendActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "MyExpendActivity";

    private PullToRefreshListView listView;
    private ExpendAdapter adapter;
    private RelativeLayout emptyLayout;
    private TextView emptyHint;
    private ImageView emptyImage;
    /**
     * Added to the list as a header row, so list positions are offset from adapter indexes; it
     * stays hidden until a reply brings records.
     */
    private View headerView;

    /**
     * The one list given to the adapter on every successful load; page-0 replies clear and refill
     * it, later pages grow it in place.
     */
    private List<ExpendInfo> expends = new ArrayList<>();
    /**
     * The last page number the server confirmed. Each request for more asks for the page after it.
     */
    private int page = 0;

    /**
     * Starts the screen with no extras; what it shows depends only on the session token read at
     * load time.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyExpendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        showHeader();
        setTitle(R.string.my_expend_title);
        initViews();
        // The first page is requested only after initViews, because the reply callback uses
        // listView, adapter and headerView.
        loadExpends(0);
    }

    private void initViews() {
        listView = (PullToRefreshListView) (findViewById(R.id.content_list));
        listView.setOnItemClickListener(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.emptyBg);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
        emptyImage = (ImageView) findViewById(R.id.emptyBg1);
        emptyHint.setText(R.string.empty_my_expend_msg);

        headerView = LayoutInflater.from(this).inflate(R.layout.expend_header, null);
        headerView.setVisibility(View.GONE);
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);

        adapter = new ExpendAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 0, which the success path treats as a full
                // replacement of the list.
                loadExpends(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page after the last confirmed one. The page number in the response
                // overwrites page.
                loadExpends(page + 1);
            }
        });
    }

    /**
     * pageNo is only sent to the server; the page kept afterwards is the one in the reply.
     */
    private void loadExpends(final int pageNo) {
        String token = UserSessionManager.getInstance().getToken();
        ExpendParams params = new ExpendParams();
        params.setPageNo(pageNo);
        MoneyApi.getOutcome(TAG, params, token, new HttpManager.HttpCallback() {

            @Override
            public void onFailure(String url, Exception exp) {
                // Both outcomes attach the empty view and end the refresh animation, so a failed
                // pull does not leave the list stuck refreshing.
                listView.setEmptyView(emptyLayout);
                listView.onRefreshComplete();
                LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + exp.getMessage());
            }

            @Override
            public void onSuccess(String url, final HttpResp resp) {
                listView.setEmptyView(emptyLayout);
                listView.onRefreshComplete();

                final int code = resp.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                // A code of 1 is the only one handled as success; any other code shows the
                // server's errmsg in a dialog.
                if (code == 1) {
                    MoneyExpendResp data = resp.parseData(MoneyExpendResp.class);
                    // A reply with no data or no list changes nothing, not even page.
                    if (data != null && data.getList() != null) {
                        // page is taken from the reply, not from pageNo, so if the server answers
                        // a pull-up with page 0 the list is replaced rather than extended.
                        page = data.getPage();
                        if (page == 0) {
                            expends.clear();
                            expends.addAll(data.getList());
                        } else {
                            // Merges by oid, keeping the copy already held: with oids 5 and 6 held
                            // and a reply of 6 and 7, only 7 is appended, giving 5, 6, 7. Each new
                            // record is checked against the whole list, so the work grows with
                            // held count times reply size.
                            int len = data.getList().size();
                            for (int i = 0; i < len; i++) {
                                ExpendInfo expend = data.getList().get(i);
                                boolean find = false;
                                for (int j = 0; j < expends.size(); j++) {
                                    ExpendInfo t = expends.get(j);
                                    if (expend.getOid() == t.getOid()) {
                                        find = true;
                                        break;
                                    }
                                }
                                if (!find) {
                                    expends.add(expend);
                                }
                            }
                        }

                        // The adapter receives the same list object each time and is then told to
                        // redraw.
                        adapter.setData(expends);
                        adapter.notifyDataSetChanged();
                        if (adapter.getCount() < 1) {
                            headerView.setVisibility(View.GONE);
                        } else {
                            headerView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The error dialog is posted through xUtils' task manager, which runs it on
                    // the main thread.
                    x.task().autoPost(new Runnable() {
                        @Override
                        public void run() {
                            PromptDialogUtils.showSingleButtonDialog(MyExpendActivity.this, getString(R.string.dialog_error_title), resp.getErrmsg(), null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting 2 turns a list position into an adapter index by skipping the two rows ahead
        // of the first record. Position 2 maps to record 0, and taps on header rows give negative
        // values that the range check drops.
        position = position - 2;
        if (position >= 0 && position < adapter.getCount()) {
            ExpendInfo info = (ExpendInfo) adapter.getItem(position);
            // Only records of type 1 open a screen, using their fid; taps on other types do
            // nothing.
            if (info != null && info.getType() == 1) {
                VideoDetailActivityNew.start(this, info.getFid());
            }
        }
    }
}
