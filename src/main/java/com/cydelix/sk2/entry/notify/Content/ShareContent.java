/*
 * Payload naming a video, a user and a target code `to`; TO_WEIBO (1) and TO_WECHAT (2) are the
 * two codes defined for it.
 */
package com.cydelix.sk2.entry.notify.Content;

public class ShareContent {

    public static int TO_WEIBO = 1;   //微博
    public static int TO_WECHAT = 2;  //微信

    NotifyVideo video;
    NotifyUser who;
    int to;

    public int getTo() {
        return to;
    }

    public NotifyVideo getVideo() {
        return video;
    }

    public NotifyUser getWho() {
        return who;
    }
}
