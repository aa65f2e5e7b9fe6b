/*
 * Read-only payload pairing a user with a message string and a float amount; only getters exist.
 */
package com.cydelix.sk2.entry.notify.Content;

public class DaiChongContent {

    private NotifyUser who;
    private String msg;
    private float amount;


    public float getAmount() {
        return amount;
    }

    public String getMsg() {
        return msg;
    }

    public NotifyUser getWho() {
        return who;
    }
}
