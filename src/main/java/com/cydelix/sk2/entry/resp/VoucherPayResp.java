/*
 * Read-only payment response with an order number, an integer status code and two message strings;
 * the status is 0 and the strings are null until filled.
 */
package com.cydelix.sk2.entry.resp;

public class VoucherPayResp {

    private String ordersn;//String	订单号
    private int status;//int	支付状态码
    private String errorMsg;//支付失败错误信息
    private String msg;//支付成功失败都会返回信息

    public String getOrdersn() {
        return ordersn;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMsg() {
        return msg;
    }
}
