/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent, opening
 * at a given index. The pager adapter inflates one zoomable image page per URL and tags each page
 * with its position. When a page comes to rest, showPage finds that page by its tag, loads its URL
 * with Glide and attaches gesture handlers to it. The currentImageView field links those three
 * steps, since each reads the view the previous one found. A single tap (by default) or a downward
 * fling closes the screen.
 */
package com.cydelix.sk2.view.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.ui.imageview.ImageGestureListener;
import com.cydelix.sk2.R;

public class WatchPictureActivity extends Activity {

    private static final String TAG = WatchPictureActivity.class.getSimpleName();
    /**
     * Extra keys written by startActivity and read back in onCreate.
     */
    private static final String INTENT_EXTRA_IMAGE = "INTENT_EXTRA_IMAGE";
    private static final String INTENT_EXTRA_IMAGE_DISPLAY_INDEX = "INTENT_EXTRA_IMAGE_DISPLAY_INDEX";

    @BindView(R.id.view_pager_image)
    protected ViewPager imageViewPager;
    @BindView(R.id.loading_layout)
    protected View loadingLayout;
    private String[] imageUrls;
    private PagerAdapter pagerAdapter;
    /**
     * Zoomable view of the page most recently shown; set by updateCurrentImageView and read by
     * loadImage, setGestureListener and onDestroy.
     */
    private BaseZoomableImageView currentImageView;
    private int initialIndex = 0;
    /**
     * Set by onPageSelected and consumed by onPageScrolled, so a newly selected page is loaded
     * once the swipe has settled rather than while it is still animating.
     */
    private boolean pageSelected = false;

    /**
     * The index should fall inside the array, because only a page whose position equals it is
     * loaded when the pager first builds its pages.
     */
    public static void startActivity(Context context, String[] imageUrl, int index) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_IMAGE, imageUrl);
        intent.putExtra(INTENT_EXTRA_IMAGE_DISPLAY_INDEX, index);
        intent.setClass(context, WatchPictureActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_picture);
        ButterKnife.bind(this);
        // A missing extra leaves this null, and getCount then reports zero pages.
        imageUrls = getIntent().getStringArrayExtra(INTENT_EXTRA_IMAGE);
        initialIndex = getIntent().getIntExtra(INTENT_EXTRA_IMAGE_DISPLAY_INDEX, 0);
        setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return imageUrls == null ? 0 : imageUrls.length;
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Releases the zoomable view's image before the page is detached, so discarded
                // offscreen pages do not keep their bitmaps.
                View view = (View) object;
                BaseZoomableImageView zoomableImageView = (BaseZoomableImageView) view.findViewById(R.id.imageView);
                zoomableImageView.clear();
                container.removeView(view);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent and then added by hand, as PagerAdapter requires
                // instantiateItem to attach the view itself.
                ViewGroup view = (ViewGroup) LayoutInflater.from(WatchPictureActivity.this).inflate(R.layout.image_layout_scale_view, null);
                view.setBackgroundColor(0xFF000000);
                container.addView(view);
                // updateCurrentImageView finds a page only through this position tag.
                view.setTag(position);
                // The page listener is attached after setCurrentItem, so it never reports the
                // starting page; that page is loaded here as it is built instead.
                if (position == initialIndex) {
                    showPage(position);
                }
                return view;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
                // existing ones.
                return POSITION_NONE;
            }
        };
        imageViewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side alive, so as many as five tagged pages can exist at
        // once.
        imageViewPager.setOffscreenPageLimit(2);
        imageViewPager.setCurrentItem(initialIndex);
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of zero means the pager is at rest on position. For example, a swipe
                // from page 3 to page 4 first calls onPageSelected(4), and the later callback with
                // position 4 and offset 0 then calls showPage(4) exactly once.
                if (positionOffset == 0 && pageSelected) {
                    pageSelected = false;
                    showPage(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                pageSelected = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showPage(int position) {
        // Must run first, because loadImage and setGestureListener both use the field it sets.
        updateCurrentImageView(position);
        loadImage(imageUrls[position]);
        setGestureListener(currentImageView);
    }

    protected void updateCurrentImageView(final int position) {
        // If no page with this tag exists yet, the lookup is retried on the next animation frame,
        // and again until the page appears.
        View view = imageViewPager.findViewWithTag(position);
        if (view == null) {
            ViewCompat.postOnAnimation(imageViewPager, new Runnable() {
                @Override
                public void run() {
                    updateCurrentImageView(position);
                }
            });
        } else {
            currentImageView = (BaseZoomableImageView) view.findViewById(R.id.imageView);
        }
    }

    private void loadImage(String imageUrl) {
        Timber.d("setImageView: " + imageUrl, new Object[0]);
        // Captured so the listener writes into the view this load was started for, even if
        // currentImageView moves to another page in the meantime.
        final BaseZoomableImageView targetImageView = currentImageView;
        // The view's tag holds the URL last loaded into it. If the tag already equals this URL,
        // nothing is reloaded. An empty tag is set to the URL. A different non-empty tag is left
        // unchanged and the load goes ahead.
        String currentUrl = (String) currentImageView.getTag();
        if (TextUtils.isEmpty(currentUrl)) {
            currentImageView.setTag(imageUrl);
        } else if (currentUrl.equals(imageUrl)) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Clearing the tag lets a later showPage of this page try the load again.
                        // Returning true tells Glide the listener has handled the result, so the
                        // target below is not notified.
                        targetImageView.setTag(null);
                        loadingLayout.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource,
                                                   String model,
                                                   Target<Bitmap> target,
                                                   boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        // Because this returns true, the bitmap is shown here and the
                        // SimpleTarget's own callback is skipped.
                        targetImageView.setImageBitmap(resource);
                        loadingLayout.setVisibility(View.GONE);
                        return true;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        currentImageView.setImageBitmap(resource);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Single tap goes to exitOnTap, long press goes to the onLongPressed hook, and a downward
     * fling finishes the activity.
     */
    protected void setGestureListener(BaseZoomableImageView imageView) {
        imageView.setImageGestureListener(new ImageGestureListener() {
            @Override
            public void onImageGestureSingleTapConfirmed() {
                exitOnTap();
            }

            @Override
            public void onImageGestureLongPress() {
                onLongPressed();
            }

            @Override
            public void onImageGestureFlingDown() {
                finish();
            }
        });
    }

    /**
     * Hook that subclasses can override; by default it closes the viewer.
     */
    protected void exitOnTap() {
        finish();
    }

    protected void onLongPressed() {

    }

    @Override
    protected void onDestroy() {
        // Clears the shown page's URL tag and image before the adapter is detached.
        if (currentImageView != null) {
            currentImageView.setTag(null);
            currentImageView.clear();
            currentImageView = null;
        }
        imageViewPager.removeAllViews();
        imageViewPager.setAdapter(null);
        pagerAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
