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

/**
 * Ranking list of users with follow actions. Whether the follower and recommend counts show is
 * fixed at construction.
 */
public class RankUserAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reports the tapped view's id, which tells the three follow layouts apart, plus the
            // row position stored under the icon_layout tag key. Nothing happens when no listener
            // is set.
            if (RankUserAdapter.this.itemClickListener != null) {
                RankUserAdapter.this.itemClickListener.onItemAction(view.getId(), (Integer) view.getTag(R.id.icon_layout));
            }
        }
    };
    private LayoutInflater inflater;
    private ItemActionListener itemClickListener;
    private boolean showFollowed;
    private boolean showRecommend;
    private List<RankUserResp> users;

    @Override
    public Object getItem(int i) {
        return getUser(i);
    }

    public RankUserAdapter(Context context2, boolean z, boolean z2) {
        this.showFollowed = z;
        this.showRecommend = z2;
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        // Starts empty and is never set to null here, so getCount needs no null check.
        this.users = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    public RankUserResp getUser(int i) {
        if (i < 0 || i >= getCount()) {
            return null;
        }
        return this.users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserItemHolder rankUserViewHolder;
        View inflate;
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
        // Rewritten on every bind because a recycled view still carries the position of the row it
        // showed before.
        rankUserViewHolder.getFollowedLayout().setTag(R.id.icon_layout, Integer.valueOf(i));
        rankUserViewHolder.getHadFollowLayout().setOnClickListener(this.clickListener);
        rankUserViewHolder.getHadFollowLayout().setTag(R.id.icon_layout, Integer.valueOf(i));
        rankUserViewHolder.getAddFollowLayout().setOnClickListener(this.clickListener);
        rankUserViewHolder.getAddFollowLayout().setTag(R.id.icon_layout, Integer.valueOf(i));
        // Click tags are set even when the row has no user, so taps still report this position.
        RankUserResp user = getUser(i);
        if (user != null) {
            UserInfo user2 = user.getUser();
            if (user2 != null) {
                // The rank shown is one-based: position 0 displays "1".
                rankUserViewHolder.getPosition().setText(String.valueOf(i + 1));
                rankUserViewHolder.getName().setText(user2.getName());
                rankUserViewHolder.getWork().setText(UserDisplayText.userDisplayText(user2));
                // Both counts are hidden first so a recycled row does not keep a count its flag
                // turns off.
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
                Glide.with(this.context).load(user2.getNetworkAvatar()).dontAnimate().placeholder(R.drawable.im_contacter_card_default_portrait).error(R.drawable.example_error_user_avatar).into(rankUserViewHolder.getAvatar());
            }
        }
        return inflate;
    }
}
