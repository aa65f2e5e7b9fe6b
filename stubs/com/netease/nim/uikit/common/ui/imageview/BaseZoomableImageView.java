// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An image view that reports taps, long presses and downward flings (no zoom here). */
public class BaseZoomableImageView extends ImageView {
    private ImageGestureListener listener;
    private final GestureDetector detector;

    public BaseZoomableImageView(Context context) {
        this(context, null);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onImageGestureSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onImageGestureLongPress();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null && velocityY > Math.abs(velocityX) && velocityY > 0) {
                    listener.onImageGestureFlingDown();
                    return true;
                }
                return false;
            }
        });
    }

    public void setImageGestureListener(ImageGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public void clear() {
        setImageBitmap(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's onDown returns true, so it claims every touch and ImageView's own
        // handling runs only when it returns false; pinch and double tap do nothing in this stub,
        // whereas the kit's view zooms on them.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
