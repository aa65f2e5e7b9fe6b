/*
 * Response holder for an order number and a form string.
 */
package com.cydelix.sk2.entry.resp;

/**
 * what:
 * 支付宝充值请求响应信息
 */
@Deprecated
public class AlipayRechargeResp {
    private String ordersn;
    private String form;

    /**
     * Both fields start as empty strings, so the getters return "" rather than null until a value
     * is set.
     */
    public AlipayRechargeResp() {
    this.ordersn  = "";
    this.form = "";
}

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }
}
