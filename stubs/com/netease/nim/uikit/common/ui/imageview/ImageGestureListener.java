// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.common.ui.imageview;

public interface ImageGestureListener {
    void onImageGestureSingleTapConfirmed();

    void onImageGestureLongPress();

    void onImageGestureFlingDown();
}
