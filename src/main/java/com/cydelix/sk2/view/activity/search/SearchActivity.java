/*
 * Runs a live search across users, videos, hospitals and sections as the keyword is typed. It
 * shows the first hits per category, each with a load-more button that hands the keyword to
 * SearchMoreActivity. onCreate binds views and sets base listeners, then installs the adapters and
 * the click and editor listeners that replace some of those. Each text change calls search, whose
 * callback drops replies for an outdated keyword, fills the four adapters and switches between the
 * result and nothing-found views through showResult and showNoResult. Tapping a row opens a user's
 * home page, a video's detail screen, or a hospital or section detail screen; the follow action
 * goes through follow.
 */
package com.cydelix.sk2.view.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HospitalInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.SectionInfo;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.resp.SearchAllResp;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.SearchApi;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.adapter.DoctorAdapter;
import com.cydelix.sk2.view.adapter.ItemActionListener;
import com.cydelix.sk2.view.adapter.SearchFeedsAdapter2;

import org.xutils.common.util.DensityUtil;

import java.util.List;

/**
 *@Description:搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private EditText searchEdit;
    private TextView cancelButton;

    private View nothingView;
    private View resultView;

    private View userResultView;
    private View videoResultView;
    private View okContentView;
    private View hospitalResultView;
    private View sectionResultView;

    private ListView userList;
    private Button userLoadMoreButton;
    private ListView videoList;
    private Button videoLoadMoreButton;
    private ListView hospitalList;
    private Button hospitalLoadMoreButton;
    private ListView sectionList;
    private Button sectionLoadMoreButton;
    private FrameLayout resultContent;

    /**
     * These hold the lists from the last accepted response. The user item action indexes users
     * directly, so this list must match what userAdapter shows.
     */
    private List<UserInfo> users;
    private List<SearchFeedsEntity> feeds;
    private List<HospitalInfo> hospitals;
    private List<SectionInfo> sections;

    /**
     * The keyword most recently sent to searchAll. Replies carrying a different keyword are
     * dropped, and the load-more buttons pass this value on.
     */
    private String keyword;
    private DoctorAdapter userAdapter;
    private SearchFeedsAdapter2 videoAdapter;
    private HospitalAdapter hospitalAdapter;
    private SectionAdapter sectionAdapter;

    /**
     * Created in onCreate and used only by follow.
     */
    private UserApi api;

    /**
     * Opens the screen for a result without a transition animation. The cancel button later
     * returns search_cancel as the result code.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        api = ApiClient.createService(UserApi.class);
        bindViews();
        setListeners();
        // This replaces the editorActionListener set in setListeners, because a TextView keeps one
        // editor action listener. It only consumes the search and Enter actions; searching itself
        // is driven by the text watcher.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
            }
        });

        // Starts with no users; setUsers fills it when a search succeeds.
        userAdapter = new DoctorAdapter(this, null, true, 0, DensityUtil.dip2px(15));
        userAdapter.showMessageButton = true;
        userAdapter.setListener(new ItemActionListener() {
            @Override
            public void onItemAction(int id, int position) {
                // position indexes the users field, so this relies on the adapter listing users in
                // the same order as that list.
                if (id == R.id.add_follow) {
                    int uid = users.get(position).getUid();
                    SearchActivity.this.follow(uid);
                } else if (id == R.id.msgLayout) {
                    UserInfo info = users.get(position);
                    // Chat opens only for users with a non-empty messaging account id; other taps
                    // do nothing.
                    if (info != null && !TextUtils.isEmpty(info.getAccid())) {
                        NimUIKit.startChatting(SearchActivity.this, info.getAccid(), SessionTypeEnum.P2P, null);
                    }
                }
            }
        });
        userList.setAdapter(userAdapter);

        videoAdapter = new SearchFeedsAdapter2(this, null, 0, DensityUtil.dip2px(15));
        videoList.setAdapter(videoAdapter);

        // Like the video listener below, this replaces the no-op listener set in setListeners.
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo me = UserSessionManager.getInstance().getUserInfo();
                UserInfo userInfo = userAdapter.getUser(position);
                // Nothing happens unless both a logged-in user and the tapped user are known; in
                // that case the tapped user's home page opens.
                if (userInfo != null && me != null) {
                    if (me.getUid() != userInfo.getUid()){
                        HomePageActivity.startWithUserId(SearchActivity.this,userInfo.getUid());
                    }else {
                        HomePageActivity.startWithUserId(SearchActivity.this,userInfo.getUid());
                    }
                }
            }
        });

        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedInfo info = new FeedInfo();
                SearchFeedsEntity feeds = videoAdapter.getEntity(position);
                // A null entity for the tapped position is ignored. Only the feed id is handed to
                // the detail screen.
                if (feeds != null) {
                    info.setFid(feeds.getId());
                    info.setVideo(feeds.getVideo());
                    info.setAuthor(feeds.getVideo().getCreator());
                    info.setTime(feeds.getVideo().getTime());
                    VideoDetailActivityNew.start(SearchActivity.this, info.getFid());
                }
            }
        });

        hospitalAdapter=new HospitalAdapter(this);
        hospitalList.setAdapter(hospitalAdapter);
        sectionAdapter=new SectionAdapter(this);
        sectionList.setAdapter(sectionAdapter);

        hospitalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HospitalInfo hospital = hospitalAdapter.getHospital(position);
                // Hospital rows pass their id as the third argument and leave the section argument
                // null; section rows below do the reverse.
                SearchHospitalSectionDetailActivity.start(SearchActivity.this, hospital.getHospital_name(), String.valueOf(hospital.getId()), null);
            }
        });

        sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SectionInfo section = sectionAdapter.getSection(position);
                SearchHospitalSectionDetailActivity.start(SearchActivity.this, section.getName(), null, String.valueOf(section.getId()));


            }
        });
    }

    @Override
    public void onClick(View v) {
        // search_cancel has no break. It records the cancel result code and then falls through to
        // the same finish, with no animation, as a tap on the result area.
        switch (v.getId()) {
            case R.id.search_cancel:
                setResult(R.id.search_cancel);
            case R.id.search_result_content:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.search_user_load_more:
                SearchMoreActivity.startUserSearch(this, keyword);
                break;
            case R.id.search_video_load_more:
                SearchMoreActivity.startFeedSearch(this, keyword);
                break;
            case R.id.search_hospital_load_more:
                SearchMoreActivity.startHospitalSearch(this, keyword);
                break;
            case R.id.search_section_load_more:
                SearchMoreActivity.startSectionSearch(this, keyword);
                break;

            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Must run before setListeners and the adapter setup in onCreate, which use every view found
     * here.
     */
    private void bindViews() {
        searchEdit = (EditText) findViewById(R.id.search_edit_text);
        cancelButton = (TextView) findViewById(R.id.search_cancel);
        nothingView = findViewById(R.id.search_nothing);
        resultView = findViewById(R.id.search_result);
        userResultView = findViewById(R.id.search_result_user);
        videoResultView = findViewById(R.id.search_result_video);
        userList = (ListView) findViewById(R.id.search_user_items);
        userLoadMoreButton = (Button) findViewById(R.id.search_user_load_more);
        videoList = (ListView) findViewById(R.id.search_video_items);
        videoLoadMoreButton = (Button) findViewById(R.id.search_video_load_more);
        hospitalResultView=findViewById(R.id.search_result_hospital);
        hospitalList=(ListView)findViewById(R.id.search_hospital_items);
        hospitalLoadMoreButton=(Button)findViewById(R.id.search_hospital_load_more);
        sectionResultView=findViewById(R.id.search_result_section);
        sectionList=(ListView)findViewById(R.id.search_section_items);
        sectionLoadMoreButton=(Button)findViewById(R.id.search_section_load_more);
        okContentView = findViewById(R.id.search_result_ok_content);
        resultContent = (FrameLayout) findViewById(R.id.search_result_content);
    }

    /**
     * The item and editor listeners set here are replaced later in onCreate; the text watcher and
     * the click handlers stay in place.
     */
    private void setListeners() {
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
        cancelButton.setOnClickListener(this);
        userLoadMoreButton.setOnClickListener(this);
        videoLoadMoreButton.setOnClickListener(this);
        userList.setOnItemClickListener(noOpItemClickListener);
        videoList.setOnItemClickListener(noOpItemClickListener);
        hospitalLoadMoreButton.setOnClickListener(this);
        sectionLoadMoreButton.setOnClickListener(this);
        resultContent.setOnClickListener(this);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every non-empty edit sends a new request, so typing "abc" sends three. Clearing the
            // field hides all three state views, including the nothing-found one.
            if (s.length() > 0) {
                search(s.toString());
            } else {
                resultView.setVisibility(View.GONE);
                okContentView.setVisibility(View.GONE);
                nothingView.setVisibility(View.GONE);
            }
        }
    };
    private AdapterView.OnItemClickListener noOpItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    search(searchEdit.getText().toString());
                    hideKeyboard();
                    break;
                default: break;
            }
            // Returning false leaves the action unconsumed, so the editor still applies its
            // default handling.
            return false;
        }
    };

    /**
     * Asks for up to three results per category; the same number decides when each load-more
     * button appears. Failures and non-success codes both fall back to the nothing-found view.
     */
    private void search(String keyword) {
        this.keyword = keyword;
        SearchApi.searchAll("SearchActivity", keyword, 3, UserSessionManager.getInstance().getToken(),
                new HttpManager.HttpCallback() {
                    @Override public void onFailure(String requestSign, Exception e) {
                        setTitle(R.string.search_activity_search_result_title);
                        showNoResult();
                        handleHttpError(requestSign, e);
                    }

                    @Override public void onSuccess(String requestSign, HttpResp resp) {
                        setTitle(R.string.search_activity_search_result_title);
                        if (resp.getCode() == 1) {
                            SearchAllResp result = resp.parseData(SearchAllResp.class);
                            //使用场景：接口返回结果时，返回数据对不上
                            if(result == null || !result.getKeyword().equals(SearchActivity.this.keyword)) return;

                            if (result != null) {
                                users = result.getUsers();
                                feeds = result.getFeeds();
                                hospitals=result.getHospitals();
                                sections=result.getSections();
                            }
                            if (users != null && users.size() > 0) {
                                userResultView.setVisibility(View.VISIBLE);
                                userAdapter.setUsers(users, SearchActivity.this.keyword);
                                // Fewer than three hits means the category was not filled, so
                                // there is nothing more to load. Two users hide the button; three
                                // show it. The other categories below follow the same rule.
                                if (users.size() < 3) {
                                    userLoadMoreButton.setVisibility(View.GONE);
                                } else {
                                    userLoadMoreButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                userResultView.setVisibility(View.GONE);
                            }
                            if (feeds != null && feeds.size() > 0) {
                                videoResultView.setVisibility(View.VISIBLE);
                                videoAdapter.setEntities(feeds, SearchActivity.this.keyword);
                                if (feeds.size() < 3) {
                                    videoLoadMoreButton.setVisibility(View.GONE);
                                } else {
                                    videoLoadMoreButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                videoResultView.setVisibility(View.GONE);
                            }
                            if(hospitals!=null && hospitals.size()>0){
                                hospitalResultView.setVisibility(View.VISIBLE);
                                // The keyword is passed with the data, so the adapter receives it
                                // along with each new result list.
                                hospitalAdapter.setData(hospitals, SearchActivity.this.keyword);
                                if(hospitals.size()<3){
                                    hospitalLoadMoreButton.setVisibility(View.GONE);
                                }else{
                                    hospitalLoadMoreButton.setVisibility(View.VISIBLE);
                                }
                            }else{
                                hospitalResultView.setVisibility(View.GONE);
                            }
                            if(sections!=null && sections.size()>0){
                                sectionResultView.setVisibility(View.VISIBLE);
                                sectionAdapter.setData(sections, SearchActivity.this.keyword);
                                if(sections.size()<3){
                                    sectionLoadMoreButton.setVisibility(View.GONE);
                                }else {
                                    sectionLoadMoreButton.setVisibility(View.VISIBLE);
                                }
                            }else{
                                sectionResultView.setVisibility(View.GONE);
                            }
                            // The result view is shown when any one category has entries. If all
                            // four are null or empty, the nothing-found view is shown instead.
                            if ((users != null && users.size() > 0) ||
                                    (feeds != null && feeds.size() > 0) ||
                                    (hospitals != null && hospitals.size()>0)||
                                    (sections != null && sections.size()>0)) {
                                showResult();
                            } else {
                                showNoResult();
                            }
                        } else {
                            // A non-success code shows the nothing-found view before the error is
                            // reported, so results from an earlier keyword are hidden.
                            showNoResult();
                            handleHttpCodeError(requestSign, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }

    private void follow(final int uid) {
        // onStart shows the progress indicator and onStateChanged hides it again. The follow is
        // recorded in UserInfoCache only on success, and the user list is then refreshed so its
        // rows redraw.
        request(api.followUser(new FollowUid(uid)), new RespCallback<Object>() {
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
                UserInfoCache.getInstance().edit().addFollow(uid).commit();
                userAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Apart from the text watcher's empty case, showNoResult and showResult are the only places
     * that switch between the result and nothing-found views.
     */
    private void showNoResult() {
        resultView.setVisibility(View.GONE);
        okContentView.setVisibility(View.GONE);
        nothingView.setVisibility(View.VISIBLE);
    }

    private void showResult() {
        resultView.setVisibility(View.VISIBLE);
        okContentView.setVisibility(View.VISIBLE);
        nothingView.setVisibility(View.GONE);
    }
}
