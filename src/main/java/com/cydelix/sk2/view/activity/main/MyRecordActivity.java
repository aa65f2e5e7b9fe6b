/*
 * Shows a swipe-to-refresh list titled as the user's browsing record. Data is requested only from
 * onRefresh, which fetches the home feed through HomeApi. The returned items go to the SwipeList's
 * setRefreshFinish.
 */
package com.cydelix.sk2.view.activity.main;

import android.os.Bundle;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.HomeApi;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.widget.SwipeList;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import java.util.List;

/**
 * Refresh requests from the swipe list arrive through onRefresh().
 */
public class MyRecordActivity extends TitleBarActivity implements com.aspsine.swipetoloadlayout.OnRefreshListener {
    private HomeApi api = ApiClient.createService(HomeApi.class);
    private SwipeList swipeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_swipe_list);

        swipeList = (SwipeList) findViewById(R.id.swipe_list_root);
        // Registering this activity as the listener makes each refresh gesture call onRefresh, the
        // only place this class requests data.
        swipeList.setOnRefreshListener(this);
        showHeader();
        setTitleText("我的浏览记录");
    }

    @Override
    public void onRefresh() {
        request(api.getByUrl(com.cydelix.sk2.config.ServerConfig.backendUrl("http://203.0.113.10:3000/home")), new SimpleRespCallback<List<BaseItem>>() {
            @Override
            public void onSuccess(List<BaseItem> entityList) {
                // A null list is logged as size 0 but is still passed unchanged to
                // setRefreshFinish.
                timber.log.Timber.d("baseItem size: %d", entityList == null ? 0 : entityList.size());
                swipeList.setRefreshFinish(entityList);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
