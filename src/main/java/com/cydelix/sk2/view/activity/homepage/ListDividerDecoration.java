/*
 * Draws a thin divider drawable below each RecyclerView row except the last, and reserves that
 * many pixels under every row. getItemOffsets makes room for the divider and onDraw paints it into
 * that gap before the rows are drawn.
 */
package com.cydelix.sk2.view.activity.homepage;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydelix.sk2.R;
import org.xutils.x;

public class ListDividerDecoration extends RecyclerView.ItemDecoration{
    private Drawable divider;
    /**
     * Thickness in pixels; callers convert from dp first.
     */
    private int dividerHeight;

    /**
     * Loads the divider drawable from the application resources, so it needs no Context.
     */
    public ListDividerDecoration(int dividerHeight){
        this.dividerHeight = dividerHeight;
        divider = x.app().getResources()
                .getDrawable(R.drawable.find_item_backgroud_one_divider_padleft_70dp);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    public void drawDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The divider spans the list width between its left and right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // no divider below the last child
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the child's Y translation keeps the divider attached to rows that are moving
            // in an animation. For example, a bottom at 100, no margin and a translation of 2.4
            // give top 102 and bottom 102 plus dividerHeight.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved under every row, the last included, even though no divider is drawn
        // there.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
