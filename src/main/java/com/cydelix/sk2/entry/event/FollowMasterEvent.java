/*
 * Event carrying a follow result in type: FOLLOW_EVENT_SUCC (0) or FOLLOW_EVENT_FAIL (1).
 */
package com.cydelix.sk2.entry.event;

public class FollowMasterEvent {
    public int type;
    public static final int FOLLOW_EVENT_SUCC = 0;
    public static final int FOLLOW_EVENT_FAIL = 1;

    public FollowMasterEvent(int type) {
        this.type = type;
    }
}
