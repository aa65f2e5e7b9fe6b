/*
 * Event whose type is one of three codes: recharge dismissed (0), promotion page loaded (1) or
 * page load failed (2).
 */
package com.cydelix.sk2.entry.event;

public class PromotionEvent  {
    public int type;
    public static final int PROMOTION_RECHARGE_DISMISS = 0;
    public static final int PROMOTION_PAGE_LOAD_SUCC = 1;
    public static final int PROMOTION_PAGE_LOAD_FAIL = 2;


    public PromotionEvent(int type) {
        this.type = type;
    }
}
