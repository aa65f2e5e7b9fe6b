/*
 * Shows a swipeable carousel of the feeds in an ItemFeedPage, with a row of dot indicators and a
 * caption area that describes the page currently shown. bindView rebuilds only when a different
 * page object arrives: it refills the dots, empties the image cache, reattaches the adapter and
 * selects page 0. Both bindView and the pager's page-change listener go through setSelected, which
 * highlights the matching dot and fills the creator name, job, watch count and at most one of the
 * free, bought or member labels. The inner adapter reads the shared item field and views list, and
 * tapping the creator name opens the home page of the creator of the current feed.
 */
package com.cydelix.sk2.ui.item.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.ui.item.model.ItemFeedPage;
import com.cydelix.sk2.util.IntentUtil;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemFeedPageUi extends ItemUi<ItemFeedPage> implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;

    private ViewPager viewPager;
    private LinearLayout indicators;
    /**
     * The page currently bound, null until the first bindView; while null the adapter reports zero
     * pages, and bindView compares it by reference to skip rebinding the same object.
     */
    private ItemFeedPage item;

    private TextView creatorName;
    private TextView creatorJob;
    private TextView watchCount;
    public TextView isbuyText;
    public TextView memberText;
    public TextView freeText;

    /**
     * Image views kept across instantiateItem calls and looked up by page position, so a page that
     * is scrolled away and back keeps its loaded image; emptied whenever a new page item is bound.
     */
    private List<ImageView> views;
    private FeedPagerAdapter adapter;

    public ItemFeedPageUi(LayoutInflater inflater, ViewGroup root) {
        this(inflater.inflate(R.layout.item_feed_page, root, false));
    }

    public ItemFeedPageUi(View view) {
        super(view);
        context = view.getContext();

        inflater = LayoutInflater.from(context);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicators = (LinearLayout) view.findViewById(R.id.indicators);
        creatorName = (TextView) view.findViewById(R.id.authName);
        creatorJob = (TextView) view.findViewById(R.id.fromContent);
        watchCount = (TextView) view.findViewById(R.id.viewCount);
        isbuyText = (TextView) view.findViewById(R.id.isbuyText);
        memberText = (TextView) view.findViewById(R.id.memberText);
        freeText = (TextView) view.findViewById(R.id.freeText);

        views = new ArrayList<>();


        // One adapter instance is kept for the life of this row and is attached again in bindView
        // instead of being replaced.
        adapter = new FeedPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the caption and the highlighted dot in step with swipes.
                setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        creatorName.setOnClickListener(this);

    }

    @Override
    public void bindView(BaseItem item) {
        ItemFeedPage pageItem = (ItemFeedPage) item;
        // Rebinding the same object, for example when the row is scrolled back into view, keeps
        // the current page and the cached images.
        if (this.item != pageItem) {
            this.item = pageItem;
            fillIndicators(this.item.getSize());
            // The cache must be emptied before the adapter is attached again; otherwise the images
            // for the old feeds would be reused for the new ones.
            views.clear();
            // Attaching the adapter again makes the pager ask getCount once more and recreate its
            // pages from the new item.
            viewPager.setAdapter(adapter);
            // The caption is otherwise updated only from onPageSelected, so the first page is
            // filled in here directly.
            setSelected(0);
        }
    }

    private void setSelected(int i) {
        selectIndicator(i);
        ItemFeed feed = (ItemFeed) item.getData().get(i);
        creatorName.setText(feed.getDoctor_name());
        creatorJob.setText(feed.getCreator_job());
        watchCount.setText(String.valueOf(feed.getWatched_count()));


        // The session user is read on every selection, but it is only consulted when a feed is
        // neither live, sponsored nor bought.
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        // Label priority: a live or sponsored feed shows only the free label; otherwise a bought
        // feed shows only the bought label, for example isBuy true hides the member label even for
        // a member; otherwise the member label appears only when getInMembership() is 1.
        if (feed.isLive() || feed.isSponsored()) {
            freeText.setVisibility(View.VISIBLE);
            isbuyText.setVisibility(View.GONE);
            memberText.setVisibility(View.GONE);
        } else {
            freeText.setVisibility(View.GONE);
            if (feed.isBuy()) {
                isbuyText.setVisibility(View.VISIBLE);
                memberText.setVisibility(View.GONE);
            } else {
                isbuyText.setVisibility(View.GONE);
                if (userInfo.getInMembership() == 1) {
                    memberText.setVisibility(View.VISIBLE);
                } else {
                    memberText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds one dot per feed, each 6 by 6 with a left margin of 5, all passed through
     * DensityUtil.dip2px. With zero or one feed there is nothing to page through, so the row is hidden.
     */
    private void fillIndicators(int size) {

        // Removes the old dots so that rebinding from, say, four feeds to two does not leave stale
        // dots behind.
        indicators.removeAllViews();


        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    org.xutils.common.util.DensityUtil.dip2px(6.0F), org.xutils.common.util.DensityUtil.dip2px(6.0F));
            layoutParams.leftMargin = org.xutils.common.util.DensityUtil.dip2px(5.0F);
            layoutParams.rightMargin = org.xutils.common.util.DensityUtil.dip2px(0.0F);
            // Each dot starts unselected; selectIndicator flips its selected state as pages
            // change.
            imageView.setImageResource(R.drawable.ic_indicator_home);
            indicators.addView(imageView, layoutParams);
        }
        if (size <= 1) {
            indicators.setVisibility(View.GONE);
        } else {
            indicators.setVisibility(View.VISIBLE);
        }

    }

    private void selectIndicator(int position) {

        int count = indicators.getChildCount();
        // A position at or beyond the number of dots leaves every dot unchanged.
        if (position < count) {
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    indicators.getChildAt(i).setSelected(true);
                } else {
                    indicators.getChildAt(i).setSelected(false);
                }

            }
        }
    }

    /**
     * Pages are plain ImageViews built from the outer item's feeds, with the outer views list
     * serving as a cache.
     */
    private class FeedPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return item == null ? 0 : item.getSize();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so view identity identifies each page.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ItemFeed feed = (ItemFeed) item.getData().get(position);

            // A cached view for this position is reused; otherwise a new one is built, given a
            // click handler that opens this feed's action URI, loaded with the thumb image using
            // the thumbnail as a quicker preview, and appended to the cache.
            ImageView imageView = views.size() > position ? views.get(position) : null;
            if (imageView == null) {
                imageView = new ImageView(getView().getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.openUri(getView().getContext(), feed.getAction());
                    }
                });
                Glide.with(context).load(feed.getThumb()).thumbnail(Glide.with(context).load(feed.getThumbnail()))
                        .centerCrop().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error).into(imageView);
                views.add(imageView);
            }
            // destroyItem only detaches the view; it stays in the cache and is attached here
            // again.
            container.addView(imageView);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the pager but kept in views, so it can be reattached later
            // without loading again.
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authName:
                // Uses the pager's current page, so the creator opened matches the caption that
                // was tapped.
                int position = viewPager.getCurrentItem();
                ItemFeed feed = (ItemFeed) item.getData().get(position);
                HomePageActivity.startWithUserId(context, feed.getDoctor_id());
                break;
            default:

                break;
        }
    }
}
