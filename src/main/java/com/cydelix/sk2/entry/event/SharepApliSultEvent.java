/*
 * Event carrying a result in type: EVENT_SUCC (0) or EVENT_FAIL (1).
 */
package com.cydelix.sk2.entry.event;

public class SharepApliSultEvent {
    public int type;
    public static final int EVENT_SUCC = 0;
    public static final int EVENT_FAIL = 1;

    public SharepApliSultEvent(int type) {
        this.type = type;
    }

}
