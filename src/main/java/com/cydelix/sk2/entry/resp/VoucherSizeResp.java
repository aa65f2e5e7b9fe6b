/*
 * Voucher response with a count and a validity value; both are ints that default to 0, exposed
 * through getters only.
 */
package com.cydelix.sk2.entry.resp;

/**
 * what:
 * 判断优惠券是否可用请求响应信息
 */
public class VoucherSizeResp {

    // 优惠券数量
    private int size;

    // 是否可用
    private int valid;

    public int getSize() {
        return size;
    }

    public int getValid() {
        return valid;
    }
}
