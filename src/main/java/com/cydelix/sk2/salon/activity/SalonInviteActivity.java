/*
 * Lists the doctors the server recommends for a salon, page by page, and invites one after a
 * confirmation dialog. Refresh loads page 0 and replaces the list, while load-more asks for the
 * next page until the server's totalPage is reached. The adapter reports row taps through
 * onChange, and a confirmed invite calls addSalonMember; on success, that doctor is removed from
 * the list.
 */
package com.cydelix.sk2.salon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.data.remote.data.request.CreateSalonMember;
import com.cydelix.sk2.salon.SalonCallback;
import com.cydelix.sk2.salon.adapter.MemberListAdapter;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.constant.SalonMemberType;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请医生加入沙龙：列出服务端推荐的医生，点“邀请”后发出需要对方确认的邀请。
 */
public class SalonInviteActivity extends TitleBarActivity implements OnRefreshListener, OnLoadMoreListener, SalonCallback {

    /**
     * Rows per page, sent with every getRecommendedInvites call.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeList;
    private MemberListAdapter adapter;
    /**
     * Shared with the adapter, so each change here must be followed by a notify call.
     */
    private final List<User> users = new ArrayList<>();

    private Salon salon;
    private int page = 0;
    /**
     * Starts at 1 so that, with page 0, load-more before any response stops at once, because 0 < 1
     * - 1 is false.
     */
    private int totalPage = 1;
    private SalonApi salonApi = ApiClient.createService(SalonApi.class);

    public static void start(Activity activity, Salon salon, SalonMemberCharacter character) {
        Intent intent = new Intent(activity, SalonInviteActivity.class);
        intent.putExtra("extra_salon", (android.os.Parcelable) salon);
        intent.putExtra("extra_character", character.value);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_theme_party_list);
        ButterKnife.bind(this);
        showHeader();
        setTitle(R.string.salon_invite_title);

        salon = getIntent().getParcelableExtra("extra_salon");
        // Without a salon there is nothing to query, so the screen closes; later methods rely on
        // salon being non-null.
        if (salon == null) {
            finish();
            return;
        }
        // An unknown character value, for which fromValue returns null, becomes NORMAL, so the
        // adapter always gets a character.
        SalonMemberCharacter character = SalonMemberCharacter.fromValue(getIntent().getIntExtra("extra_character",
                SalonMemberCharacter.NORMAL.value));
        if (character == null) {
            character = SalonMemberCharacter.NORMAL;
        }

        adapter = new MemberListAdapter(this, users, this, SalonMemberType.RECOMMEND, character);
        swipeList.setLayoutManager(new LinearLayoutManager(this));
        swipeList.setOnRefreshListener(this);
        swipeList.setOnLoadMoreListener(this);
        swipeList.setAdapter(adapter);
        swipeList.setEmptyIcon(R.drawable.list_no_follow_fan);
        swipeList.setEmptyHint(R.string.salon_member_no_members);
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // Pages are numbered from 0. Example: after page 1 of totalPage 3, load-more asks for page
        // 2; at page 2, 2 < 2 is false and the no-more toast shows.
        if (page < totalPage - 1) {
            loadPage(page + 1);
        } else {
            swipeList.stopLoadingMore();
            ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
        }
    }

    private void loadPage(final int pageNo) {
        requestWithHandler(salonApi.getRecommendedInvites(salon.getId(), pageNo, PAGE_SIZE), new SimpleRespCallback<BasePageResp<User>>() {
            @Override
            public void onSuccess(BasePageResp<User> resp) {
                swipeList.showContent();
                swipeList.stopLoadingMore();
                // Page 0 is a refresh, so the old rows go before the new ones are added; later
                // pages append.
                if (pageNo == 0) {
                    users.clear();
                }
                if (resp != null && resp.getList() != null) {
                    users.addAll(resp.getList());
                }
                if (resp != null && resp.getPage() != null) {
                    // page and totalPage come from the reply, not from pageNo, so the next
                    // load-more follows what the server returned.
                    page = resp.getPage().getPage();
                    totalPage = resp.getPage().getTotalPage();
                }
                adapter.notifyDataSetChanged();
            }
        }, new ErrorHandler() {
            @Override
            public boolean handle(Throwable e) {
                // The list layout decides whether it handled the error.
                return swipeList.handleError(e);
            }
        });
    }

    /**
     * Only the invite button of a row reaches here; a tap on the row itself opens the home page.
     */
    @Override
    public void onChange(int id, final int index) {
        if (id != R.id.action_btn) {
            return;
        }
        // index comes from the adapter and points into this same users list.
        final User user = users.get(index);
        PromptDialogUtils.showCustomOkCancelDialog(this, null, getString(R.string.salon_invite_doc_dlg_msg, user.getName()),
                getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invite(user);
                    }
                });
    }

    private void invite(final User user) {
        request(salonApi.addSalonMember(salon.getId(), new CreateSalonMember(user.getId(), true)), new RespCallback<User>() {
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
                ToastUtil.show(getString(R.string.salon_invite_sent));
                // Looked up again because a refresh during the request may have moved or replaced
                // the row; -1 means the row is gone, and nothing is removed.
                int index = users.indexOf(user);
                if (index >= 0) {
                    users.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }
        });
    }
}
