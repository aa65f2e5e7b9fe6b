/*
 * Shows a block of text that collapses to a set number of lines, with a toggle label that expands
 * or collapses it through a height animation. The inflated layout supplies a content TextView and
 * a toggle TextView, and setText marks the view for a fresh measure. onMeasure first measures the
 * whole text. Only if the text has more lines than the collapsed count does it show the toggle,
 * record the full text height and store the collapsed layout height in expandedHeight. onClick
 * flips the state and animates between those heights, and touches are intercepted while the
 * animation runs.
 */
package com.cydelix.sk2.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    protected TextView contentText;
    protected TextView toggleText;
    /**
     * needsMeasure is set by setText and cleared by the next onMeasure, so the two-pass measure
     * runs once per new text. collapsed starts true.
     */
    private boolean needsMeasure, collapsed = true;
    /**
     * heightOffset is the part of this layout's height outside the content text, such as the
     * toggle. It is measured after layout and subtracted in the animation to get the text's max
     * height.
     */
    private int expandedHeight, collapsedLines, animationDuration, heightOffset;
    private String expandLabel, collapseLabel;
    private float textAlpha;
    private boolean animating;
    /**
     * maxCollapsedHeight caps the text height in getCollapsedHeight. position is the key used in
     * expandStates.
     */
    private int position, maxCollapsedHeight;
    private OnExpandStateChangeListener expandStateListener;
    private SparseBooleanArray expandStates;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化自定义属性
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        // Horizontal is rejected. initAttributes sets VERTICAL through this same override.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View v) {
        // The toggle is visible only when the text overflows the collapsed line count, so clicks
        // on short text do nothing.
        if (toggleText.getVisibility() != View.VISIBLE) {
            return;
        }

        collapsed = !collapsed;
        toggleText.setText(collapsed ? expandLabel : collapseLabel);

        if (expandStates != null) {
            expandStates.put(position, collapsed);
        }

        // Set before the animation starts, so onInterceptTouchEvent takes all touches until
        // onAnimationEnd clears it.
        animating = true;

        Animation animation;
        if (collapsed) {
            animation = new ExpandAnimation(this, getHeight(), expandedHeight);
        } else {
            // Expanding grows the layout by the text height it still lacks: a current height of
            // 200, a content text of 150 and a full text of 400 give a target of 450.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullTextHeight - contentText.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                applyAlphaAnimation(contentText, textAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;
                // The listener gets !collapsed, so true means the text is now expanded.
                if (null != expandStateListener)
                    expandStateListener.onExpandStateChanged(contentText, !collapsed);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Any running animation is cleared first, so a quick second click starts from the current
        // height.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While animating, this layout takes every touch, so children such as the toggle get no
        // clicks mid-animation.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private int fullTextHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without new text, or when hidden, the normal measure runs and the stored heights stay as
        // they were.
        if (!needsMeasure || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;
        // The toggle is hidden and the line limit lifted, so the first pass measures the whole
        // text.
        toggleText.setVisibility(View.GONE);
        contentText.setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text that fits within collapsedLines keeps the toggle gone, so it can never be clicked.
        if (contentText.getLineCount() <= collapsedLines) {
            return;
        }
        // The full height is the laid-out text height, capped at maxCollapsedHeight, plus vertical
        // padding.
        fullTextHeight = getCollapsedHeight(contentText, maxCollapsedHeight);
        if (collapsed) {
            contentText.setMaxLines(collapsedLines);
        }
        toggleText.setVisibility(View.VISIBLE);

        // A second pass applies the line limit and the now visible toggle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (collapsed) {
            // heightOffset needs real laid-out sizes, so it is read in a posted runnable after
            // layout.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    heightOffset = ExpandableTextView.this.getHeight() - contentText.getHeight();
                }
            });
            // Holds the measured collapsed height, which is the target when collapsing again.
            expandedHeight = getMeasuredHeight();
        }

    }

    /**
     * Set a callback to be invoked when the expanded state of this view changes.
     *
     * @param listener 点击时的内容回调
     */
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    /**
     * 设置显示内容文本
     *
     * @param text 要显示的内容，如果为空，则把自己设置成不可见
     */
    public void setText(@Nullable CharSequence text) {
        // Forces the two-pass measure in onMeasure on the next layout.
        needsMeasure = true;
        contentText.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // New text is measured again, so any height left by the animation is dropped.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Lifts the max height the animation put on the text, so the next measure sees all of it.
        contentText.setMaxHeight(Integer.MAX_VALUE);
        requestLayout();
    }

    /**
     * @return 当前显示的内容
     */
    @Nullable
    public CharSequence getText() {
        // Returns an empty string until inflation has found the text view.
        return contentText == null ? "" : contentText.getText();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Defaults are 8 collapsed lines, a 300 ms animation, a starting alpha of 0.7 and no
        // height cap.
        collapsedLines = a.getInt(0, 8);
        animationDuration = a.getInt(1, 300);
        textAlpha = a.getFloat(2, 0.7f);
        maxCollapsedHeight = a.getDimensionPixelSize(3, Integer.MAX_VALUE);
        expandLabel = "展开";
        collapseLabel = "收起";
        a.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden until setText gives non-empty text.
        setVisibility(GONE);
    }

    private void findViews() {
        // Requires children with ids expandable_text and expand_collapse in the inflated layout.
        contentText = (TextView) findViewById(R.id.expandable_text);
        // The scrolling movement method lets text capped by maxCollapsedHeight scroll inside its
        // box.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        toggleText = (TextView) findViewById(R.id.expand_collapse);
        toggleText.setText(collapsed ? expandLabel : collapseLabel);
        toggleText.setOnClickListener(this);
    }

    /**
     * Animates this layout's height linearly between two values. Each frame sizes the content text
     * to the new height minus heightOffset and fades its alpha from textAlpha to 1.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View targetView;

        public ExpandAnimation(View targetView, int startHeight, int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // At interpolated time 0.5, going from 200 to 450, the height is 325.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentText.setMaxHeight(newHeight - heightOffset);
            if (Float.compare(textAlpha, 1.0f) != 0) {
                // With textAlpha 0.7, alpha is 0.85 halfway through.
                applyAlphaAnimation(contentText, textAlpha + (1 - textAlpha) * interpolatedTime);
            }
            // Changing the layout params height and requesting layout moves the real bounds, which
            // willChangeBounds reports by returning true.
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view, float alpha) {
        // setAlpha exists from Honeycomb on. Older versions get a zero-length alpha animation that
        // is kept after it ends.
        if (isHoneycombOrLater()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * @return 文本所占高度，该高度不能超过{@code maxHeight + Padding高度}
     */
    private static int getCollapsedHeight(@NonNull TextView textView, int maxHeight) {
        // getLineTop at the line count is the bottom of the last line, that is, the whole text
        // height. It needs the text's layout, so it runs only after measuring.
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        // Text of 600 with a cap of 400 and padding of 20 gives 420.
        return Math.min(textHeight, maxHeight) + padding;
    }
}
