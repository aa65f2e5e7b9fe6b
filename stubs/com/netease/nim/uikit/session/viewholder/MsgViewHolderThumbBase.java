// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.session.viewholder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderThumbBase {
    /** Longest edge of an image shown in a message: about half the screen width. */
    public static int getImageMaxEdge() {
        return (int) (165.0 / 320.0 * ScreenUtil.screenWidth);
    }
}
