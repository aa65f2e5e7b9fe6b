/*
 * Stacks a ZoomImageView under a black MaskView at 0.4 alpha, both filling the layout.
 * getClippedBitmap returns whatever the image view captures, and the setSrc overloads pass an
 * image to it.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydelix.sk2.R;

/**
 * 显示要裁剪的图片
 */
public class ClipImageLayout extends RelativeLayout {

    private ZoomImageView imageView;
    private MaskView maskView;
    // 裁剪宽度
    private int cropWidth = 500;

    /**
     * This is the only constructor, so the layout is meant to be inflated from XML.
     */
    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ZoomImageView(context);
        maskView = new MaskView(context);

        // One MATCH_PARENT params object serves both children; the mask is added second, so it
        // draws on top of the image.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(imageView, params);
        this.addView(maskView, params);

        maskView.setBackgroundResource(R.color.black);
        maskView.setAlpha(0.4f);
    }

    /**
     * 裁剪图片
     */
    public Bitmap getClippedBitmap() {
        // The captured result comes entirely from ZoomImageView.captureBitmap.
        return imageView.captureBitmap();
    }

    /**
     * 设置裁剪框宽度
     */
    public void setWidth(int width) {
        this.cropWidth = width;
    }

    public void setSrc(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setSrc(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
