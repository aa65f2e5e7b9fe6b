/*
 * Binds one ItemFeed to a compact list row that shows a thumbnail, title, creator name and job,
 * publish time, watch count and a rank badge. bindView stores the feed, and onClick later reads it
 * to open the feed's action URI.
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
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.util.IntentUtil;

/**
 * 小视图
 *
 */

public class ItemFeedSmallUi extends ItemUi<ItemFeed> implements View.OnClickListener {
    private ImageView thumb;
    private TextView title;
    private TextView creatorName;
    private TextView creatorJob;
    private TextView time;
    private TextView watchCount;
    private TextView serialName;

    private View topDivider;

    private ItemFeed itemFeedLarge;
    private Context context;

    public ItemFeedSmallUi(LayoutInflater inflater, ViewGroup root) {
        this(inflater.inflate(R.layout.item_feed_small, root, false));
    }
    public ItemFeedSmallUi(View view) {
        super(view);
        context=view.getContext();

        thumb = (ImageView) view.findViewById(R.id.thumb);
        title = (TextView) view.findViewById(R.id.video_title);
        creatorName = (TextView) view.findViewById(R.id.creator_name);
        creatorJob = (TextView) view.findViewById(R.id.creator_section);
        time = (TextView) view.findViewById(R.id.time);
        watchCount = (TextView) view.findViewById(R.id.watch_count);
        serialName = (TextView) view.findViewById(R.id.serialName);
        topDivider = view.findViewById(R.id.topDivider);


        // Registers this row as the click handler on root; such clicks reach onClick's default
        // branch.
        root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click carrying the creator_name id does nothing; every other id opens the stored
            // feed's action.
            case R.id.creator_name:

                break;
            default:
                IntentUtil.openUri(getView().getContext(), itemFeedLarge.getAction());
                break;
        }
    }

    @Override
    public void bindView(BaseItem item) {
        itemFeedLarge = (ItemFeed) item;

        // The thumb image loads with the thumbnail as a lower-cost preview, showing the
        // placeholder until it loads and the error drawable if the load fails.
        Glide.with(context).load(itemFeedLarge.getThumb()).thumbnail(Glide.with(context).load(itemFeedLarge.getThumbnail())).
                centerCrop().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error)
                .into(thumb);
        creatorName.setText(itemFeedLarge.getDoctor_name());
        creatorJob.setText(itemFeedLarge.getCreator_job());
        title.setText(itemFeedLarge.getTitle());
        time.setText(itemFeedLarge.getPublish_time());
        watchCount.setText(String.valueOf(itemFeedLarge.getWatched_count()));

        // The serial number is zero-based and is shown plus one, and the badge is visible only for
        // 0 to 2. For example, 0 shows "1", while 3 sets "4" but hides it, and -1 sets "0" and
        // hides it.
        serialName.setText(String.valueOf(itemFeedLarge.getSerial_number() + 1));
        if (itemFeedLarge.getSerial_number() >= 0 && itemFeedLarge.getSerial_number() < 3) {
            serialName.setVisibility(View.VISIBLE);
        } else {
            serialName.setVisibility(View.GONE);
        }
    }
}
