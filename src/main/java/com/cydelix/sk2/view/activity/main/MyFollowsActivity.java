/*
 * Lists the users returned by UserApi.getMyFollows and lets the user unfollow them after a
 * confirmation dialog. The count from the starting Intent fills the title until a load returns a
 * list; then the list's size replaces it. The list is fetched again on every onResume and after
 * each successful unfollow, which also records the removal in UserInfoCache. The reload's
 * callbacks hide the progress indicator that the unfollow turned on.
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
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.adapter.DoctorAdapter;
import com.cydelix.sk2.view.adapter.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class MyFollowsActivity extends TitleBarActivity implements View.OnClickListener, ItemActionListener {
    private ListView listView;
    private View emptyView;
    private TextView emptyHint;
    /**
     * Null until a load returns a list. It is shared with the adapter, so row positions index it
     * directly.
     */
    private List<UserInfo> users;
    private DoctorAdapter adapter;

    private int followsCount;

    private UserApi service;

    /**
     * The count is only the title's value until the first load.
     */
    public static void start(Context context, int followsCount) {
        Intent intent = new Intent(context, MyFollowsActivity.class);
        intent.putExtra("extra_follows_counts", followsCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        loadFollowsCount();
        showHeader();
        // loadFollowsCount must run first, so followsCount is set when the title is formatted.
        setTitleText(getString(R.string.my_follows_title, followsCount));

        initViews();

        service = ApiClient.createService(UserApi.class);

        adapter = new DoctorAdapter(this, true);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header rows are added, so position is an index into users.
                UserInfo user = users.get(position);
                HomePageActivity.startWithUserInfo(MyFollowsActivity.this, user);
            }
        });
        emptyHint.setText(R.string.empty_my_follow_msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume keeps the list in step with follow changes made on other
        // screens.
        loadFollows();
    }

    private void initViews() {
        listView = (ListView) (findViewById(R.id.content_list));
        emptyView = (findViewById(R.id.emptyBg));
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
    }

    private int loadFollowsCount() {
        Intent intent = getIntent();
        // 0 when the extra is missing.
        followsCount = intent.getIntExtra("extra_follows_counts", 0);
        return followsCount;
    }

    @Override
    public void onClick(View v) {

    }

    private void loadFollows() {
        // The request is sent without a uid parameter.
        request(service.getMyFollows(), new RespCallback<ArrayList<UserInfo>>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> users) {
                // A null reply leaves the previous list, count and title as they were. A reply
                // with zero users, by contrast, empties them.
                if (users != null) {
                    MyFollowsActivity.this.users = new ArrayList<>(users);
                    followsCount = MyFollowsActivity.this.users.size();

                    setTitleText(getString(R.string.my_follows_title, followsCount));
                    adapter.setUsers(MyFollowsActivity.this.users);
                }
            }

            @Override
            public void onStateChanged(State state) {
                // Hides progress for any reported state, which also ends the progress started by
                // an unfollow, then attaches the empty view.
                showProgress(false);
                listView.setEmptyView(emptyView);
            }
        });
    }

    @Override
    public void onItemAction(int action, int pos) {
        // Only the two follow-state ids are handled; any other action id, add_follow included, is
        // ignored.
        switch (action) {
            case R.id.had_follow:
            case R.id.had_followed: {
                final UserInfo user = users.get(pos);
                if (user != null) {
                    PromptDialogUtils.showOkCancelDialog(MyFollowsActivity.this, null, getString(R.string.dialog_cancel_follow_user, user.getName()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int fuid = user.getUid();
                            // Progress stays on after a successful unfollow, because loadFollows
                            // takes it over.
                            showProgress(true);
                            FeedApi.cancelFollow("MyFollowsActivity", fuid, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                                @Override
                                public void onFailure(String url, Exception exp) {
                                    showProgress(false);
                                    handleHttpError(url, exp);
                                }

                                @Override
                                public void onSuccess(String url, HttpResp resp) {
                                    if (resp.getCode() == 1) {
                                        // The cache is updated before the reload, which drops the
                                        // user from the list; for example, 8 follows become 7 and
                                        // the title changes to match.
                                        UserInfoCache.getInstance().edit().removeFollow(fuid).commit();
                                        loadFollows();
                                    } else {
                                        // A code other than 1 hides progress and passes the code
                                        // and errmsg to the shared error handler.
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
        }
    }
}
