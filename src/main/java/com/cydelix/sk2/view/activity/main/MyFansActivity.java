/*
 * Lists the users returned by UserApi.getMyFans for the signed-in user's uid and lets the user
 * follow or unfollow each of them. The count passed in the starting Intent fills the title until a
 * load finishes; after that the title shows the size of the returned list. The list is fetched
 * again on every onResume and after each successful follow or unfollow, instead of rows being
 * edited locally. Follow changes are written to UserInfoCache before that reload. Progress stays
 * visible across the follow-then-reload sequence and is hidden by the reload's callback.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.param.Uid;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.adapter.DoctorAdapter;
import com.cydelix.sk2.view.adapter.ItemActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFansActivity extends TitleBarActivity implements View.OnClickListener, ItemActionListener {

    private ListView listView;
    private View emptyView;
    private TextView emptyHint;
    /**
     * Null until the first load succeeds. After that it holds a copy of the reply that the adapter
     * also holds, so a row index from the adapter indexes this list directly.
     */
    private List<UserInfo> users;
    private DoctorAdapter adapter;

    /**
     * Starts as the Intent extra and is replaced by the loaded list's size.
     */
    private int fansCount;
    private UserApi service;

    /**
     * The count is shown in the title only until the first load returns.
     */
    public static void start(Context context, int fansCount) {
        Intent intent = new Intent(context, MyFansActivity.class);
        intent.putExtra("extra_fans_counts", fansCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        // Must run before setTitleText, which formats fansCount into the title.
        loadFansCount();
        showHeader();
        setTitleText(getString(R.string.my_fans_title, fansCount));

        service = ApiClient.createService(UserApi.class);

        initViews();
        adapter = new DoctorAdapter(this, true);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        // This list has no header rows, so position indexes users directly.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo user = users.get(position);
                HomePageActivity.startWithUserInfo(MyFansActivity.this, user);
            }
        });
        emptyHint.setText(R.string.empty_my_fan_msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that coming back to this screen picks up follow changes
        // made on other screens.
        loadFans();
    }

    private void initViews() {
        listView = (ListView) (findViewById(R.id.content_list));
        emptyView = (findViewById(R.id.emptyBg));
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
    }

    private int loadFansCount() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent.
        fansCount = intent.getIntExtra("extra_fans_counts", 0);
        return fansCount;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemAction(int action, int pos) {
        switch (action) {
            case R.id.had_follow:
            case R.id.had_followed: {
                // Both follow-state ids lead to an unfollow, but only after the user confirms a
                // dialog that names the user.
                final UserInfo user = users.get(pos);
                if (user != null) {
                    PromptDialogUtils.showOkCancelDialog(MyFansActivity.this, null, getString(R.string.dialog_cancel_follow_user, user.getName()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int fuid = user.getUid();
                            // Progress is not hidden on success, because loadFans shows it again
                            // and hides it when the reload ends.
                            showProgress(true);
                            FeedApi.cancelFollow("MyFansActivity", fuid, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                                @Override
                                public void onFailure(String url, Exception exp) {
                                    showProgress(false);
                                    handleHttpError(url, exp);
                                }

                                @Override
                                public void onSuccess(String url, HttpResp resp) {
                                    if (resp.getCode() == 1) {
                                        // The change is recorded in UserInfoCache, then the list
                                        // is fetched again from the server rather than edited in
                                        // place.
                                        UserInfoCache.getInstance().edit().removeFollow(fuid).commit();
                                        loadFans();
                                    } else {
                                        showProgress(false);
                                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            }

            case R.id.add_follow: {
                final int fuid = users.get(pos).getUid();

                // Following goes through the UserApi service and, unlike unfollowing, asks for no
                // confirmation.
                request(service.followUser(new FollowUid(fuid)), new RespCallback<Object>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        UserInfoCache.getInstance().edit().addFollow(fuid).commit();
                        loadFans();
                    }

                    @Override
                    public void onStateChanged(State state) {
                        // On success, progress stays up for loadFans to hide; any other state
                        // hides it here.
                        if (state != State.SUCCESS) {
                            showProgress(false);
                        }
                    }
                });
            }
        }
    }

    private void loadFans() {
        request(service.getMyFans(new Uid(UserSessionManager.getInstance().getUid())),
                new RespCallback<ArrayList<UserInfo>>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onSuccess(ArrayList<UserInfo> users) {
                        // A null reply counts as an empty list, so the title shows 0 and the
                        // adapter is cleared. Otherwise the reply is copied before it is stored.
                        if (users == null) {
                            MyFansActivity.this.users = Collections.emptyList();
                        } else {
                            MyFansActivity.this.users = new ArrayList<>(users);
                        }
                        // Example: a screen started with a count of 12 whose reply holds 10 users
                        // retitles itself with 10.
                        fansCount = MyFansActivity.this.users.size();

                        setTitleText(getString(R.string.my_fans_title, fansCount));
                        adapter.setUsers(MyFansActivity.this.users);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        // Runs for whatever state the request reports. It hides progress and
                        // attaches the empty view here rather than in onCreate, so the empty hint
                        // is tied to the list only once a request has reported.
                        showProgress(false);
                        listView.setEmptyView(emptyView);
                    }
                });
    }
}
