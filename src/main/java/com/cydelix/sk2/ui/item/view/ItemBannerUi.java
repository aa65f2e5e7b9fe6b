/*
 * Shows a swipeable row of banner images with one indicator dot per banner. setBannerList stores
 * the list, drops the cached image views, resets the pager adapter and rebuilds the dots. The
 * inner adapter creates an ImageView for a position on first use and caches it in views. It wires
 * each view's click to report an ad click and open the banner's action. Page changes move the
 * selected dot to the new position.
 */
package com.cydelix.sk2.ui.item.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ad.AdManager;
import com.cydelix.sk2.data.remote.data.request.Ad;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.model.ItemBanner;
import com.cydelix.sk2.util.IntentUtil;

import org.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemBannerUi extends ItemUi<ItemBanner> implements View.OnClickListener {

    private Context context;
    private ViewPager viewPager;
    private LayoutInflater inflater;

    private LinearLayout indicators;

    private BannerPagerAdapter adapter;

    /**
     * Source for both the adapter's page count and the number of indicator dots; a null list
     * counts as zero.
     */
    private List<ItemBanner> bannerList;

    /**
     * Image views cached by position, so each banner's image load and click listener are set up
     * once until setBannerList clears them.
     */
    private List<ImageView> views;

    public List<ItemBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ItemBanner> bannerList) {
        this.bannerList = bannerList;
        // Clearing the cache before resetting the adapter makes the pager build new pages for the
        // new banners, instead of reusing images from the old list at the same positions.
        views.clear();
        viewPager.setAdapter(adapter);
        fillIndicators(bannerList == null ? 0 : bannerList.size());
    }

    public ItemBannerUi(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_find_banner, parent, false));
    }

    public ItemBannerUi(View view) {
        super(view);
        context = view.getContext();
        inflater = LayoutInflater.from(context);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicators = (LinearLayout) view.findViewById(R.id.indicators);
        views = new ArrayList<>();

        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void bindView(BaseItem item) {

    }

    @Override
    public void onClick(View v) {

    }

    private void setSelected(int position) {
        selectIndicator(position);
    }

    /**
     * Rebuilds one 6dp dot per banner, each with a 5dp left margin, then refreshes the adapter so
     * the page count matches, and highlights dot 0; for example, 3 banners give 3 visible dots
     * with the first selected.
     */
    private void fillIndicators(int count) {
        indicators.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(6.0F), DensityUtil.dip2px(6.0F));
            params.leftMargin = DensityUtil.dip2px(5.0F);
            params.rightMargin = DensityUtil.dip2px(0.0F);
            imageView.setImageResource(R.drawable.ic_indicator_home);
            indicators.addView(imageView, params);
        }
        // A single banner or none needs no indicator, so the row is hidden for counts 0 and 1.
        if (count <= 1) {
            indicators.setVisibility(View.GONE);
        } else {
            indicators.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        setSelected(0);
    }

    private void selectIndicator(int selectIndex) {
        int count = indicators.getChildCount();
        // Ignores positions that have no dot, for example any position when there are no dots.
        if (selectIndex >= count) return;
        for (int i = 0; i < count; i++) {
            if (i == selectIndex) {
                indicators.getChildAt(i).setSelected(true);
            } else {
                indicators.getChildAt(i).setSelected(false);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerList == null ? 0 : bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ItemBanner banner = bannerList.get(position);
            // Reuses the cached view for this position if there is one; otherwise it builds, loads
            // and caches a new one.
            ImageView imageView = views.size() > position ? views.get(position) : null;
            if (imageView == null) {
                imageView = new ImageView(getView().getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the click as a banner ad built from the banner's id, then opens
                        // the banner's action with that ad passed in the bundle under "bundle_ad".
                        Ad ad = Ad.banner(banner.getId());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_ad", ad);
                        AdManager.getInstance().onClick(ad);
                        IntentUtil.openUri(getView().getContext(), banner.getAction(), bundle);
                    }
                });
                // The same URL is also loaded as its own thumbnail request, with placeholder and
                // error drawables shown while it loads or if it fails.
                Glide.with(context).load(banner.getBanner()).thumbnail(Glide.with(context).load(banner.getBanner())).centerCrop().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error).into(imageView);
                views.add(imageView);
            }
            container.addView(imageView);
            // Returns the cached view, which also serves as the page key that isViewFromObject
            // checks.
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page from the pager only; its view stays in the cache and is added again
            // if the position comes back.
            container.removeView((View) object);
        }
    }

}
