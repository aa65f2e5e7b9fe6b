/*
 * Carries a share outcome in type: EVENT_SUCC (0) or EVENT_FAIL (1).
 */
package com.cydelix.sk2.entry.event;

public class ShareWXSultEvent {

    public static final int EVENT_SUCC    = 0;
    public static final int EVENT_FAIL    = 1;


    public int type;

    public ShareWXSultEvent(int type) {
        this.type = type;
    }
}
