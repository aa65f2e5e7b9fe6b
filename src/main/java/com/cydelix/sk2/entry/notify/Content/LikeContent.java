/*
 * Read-only payload naming a user plus the video and comment involved; only getters exist here.
 */
package com.cydelix.sk2.entry.notify.Content;

public class LikeContent {

    private NotifyUser who;//人
    private NotifyVideo video;//视频
    private NotifyComment comment;//评论

    public NotifyVideo getVideo() {
        return video;
    }

    public NotifyComment getComment() {
        return comment;
    }

    public NotifyUser getWho() {
        return who;
    }
}
