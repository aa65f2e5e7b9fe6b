/*
 * Shows one category of the user's vouchers, chosen by an integer type passed through the fragment
 * arguments, in a pull-to-refresh list. onCreate reads the type and creates the voucher API.
 * onActivityCreated picks the empty-state image and hint for that type, connects the adapter and
 * the refresh listener, and starts the first load. Each load requests the list for the type,
 * reports the count to the host, and hands the rows to VoucherListAdapter. The host activity may
 * implement the item-click and count listeners. They are picked up in onAttach and released in
 * onDetach.
 */
package com.cydelix.sk2.pay.ui.voucher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.VoucherApi;
import com.cydelix.sk2.entry.param.Valid;
import com.cydelix.sk2.entry.resp.VoucherInfo;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.xutils.common.util.DensityUtil;

public class VoucherListFragment extends MainBaseFragment {
    private static final String TAG = "VoucherListFragment";
    private static final String ARG_VALID = "arg_valid";

    /**
     * The type is stored in the arguments Bundle rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    public static VoucherListFragment newInstance(int valid) {
        VoucherListFragment fragment = new VoucherListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_VALID, valid);
        fragment.setArguments(args);
        return fragment;
    }

    private PullToRefreshListView listView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyHintText;
    private AdapterView.OnItemClickListener itemClickListener;
    private VoucherListAdapter adapter;
    private VoucherApi voucherApi;
    private int validType;
    private VoucherCountListener listener;
    private List<VoucherInfo> vouchers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // If there are no arguments or no key, validType stays 0, which uses the default
            // empty-state branch below.
            validType = getArguments().getInt(ARG_VALID, 0);
        }
        voucherApi = ApiClient.createService(VoucherApi.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Item clicks are only wired if the host activity itself implements OnItemClickListener.
        // Otherwise rows do nothing when tapped.
        if (context instanceof AdapterView.OnItemClickListener)
            itemClickListener = (AdapterView.OnItemClickListener) context;
        else itemClickListener = null;

        if (context instanceof VoucherCountListener) {
            listener = (VoucherCountListener) context;
        } else {
            listener = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        itemClickListener = null;
        listener = null;
        // Cancels HttpManager work registered under this fragment's tag once it is no longer
        // attached to a host.
        HttpManager.getInstance().cancel(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vocher_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = findView(R.id.content_list);
        emptyView = findView(R.id.emptyBg);
        emptyHintText = findView(R.id.message_list_empty_hint);
        emptyImage = findView(R.id.emptyBg1);
        // Type 2 gets the used-voucher image and hint. Type 1 and every other value share the
        // valid-voucher image and hint.
        switch (validType) {
            case 1: {
                emptyImage.setImageResource(R.drawable.empty_no_voucher);
                emptyHintText.setText(R.string.empty_valid_voucher_hint);
                break;
            }
            case 2: {
                emptyImage.setImageResource(R.drawable.empty_no_used_voucher);
                emptyHintText.setText(R.string.empty_used_voucher_hint);
                break;
            }
            default: {
                emptyImage.setImageResource(R.drawable.empty_no_voucher);
                emptyHintText.setText(R.string.empty_valid_voucher_hint);
            }
        }

        adapter = new VoucherListAdapter(getContext());
        listView.setAdapter(adapter);
        // OnRefreshListener2 needs both directions, but only pulling down reloads. The pull-up
        // handler is left empty.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // false keeps the host's full loading overlay off, because the pull-to-refresh
                // header already shows progress.
                loadVouchers(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        });

        ListView list = listView.getRefreshableView();
        // dip2px turns dp into pixels for the screen density. For example, at density 2.0, the
        // 10dp side padding becomes 20px. The list gets 6dp of top padding, no bottom padding, and
        // 6dp gaps between cards.
        list.setPadding(DensityUtil.dip2px(10.0f), DensityUtil.dip2px(6.0f),
                DensityUtil.dip2px(10.0f), 0);
        list.setDividerHeight(DensityUtil.dip2px(6.0f));
        // This relies on onAttach having already run, which set or cleared itemClickListener.
        if (itemClickListener != null) {
            list.setOnItemClickListener(itemClickListener);
        }

        // The first load passes true, so the host shows its loading state until the first
        // response.
        loadVouchers(true);
    }

    /**
     * Every call fetches the whole list for validType and replaces the rows. There is no paging.
     */
    private void loadVouchers(boolean isFirstLoad) {
        sendRequest(voucherApi.listVouchers(new Valid(validType)), new RespCallback<List<VoucherInfo>>() {
            @Override
            public void onStart() {
                if (isFirstLoad) {
                    setHostLoading(true);
                }
            }

            @Override
            public void onSuccess(List<VoucherInfo> data) {
                // A null body becomes an empty list. This way the count reported is 0 and the
                // adapter is cleared, since setVouchers ignores null and would otherwise keep the
                // old rows.
                if (data == null) {
                    data = Collections.emptyList();
                }
                if (listener != null) {
                    // The count is reported together with validType, so a host showing several of
                    // these fragments can tell which category it belongs to.
                    listener.updateCount(validType, data.size());
                }
                adapter.setVouchers(data);
            }

            @Override
            public void onStateChanged(State state) {
                // The loading overlay and refresh spinner end here rather than in onSuccess. The
                // empty view is attached only at this point, so it cannot appear while the first
                // request is still pending.
                if (isFirstLoad) {
                    setHostLoading(false);
                }
                listView.onRefreshComplete();
                listView.setEmptyView(emptyView);

            }
        });

    }
}
