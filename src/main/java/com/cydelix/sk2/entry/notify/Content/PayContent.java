/*
 * Read-only payload pairing a video and a user with a float income figure.
 */
package com.cydelix.sk2.entry.notify.Content;

public class PayContent {

    private NotifyVideo video;
    private NotifyUser who;
    private float income;

    public NotifyVideo getVideo() {
        return video;
    }

    public NotifyUser getWho() {
        return who;
    }

    public float getIncome() {
        return income;
    }
}
