/*
 * List adapter that shows a ranking of users, one row each, with a 1-based rank, name, a
 * description line, optional followed and recommend counts, and an avatar. The follow-related
 * layouts in each row share one click listener that reports the clicked view's ID and the row
 * position to an ItemActionListener. The two constructor flags decide which count lines appear.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.resp.RankUserResp;
import com.cydelix.sk2.util.UserDisplayText;

import java.util.ArrayList;
import java.util.List;

public class RankUserAdapter extends BaseAdapter {
    private Context context;
    /**
     * Reads the row position stored under the R.id.icon_layout tag key in getView; clicks are
     * ignored while no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RankUserAdapter.this.itemClickListener != null) {
                RankUserAdapter.this.itemClickListener.onItemAction(view.getId(), (Integer) view.getTag(R.id.icon_layout));
            }
        }
    };
    private LayoutInflater inflater;
    private ItemActionListener itemClickListener;
    private boolean showFollowed;
    private boolean showRecommend;
    /**
     * Starts empty; getUser returns null for any position outside it.
     */
    private List<RankUserResp> users;

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public RankUserAdapter(Context context, boolean showFollowed, boolean showRecommend) {
        this.showFollowed = showFollowed;
        this.showRecommend = showRecommend;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    public RankUserResp getUser(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports 0 as its ID.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        UserItemHolder rankUserViewHolder;
        View inflate;
        // View recycling: a row is inflated and given a UserItemHolder only when no old view is
        // passed in.
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.item_rank_user, null);
            rankUserViewHolder = new UserItemHolder(inflate);
            inflate.setTag(rankUserViewHolder);
        } else {
            rankUserViewHolder = (UserItemHolder) view.getTag();
            inflate = view;
        }
        // The row position is stored on each clickable view for the listener
        rankUserViewHolder.getFollowedLayout().setOnClickListener(this.clickListener);
        // Reset on every bind, because a recycled row would otherwise report its earlier position.
        rankUserViewHolder.getFollowedLayout().setTag(R.id.icon_layout, position);
        rankUserViewHolder.getHadFollowLayout().setOnClickListener(this.clickListener);
        rankUserViewHolder.getHadFollowLayout().setTag(R.id.icon_layout, position);
        rankUserViewHolder.getAddFollowLayout().setOnClickListener(this.clickListener);
        rankUserViewHolder.getAddFollowLayout().setTag(R.id.icon_layout, position);
        RankUserResp user = getUser(position);
        if (user != null) {
            UserInfo userInfo = user.getUser();
            if (userInfo != null) {
                // The rank shown is position + 1, so position 0 displays "1".
                rankUserViewHolder.getPosition().setText(String.valueOf(position + 1));
                rankUserViewHolder.getName().setText(userInfo.getName());
                rankUserViewHolder.getWork().setText(UserDisplayText.userDisplayText(userInfo));
                // Both count lines are hidden first, so a recycled row does not keep a count that
                // the flags no longer allow.
                rankUserViewHolder.getRecommendText().setVisibility(View.GONE);
                rankUserViewHolder.getFollowedText().setVisibility(View.GONE);
                if (this.showFollowed) {
                    rankUserViewHolder.getFollowedText().setText(this.context.getString(R.string.rank_followed_count, user.getFollowedCount()));
                    rankUserViewHolder.getFollowedText().setVisibility(View.VISIBLE);
                }
                if (this.showRecommend) {
                    rankUserViewHolder.getRecommendText().setText(this.context.getString(R.string.rank_recommend_count, user.getRecommendCount()));
                    rankUserViewHolder.getRecommendText().setVisibility(View.VISIBLE);
                }
                // Shows a placeholder while loading and a fallback avatar on error; dontAnimate
                // turns off Glide's crossfade.
                Glide.with(this.context).load(userInfo.getNetworkAvatar()).dontAnimate().placeholder(R.drawable.im_contacter_card_default_portrait).error(R.drawable.example_error_user_avatar).into(rankUserViewHolder.getAvatar());
            }
        }
        return inflate;
    }
}
