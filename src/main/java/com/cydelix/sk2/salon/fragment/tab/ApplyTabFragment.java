/*
 * Shows the pending join applications of one salon in a pull-to-refresh list and lets the viewer
 * approve them one at a time. onCreate reads the salon and the viewer's member character from the
 * fragment arguments. onCreateView binds the views and builds the list, whose adapter calls back
 * into onChange with a row's button id and position. A refresh loads the APPLY member type from
 * SalonApi into applyList, which the adapter shares. An approval, once confirmed in a dialog,
 * sends an add-member request and then drops that row.
 */
package com.cydelix.sk2.salon.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.data.remote.data.request.CreateSalonMember;
import com.cydelix.sk2.salon.SalonCallback;
import com.cydelix.sk2.salon.activity.SalonInviteActivity;
import com.cydelix.sk2.salon.adapter.MemberListAdapter;
import com.cydelix.sk2.salon.cache.SalonUserCache;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.constant.SalonMemberType;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import java.util.LinkedList;
import java.util.List;

public class ApplyTabFragment extends MainBaseFragment implements OnRefreshListener, SalonCallback {
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;

    @BindView(R.id.invite_btn)
    Button inviteBtn;

    /**
     * Set in onCreateView and released in onDestroyView, so the bound views can only be used
     * between those two calls.
     */
    Unbinder unbinder;

    private Salon salon;
    private SalonMemberCharacter character;
    private List<User> applyList;
    private MemberListAdapter adapter;
    /**
     * Reads swipeListLayout when an error arrives, not at construction, so it works even though
     * this field is created before the views are bound; its return value goes back to sendRequest.
     */
    private ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public boolean handle(Throwable e) {
            return swipeListLayout.handleError(e);
        }
    };

    private SalonApi service = ApiClient.createService(SalonApi.class);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            salon = getArguments().getParcelable("extra_salon");
            // fromValue can return null for a stored value it does not recognise, and the viewer
            // is then treated as NORMAL.
            character = SalonMemberCharacter.fromValue(getArguments().getInt("key_character"));
            if (character == null) {
                character = SalonMemberCharacter.NORMAL;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salon_member, container, false);
        unbinder = ButterKnife.bind(this, view);
        initList();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // The list layout calls this on pull-down because initList registers this fragment as its
        // refresh listener.
        sendRequest(service.getSalonMembers(salon.getId(), SalonMemberType.APPLY.type), new SimpleRespCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> result) {
                // The list is cleared and refilled in place, not replaced, because the adapter
                // holds this same list object; a null result leaves it empty.
                applyList.clear();
                if (result != null) {
                    applyList.addAll(result);
                }

                // The loaded applicants are also stored in SalonUserCache under this salon's id.
                SalonUserCache.setSecondUsers(salon.getId(), applyList);

                swipeListLayout.showContent();
                adapter.notifyDataSetChanged();
            }
        }, errorHandler);
    }

    // 通过申请
    @Override
    public void onChange(int id, final int index) {
        // Only the action button is handled; any other id reported by the adapter is ignored.
        if (id == R.id.action_btn) {
            // index is the row position the adapter reported, so it indexes applyList directly;
            // user and index are captured for the dialog's OK handler, which runs later.
            final User user = applyList.get(index);
            String msg = getString(R.string.salon_pass_apply_dlg_msg, user.getName());
            PromptDialogUtils.showCustomOkCancelDialog(getActivity(), null, msg, getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approveApply(user, index);
                }
            });
        }
    }

    @OnClick(R.id.invite_btn)
    public void onInviteClick(View view) {
        SalonInviteActivity.start(getActivity(), salon, character);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initList() {
        // A new list and adapter are made each time the view is created, and the adapter gets this
        // fragment as its callback together with the APPLY type and the viewer's character.
        applyList = new LinkedList<>();
        adapter = new MemberListAdapter(getActivity(), applyList, this, SalonMemberType.APPLY, character);
        swipeListLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeListLayout.setOnRefreshListener(this);
        swipeListLayout.setAdapter(adapter);
        swipeListLayout.setEmptyIcon(R.drawable.list_no_follow_fan);
        swipeListLayout.setEmptyHint(R.string.salon_member_no_apply_members);
    }

    /**
     * Host loading is switched on when the request starts and off on any state change; on success
     * the approved user's row is removed at the captured index with notifyItemRemoved, so only
     * that row is updated.
     */
    private void approveApply(final User user, final int index) {
        CreateSalonMember request = new CreateSalonMember(user.getId());
        sendRequest(service.addSalonMember(salon.getId(), request), new RespCallback<User>() {
            @Override
            public void onStart() {
                setHostLoading(true);
            }

            @Override
            public void onStateChanged(RespCallback.State state) {
                setHostLoading(false);
            }

            @Override
            public void onSuccess(User result) {
                ToastUtil.show("");

                applyList.remove(index);
                adapter.notifyItemRemoved(index);
            }
        });
    }
}
