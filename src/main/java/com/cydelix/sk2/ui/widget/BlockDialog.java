/*
 * Shows a cancelable paged dialog whose pages come from a BlockDialogProvider, acting both as its
 * own ViewPager adapter and as a DialogInterface that forwards show, cancel and dismiss to a
 * wrapped Dialog. The constructor inflates the layout, sizes the window, adds one indicator dot
 * per page when there is more than one page, and attaches the pager; a provider count below one
 * throws. Page changes move the selected dot, and the provider builds pages as the pager first
 * asks for them, after which they are kept in a list.
 */
package com.cydelix.sk2.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelix.sk2.R;

import java.util.ArrayList;
import java.util.List;

public class BlockDialog extends PagerAdapter implements DialogInterface {

    private Dialog dialog;
    private Context context;
    /**
     * Pages already built by the provider, in creation order; instantiateItem reuses an entry when
     * the list is long enough to hold the requested position.
     */
    private List<View> views;
    private ViewPager viewPager;
    private LinearLayout indicators;
    private ImageView dismissButton;

    private BlockDialogProvider viewProvider;

    public BlockDialog(@NonNull Context context, @NonNull BlockDialogProvider viewProvider) {
        this.context = context;
        this.viewProvider = viewProvider;

        views = new ArrayList<>(5);
        initDialog(context);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    private void initDialog(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.widget_block_dialog, null);
        viewPager = (ViewPager) layout.findViewById(R.id.dialog_content);
        indicators = (LinearLayout) layout.findViewById(R.id.indicators);
        dismissButton = (ImageView) layout.findViewById(R.id.dismiss_btn);

        dialog = new Dialog(context, R.style.BlockDialog);
        dialog.setContentView(layout);
        // Back cancels the dialog, but touches outside the window do not, so back or the dismiss
        // button close it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the shorter screen side, so a 1080x1920 screen gives 1080 in either
        // orientation.
        lp.width = Math.min(org.xutils.common.util.DensityUtil.getScreenWidth(), org.xutils.common.util.DensityUtil.getScreenHeight());
        dialog.getWindow().setAttributes(lp);

        // One page hides the dots, two or more add one dot each, and zero or negative counts throw
        // before the adapter is attached.
        int count = viewProvider.getCount();
        if (count == 1) {
            indicators.setVisibility(View.GONE);
        } else if (count > 1) {
            addIndicators(count);
            indicators.setVisibility(View.VISIBLE);
        } else {
            throw new IllegalArgumentException("view provider view count must >= 1");
        }

        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * All dots share one layout params with 8dp side margins; the first is marked selected because
     * page 0 is shown before any page change fires.
     */
    private void addIndicators(int indicatorCount) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(org.xutils.common.util.DensityUtil.dip2px(8), 0, org.xutils.common.util.DensityUtil.dip2px(8), 0);

        for (int i = 0; i < indicatorCount; i++) {
            ImageView indicator = new ImageView(context);
            indicator.setImageResource(R.drawable.ic_indicator);
            indicators.addView(indicator, lp);
        }

        indicators.getChildAt(0).setSelected(true);
    }

    /**
     * With a single page the row has no dots, so the loop does nothing.
     */
    private void selectIndicator(int index) {
        int indicatorCount = indicators.getChildCount();
        if (index > indicatorCount) {
            return;
        }
        for (int i = 0; i < indicatorCount; i++) {
            if (i == index) {
                indicators.getChildAt(i).setSelected(true);
            } else {
                indicators.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public int getCount() {
        return viewProvider.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The page view itself is the key, matching the identity check in isViewFromObject. The
     * provider gets this dialog as the DialogInterface so a page can close it, and bindView runs
     * once, right after creation.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.size() > position ? views.get(position) : null;
        if (view == null) {
            view = viewProvider.createView(this, context, position);
            viewProvider.bindView(view, position);
            views.add(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface BlockDialogProvider {

        int getCount();

        View createView(DialogInterface dialog, Context context, int position);

        void bindView(View view, int position);
    }
}
