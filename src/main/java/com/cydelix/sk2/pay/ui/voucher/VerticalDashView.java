/*
 * Draws a single light-grey dashed line straight down the horizontal centre of the view, across
 * its full height.
 */
package com.cydelix.sk2.pay.ui.voucher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * 竖虚线
 */
public class VerticalDashView extends View {

    private Rect bounds;

    private Paint paint;

    public VerticalDashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void initPaint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Renders in a software layer on API 11 and up; the dash path effect set below is then
            // drawn by the software renderer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        int strokeWidth = 1;
        int intervalWidth = 3;
        int dashWidth = 3;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are in dp. At density 2.0 this gives a 2px stroke with 6px dashes and 6px gaps.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);
        float intervalPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, intervalWidth, dm);
        float dashPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dashWidth, dm);

        paint = new Paint();
        paint.setColor(0xffececec);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{dashPx, intervalPx}, 0));

        bounds = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Stores the edges as given. onDraw uses only their differences, so the parent offset
        // cancels out.
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = bounds.right - bounds.left;
        float midX = width / 2;
        // For a 20x100 view, the line runs at x=10 from y=0 to y=100.
        canvas.drawLine(midX, 0, midX, bounds.bottom - bounds.top * 1f, paint);
    }
}
