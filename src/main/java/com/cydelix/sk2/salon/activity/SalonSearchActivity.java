/*
 * Searches users, salons and topics by keyword, limited to the categories named in the intent.
 * Typing is debounced: each text change reschedules one MSG_SEARCH message 700 ms ahead, and only
 * the last one runs search. search zips three Singles, one per category, into the shared
 * SearchResult. SearchObserver then rebuilds the DelegateAdapter with one section for each
 * non-empty category. A category that was not requested gives an empty response, so the zip always
 * has three inputs. On user rows, the action button approves an application, removes a member or
 * sends an invitation, depending on which cached list holds the user.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.data.remote.observer.BaseObserver;
import com.cydelix.sk2.data.remote.observer.function.RespUnwrapper;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.data.remote.data.request.CreateSalonMember;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.SearchParams;
import com.cydelix.sk2.entry.resp.SearchUsersResp;
import com.cydelix.sk2.salon.SalonCallback;
import com.cydelix.sk2.salon.adapter.SalonMemberAdapter;
import com.cydelix.sk2.salon.adapter.SearchSalonAdapter;
import com.cydelix.sk2.salon.adapter.SearchTopicAdapter;
import com.cydelix.sk2.salon.cache.SalonUserCache;
import com.cydelix.sk2.salon.constant.SearchSource;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 沙龙的查找（用户，沙龙，话题）。支持查询单个类别或多个类别联合查询
 */
public class SalonSearchActivity extends BaseActivity implements TextWatcher, SalonCallback {

    /**
     * Opens a search limited to users, in the context of the given salon.
     */
    public static void start(Context context, Salon salon) {
        Intent intent = new Intent(context, SalonSearchActivity.class);
        intent.putExtra("extra_salon_source", new String[]{SearchSource.USER.value});
        intent.putExtra("extra_salon", (android.os.Parcelable) salon);
        context.startActivity(intent);
    }


    /**
     * Each entry in sources must be a value that SearchSource.fromValue accepts.
     */
    public static void start(Context context, Salon salon, String[] sources) {
        Intent intent = new Intent(context, SalonSearchActivity.class);
        intent.putExtra("extra_salon_source", sources);
        intent.putExtra("extra_salon", (android.os.Parcelable) salon);
        context.startActivity(intent);
    }

    /**
     * One instance is built in setupAdapters, and the adapters are built with its lists; search
     * clears and refills these same lists instead of replacing them.
     */
    static class SearchResult {
        String keyword;
        List<User> users = new LinkedList<>();
        List<Salon> salons = new LinkedList<>();
        List<Topic> topics = new LinkedList<>();
    }

    @BindView(R.id.search_cancel)
    TextView cancelBtn;
    @BindView(R.id.search_edit_text)
    EditText editText;
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    private List<SearchSource> searchSources;
    /**
     * Replaced in parseIntent: 3 per category for a combined search, 100 when only one category is
     * searched.
     */
    private int pageSize = 3;
    private SearchResult results;

    private Salon salon;
    /**
     * Filled from the salon's cached first list; a user found here gets the remove action.
     */
    private List<User> joinedUsers;
    /**
     * Filled from the salon's cached second list; checked before joinedUsers, so a user here gets
     * the approve action.
     */
    private List<User> applyUsers;

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private SalonMemberAdapter salonMemberAdapter;
    private SearchSalonAdapter searchSalonAdapter;
    private SearchTopicAdapter searchTopicAdapter;

    /**
     * Created with the looper of the thread that builds the activity; only MSG_SEARCH is handled,
     * and its obj carries the keyword.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH) {
                search((String) msg.obj);
            }
        }
    };

    private UserApi userApi = ApiClient.createService(UserApi.class);
    private SalonApi salonApi = ApiClient.createService(SalonApi.class);

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_search);
        ButterKnife.bind(this);

        parseIntent(getIntent());
        setupAdapters();

        editText.addTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text cancels any pending search and hides and empties the result list.
        if (s.length() == 0) {
            handler.removeMessages(MSG_SEARCH);
            swipeListLayout.setVisibility(View.GONE);
            swipeListLayout.getRecyclerView().removeAllViews();
            delegateAdapter.clear();
        } else {
            swipeListLayout.setVisibility(View.VISIBLE);
            // Dropping the pending message restarts the 700 ms wait, so quickly typing "a", "ab",
            // "abc" sends one search for "abc".
            if (handler.hasMessages(MSG_SEARCH)) {
                handler.removeMessages(MSG_SEARCH);
            }
            handler.sendMessageDelayed(Message.obtain(handler, MSG_SEARCH, s.toString()), 700);
        }
    }

    @OnClick(R.id.search_cancel)
    public void onCancelClick(View view) {
        // Removes the pending search so it cannot fire after finish.
        handler.removeMessages(MSG_SEARCH);
        finish();
    }


    /**
     * Only action_btn is handled; cellPosition indexes results.users, and the list lookups use
     * User.equals.
     */
    @Override
    public void onChange(int eventCode, int cellPosition) {
        switch (eventCode) {
            case R.id.action_btn: {
                User user = results.users.get(cellPosition);
                if (applyUsers != null && applyUsers.contains(user)) {
                    approveApply(user, cellPosition);
                } else if (joinedUsers != null && joinedUsers.contains(user)) {
                    removeMember(user, cellPosition);
                } else {
                    inviteMember(user, cellPosition);
                }
                break;
            }
        }
    }

    private void parseIntent(Intent intent) {
        // The lists are reused if parseIntent runs again, so no stale entries carry over.
        if (searchSources == null) {
            searchSources = new ArrayList<>(SearchSource.values().length);
        } else {
            searchSources.clear();
        }
        String[] sources = intent.getStringArrayExtra("extra_salon_source");
        for (String s : sources) {
            searchSources.add(SearchSource.fromValue(s));
        }
        // An empty source array ends the activity.
        if (searchSources.size() == 0) {
            timber.log.Timber.e("search sources must not empty");
            finish();
            return;
        }

        // Joins the category names with "/": two sources give "A/B/", and deleteCharAt drops the
        // trailing slash, leaving "A/B"; this is sound because the list is non-empty here.
        StringBuilder hint = new StringBuilder("");
        for (SearchSource source : searchSources) {
            hint.append(source.name).append("/");
        }
        hint.deleteCharAt(hint.length() - 1);
        editText.setHint(hint.toString());
        // A combined search shows only a few results per category
        pageSize = searchSources.size() > 1 ? 3 : 100;


        // May be null; then both member lists stay empty and the member adapter is told no salon
        // is present.
        salon = intent.getParcelableExtra("extra_salon");

        if (joinedUsers == null) {
            joinedUsers = new ArrayList<>();
        } else {
            joinedUsers.clear();
        }

        if (applyUsers == null) {
            applyUsers = new ArrayList<>();
        } else {
            applyUsers.clear();
        }

        if (salon != null) {
            List<User> users = SalonUserCache.getFirstUsers(salon.getId());
            if (users != null) {
                joinedUsers.addAll(users);
            }
            users = SalonUserCache.getSecondUsers(salon.getId());
            if (users != null) {
                applyUsers.addAll(users);
            }
        }
    }

    private void setupAdapters() {
        layoutManager = new VirtualLayoutManager(this);
        swipeListLayout.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        swipeListLayout.setAdapter(delegateAdapter);
        results = new SearchResult();
        // The last argument tells the adapter whether a salon was passed.
        salonMemberAdapter = new SalonMemberAdapter(this, joinedUsers, applyUsers, results.users, this, salon != null);
        // true for a combined search, false when salons are the only category.
        searchSalonAdapter = new SearchSalonAdapter(this, results.salons, searchSources.size() > 1);
        searchTopicAdapter = new SearchTopicAdapter(this, results.topics, searchSources.size() > 1);

        swipeListLayout.setEmptyIcon(R.drawable.search_no_result);
        swipeListLayout.setEmptyHint(R.string.salon_search_empty_hint);
    }

    /**
     * Rebuilds the sections in a fixed order: users, then topics, then salons. Empty categories
     * are left out, and the topic and salon sections get the current keyword as footer text.
     */
    private void updateAdapters() {
        delegateAdapter.clear();

        if (results.users.size() > 0) {
            delegateAdapter.addAdapter(salonMemberAdapter);
        }

        if (results.topics.size() > 0) {
            searchTopicAdapter.setFooterText(results.keyword);
            delegateAdapter.addAdapter(searchTopicAdapter);
        }

        if (results.salons.size() > 0) {
            searchSalonAdapter.setFooterText(results.keyword);
            delegateAdapter.addAdapter(searchSalonAdapter);
        }

        delegateAdapter.notifyDataSetChanged();
    }

    /**
     * The zip emits only after all three queries succeed. User search has no fallback, so its
     * failure fails the whole search and reaches SearchObserver.handleError, while salon and topic
     * failures become empty pages.
     */
    private void search(String searchKey) {

        Single<SearchUsersResp> users = queryUsers(searchKey);
        Single<BasePageResp<Salon>> salons = querySalons(searchKey);
        Single<BasePageResp<Topic>> topics = queryTopics(searchKey);

        SearchObserver observer = Single.zip(users, salons, topics, (SearchUsersResp usersResp, BasePageResp<Salon> salonsResp, BasePageResp<Topic> topicsResp) -> {

            // Stored so updateAdapters can put it in the section footers.
            results.keyword = searchKey;

            results.users.clear();
            if (usersResp != null && usersResp.getUsers() != null) {
                for (UserInfo userInfo : usersResp.getUsers()) {
                    results.users.add(new User(userInfo));
                }
            }

            results.salons.clear();
            if (salonsResp != null && salonsResp.getList() != null) {
                results.salons.addAll(salonsResp.getList());
            }

            results.topics.clear();
            if (topicsResp != null && topicsResp.getList() != null) {
                results.topics.addAll(topicsResp.getList());
            }
            return results;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SearchObserver(SalonSearchActivity.this));

        // Kept in the composite so onDestroy disposes searches still in flight.
        compositeDisposable.add(observer);
    }

    /**
     * Asks for the first page (offset 0) with the current pageSize, or returns an empty response
     * at once when users are not a requested category.
     */
    private Single<SearchUsersResp> queryUsers(String searchKey) {
        if (!searchSources.contains(SearchSource.USER)) {
            return Single.just(new SearchUsersResp());
        }
        SearchParams searchParams = new SearchParams(searchKey, pageSize, 0);
        return userApi
                .searchUsers(searchParams)
                .subscribeOn(Schedulers.io())
                .map(new RespUnwrapper<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Single<BasePageResp<Salon>> querySalons(String searchKey) {
        if (!searchSources.contains(SearchSource.SALON)) {
            return Single.just(new BasePageResp<>());
        }
        return salonApi.searchSalons(0, pageSize, searchKey, true)
                .subscribeOn(Schedulers.io())
                .map(new RespUnwrapper<>())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    return new BasePageResp<>();
                });
    }

    private Single<BasePageResp<Topic>> queryTopics(String searchKey) {
        if (!searchSources.contains(SearchSource.TOPIC)) {
            return Single.just(new BasePageResp<>());
        }
        return salonApi.searchTopics(0, pageSize, searchKey, true)
                .subscribeOn(Schedulers.io())
                .map(new RespUnwrapper<>())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    return new BasePageResp<>();
                });
    }

    /**
     * 同意申请入会，如果成功之后在页面上更新成员列表
     */
    private void approveApply(User user, int position) {
        PromptDialogUtils.showCustomOkCancelDialog(this, null, getString(R.string.salon_pass_apply_dlg_msg,
                user.getName().replaceAll("", "").replaceAll("", "")), getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateSalonMember createSalonMember = new CreateSalonMember(user.getId());
                // Uses salon.getId(), so this path needs a salon to have been passed in the
                // intent.
                request(salonApi.addSalonMember(salon.getId(), createSalonMember), new RespCallback<User>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        // Progress shown in onStart is hidden here.
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(User data) {
                        ToastUtil.showToast("");

                        // The returned user moves from the applicants to the members, found
                        // through User.equals; the refresh then shows the new action for that row.
                        applyUsers.remove(data);
                        joinedUsers.add(data);
                        delegateAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 删除成员，如果成功之后在页面上删除该成员
     */
    private void removeMember(User user, int position) {
        PromptDialogUtils.showCustomOkCancelDialog(this, null, getString(R.string.salon_del_member_dlg_msg,
                user.getName().replaceAll("", "").replaceAll("", "")), getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(salonApi.removeSalonMember(salon.getId(), user.getId()), new RespCallback<User>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(User data) {
                        ToastUtil.showToast("");
                        // Only the member list changes; the user stays in the search results.
                        joinedUsers.remove(data);
                        delegateAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 邀请用户入会
     */
    private void inviteMember(User user, int position) {
        PromptDialogUtils.showCustomOkCancelDialog(this, null, getString(R.string.salon_invite_doc_dlg_msg,
                user.getName().replaceAll("", "").replaceAll("", "")), getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument, true, sets this request apart from the approval request,
                // which passes only the user id.
                CreateSalonMember createSalonMember = new CreateSalonMember(user.getId(), true);
                request(salonApi.addSalonMember(salon.getId(), createSalonMember), new RespCallback<User>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(User data) {
                        // Neither member list changes after an invitation.
                        ToastUtil.showToast("");
                    }
                });
            }
        });
    }

    private static final int MSG_SEARCH = 1;

    /**
     * As an inner class it reads the activity's views; onData ignores its argument because the zip
     * function already filled the shared results object.
     */
    class SearchObserver extends BaseObserver<SearchResult> {

        public SearchObserver(Context context) {
            super(context);
        }

        @Override
        public boolean handleError(Throwable e) {
            // Errors are passed to the list layout, and its result is returned as this handler's
            // answer.
            return swipeListLayout.handleError(e);
        }

        @Override
        public void onData(SearchResult data) {
            updateAdapters();
        }
    }
}
