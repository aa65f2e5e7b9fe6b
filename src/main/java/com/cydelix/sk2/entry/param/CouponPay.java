/*
 * Immutable pair of an int vid and a string voucherId.
 */
package com.cydelix.sk2.entry.param;

public class CouponPay {
    final int vid;
    final String voucherId;

    public CouponPay(int vid, String voucherId) {
        this.vid = vid;
        this.voucherId = voucherId;
    }
}
