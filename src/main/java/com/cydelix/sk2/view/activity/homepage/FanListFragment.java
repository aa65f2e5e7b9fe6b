/*
 * Shows the list of users who follow a given user and lets the viewer follow, unfollow or open any
 * of them. The host creates it with newInstance. onCreate reads the uid and accid arguments.
 * onActivityCreated wires a DoctorRecyclerAdapter and a divider into the list. onResume then loads
 * the fans, first resolving the uid from the accid when no positive uid was passed. Follow changes
 * are written to UserInfoCache and the adapter is refreshed. A host activity that implements
 * CountCallback is told the fan count after each successful load.
 */
package com.cydelix.sk2.view.activity.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.Accids;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.param.Uid;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.adapter.DoctorRecyclerAdapter;
import com.cydelix.sk2.view.adapter.ItemActionListener;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;
import org.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FanListFragment extends MainBaseFragment implements ItemActionListener {
    private String accid;
    private int uid;
    /**
     * Stays null until the first successful load, so onItemAction indexes it only after a list has
     * been shown; positions are the adapter's positions in this same list.
     */
    private List<UserInfo> fans;
    /**
     * Size of the last loaded list, which is passed to countCallback.
     */
    private int count;
    private View emptyBg;
    private TextView emptyHint;
    private RecyclerView recyclerView;
    private UserApi userService;
    private DoctorRecyclerAdapter adapter;
    /**
     * Set only when the attached context implements CountCallback; every use checks it for null.
     */
    private CountCallback countCallback;

    /**
     * A uid of 0 or less makes onResume look the user up by accid instead, so callers that know
     * only the accid can pass 0.
     */
    public static FanListFragment newInstance(int uid, String accid) {
        FanListFragment fragment = new FanListFragment();
        Bundle args = new Bundle(2);
        args.putInt("uid_key", uid);
        args.putString("accid_key", accid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CountCallback) {
            countCallback = (CountCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults of 0 and null apply when a key is absent, which routes onResume to the accid
        // lookup.
        if (getArguments() != null) {
            uid = getArguments().getInt("uid_key", 0);
            accid = getArguments().getString("accid_key", null);
        }
        userService = ApiClient.createService(UserApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_h, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        // The adapter starts with no data; loadFans supplies the list through setDoctors once the
        // request succeeds.
        adapter = new DoctorRecyclerAdapter(getActivity(), null,
                true, DensityUtil.dip2px(20.0F));
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Adds a 0.5dp divider, converted to pixels, drawn below each row except the last.
        recyclerView.addItemDecoration(new ListDividerDecoration(DensityUtil.dip2px(0.5F)));
        emptyHint.setText(R.string.empty_fan_msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again after returning from a user's home
        // page. Once loadUidByAccid has stored a uid, later resumes skip the accid lookup.
        if (uid > 0) {
            loadFans();
        } else {
            loadUidByAccid();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.content_list);
        emptyBg = findView(R.id.emptyBg);
        emptyHint = (TextView) findView(R.id.message_list_empty_hint);
    }

    @Override
    public void onItemAction(int action, final int position) {
        switch (action) {
            case R.id.add_follow: {
                // Read before the request starts, so the callback acts on the user who was tapped
                // even if the list changes meanwhile.
                final int uid = fans.get(position).getUid();
                sendRequest(userService.followUser(new FollowUid(uid)), new RespCallback<Object>() {
                    @Override
                    public void onStart() {
                        setHostLoading(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        // Any reported state change ends the loading indicator that onStart
                        // switched on.
                        setHostLoading(false);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // The cache is updated before refresh so the adapter redraws the row's
                        // follow button from the new follow set.
                        UserInfoCache.getInstance().edit().addFollow(uid).commit();
                        adapter.refresh();
                    }
                });
            }
            break;

            case R.id.had_follow:
            case R.id.had_followed: {
                // Both follow-state ids lead to the same confirm dialog; the unfollow request is
                // sent only when OK is pressed.
                final UserInfo user = fans.get(position);
                if (user != null) {
                    PromptDialogUtils.showOkCancelDialog(getActivity(), null,
                            getString(R.string.dialog_cancel_follow_user, user.getName()),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final int uid = user.getUid();
                                    setHostLoading(true);
                                    FeedApi.cancelFollow("FollowHFragment", uid,
                                            UserSessionManager.getInstance().getToken(),
                                            new HttpManager.HttpCallback() {
                                                @Override
                                                public void onFailure(String url, Exception e) {
                                                    setHostLoading(false);
                                                    reportHostError(url, e);
                                                }

                                                @Override
                                                public void onSuccess(String url, HttpResp resp) {
                                                    setHostLoading(false);
                                                    // A code of 1 counts as success; the cache entry is
                                                    // removed and the rows are redrawn. Any other code
                                                    // is reported to the host with the server's message.
                                                    if (resp.getCode() == 1) {
                                                        UserInfoCache.getInstance().edit().removeFollow(uid).commit();
                                                        adapter.refresh();
                                                    } else {
                                                        reportHostError(url, resp.getCode(), resp.getErrmsg());
                                                    }
                                                }
                                            });
                                }
                            });
                }
            }
            break;

            // Tapping the row itself opens that user's home page with the full UserInfo.
            case R.id.doctor_item_root: {
                UserInfo userInfo = fans.get(position);
                HomePageActivity.startWithUserInfo(getActivity(), userInfo);
            }
            break;

            default:
                break;
        }
    }

    private void loadFans() {
        sendRequest(userService.getMyFans(new Uid(uid)), new RespCallback<ArrayList<UserInfo>>() {
            @Override
            public void onStart() {
                setHostLoading(true);
            }

            @Override
            public void onStateChanged(State state) {
                setHostLoading(false);
                // A reported state change shows the empty background; onSuccess hides it again
                // only when the list has at least one entry.
                setEmptyVisible(true);
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> list) {
                if (list != null) {
                    // The response is copied into a new list, so the adapter and onItemAction
                    // share this fragment's copy.
                    fans = new ArrayList<>(list);
                    count = fans.size();
                    // For example, an empty list gives count 0, so the empty background stays
                    // visible and the host is told 0.
                    setEmptyVisible(count <= 0);
                    adapter.setDoctors(fans);
                    if (countCallback != null) {
                        countCallback.onCountChanged(count);
                    }
                }
            }
        });
    }

    private void loadUidByAccid() {
        // Only the first returned user is used; an empty or null result leaves uid at 0 and
        // nothing is loaded.
        sendRequest(userService.getUsersInfoByAccids(new Accids(accid)), new SimpleRespCallback<ArrayList<UserInfo>>() {
            @Override
            public void onSuccess(ArrayList<UserInfo> list) {
                if (list != null && list.size() > 0) {
                    uid = list.get(0).getUid();
                    loadFans();
                }
            }
        });
    }

    /**
     * Toggles only the empty background; the hint text was set once in onActivityCreated.
     */
    private void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyBg.setVisibility(View.VISIBLE);
        } else {
            emptyBg.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity to show the fan count, for example in a tab title.
     */
    public interface CountCallback {
        void onCountChanged(int count);
    }
}
