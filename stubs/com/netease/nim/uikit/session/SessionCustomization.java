// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.session;

import java.io.Serializable;

/** Extra buttons and looks of a chat screen; the app always passes null. */
public class SessionCustomization implements Serializable {
}
