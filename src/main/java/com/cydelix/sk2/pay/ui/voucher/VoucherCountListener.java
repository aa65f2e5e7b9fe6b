/*
 * Callback that reports how many vouchers a list of a given type holds.
 */
package com.cydelix.sk2.pay.ui.voucher;

public interface VoucherCountListener {

    void updateCount(int type, int count);
}
