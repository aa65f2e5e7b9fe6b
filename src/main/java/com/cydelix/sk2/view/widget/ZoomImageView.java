/*
 * Image view that supports pinch zoom, dragging and double-tap zoom through one Matrix. On the
 * first global layout with a drawable, it works out margins that mark a centred square box. It
 * then fits the image to that box and derives the min, medium and max scales from the fit. After
 * each scale or translate, clampTranslation pulls the image so it leaves no gap inside the box on
 * any axis it covers. captureBitmap crops that square from a render of the view.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.SKApp;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
    ViewTreeObserver.OnGlobalLayoutListener{
  private static final String TAG = ZoomImageView.class.getSimpleName();

  /**
   * Static, and overwritten by onGlobalLayout as minScale times 4, so all instances share the
   * value written by the last view that was fitted.
   */
  public static float maxScale = 4f;
  private static float mediumScale = maxScale / 2;

  /**
   * Makes the fitting in onGlobalLayout run only once.
   */
  private boolean needsFit = true;
  private float minScale = 1;

  private final float[] matrixValues = new float[9];
  private ScaleGestureDetector scaleDetector = null;
  private GestureDetector gestureDetector;
  private int touchSlop;
  private float lastCenterX;
  private float lastCenterY;
  private boolean isDragging;
  /**
   * Pointer count seen on the previous event. A change resets the drag reference point.
   */
  private int lastPointerCount;
  private final Matrix imageMatrix = new Matrix();
  private int horizontalMargin;
  private int verticalMargin;
  /**
   * Blocks a new double-tap zoom while a ZoomAnimator is still running.
   */
  private boolean isAnimating;

  public ZoomImageView(Context context) {
    this(context, null);
  }

  public ZoomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setScaleType(ScaleType.MATRIX);
    touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();

    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDoubleTap(MotionEvent e) {
        if (!isAnimating) {
          float x = e.getX();
          float y = e.getY();
          float scale = getScale();
          // Below medium, zooms in to medium; otherwise zooms back to the fitted minimum. Each
          // step runs every 16 ms.
          if (scale < mediumScale) {
            postDelayed(new ZoomAnimator(mediumScale, x, y), 16);
            isAnimating = true;
          } else {
            postDelayed(new ZoomAnimator(minScale, x, y), 16);
            isAnimating = true;
          }
        }
        return true;
      }
    });
    scaleDetector = new ScaleGestureDetector(context, this);
    setOnTouchListener(this);
  }

  @Override public boolean onScale(ScaleGestureDetector detector) {
    final float scale = getScale();
    float scaleFactor = detector.getScaleFactor();

    if (getDrawable() == null) return true;

    // Only acts when growing below max or shrinking above min. The factor is clamped so the result
    // lands exactly on the bound: at scale 3.5, max 4 and factor 1.2, the result would be 4.2, so
    // the factor becomes 4/3.5, about 1.143.
    if ((scale < maxScale && scaleFactor > 1f) || (scale > minScale && scaleFactor < 1f)) {
      float minFactor = minScale / scale;
      if (scaleFactor * scale < minScale) {
        scaleFactor = minFactor;
      }
      float maxFactor = maxScale / scale;
      if (scaleFactor * scale > maxScale) {
        scaleFactor = maxFactor;
      }
      imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
      clampTranslation();
      setImageMatrix(imageMatrix);
    }
    return true;
  }

  /**
   * get matrix rectF
   */
  private RectF getMatrixRectF() {
    // Maps the drawable's intrinsic bounds through the current matrix into view coordinates. It
    // returns an empty rect when there is no drawable.
    Matrix m = imageMatrix;
    RectF rectF = new RectF();
    Drawable d = getDrawable();
    if (d != null) {
      rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      m.mapRect(rectF);
    }
    return rectF;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    return true;
  }

  @Override public void onScaleEnd(ScaleGestureDetector detector) {
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    // A consumed double tap ends handling here, so the scale detector and drag code don't see that
    // event.
    if (gestureDetector.onTouchEvent(event)) return true;
    scaleDetector.onTouchEvent(event);

    int pointerCount = event.getPointerCount();
    float centerX = 0f;
    float centerY = 0f;
    for (int i = 0; i < pointerCount; i++) {
      centerX += event.getX(i);
      centerY += event.getY(i);
    }
    centerX /= pointerCount;
    centerY /= pointerCount;

    // When a finger is added or lifted, the centroid jumps. Resetting the reference here stops
    // that jump from being applied as a drag.
    if (pointerCount != lastPointerCount) {
      isDragging = false;
      lastCenterX = centerX;
      lastCenterY = centerY;
    }
    lastPointerCount = pointerCount;

    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE: {
        float deltaX = centerX - lastCenterX;
        float deltaY = centerY - lastCenterY;

        if (!isDragging) {
          // Dragging starts only once the centroid has moved the system touch slop, and then stays
          // on for the rest of the gesture.
          isDragging = isBeyondTouchSlop(deltaX, deltaY);
        }

        if (isDragging && this.getDrawable() != null) {
          RectF rectF = getMatrixRectF();
          // Locks each axis on which the image is no larger than the box, so only an overflowing
          // axis can be panned.
          if (rectF.width() <= getWidth() - 2 * horizontalMargin) deltaX = 0;
          if (rectF.height() <= getHeight() - 2 * verticalMargin) deltaY = 0;

          imageMatrix.postTranslate(deltaX, deltaY);
          clampTranslation();
          setImageMatrix(imageMatrix);

        }

        lastCenterX = centerX;
        lastCenterY = centerY;
        break;
      }

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Forces the next DOWN to count as a pointer-count change, which resets the centroid
        // reference.
        lastPointerCount = 0;
        break;
    }

    return true;
  }

  /**
   * get current scale
   *
   * @return float
   */
  public final float getScale() {
    // Reads the x scale only. This is valid because every scale here is uniform and there is no
    // rotation.
    imageMatrix.getValues(matrixValues);
    return matrixValues[Matrix.MSCALE_X];
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }

  @Override
  public void onGlobalLayout() {
    // Returns without setting needsFit when there is no drawable yet, so a later layout can still
    // do the fit.
    if (!needsFit) return;

    final Drawable drawable = getDrawable();
    if (drawable == null) return;
    int width = getWidth();
    int height = getHeight();

    // Margins make a centred square box. For a 600x1000 view the horizontal margin is 20 and the
    // vertical margin is (1000-560)/2 = 220, giving a 560x560 box.
    if (height > width) {
      horizontalMargin = 20;
      verticalMargin = (height - (width - 2 * horizontalMargin)) / 2;
    } else if (height < width) {
      verticalMargin = 20;
      horizontalMargin = (width - (height - 2 * verticalMargin)) / 2;
    } else {
      horizontalMargin = 20;
      verticalMargin = 20;
    }

    final int drawableWidth = drawable.getIntrinsicWidth(), drawableHeight = drawable.getIntrinsicHeight();
    float scale = 1;
    // If only one side is smaller than the box, that side is scaled to fill the box. If both are
    // smaller, the larger ratio is used: 280x400 in a 560 box gives max(2, 1.4) = 2. Otherwise the
    // scale stays 1.
    if (drawableWidth < getWidth() - 2 * horizontalMargin
        && drawableHeight > getHeight() - 2 * verticalMargin) {
      scale = (getWidth() * 1.0f - horizontalMargin * 2) / drawableWidth;
    }
    if (drawableHeight < getHeight() - 2 * verticalMargin
        && drawableWidth > getWidth() - 2 * horizontalMargin) {
      scale = (getHeight() * 1.0f - verticalMargin * 2) / drawableHeight;
    }
    if (drawableWidth < getWidth() - 2 * horizontalMargin
        && drawableHeight < getHeight() - 2 * verticalMargin) {
      scale = Math.max((getWidth() * 1.0f - horizontalMargin * 2) / drawableWidth,
          (getHeight() * 1.0f - verticalMargin * 2) / drawableHeight);
    }
    minScale = scale;
    mediumScale = minScale * 2;
    maxScale = minScale * 4;

    // Scales about the view centre from the starting matrix, then clamps it into the box.
    imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
    clampTranslation();
    setImageMatrix(imageMatrix);

    // Requires the view to be nested at least two levels deep, since it sets the grandparent's
    // background.
    View parentView = (View) getParent().getParent();
    parentView.setBackgroundColor(SKApp.getInstance().getResources().getColor(R.color.black));
    needsFit = false;
  }

  /**
   * capture bitmap
   *
   * @return Bitmap
   */
  public Bitmap captureBitmap() {
    // Renders the view at full size, then crops the box. For 600x1000 the crop is 560x560 at (20,
    // 220), because min(560, 580) and min(560, 780) both give 560. It relies on the margins set by
    // onGlobalLayout.
    Bitmap b = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
    final int drawW = b.getWidth();
    final int drawH = b.getHeight();
    Canvas canvas = new Canvas(b);
    this.draw(canvas);

    int w = 0;
    int h = 0;
    int width = this.getWidth();
    int height = this.getHeight();
    if (height > width) {
      h = height - 2 * verticalMargin;
      w = h;
    } else if (height < width) {
      w = width - 2 * horizontalMargin;
      h = w;
    } else if (height == width) {
      w = width - 2 * horizontalMargin;
      h = w;
    }
    int capW = Math.min(w, drawW - horizontalMargin);
    int capH = Math.min(h, drawH - verticalMargin);
    return Bitmap.createBitmap(b, horizontalMargin, verticalMargin, capW, capH);
  }

  /**
   * clamp translation
   */
  private void clampTranslation() {
    float targetX = 0;
    float targetY = 0;

    RectF rectF = getMatrixRectF();
    int width = getWidth();
    int height = getHeight();

    // The 0.01 allows for float rounding when the image exactly fills the box. An axis smaller
    // than the box is not corrected. For example, with a margin of 20 and rectF.left at 50,
    // targetX becomes -30.
    if (rectF.width() + 0.01 >= width - 2 * horizontalMargin) {
      if (rectF.left > horizontalMargin) {
        targetX = -rectF.left + horizontalMargin;
      }
      if (rectF.right < width - horizontalMargin) {
        targetX = width - horizontalMargin - rectF.right;
      }
    }
    if (rectF.height() + 0.01 >= height - 2 * verticalMargin) {
      if (rectF.top > verticalMargin) {
        targetY = -rectF.top + verticalMargin;
      }
      if (rectF.bottom < height - verticalMargin) {
        targetY = height - verticalMargin - rectF.bottom;
      }
    }
    imageMatrix.postTranslate(targetX, targetY);
  }

  private boolean isBeyondTouchSlop(float dX, float dY) {
    return Math.sqrt(dX * dX + dY * dY) >= touchSlop;
  }

  private class ZoomAnimator implements Runnable {
    private float scaleStep;
    private float targetScale, focusX, focusY;

    public ZoomAnimator(float targetScale, float focusX, float focusY) {
      this.targetScale = targetScale;
      this.focusX = focusX;
      this.focusY = focusY;
      // Steps by a factor of 7% per frame. From 1 toward 2, 1.07^11 is about 2.105, so the
      // overshoot is then corrected by 2/2.105.
      if (getScale() < targetScale) scaleStep = 1.07f;
      else scaleStep = 0.93f;
    }

    @Override public void run() {
      imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
      clampTranslation();
      setImageMatrix(imageMatrix);

      float scale = getScale();
      if ((scaleStep > 1.0f && scale < targetScale) || (scaleStep < 1.0f && targetScale < scale))
        postDelayed(this, 16);
      else {
        // Final correcting scale, so the animation ends exactly on targetScale despite the fixed
        // step size.
        float lastZoomFactor = targetScale / scale;
        imageMatrix.postScale(lastZoomFactor, lastZoomFactor, focusX, focusY);
        clampTranslation();
        setImageMatrix(imageMatrix);
        isAnimating = false;
      }
    }
  }
}
