/*
 * RecyclerView version of the doctor list. onCreateViewHolder inflates rows through
 * createDoctorHolder and onBindViewHolder fills them through bindDoctor, using the same keyword
 * highlighting, avatar loading and follow-state rules as the list adapter. The whole row is
 * clickable and reports its own view id and position through the shared listener, and there is no
 * message area. The icon area follows showIcons alone, while the add button is hidden on the
 * signed-in user's own row. setDoctors replaces the list and keyword, and refresh rebinds the rows
 * with the current data, for example after the session's follow list changes.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

import org.xutils.common.util.DensityUtil;

import java.util.List;

public class DoctorRecyclerAdapter extends RecyclerView.Adapter<DoctorRecyclerAdapter.DoctorRecyclerViewHolder> {
    private Context context;
    private List<UserInfo> doctors;
    private LayoutInflater inflater;
    private boolean showIcons;
    private String keyword;
    private ItemActionListener listener;
    /**
     * Applied to both the left and right side of each row.
     */
    private int padding;

    /**
     * Expects the Integer position tag that bindDoctor sets on each view it attaches this to, and
     * reports that view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemAction(v.getId(), (Integer) v.getTag());
            }
        }
    };

    public DoctorRecyclerAdapter(Context context, List<UserInfo> users, boolean showIcons, int padding) {
        this.context = context;
        this.doctors = users;
        this.showIcons = showIcons;
        inflater = LayoutInflater.from(context);
        this.padding = padding;
    }

    public void setDoctors(List<UserInfo> doctors) {
        setDoctors(doctors, null);
    }

    /**
     * A null list shows nothing. The keyword stays in use until the next call, and the
     * one-argument overload clears it.
     */
    public void setDoctors(List<UserInfo> doctors, String keyword) {
        this.doctors = doctors;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows, e.g. after the follow state of a doctor changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Inflating against the parent without attaching gives the row the RecyclerView's layout
     * params. The minimum height of 65dp is converted to pixels with DensityUtil.
     */
    public DoctorRecyclerViewHolder createDoctorHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_doctor_item, parent, false);
        itemView.setMinimumHeight(DensityUtil.dip2px(65.0F));

        return new DoctorRecyclerViewHolder(itemView);
    }

    /**
     * Click listeners and position tags are set again on every bind, since a recycled holder still
     * carries its previous position.
     */
    public void bindDoctor(DoctorRecyclerViewHolder holder, int position) {
        holder.addFollow.setOnClickListener(clickListener);
        holder.addFollow.setTag(position);
        holder.hadFollow.setOnClickListener(clickListener);
        holder.hadFollow.setTag(position);
        holder.hadFollowed.setOnClickListener(clickListener);
        holder.hadFollowed.setTag(position);
        // A tap anywhere on the row reports the root view's id together with the position.
        holder.root.setOnClickListener(clickListener);
        holder.root.setTag(position);

        // Unlike the list adapter, the icon area is not hidden on the signed-in user's own row
        // here.
        if (showIcons) {
            holder.iconLayout.setVisibility(View.VISIBLE);
        } else {
            holder.iconLayout.setVisibility(View.GONE);
        }

        UserInfo user = getDoctor(position);
        if (user != null) {
            CommonUtils.highlightKeywordsFromHtml(holder.name, user.getName(), keyword, context.getResources().getColor(R.color.btn_disabled_bg));
            holder.hospital.setText(UserDisplayText.userDisplayText(user));

            Glide.with(context)
                    .load(user.getNetworkAvatar())
                    .dontAnimate()
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(holder.avatar);

            // Dereferenced without a null check, so binding needs a signed-in session.
            UserInfo myInfo = UserSessionManager.getInstance().getUserInfo();

            // If the signed-in user follows this one, the mutual view shows when the follow is
            // returned and the one-way view shows otherwise. If not, the add button shows.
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
                if (user.getUid() != myInfo.getUid()) {
                    holder.addFollow.setVisibility(View.VISIBLE);
                } else {
                    holder.addFollow.setVisibility(View.GONE);
                }
                holder.hadFollow.setVisibility(View.GONE);
                holder.hadFollowed.setVisibility(View.GONE);
            }
        }

        // Top and bottom padding are set to 0 on each bind.
        holder.root.setPadding(padding, 0, padding, 0);
    }

    @Override
    public int getItemCount() {
        return doctors == null ? 0 : doctors.size();
    }

    public UserInfo getDoctor(int position) {
        // Returns null for any out-of-range position or a null list, and bindDoctor then skips the
        // user fields.
        return (position >= 0 && position < getItemCount() && doctors != null) ? doctors.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(DoctorRecyclerViewHolder holder, int position) {
        bindDoctor(holder, position);
    }

    @Override
    public DoctorRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DoctorRecyclerViewHolder holder = createDoctorHolder(parent, viewType);
        return holder;
    }

    /**
     * Looks up all child views once when the holder is created. root is the item view itself and
     * receives the row click.
     */
    static class DoctorRecyclerViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        ImageView avatar;
        TextView name;
        TextView hospital;
        View iconLayout;
        View addFollow;
        View hadFollow;
        View hadFollowed;


        public DoctorRecyclerViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            hospital = (TextView) itemView.findViewById(R.id.hospital);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            addFollow = itemView.findViewById(R.id.add_follow);
            hadFollow = itemView.findViewById(R.id.had_follow);
            hadFollowed = itemView.findViewById(R.id.had_followed);
        }
    }
}
