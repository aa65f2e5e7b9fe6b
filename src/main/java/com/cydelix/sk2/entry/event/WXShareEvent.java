/*
 * Event carrying only an integer share type for listeners to check.
 */
package com.cydelix.sk2.entry.event;

public class WXShareEvent {

    public int type;

    public WXShareEvent(int type) {
        this.type = type;
    }
}
