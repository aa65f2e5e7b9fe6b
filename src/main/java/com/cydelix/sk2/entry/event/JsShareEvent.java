/*
 * Event carrying a share callback's result as a plain int type code.
 */
package com.cydelix.sk2.entry.event;

/**
 * 描述：发布事件 ，分享的事件回调，可做吐司
 */

public class JsShareEvent {
    public int type;

    public JsShareEvent(int type) {
        this.type = type;
    }

}
