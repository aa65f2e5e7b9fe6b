/*
 * Event carrying a payment result in type: PAY_EVENT_SUCC (0) or PAY_EVENT_FAIL (1).
 */
package com.cydelix.sk2.entry.event;

/**
 * 描述：发布事件 ，交易的事件回调，可做吐司
 */

public class PaySultEvent {
    public int type;
    public static final int PAY_EVENT_SUCC = 0;
    public static final int PAY_EVENT_FAIL = 1;

    public PaySultEvent(int type) {
        this.type = type;

    }

}
