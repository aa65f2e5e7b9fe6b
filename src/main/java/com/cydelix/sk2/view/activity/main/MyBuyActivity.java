/*
 * Lists the user's purchased orders with pull-to-refresh paging, and tapping an order opens its
 * video detail. onResume and a pull down load page 0, and a pull up asks for the page after the
 * last one the server reported. Page 0 replaces loadedOrders. Later pages are merged into it,
 * skipping orders whose oid is already present, and the adapter gets the merged list. The title
 * shows a purchase count: first the extra passed to start, then the server's count after each
 * successful load.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.OrdersParams;
import com.cydelix.sk2.entry.resp.MoneyOrdersResp;
import com.cydelix.sk2.entry.resp.OrderInfo;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.MoneyApi;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我已经购买的商品
 * 
 */
public class MyBuyActivity extends TitleBarActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
    private View emptyView;
	private TextView emptyHintView;
	private ImageView emptyImageView;
    /**
     * The page number from the last successful response, and 0 before any load. It drives the next
     * pull up.
     */
    private int page = 0;

	private OrderAdapter adapter;
	private int buyCount;
	private List<OrderInfo> orders;
    /**
     * Orders gathered across pages. This list is handed to the adapter.
     */
    private List<OrderInfo> loadedOrders = new ArrayList<OrderInfo>();

	/**
	 * The count given here only fills the title until the first response arrives.
	 */
	public static void start(Context context, int myBuyCount) {
		Intent intent = new Intent(context, MyBuyActivity.class);
		intent.putExtra("extra_buy_counts", myBuyCount);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_buy);
		// Must run before the title is set, because the title is formatted with buyCount.
		readBuyCount();
		showHeader();
		setTitleText(getString(R.string.my_buy_title, buyCount));
		findViews();
		emptyHintView.setText(R.string.empty_my_buy_msg);
        adapter = new OrderAdapter(this, orders);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads the first page with the progress dialog, which resets the list to
		// page 0.
		loadOrders(0, true);
	}

	/**
	 * 请求已购买资源
	 * 
	 * @param pageNo 第几页
	 * @param showLoading 是否显示请求框
	 */
	private void loadOrders(int pageNo, final boolean showLoading) {
		// Only the onResume load shows the dialog. Pull refreshes pass false and rely on the
		// list's own indicator.
		if (showLoading)
			showProgress(true);
		OrdersParams params = new OrdersParams();
		params.setPageNo(pageNo);
		MoneyApi.getOrders("MyBuyActivity", params, UserSessionManager.getInstance()
				.getToken(), new HttpManager.HttpCallback() {
			@Override
			public void onFailure(String tag, Exception ex) {
				if (showLoading)
					showProgress(false);
                // The empty view is attached only once a response or failure arrives, so the empty
                // hint does not show while the first request is pending.
                listView.setEmptyView(emptyView);
				handleHttpError(tag, ex);
				// Both callbacks end the pull indicator, so a failed request does not leave it
				// spinning.
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String tag, HttpResp response) {
				if (showLoading)
					showProgress(false);
                listView.setEmptyView(emptyView);
                listView.onRefreshComplete();
				if (response.getCode() == 1) {
                    MoneyOrdersResp resp = response.parseData(MoneyOrdersResp.class);
                    if (null != resp) {
                        page = resp.getPage();
                        // Page 0 replaces everything loaded so far. Any other page is merged in.
                        if (page == 0) {
                            loadedOrders.clear();
                            loadedOrders.addAll(resp.getList());
                        } else {
                            // 去重
                            int size = resp.getList().size();
                            // Drops orders whose oid is already loaded. For example, loaded oids
                            // {5, 6} merged with a page of {6, 7} give {5, 6, 7}. Each check scans
                            // the whole loaded list.
                            for (int i = 0; i < size; i++) {
                                OrderInfo order = resp.getList().get(i);
                                int existCount = 0;
                                for (int j = 0; j < loadedOrders.size(); j++) {
                                    OrderInfo loadedOrder = loadedOrders.get(j);
                                    if (order.getOid() == loadedOrder
                                            .getOid()) {
                                        existCount++;
                                        break;
                                    }
                                }
                                if (existCount == 0) {
                                    loadedOrders.add(order);
                                }
                            }
                        }
						// 刷新ui和数据
						updateBuyCount(loadedOrders == null ? 0
								: loadedOrders.size());
                        adapter.setOrders(loadedOrders);
						// updateBuyCount has just set the title to the number of loaded orders.
						// These two lines replace that number with the server's total, so the
						// title ends up showing resp.getCount().
						buyCount = resp.getCount();
						setTitleText(getString(R.string.my_buy_title, buyCount));
                    }
				} else {
					handleHttpCodeError(tag, response.getCode(),
									response.getErrmsg());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is the position minus one, so tapping position 1 opens the first
		// order. A null from getOrder is ignored.
		OrderInfo orderInfo = adapter.getOrder(position - 1);
		if (null != orderInfo) {
			// 跳到视频详情
			VideoDetailActivityNew.start(this, orderInfo.getFid());
		}
	}


	private void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.content_list);
        emptyView = findViewById(R.id.emptyBg);
		emptyImageView = (ImageView) findViewById(R.id.emptyBg1);
		emptyHintView = (TextView) findViewById(R.id.message_list_empty_hint);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull down refreshes from page 0 without the dialog, which replaces the loaded
				// list.
				loadOrders(0, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced only when the server returns it.
				loadOrders(page + 1, false);
			}
		});
	}

	/**
	 * Reads the count from the extra into buyCount, with 0 when the extra is absent.
	 */
	private int readBuyCount() {
		Intent intent = getIntent();
		buyCount = intent.getIntExtra("extra_buy_counts", 0);
		return buyCount;
	}

	/**
	 * Stores the count and shows it in the title.
	 */
	private void updateBuyCount(int count) {
		this.buyCount = count;
		setTitleText(getString(R.string.my_buy_title, buyCount));
	}
}
