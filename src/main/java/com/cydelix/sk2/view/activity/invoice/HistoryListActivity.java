/*
 * Paged list of past invoices with pull-to-refresh: pulling down reloads from the first page and
 * replaces the rows, pulling up fetches the next page and appends it. pageIndex counts the pages
 * loaded so far, totalPages comes from each response, and loadHistory stops requesting once they
 * meet. Tapping a row opens HistoryDetailActivity for that invoice. Requests ask for 20 items per
 * page and carry the tag "HistoryListActivity".
 */
package com.cydelix.sk2.view.activity.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.InvoiceInfo;
import com.cydelix.sk2.entry.resp.InvoiceHistoryResp;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ReceiptApi;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import java.util.ArrayList;
import java.util.List;
import org.xutils.x;

/**
 * 开发票历史
 */
public class HistoryListActivity extends TitleBarActivity {

	private PullToRefreshListView listView;
	
	private InvoiceAdapter adapter;
	
	private View emptyView;

	/**
	 * Holds the most recent parsed page; only its page count and list are read.
	 */
	private InvoiceHistoryResp historyResp;

	/**
	 * Zero-based index of the next page to request; 0 also makes the next successful response
	 * replace the rows instead of appending them.
	 */
	private int pageIndex = 0;

	/**
	 * Starts at 1 so the first request goes out before the server has reported a page count.
	 */
	private int totalPages = 1;
	
	public static void start(Context context) {
		Intent intent = new Intent(context, HistoryListActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_history_list);

		showHeader();
		setTitle(R.string.invoice_history_title);

		adapter = new InvoiceAdapter();
		listView = (PullToRefreshListView) findViewById(R.id.content_list);
		emptyView=findViewById(R.id.emptyBg);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				loadHistory();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadHistory();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One is subtracted from the list position before indexing the adapter, so the
				// first invoice row is expected at position 1.
				HistoryDetailActivity.start(HistoryListActivity.this, adapter.getInvoice(position - 1));
			}
		});

		pageIndex = 0;
		loadHistory();
	}

	private void loadHistory() {

		// 已加载到最后一页时不再请求，只提示并结束刷新
		if (pageIndex != 0) {
			if (pageIndex >= totalPages) {
				// onRefreshComplete has to run on this path too, because no request is made here
				// to end the refresh; it runs after a 100 ms delay.
				x.task().postDelayed(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(HistoryListActivity.this, "到底了", Toast.LENGTH_SHORT).show();
						listView.onRefreshComplete();
					}
				}, 100L);
				return;
			}
		}

		ReceiptApi.getReceiptHistory("HistoryListActivity", pageIndex, 20,
				UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
			@Override
			public void onFailure(String s, Exception e) {
				listView.onRefreshComplete();
				// The empty view is attached only once a response arrives, so the empty background
				// does not appear before the first load ends.
				listView.setEmptyView(emptyView);
				handleHttpError(s, e);
			}

			@Override
			public void onSuccess(String s, HttpResp httpResp) {
				listView.onRefreshComplete();
				listView.setEmptyView(emptyView);
				if (httpResp.getCode() == 1) {
					historyResp = httpResp.parseData(InvoiceHistoryResp.class);
					// The page count is updated even when the list is null.
					totalPages = historyResp.getAllPage();
					if (historyResp.getList() != null) {
						// Page 0 comes from the first load or a pull-down, so it replaces the
						// rows; later pages append.
						if (pageIndex == 0) {
							adapter.replaceInvoices(historyResp.getList());
						} else {
							adapter.appendInvoices(historyResp.getList());
						}
						// The index advances only when a list arrived, so a page with a null list
						// is requested again on the next pull-up.
						pageIndex += 1;
					}
				} else {
					handleHttpCodeError(s, httpResp.getCode(), httpResp.getErrmsg());
				}
			}
		});
	}

	/**
	 * Caches a row's two text views; the holder is stored as the row view's tag.
	 */
	static class InvoiceViewHolder {
		TextView timeText;
		TextView amountText;
	}

	static class InvoiceAdapter extends BaseAdapter {

		/**
		 * Starts empty and is never set to null, so getCount always works.
		 */
		List<InvoiceInfo> invoices = new ArrayList<>();

		public InvoiceAdapter() {
			super();
		}

		/**
		 * The list must be non-null, as addAll throws on null; the caller checks this first.
		 */
		public void appendInvoices(List<InvoiceInfo> list) {
			invoices.addAll(list);
			notifyDataSetChanged();
		}

		public void replaceInvoices(List<InvoiceInfo> list) {
			invoices.clear();
			invoices.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return invoices.size();
		}

		@Override
		public Object getItem(int position) {
			return getInvoice(position);
		}

		public InvoiceInfo getInvoice(int position) {
			return invoices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			InvoiceViewHolder holder;
			if (convertView == null) {

				// Inflated without attaching to the parent; the ListView adds the returned view
				// itself.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_history, null);

				holder = new InvoiceViewHolder();
				holder.timeText		= (TextView) convertView.findViewById(R.id.time);
				holder.amountText	= (TextView) convertView.findViewById(R.id.amount);

				// The tag lets a recycled row reuse its cached views instead of calling
				// findViewById again.
				convertView.setTag(holder);
			} else {
				holder = (InvoiceViewHolder) convertView.getTag();
			}

			InvoiceInfo invoiceInfo = getInvoice(position);

			holder.timeText.setText(CommonUtils.formatDateTime(invoiceInfo.getCreated_at()));
			// The amount is formatted the same way as on the detail screen, String.valueOf inside
			// money_unit.
			holder.amountText.setText(convertView.getContext().getString(R.string.money_unit, String.valueOf(invoiceInfo.getAmount())));

			return convertView;
		}
	}
}
