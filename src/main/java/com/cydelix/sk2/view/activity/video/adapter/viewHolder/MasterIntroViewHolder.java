/*
 * Binds the master intro row: intro text, plus a bottom bar with chat and follow buttons whose
 * state depends on the signed-in user. bind stores the feed and, when it is non-null, refreshes
 * the follow state. The getters hand the "more", chat and follow views to the adapter for click
 * handling. The follow button's Integer tag records which icon is shown.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.x;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.v2.EFeed;

public class MasterIntroViewHolder extends BaseViewHolder {

    private TextView titleText;
    private TextView moreText;
    private TextView introText;
    private TextView chatBtn;
    private LinearLayout masterBottom;
    private EFeed feed;
    public LinearLayout itemRoot;
    private TextView followBtn;

    public MasterIntroViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        itemRoot = (LinearLayout) itemView.findViewById(R.id.item_root);
        titleText = (TextView) itemView.findViewById(R.id.titleText);
        moreText = (TextView) itemView.findViewById(R.id.moreText);
        introText = (TextView) itemView.findViewById(R.id.introText);
        chatBtn = (TextView) itemView.findViewById(R.id.chatBtn);
        followBtn = (TextView) itemView.findViewById(R.id.followBtn);
        masterBottom = (LinearLayout) itemView.findViewById(R.id.masterBottom);
    }

    public TextView getMoreText() {
        return moreText;
    }

    public TextView getChatBtn() {
        return chatBtn;
    }

    public TextView getFollowBtn() {
        return followBtn;
    }

    /**
     * A null feed leaves the bottom bar and follow button exactly as the previous bind left them.
     */
    public void bind(EFeed feed) {
        this.feed = feed;
        if(this.feed != null) {
            bindFollowState();
        }
    }

    public void setIntro(String intro) {
        introText.setText(intro);
    }

    private void bindFollowState() {
        // 显示关注状态
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        // The doctor id comes from the feed's extra data, so a feed without extra cannot be bound
        // here.
        int doctorId = feed.getExtra().getDoctor_id();
        // When the signed-in user is the doctor, the chat and follow bar is hidden entirely.
        if(userInfo.getUid() == doctorId) {
            masterBottom.setVisibility(View.GONE);
        } else {
            masterBottom.setVisibility(View.VISIBLE);
            // 显示关注状态
            if(userInfo.getFollows() == null || !userInfo.getFollows().contains(doctorId)) {
                Drawable top = x.app().getResources().getDrawable(R.drawable.icon_add_follow_new);
                // setCompoundDrawables draws with the drawable's own bounds, unlike
                // setCompoundDrawablesWithIntrinsicBounds, so the bounds must be set or the icon
                // would not appear.
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                followBtn.setCompoundDrawables(top, null, null, null);
                // Tag 1 marks the "add follow" icon; the other branch uses tag 0 for the followed
                // icon.
                followBtn.setTag(1);
            } else {
                Drawable top = x.app().getResources().getDrawable(R.drawable.user_had_follow_2);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                followBtn.setCompoundDrawables(top, null, null, null);
                followBtn.setTag(0);
            }
        }
    }
}
