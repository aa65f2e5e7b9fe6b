/*
 * Event carrying a share result as a numeric code plus message.
 */
package com.cydelix.sk2.entry.event;

public class WPShareEvent {

    public int code;

    public String msg;

    public WPShareEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
