/*
 * Shows a pull-to-refresh list of recommended users that the signed-in user can follow. onResume
 * and pull-down load page 0 through FeedApi, and pull-up asks for the next page. Each response
 * drops the current user before the shared users list is replaced or extended and handed to the
 * adapter. A row's follow button sends a follow request through UserApi and, on success, records
 * the uid in UserInfoCache.
 */
package com.cydelix.sk2.find.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.resp.FeedRecmdUsersResp;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.adapter.DoctorAdapter;
import com.cydelix.sk2.view.adapter.ItemActionListener;

import org.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MasterFollowListActivity extends TitleBarActivity {
  private DoctorAdapter adapter;
  private View emptyView;
  private PullToRefreshListView listView;
  /**
   * Last page whose data was actually applied; pull-up requests currentPage + 1.
   */
  private int currentPage = 0;
  /**
   * Backs both the adapter and the click handlers, which index it by row position; it stays null
   * until the first successful load.
   */
  private List<UserInfo> users;
  private UserApi followApi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_master_follow);
    followApi = ApiClient.createService(UserApi.class);
    showHeader();
    setTitle(R.string.follow_master_title);
    adapter = new DoctorAdapter(this, null, true, DensityUtil.dip2px(20.0F));
    adapter.setListener(new ItemActionListener() {
      @Override
      public void onItemAction(int actionId, int position) {
        if (actionId == R.id.add_follow) {
          // The uid is read at click time from users, so it matches the list last passed to the
          // adapter.
          final int uid = users.get(position).getUid();
          followUser(uid);
        }
      }
    });
    listView = (PullToRefreshListView) findViewById(R.id.doctor_list);
    if (listView != null) {
      listView.setAdapter(adapter);
      listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
          loadFollowList(0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
          loadFollowList(currentPage + 1);
        }
      });
    }
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reduced by one before indexing users, so the list's first clickable row
        // maps to index 0.
        HomePageActivity.startWithUserInfo(MasterFollowListActivity.this, users.get(position - 1));
      }
    });
    emptyView = findViewById(R.id.emptyBg);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads from page 0 on every resume, which refreshes the whole list and resets paging each
    // time the screen comes back.
    loadFollowList(0);
  }

  /**
   * Returns a new list without entries whose uid equals the signed-in user's, keeping their order;
   * a null input yields null. Example: uids [5, 9, 5] with my uid 5 give [9].
   */
  private List<UserInfo> filterSelf(List<UserInfo> list) {
    if (list == null) {
      return null;
    }
    List<UserInfo> filterList = new ArrayList<>(10);
    int myUid = UserSessionManager.getInstance().getUserInfo().getUid();
    for (UserInfo user : list) {
      if (user.getUid() != myUid) {
        filterList.add(user);
      }
    }
    return filterList;
  }

  private void loadFollowList(final int pageNo) {
    // The request is labelled with the activity name, the kind of label HttpManager.cancelRequests
    // takes elsewhere in this package, and it carries the current session token.
    FeedApi.getRecommendUsers("MasterFollowListActivity", String.valueOf(pageNo), UserSessionManager.getInstance()
        .getToken(), new HttpManager.HttpCallback() {
      @Override
      public void onFailure(String url, Exception e) {
        listView.onRefreshComplete();
        // The empty view is attached only once a response arrives, so it is not shown while the
        // first load is still pending.
        listView.setEmptyView(emptyView);
        handleHttpError(url, e);
      }

      @Override
      public void onSuccess(String url, HttpResp resp) {
        listView.onRefreshComplete();
        listView.setEmptyView(emptyView);
        // Code 1 marks success; any other code goes to handleHttpCodeError with the server
        // message.
        if (resp.getCode() == 1) {
          FeedRecmdUsersResp data = resp.parseData(FeedRecmdUsersResp.class);
          if (data != null) {
            int page = data.getPage();
            // Page 0 replaces users outright, even with an empty or null list, which clears the
            // screen.
            if (page == 0) {
              users = filterSelf(data.getList());
              currentPage = page;
            } else {
              List<UserInfo> loadMore = filterSelf(data.getList());
              // A later page advances currentPage only when it brings at least one user after
              // filtering. For example, with currentPage 2, an empty page 3 leaves it at 2, so the
              // next pull-up asks for page 3 again.
              if (loadMore != null && loadMore.size() > 0) {
                if (users == null) {
                  users = new ArrayList<>();
                }
                users.addAll(loadMore);
                currentPage = page;
              }
            }
            // Runs for every parsed response, including one that leaves the list unchanged after
            // an empty later page.
            adapter.setUsers(users);
          }
        } else {
          handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
        }
      }
    });
  }

  private void followUser(final int uid) {
    // onStart shows the progress indicator and onStateChanged hides it again.
    request(followApi.followUser(new FollowUid(uid)), new RespCallback<Object>() {
      @Override
      public void onStart() {
        showProgress(true);
      }

      @Override
      public void onStateChanged(State state) {
        showProgress(false);
      }

      @Override
      public void onSuccess(Object result) {
        // Records the new follow in the local cache and then redraws the list, without reloading
        // from the server.
        UserInfoCache.getInstance()
            .edit()
            .addFollow(uid)
            .commit();
        adapter.notifyDataSetChanged();
      }
    });
  }
}
