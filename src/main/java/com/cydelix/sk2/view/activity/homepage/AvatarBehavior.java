/*
 * Moves and shrinks an avatar view in step with the content view as that view scrolls up toward
 * the toolbar. layoutDependsOn looks up and caches the avatar space and the toolbar, and ties the
 * avatar to the view with id content_layout. On the first dependency change,
 * onDependentViewChanged records the starting geometry. After that it turns the content's current
 * top into a travel fraction and passes it to setAvatarY and scaleAvatar, keeping the avatar
 * horizontally centered over the content.
 */
package com.cydelix.sk2.view.activity.homepage;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.sk2.R;

public class AvatarBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Smallest avatar size in pixels, read from the styleable. A value of zero or less, or one
     * larger than the toolbar height, is replaced by the toolbar height.
     */
    private int minSize;
    private int spaceTop;
    private int avatarHeight;
    private int scrollDistance;
    private int toolbarBottom;
    private int toolbarHeight;
    private int initialTop;
    private int avatarTargetY;

    private View avatarSpace;
    private View toolbar;

    public AvatarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollapsingAvatarView);
        // attribute at index 1: the smallest size the avatar shrinks to
        minSize = typedArray.getDimensionPixelSize(1, 0);
        typedArray.recycle();

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Both views are found once and then cached. The behavior cannot work without them, so it
        // throws if either is missing.
        if (avatarSpace == null) {
            avatarSpace = parent.findViewById(R.id.avatar_space);
        }
        if (toolbar == null) {
            toolbar = parent.findViewById(R.id.toolbar);
        }
        if (avatarSpace == null || toolbar == null) {
            throw new RuntimeException("not find space and toolbar");
        }
        return dependency.getId() == R.id.content_layout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Zero means the geometry has not been measured yet. The block runs again on any change
        // while the distance stays zero.
        if (scrollDistance == 0) {
            toolbarBottom = toolbar.getBottom();
            toolbarHeight = toolbar.getHeight();
            if (minSize <= 0 || minSize > toolbarHeight) {
                minSize = toolbarHeight;
            }
            initialTop = dependency.getTop();
            scrollDistance = initialTop - toolbarBottom;
            avatarHeight = child.getHeight();
            // Y that puts the avatar's center on the toolbar's vertical center, since
            // toolbarBottom minus toolbarHeight/2 is that center and avatarHeight/2 is half the
            // avatar.
            avatarTargetY = toolbarBottom - (toolbarHeight + avatarHeight) / 2;
            spaceTop = avatarSpace.getTop();
        }

        // 0 at the start, -1 once the content's top reaches the toolbar's bottom. For example,
        // with initialTop 600 and toolbarBottom 150 the distance is 450, and a top of 375 gives
        // (375-600)/450 = -0.5.
        float ratio = (float) (dependency.getTop() - initialTop) / (float) scrollDistance;

        // Integer division centers the unscaled avatar width over the content.
        child.setX(dependency.getX() + (dependency.getWidth() - avatarHeight) / 2);
        setAvatarY(child, ratio);
        scaleAvatar(child, ratio);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    private void setAvatarY(View avatarView, float percent) {
        // With spaceTop 400 and a target of 50, a ratio of -1 gives 400 + 350 * -1 = 50, and a
        // ratio of 0 leaves the avatar at 400.
        avatarView.setY(spaceTop + (spaceTop - avatarTargetY) * percent);
    }

    private void scaleAvatar(View avatarView, float percent) {
        // With avatarHeight 200 and minSize 56, a ratio of -1 gives (200 - 144) / 200 = 0.28,
        // which is 56 px, and a ratio of -0.5 gives 0.64.
        float ratio = (avatarHeight + (avatarHeight - minSize) * percent) / avatarHeight;
        avatarView.setScaleX(ratio);
        avatarView.setScaleY(ratio);
    }
}
