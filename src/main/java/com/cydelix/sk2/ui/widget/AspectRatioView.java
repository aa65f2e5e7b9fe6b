/*
 * Applies the same ratio sizing to a plain View with no content, reading its ratio from the
 * attributes declared for AspectRatioImageView. The constructor stores the ratio. onMeasure fixes
 * one side from an EXACTLY spec, derives the other and measures with both sides exact.
 */
package com.cydelix.sk2.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.sk2.R;

public final class AspectRatioView extends View {
    private final int ratioWidth;
    private final int ratioHeight;

    public AspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        // Defaults of 1 leave the view square when the attribute is absent.
        ratioWidth = a.getInteger(0, 1);
        ratioHeight = a.getInteger(1, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modelWidth = MeasureSpec.getMode(widthMeasureSpec);
        int valueWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modelHeight = MeasureSpec.getMode(heightMeasureSpec);
        int valueHeight = MeasureSpec.getSize(heightMeasureSpec);
        int correctHeight, correctWidth;
        if (modelWidth == MeasureSpec.EXACTLY) {
            correctWidth = valueWidth;
            correctHeight = (modelHeight == MeasureSpec.EXACTLY) ? valueHeight : (int) (correctWidth * 1.0f / ratioWidth * ratioHeight);
        } else if (modelHeight == MeasureSpec.EXACTLY) {
            correctHeight = valueHeight;
            // Only the height is fixed here, so width = height / ratioHeight * ratioWidth,
            // truncated: height 90 at 16:9 gives 160.
            correctWidth = (int) (correctHeight * 1.0f / ratioHeight * ratioWidth);
        } else {
            throw new IllegalStateException("Either width or height must be EXACTLY.");
        }
        // With EXACTLY specs, View's default sizing returns exactly the derived width and height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(correctWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(correctHeight, MeasureSpec.EXACTLY));
    }
}
