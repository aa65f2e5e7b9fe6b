/*
 * Read-only payload linking a video, the user who acted and a text string, exposed only through
 * getters.
 */
package com.cydelix.sk2.entry.notify.Content;

public class ForwardContent {
    private NotifyVideo video;
    private String content;
    private NotifyUser who;

    public NotifyVideo getVideo() {
        return video;
    }

    public NotifyUser getWho() {
        return who;
    }

    public String getContent() {
        return content;
    }
}
