/*
 * Sizes an image view so that one side follows the other by a ratio read from XML attributes. The
 * constructor reads the two ratio integers once. onMeasure takes whichever side has an EXACTLY
 * spec, derives the other side from the ratio, and passes both sides to the superclass as EXACTLY
 * specs.
 */
package com.cydelix.sk2.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.cydelix.sk2.R;

public final class AspectRatioImageView extends AppCompatImageView {
    private final int ratioWidth;
    private final int ratioHeight;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        // Indexes 0 and 1 are the first two attributes of the styleable. A missing attribute gives
        // 1, so a ratio that is not set is square.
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
            // When both sides are EXACTLY, the parent's height wins over the ratio. Otherwise
            // height = width / ratioWidth * ratioHeight in float, then truncated: width 300 at
            // 16:9 gives 168.
            correctHeight = (modelHeight == MeasureSpec.EXACTLY) ? valueHeight : (int) (correctWidth * 1.0f / ratioWidth * ratioHeight);
        } else if (modelHeight == MeasureSpec.EXACTLY) {
            correctHeight = valueHeight;
            correctWidth = (int) (correctHeight * 1.0f / ratioHeight * ratioWidth);
        } else {
            // Measuring is rejected unless the parent fixes at least one side.
            throw new IllegalStateException("Either width or height must be EXACTLY.");
        }
        // Both specs are EXACTLY, so the image view's own measuring keeps the derived size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(correctWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(correctHeight, MeasureSpec.EXACTLY));
    }
}
