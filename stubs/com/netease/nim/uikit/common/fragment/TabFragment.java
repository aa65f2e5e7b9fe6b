// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.common.fragment;

/** A page of a tab pager: told when it becomes the current tab and when it is left. */
public abstract class TabFragment extends TFragment {
    public interface State {
        boolean isCurrent(TabFragment fragment);
    }

    private State state;

    public void setState(State state) {
        this.state = state;
    }

    public boolean isCurrent() {
        return state != null && state.isCurrent(this);
    }

    public void onCurrent() {
    }

    public void onLeave() {
    }

    public void onCurrentTabClicked() {
    }

    public void onCurrentTabDoubleTap() {
    }
}
