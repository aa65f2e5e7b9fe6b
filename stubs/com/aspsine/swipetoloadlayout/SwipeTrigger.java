// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), not served: only what the app calls.
package com.aspsine.swipetoloadlayout;

/** A header or footer told how far it is pulled and when it is released, completes and resets. */
public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
