/*
 * Shows recommended users in a pull-to-refresh list: pulling down reloads page 0, and pulling up
 * requests the page after currentPage. Every onResume reloads page 0. A search screen opens at
 * once under request code 101, and this activity closes if that screen returns the search_cancel
 * id as its result. The users list is shared by the loader, the adapter callbacks and the
 * item-click handler, which all index into it by position. A row's follow action calls UserApi and
 * records the follow in UserInfoCache, and its message action opens a one-to-one NIM chat by the
 * user's accid.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.resp.FeedRecmdUsersResp;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.search.SearchActivity;
import com.cydelix.sk2.view.adapter.DoctorAdapter;
import com.cydelix.sk2.view.adapter.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends TitleBarActivity {

    private PullToRefreshListView userListView;
    private DoctorAdapter userAdapter;
    private View emptyView;
    private View searchEditText;
    private UserApi followApi;

    /**
     * Holds the current user list, which is rebuilt on page 0 and grown on later pages; it is null
     * until the first successful load.
     */
    private List<UserInfo> users;
    /**
     * Advanced only when a later page actually adds users, so an empty page is requested again on
     * the next pull-up.
     */
    private int currentPage = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FollowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        followApi = ApiClient.createService(UserApi.class);
        userAdapter = new DoctorAdapter(this, null, true, org.xutils.common.util.DensityUtil.dip2px(20.0F));
        userAdapter.showMessageButton = true;
        userAdapter.setListener(new ItemActionListener() {
            @Override
            public void onItemAction(int actionType, int position) {
                if (actionType == R.id.add_follow) {
                    // Adapter positions index users directly, unlike the list's item-click
                    // positions.
                    final int doctorId = users.get(position).getUid();
                    followUser(doctorId);
                } else if (actionType == R.id.msgLayout) {
                    UserInfo userInfo = users.get(position);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccid())) {
                        NimUIKit.startChatting(FollowActivity.this, userInfo.getAccid(), SessionTypeEnum.P2P, null);
                    }
                }
            }
        });

        userListView = (PullToRefreshListView) findViewById(R.id.doctor_list);
        if(userListView != null) {
            userListView.setAdapter(userAdapter);
            userListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadUsers(0);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadUsers(currentPage + 1);
                }
            });
        }
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List click positions run one ahead of the users indexes, so position 1 maps to
                // users.get(0).
                HomePageActivity.startWithUserInfo(FollowActivity.this, users.get(position - 1));
            }
        });

        emptyView = findViewById(R.id.emptyBg);
        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(FollowActivity.this, 101);
            }
        });
        ((TextView) findViewById(R.id.search_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Search opens immediately on create, and this screen stays underneath it.
        SearchActivity.start(this, 101);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the load runs on every resume, coming back from another screen resets the list
        // to page 0.
        loadUsers(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is compared with a view id, so SearchActivity must set
        // R.id.search_cancel as its result for this screen to close.
        if (requestCode == 101 && resultCode == R.id.search_cancel) {
            finish();
        }
    }

    /**
     * Removes the signed-in user's own entry, found by uid, and returns a new list; a null input
     * stays null. A session user must exist here.
     */
    private List<UserInfo> filterSelf(List<UserInfo> userList) {
        if (userList == null) {
            return null;
        } else {
            List<UserInfo> list = new ArrayList<>(10);
            int userId = UserSessionManager.getInstance().getUserInfo().getUid();
            for (UserInfo userInfo : userList) {
                if (userInfo.getUid() != userId) {
                    list.add(userInfo);
                }
            }
            return list;
        }
    }

    private void loadUsers(final int page) {
        FeedApi.getRecommendUsers("FollowActivity",String.valueOf(page),UserSessionManager.getInstance().getToken()
                ,new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String uri, Exception e) {
                // Both outcomes stop the refresh indicator and attach the empty view, so the empty
                // background can appear after any attempt.
                userListView.onRefreshComplete();
                userListView.setEmptyView(emptyView);
                handleHttpError(uri, e);
            }

            @Override
            public void onSuccess(String uri, HttpResp resp) {
                userListView.onRefreshComplete();
                userListView.setEmptyView(emptyView);
                // Only code 1 is parsed as data; any other code goes to the shared error handler
                // with the server's message.
                if(resp.getCode() == 1) {
                    FeedRecmdUsersResp recmdUsersResp = resp.parseData(FeedRecmdUsersResp.class);
                    if(recmdUsersResp != null) {
                        int page = recmdUsersResp.getPage();
                        // A page-0 response replaces the list even if it is empty. A later page is
                        // appended only if it still has users after filtering.
                        if(page == 0) {
                            users = filterSelf( recmdUsersResp.getList());
                            currentPage = page;
                        } else {
                            List<UserInfo> tempUsers = filterSelf( recmdUsersResp.getList());
                            if(tempUsers != null && tempUsers.size() > 0) {
                                if(users == null) users = new ArrayList<>();
                                users.addAll(tempUsers);
                                currentPage = page;
                            }
                        }
                        // The adapter gets the same list object that later appends modify.
                        userAdapter.setUsers(users);
                    }
                }else {
                    handleHttpCodeError(uri,resp.getCode(),resp.getErrmsg());
                }
            }
        });
    }

    private void followUser(final int uid) {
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
            public void onSuccess(Object o) {
                // The uid is stored in the shared follow cache before the rows are redrawn.
                UserInfoCache.getInstance().edit().addFollow(uid).commit();
                userAdapter.notifyDataSetChanged();
            }
        });
    }
}
