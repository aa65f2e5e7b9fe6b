/*
 * Shows a searchable list of users in a vlayout linear section, with a search header row first and
 * then one member row per entry of users. Each member row is tagged with the user's relation to
 * the signed-in user, checked against the joined and applying lists given at construction. Its
 * action button is hidden when the adapter is built with showAction false. All three lists are
 * kept as passed in, not copied.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.salon.SalonCallback;
import com.cydelix.sk2.salon.adapter.viewholder.MemberVH;
import com.cydelix.sk2.salon.adapter.viewholder.SearchHeadHolder;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.constant.SalonMemberType;
import com.cydelix.sk2.salon.constant.SearchSource;
import com.cydelix.sk2.ui.item.ItemViewType;
import com.cydelix.sk2.util.CommonUtils;

import java.util.List;

public class SalonMemberAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every instance; packed with row index 0 for the header and 1 for members.
     */
    private static final int viewType = ItemViewType.nextId();
    private SalonCallback listener;
    private LayoutInflater inflater;
    private Context context;
    private List<User> joinedUsers; // 已经加入沙龙的用户
    private List<User> applyUsers; //已经申请的
    private List<User> users;
    private int disabledColor;
    private int selfId;
    private boolean showAction;

    public SalonMemberAdapter(Context context, List<User> joinedUsers, List<User> applyUsers, List<User> users, SalonCallback listener, boolean showAction) {
        this.context = context;
        this.joinedUsers = joinedUsers;
        this.applyUsers = applyUsers;
        this.users = users;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Looked up once here and reused for every highlighted name.
        disabledColor = context.getResources().getColor(R.color.btn_disabled_bg);
        // Captured once; getMemberType compares each user's id against it.
        this.selfId = UserSessionManager.getInstance().getUid();
        this.showAction = showAction;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Index 0 gives the search header and 1 a member row; any other index leaves holder null.
        final int index = ItemViewType.extractIndex(viewType);

        switch (index) {
            case 0:
                holder = new SearchHeadHolder(inflater, viewGroup);
                break;
            case 1:
                holder = new MemberVH(inflater, viewGroup, listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Both holder kinds are bound through TaskScheduler; the header gets the user search
        // source's name.
        TaskScheduler binder = (TaskScheduler) viewHolder;

        if (i == 0) {
            binder.bind(SearchSource.USER.name, i);
        } else {
            final MemberVH holder = (MemberVH) binder;
            // Row 0 is the header, so member rows read users one place back; for example, position
            // 3 shows users[2].
            final User item = users.get(i - 1);

            // Every row is bound with the ASSISTANT character; only the member type changes from
            // user to user.
            holder.bind(item, i - 1, SalonMemberCharacter.ASSISTANT, getMemberType(item));
            CommonUtils.highlightKeyword(holder.name, item.getName(), "", disabledColor);

            // This method only ever hides the button; showing it is left to the holder's own bind.
            if (!showAction && holder.actionBtn.isShown()) {
                holder.actionBtn.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // With no users there are no rows at all, header included; otherwise there is one extra
        // row for the header.
        return users == null || users.size() == 0 ? 0 : users.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int index = position == 0 ? 0 : 1;
        return ItemViewType.pack(viewType, index);
    }

    /**
     * 判斷用戶成員關係，返回自已，或者是看他的關係類型
     */
    private SalonMemberType getMemberType(User user) {
        // The checks run in order. The signed-in user is SELF even if also joined, and a user in
        // both lists counts as IN. Matching relies on the lists' contains, so it follows User's
        // equals.
        if (selfId == user.getId()) {
            return SalonMemberType.SELF;
        }

        if (joinedUsers != null && joinedUsers.contains(user)) {
            return SalonMemberType.IN;
        }

        if (applyUsers != null && applyUsers.contains(user)) {
            return SalonMemberType.APPLY;
        }

        return SalonMemberType.RECOMMEND;
    }
}
