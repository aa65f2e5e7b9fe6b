// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), not served: only what the app calls.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
