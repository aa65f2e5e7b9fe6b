// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), not served: only what the app calls.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, image, audio, video, location, file, avchat, notification, tip, custom
}
