/*
 * Holds the single message text of the notification; msg is null until it is set.
 */
package com.cydelix.sk2.entry.notify.Content;

/**
 * Content of a withdrawal notification.
 */
public class TixianContent {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
