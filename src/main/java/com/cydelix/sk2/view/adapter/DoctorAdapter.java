/*
 * Binds a list of UserInfo rows for a ListView, each showing an avatar, the name with the search
 * keyword highlighted, a description line and one of three follow buttons. The button shown comes
 * from comparing the signed-in user's follow list with the row user's follow list. One shared
 * click listener handles the follow buttons and the message area. It reads the row position stored
 * in the clicked view's tag and hands the view id and that position to the ItemActionListener.
 * setUsers swaps the list and keyword and asks the list to redraw, and rows are recycled through a
 * holder kept in the view tag.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

import java.util.List;

public class DoctorAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfo> users;
    private LayoutInflater inflater;
    private boolean showIcons;
    private String keyword;
    /**
     * Read only while a row is bound, so a change shows up only after the rows are rebound, for
     * example after setUsers or notifyDataSetChanged.
     */
    public boolean showMessageButton = false;
    private ItemActionListener listener;
    private int paddingLeft;
    private int paddingRight;

    /**
     * Expects every view it is attached to to carry an Integer position tag, which getView sets
     * right beside each setOnClickListener call. The listener field is read at click time, so
     * setListener may be called after rows are already bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemAction(v.getId(), (Integer) v.getTag());
            }
        }
    };

    /**
     * One padding value is used for both the left and right side of every row.
     */
    public DoctorAdapter(Context context, List<UserInfo> users, boolean showIcons, int padding) {
        this.context = context;
        this.users = users;
        this.showIcons = showIcons;
        inflater = LayoutInflater.from(context);
        paddingLeft = padding;
        paddingRight = padding;
    }

    /**
     * A null list makes getCount return 0 until setUsers supplies rows. Padding defaults to 0.
     */
    public DoctorAdapter(Context context, boolean showIcons) {
        this(context, null, showIcons);
    }

    public DoctorAdapter(Context context, List<UserInfo> users, boolean showIcons) {
        this(context, users, showIcons, 0);
    }

    public DoctorAdapter(Context context, List<UserInfo> users, boolean showIcons, int paddingLeft, int paddingRight) {
        this.context = context;
        this.users = users;
        this.showIcons = showIcons;
        inflater = LayoutInflater.from(context);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void setUsers(List<UserInfo> users) {
        setUsers(users, null);
    }

    /**
     * The keyword is used for every row until the next call, and the one-argument overload clears
     * it by passing null.
     */
    public void setUsers(List<UserInfo> users, String keywords) {
        this.users = users;
        this.keyword = keywords;
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    public UserInfo getUser(int position) {
        // Any position outside 0..size-1, or a null list, yields null. getView then skips all
        // user-specific binding for that row.
        return (position >= 0 && position < getCount() && users != null) ? users.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorViewHolder holder;
        // On first use the child views are looked up once and cached in a holder stored as the
        // view tag. Recycled views reuse that holder.
        if (convertView == null) {
            holder = new DoctorViewHolder();
            convertView = inflater.inflate(R.layout.search_doctor_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
            holder.iconLayout = convertView.findViewById(R.id.icon_layout);
            holder.addFollow = convertView.findViewById(R.id.add_follow);
            holder.hadFollow = convertView.findViewById(R.id.had_follow);
            holder.hadFollowed = convertView.findViewById(R.id.had_followed);
            holder.msgLayout = convertView.findViewById(R.id.msgLayout);
            convertView.setTag(holder);
        } else {
            holder = (DoctorViewHolder) convertView.getTag();
        }

        // Listeners and position tags are set again on every bind, because a recycled view would
        // otherwise still carry the position of the row it showed before.
        holder.addFollow.setOnClickListener(clickListener);
        holder.addFollow.setTag(position);
        holder.hadFollow.setOnClickListener(clickListener);
        holder.hadFollow.setTag(position);
        holder.hadFollowed.setOnClickListener(clickListener);
        holder.hadFollowed.setTag(position);
        holder.msgLayout.setOnClickListener(clickListener);
        holder.msgLayout.setTag(position);

        // This only decides the final visibility when the row has no user. For a real user the
        // check below replaces it.
        if (showIcons) {
            holder.iconLayout.setVisibility(View.VISIBLE);
        } else {
            holder.iconLayout.setVisibility(View.GONE);
        }

        UserInfo user = getUser(position);
        if (user != null) {
            // Matches in the name are colored with the btn_disabled_bg color resource.
            CommonUtils.highlightKeywordsFromHtml(holder.name, user.getName(), keyword, context.getResources().getColor(R.color.btn_disabled_bg));
            holder.hospital.setText(UserDisplayText.userDisplayText(user));

            Glide.with(context)
                    .load(user.getNetworkAvatar())
                    .dontAnimate()
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(holder.avatar);

            // The session's user info is dereferenced without a null check, so binding a user row
            // needs a signed-in session.
            UserInfo myInfo = UserSessionManager.getInstance().getUserInfo();

            // The signed-in user's own row never shows the icon area, even when showIcons is true.
            if (showIcons && myInfo.getUid() != user.getUid()) {
                holder.iconLayout.setVisibility(View.VISIBLE);
            } else {
                holder.iconLayout.setVisibility(View.GONE);
            }
            if (myInfo.getFollows() != null && myInfo.getFollows().contains(user.getUid())) {
                if (user.getFollows() != null && user.getFollows().contains(myInfo.getUid())) {
                    // 已互关
                    holder.addFollow.setVisibility(View.GONE);
                    holder.hadFollow.setVisibility(View.GONE);
                    holder.hadFollowed.setVisibility(View.VISIBLE);
                } else {
                    // 已关注
                    holder.addFollow.setVisibility(View.GONE);
                    holder.hadFollow.setVisibility(View.VISIBLE);
                    holder.hadFollowed.setVisibility(View.GONE);
                }
            } else {
                // 未关注
                holder.addFollow.setVisibility(View.VISIBLE);
                holder.hadFollow.setVisibility(View.GONE);
                holder.hadFollowed.setVisibility(View.GONE);
            }
            // The message area needs both another user's row and showMessageButton set to true.
            if (user.getUid() != myInfo.getUid() && showMessageButton) {
                holder.msgLayout.setVisibility(View.VISIBLE);
            } else {
                holder.msgLayout.setVisibility(View.GONE);
            }
        }

        // Top and bottom padding are forced to 0 on every bind, replacing any vertical padding set
        // in the layout.
        convertView.setPadding(paddingLeft, 0, paddingRight, 0);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class DoctorViewHolder {
        ImageView avatar;
        TextView name;
        TextView hospital;
        View iconLayout;
        View addFollow;
        View hadFollow;
        View hadFollowed;
        View msgLayout;
    }
}
