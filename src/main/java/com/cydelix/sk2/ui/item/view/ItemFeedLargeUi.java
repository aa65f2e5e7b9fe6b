/*
 * Binds an ItemFeed to a large card showing its image, creator name, creator job line and watch
 * count. It picks at most one of three badges from the feed's flags and the current user's
 * membership. bindView stores the feed, and onClick later reads it: tapping the creator name opens
 * that creator's home page, and tapping anywhere else on the card opens the feed's action.
 */
package com.cydelix.sk2.ui.item.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.util.IntentUtil;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

public class ItemFeedLargeUi extends ItemUi<ItemFeed> implements View.OnClickListener {

    private Context context;

    private ImageView thumb;
    private TextView creatorName;
    private TextView creatorJob;
    private TextView watchCount;
    public TextView isbuyText;
    public TextView memberText;
    public TextView freeText;
    /**
     * Set only by bindView and read by onClick, so it refers to the feed most recently bound to
     * this row.
     */
    private ItemFeed itemFeedLarge;

    public ItemFeedLargeUi(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_feed_large, parent, false));
    }

    public ItemFeedLargeUi(View view) {
        super(view);
        context = view.getContext();

        thumb = (ImageView) view.findViewById(R.id.feedImage);
        creatorName = (TextView) view.findViewById(R.id.authName);
        creatorJob = (TextView) view.findViewById(R.id.fromContent);
        watchCount = (TextView) view.findViewById(R.id.viewCount);
        isbuyText= (TextView) view.findViewById(R.id.isbuyText);
        memberText= (TextView) view.findViewById(R.id.memberText);
        freeText= (TextView) view.findViewById(R.id.freeText);

        // Both listeners route to this class's onClick, which tells them apart by view id.
        root.setOnClickListener(this);
        creatorName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authName:
                HomePageActivity.startWithUserId(context, itemFeedLarge.getDoctor_id());
                break;
            default:
                IntentUtil.openUri(getView().getContext(), itemFeedLarge.getAction());
                break;
        }
    }

    @Override
    public void bindView(BaseItem item) {
        this.itemFeedLarge = (ItemFeed) item;
        // Read on every bind; the membership value is consulted only when the feed is neither
        // live, sponsored nor bought.
        UserInfo userInfo= UserSessionManager.getInstance().getUserInfo();

        // The thumbnail-sized request is shown until the full-size image replaces it.
        Glide
                .with(context)
                .load(itemFeedLarge.getThumb())
                .thumbnail(Glide
                        .with(context)
                        .load(itemFeedLarge.getThumbnail()))
                .centerCrop().placeholder(R.drawable.thumb_loadding)
                .error(R.drawable.thumb_load_error)
                .into(thumb);
        creatorName.setText(itemFeedLarge.getDoctor_name());
        creatorJob.setText(itemFeedLarge.getCreator_job());
        watchCount.setText(String.valueOf(itemFeedLarge.getWatched_count()));

        // Badge priority: live or sponsored shows only the free label; otherwise a bought feed
        // shows only the bought label; otherwise the member label shows when the user's membership
        // value is 1. For example, is_live 0, is_sponsored 0 and is_buy 1 show the bought label
        // alone.
        if (itemFeedLarge.isLive() || itemFeedLarge.isSponsored()){
            freeText.setVisibility(View.VISIBLE);
            isbuyText.setVisibility(View.GONE);
            memberText.setVisibility(View.GONE);
        }else {
            freeText.setVisibility(View.GONE);
            if(itemFeedLarge.isBuy()){
                isbuyText.setVisibility(View.VISIBLE);
                memberText.setVisibility(View.GONE);
            }else {
                isbuyText.setVisibility(View.GONE);
                if(userInfo.getInMembership()==1){
                    memberText.setVisibility(View.VISIBLE);
                }else {
                    memberText.setVisibility(View.GONE);
                }
            }
        }

    }

}
