/*
 * Circular avatar that shrinks and slides as its enclosing AppBarLayout collapses. On attach it
 * locates a sibling Toolbar and the AppBarLayout, registers itself as offset listener and records
 * starting positions after layout. Each later offset change sets translationY and resizes the view
 * through its CollapsingToolbarLayout params.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.R;

public class CollapsingAvatarView extends CircleImageView implements AppBarLayout.OnOffsetChangedListener {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private float maxSize;
    private float minSize;
    private float translationDistance;
    private float toolbarCenterY;
    private float avatarY;
    private boolean collapseWithToolbar;

    public CollapsingAvatarView(Context context) {
        super(context);
    }

    public CollapsingAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CollapsingAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // AppBarLayout reports offsets from 0 when expanded down to minus the total scroll range,
        // so the fraction runs from 0 to -1. For example, offset -150 with range 300 gives -0.5.
        float currentFraction = offset * 1F / appBarLayout.getTotalScrollRange();
        updateTranslation(currentFraction);
        updateSize(currentFraction);
        toolbar.setTitle(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findViews();
        appBarLayout.addOnOffsetChangedListener(this);

        // Positions are read in a posted runnable so they reflect the first layout pass. Until it
        // runs, avatarY and toolbarCenterY are 0.
        post(new Runnable() {
            @Override
            public void run() {
                avatarY = getY();
                toolbarCenterY = toolbar.getY() + (toolbar.getMinimumHeight() / 2);
            }
        });
    }

    void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index 0 to 3 of the styleable array. A missing dimension becomes
        // -1 and collapseWithToolbar defaults to false. The single-argument constructor skips this
        // step, leaving the sizes at 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .CollapsingAvatarView);
        maxSize = typedArray.getDimension(0, -1);
        minSize = typedArray.getDimension(1, -1);
        translationDistance = typedArray.getDimension(2, -1);
        collapseWithToolbar = typedArray.getBoolean(3, false);
        typedArray.recycle();
    }

    private void findViews() {
        toolbar = findToolbar();
        appBarLayout = findAppBarLayout();
    }

    private Toolbar findToolbar() {
        ViewGroup parent = (ViewGroup) getParent();
        View child;
        for (int i = 0; i < parent.getChildCount(); i++) {
            child = parent.getChildAt(i);
            if (child instanceof Toolbar) {
                return (Toolbar) child;
            }
        }
        throw new IllegalStateException("No toolbar found");
    }

    /**
     * Only the direct parent and grandparent are checked, so the view must sit at most one level
     * inside the AppBarLayout.
     */
    private AppBarLayout findAppBarLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent instanceof AppBarLayout) {
            return (AppBarLayout) parent;
        }
        parent = (ViewGroup) parent.getParent();
        if (parent instanceof AppBarLayout) {
            return (AppBarLayout) parent;
        }
        throw new IllegalStateException("No appBar found");
    }

    private void updateTranslation(float currentFraction) {
        // With collapseWithToolbar, the distance comes from the measured positions: avatarY 300,
        // toolbarCenterY 80 and maxSize 100 give 270, so fraction -1 moves the view up by 270 px.
        // Otherwise the fixed translationDistance attribute is used.
        float distance = collapseWithToolbar ?
                avatarY - toolbarCenterY + (maxSize / 2) : translationDistance;
        setTranslationY(distance * currentFraction);
    }

    private void updateSize(float currentFraction) {
        // With the fraction going from 0 to -1, the size runs from maxSize down to minSize. For
        // example, maxSize 100 and minSize 40 at -0.5 give 100 + 60 * -0.5 = 70.
        float size = maxSize + (maxSize - minSize) * currentFraction;
        CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams)
                getLayoutParams();
        lp.width = (int) size;
        lp.height = (int) size;
        setLayoutParams(lp);
    }
}
