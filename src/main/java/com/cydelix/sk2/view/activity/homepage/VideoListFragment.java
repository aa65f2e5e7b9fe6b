/*
 * Lists a user's published videos, newest first, and opens the video detail for a tapped item.
 * Arguments give uid and accid. onResume loads the feeds directly, or first resolves the uid from
 * a non-empty accid. loadFeeds asks FeedApi for the feed list, sorts it by time, hands it to a
 * FeedAdapter, and toggles the empty view. The text of that empty view depends on whether the uid
 * belongs to the signed-in user. A host implementing VideoCountCallback is sent the server's video
 * count, or 0 on any failure.
 */
package com.cydelix.sk2.view.activity.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.Accids;
import com.cydelix.sk2.entry.param.FeedUsersParams;
import com.cydelix.sk2.entry.resp.FeedUsersResp;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.adapter.ItemActionListener;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoListFragment extends MainBaseFragment implements ItemActionListener{
    private int uid;
    private String accid;
    /**
     * Never null, so clearing and refilling it on each load keeps the adapter's list current.
     */
    private List<FeedInfo> feeds = new ArrayList<>();
    private UserApi userService = ApiClient.createService(UserApi.class);

    private View emptyBg;
    private TextView emptyHint;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private ImageView emptyImage;

    private VideoCountCallback videoCountCallback;

    public static VideoListFragment newInstance(int uid, String accid){
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("uid_key", uid);
        args.putString("accid_key", accid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoCountCallback) {
            videoCountCallback = (VideoCountCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no default given, getInt returns 0 for a missing key, which leads onResume to
            // the accid path.
            uid = getArguments().getInt("uid_key");
            accid = getArguments().getString("accid_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_h, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        adapter = new FeedAdapter(getActivity(), null, this);
        // The hint set here is replaced by setEmptyVisible, which picks the text by whose page
        // this is.
        recyclerView.setBackgroundColor(getResources().getColor(R.color.main_page_bg));
        recyclerView.setAdapter(adapter);
        emptyHint.setText(R.string.empty_home_page_publish_msg);
        emptyImage.setImageResource(R.drawable.list_no_video);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no positive uid and an empty accid, nothing is requested and the empty view keeps
        // its layout state.
        if (uid > 0){
            loadFeeds(0L, "forward");
        }else {
            if(!TextUtils.isEmpty(accid)){
                loadUidByAccid(accid);
            }
        }
    }

    @Override
    public void onItemAction(int action, int position) {
        // Every action code opens the tapped video's detail by its fid.
        FeedInfo feedInfo = feeds.get(position);
        VideoDetailActivityNew.start(getActivity(), feedInfo.getFid());
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.content_list);
        emptyBg = findView(R.id.emptyBg);
        emptyHint = (TextView) findView(R.id.message_list_empty_hint);
        emptyImage = (ImageView) findView(R.id.emptyBg1);
    }

    private void loadUidByAccid(String accid){
        sendRequest(userService.getUsersInfoByAccids(new Accids(accid)), new SimpleRespCallback<ArrayList<UserInfo>>() {
            @Override
            public void onSuccess(ArrayList<UserInfo> list) {
                if (list != null && list.size() > 0){
                    // Only the first returned user is used; later resumes load feeds directly
                    // because uid is now positive.
                    uid = list.get(0).getUid();
                    loadFeeds(0L, "forward");
                }
            }
        });
    }

    private void loadFeeds(long time, String type){
        FeedApi.getUserFeeds("VideoFragment", new FeedUsersParams(uid, type, time, Integer.MAX_VALUE),
                UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String url, Exception e) {
                        LogUtils.error("VideoFragment", "onFailure:url" + url + ",Exception:" + e.getMessage());
                        // On failure the empty view is shown and the host is told 0 videos.
                        setEmptyVisible(true);
                        reportHostError(url, e);
                        if (videoCountCallback != null){
                            videoCountCallback.onVideoCountChanged(0);
                        }
                    }

                    @Override
                    public void onSuccess(String url, HttpResp resp) {
                        int code = resp.getCode();
                        LogUtils.debug("VideoFragment", "onSuccess, url: " + url + ",code:" + code);
                        // The empty view is shown first and hidden only when code 1 returns at
                        // least one feed, so every other outcome leaves it visible.
                        setEmptyVisible(true);
                        switch (code) {
                            case 1: {
                                FeedUsersResp rc = resp.parseData(FeedUsersResp.class);
                                List<FeedInfo> feedInfos = rc.getList();

                                // A null or empty list empties the feeds in the adapter.
                                if (feedInfos != null && feedInfos.size() > 0) {
                                    setEmptyVisible(false);
                                    // Replaces the previous contents rather than appending, so
                                    // repeated resumes never duplicate items.
                                    feeds.clear();
                                    feeds.addAll(feedInfos);
                                    //排序
                                    Comparator<FeedInfo> comPare = new Comparator<FeedInfo>() {
                                        @Override
                                        public int compare(FeedInfo lhs, FeedInfo rhs) {
                                            if (lhs.getTime() < rhs.getTime()) {
                                                return 1;
                                            } else if (lhs.getTime() == rhs.getTime()) {
                                                return 0;
                                            } else if (lhs.getTime() > rhs.getTime()) {
                                                return -1;
                                            }
                                            return 0;
                                        }
                                    };
                                    Collections.sort(feeds, comPare);
                                    adapter.setFeeds(feeds);
                                } else {
                                    feeds.clear();
                                    adapter.setFeeds(feeds);
                                }
                                if (videoCountCallback != null){
                                    // The count sent is the server's video count, not the size of
                                    // the list just shown.
                                    videoCountCallback.onVideoCountChanged(rc.getVideocount());
                                }
                            }

                            break;

                            default:
                                // Any code other than 1 is reported with the server message and
                                // counted as 0 videos.
                                reportHostError(url, resp.getCode(), resp.getErrmsg());
                                if (videoCountCallback != null){
                                    videoCountCallback.onVideoCountChanged(0);
                                }
                                break;
                        }
                    }
                });
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            // Another user's page gets one hint text and the signed-in user's own page gets the
            // other.
            if (uid != UserSessionManager.getInstance().getUid()) {
                emptyHint.setText(R.string.empty_home_page_publish_msg);
            } else {
                emptyHint.setText(R.string.empty_home_page_publish_msg2);
            }
            emptyBg.setVisibility(View.VISIBLE);
        } else {
            emptyBg.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity to receive the video count after each load attempt.
     */
    public interface VideoCountCallback{
        void onVideoCountChanged(int count);
    }
}
