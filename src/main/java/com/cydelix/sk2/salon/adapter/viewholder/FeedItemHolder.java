/*
 * Binds an ItemFeed to a feed card with a thumbnail, author, job line, view count and at most one
 * of three badges. The badge choice combines the item's own flags with the membership state of the
 * signed-in user from UserSessionManager, read again on each bind. Taps on the author name open
 * that author's home page, and taps anywhere else on the card open the feed's action URI. Both
 * click paths read the feed stored by bindView.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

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

public class FeedItemHolder extends ItemUi<ItemFeed> implements View.OnClickListener {
    private ImageView feedImage;
    private TextView authName;
    private TextView fromContent;
    private TextView viewCount;
    private ItemFeed feed;
    private Context context;
    /**
     * Public badge views. bindView makes exactly one or none of them visible.
     */
    public TextView isBuyText;
    public TextView memberText;
    public TextView freeText;

    public FeedItemHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_feed_list, parent, false));
    }

    public FeedItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        feedImage = (ImageView) itemView.findViewById(R.id.feedImage);
        authName = (TextView) itemView.findViewById(R.id.authName);
        fromContent = (TextView) itemView.findViewById(R.id.fromContent);
        viewCount = (TextView) itemView.findViewById(R.id.viewCount);
        isBuyText = (TextView) itemView.findViewById(R.id.isbuyText);
        memberText = (TextView) itemView.findViewById(R.id.memberText);
        freeText = (TextView) itemView.findViewById(R.id.freeText);
        // The root and the author name both send clicks here, and onClick tells them apart by view
        // id.
        root.setOnClickListener(this);
        authName.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.authName:
                // Uses the doctor id of the item bound last.
                HomePageActivity.startWithUserId(context, feed.getDoctor_id());
                break;
            default:
                IntentUtil.openUri(getView().getContext(), feed.getAction());
                break;
        }
    }


    @Override
    public void bindView(BaseItem item) {
        feed = (ItemFeed) item;
        // Looked up on every bind, so a membership change shows the next time a row is bound.
        UserInfo userinfo = UserSessionManager.getInstance().getUserInfo();
        Glide.with(context)
                .load(feed.getThumb())
                .thumbnail(Glide.with(context)
                        .load(feed.getThumbnail()))
                .centerCrop()
                .placeholder(R.drawable.thumb_loadding)
                .error(R.drawable.thumb_load_error)
                .into(this.feedImage);
        this.authName.setText(feed.getDoctor_name());
        this.fromContent.setText(feed.getCreator_job());
        this.viewCount.setText(String.valueOf(feed.getWatched_count()));
        // Badge priority: live or sponsored items show the free badge; otherwise bought items show
        // the bought badge; otherwise the member badge shows only when the user's inMembership is
        // 1. For example, a sponsored item that was also bought shows only the free badge. Every
        // branch sets all three views, because a recycled row would otherwise keep badges from its
        // previous item.
        if (feed.isLive() || feed.isSponsored()) {
            this.freeText.setVisibility(View.VISIBLE);
            this.isBuyText.setVisibility(View.GONE);
            this.memberText.setVisibility(View.GONE);
        } else {
            this.freeText.setVisibility(View.GONE);
            if (feed.isBuy()) {
                this.isBuyText.setVisibility(View.VISIBLE);
                this.memberText.setVisibility(View.GONE);
            } else {
                this.isBuyText.setVisibility(View.GONE);
                if (userinfo.getInMembership() == 1) {
                    this.memberText.setVisibility(View.VISIBLE);
                } else {
                    this.memberText.setVisibility(View.GONE);
                }
            }
        }

    }

}
