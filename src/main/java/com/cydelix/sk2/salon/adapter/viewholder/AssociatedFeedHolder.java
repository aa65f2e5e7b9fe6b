/*
 * Binds one ItemFeed to a list row: bindView fills the thumbnail, creator, title, time, watch
 * count and a rank label, and keeps the feed so a later tap on the row can open its action. The
 * constructor looks up every child view once and registers the row root as the click target, so
 * bindView must run before any tap.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.util.IntentUtil;

/**
 * 主题详情下面的相关视频
 */

public class AssociatedFeedHolder extends ItemUi<ItemFeed> implements View.OnClickListener{
    private ImageView thumb;
    private TextView title;
    private TextView creatorName;
    private TextView creatorSection;
    private TextView time;
    private TextView watchCount;
    public CheckBox checkBox;
    /**
     * Set by each bindView call and read by onClick. It holds the item bound last.
     */
    private ItemFeed feed;
    private Context context;
    private TextView serialName;
    private View bottomDivider;

    public AssociatedFeedHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_associat_feed_list, parent, false));
    }

    public AssociatedFeedHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        thumb = (ImageView) itemView.findViewById(R.id.thumb);
        title = (TextView) itemView.findViewById(R.id.video_title);
        creatorName = (TextView) itemView.findViewById(R.id.creator_name);
        creatorSection = (TextView) itemView.findViewById(R.id.creator_section);
        time = (TextView) itemView.findViewById(R.id.time);
        watchCount = (TextView) itemView.findViewById(R.id.watch_count);
        serialName = (TextView) itemView.findViewById(R.id.serialName);
        bottomDivider = itemView.findViewById(R.id.bottomDivider);
        // Only the root gets a listener, so taps reach onClick with the root's id.
        root.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A creator_name id does nothing. Any other id opens the feed's action URI through
        // IntentUtil, using the view's context.
        switch (view.getId()) {
            case R.id.creator_name:
                break;
            default:
                IntentUtil.openUri(getView().getContext(), feed.getAction());
                break;
        }
    }

    @Override
    public void bindView(BaseItem item) {
        feed = (ItemFeed) item;
        // Requests the full thumb image and shows the smaller getThumbnail image first as a
        // preview. The placeholder shows while loading, and the error drawable shows if the load
        // fails.
        Glide.with(context)
                .load(feed.getThumb())
                .thumbnail(Glide.with(context).load(feed.getThumbnail()))
                .centerCrop()
                .placeholder(R.drawable.thumb_loadding)
                .error(R.drawable.thumb_load_error)
                .into(this.thumb);
        this.creatorName.setText(feed.getDoctor_name());
        this.creatorSection.setText(feed.getCreator_job());
        this.title.setText(feed.getTitle());
        this.time.setText(feed.getPublish_time());
        this.watchCount.setText(String.valueOf(feed.getWatched_count()));
        // The label shows the zero-based serial number plus one, but only serials 0 to 2 stay
        // visible. For example, serial 0 shows "1" and serial 2 shows "3", while serial 3 sets "4"
        // and hides it. Both branches set visibility so a recycled row never keeps the previous
        // item's state.
        this.serialName.setText(String.valueOf(feed.getSerial_number() + 1));
        if(feed.getSerial_number() >= 0 && feed.getSerial_number() < 3){
            this.serialName.setVisibility(View.VISIBLE);
        }else {
            this.serialName.setVisibility(View.GONE);
        }
    }

}
