/*
 * Payment request fields with defaults method "app" and payment 1. The (rid, payment) constructor
 * keeps method "app", and the (vid, method) constructor keeps payment 1. payToken and limitation
 * are set only through setters, and limitation has no getter.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class PayParams extends HttpParams {

    private int vid;
    private String method = "app";
    private String payToken;

    private int payment = 1;

    private int rid;
    private int limitation;

    public PayParams() {
    }

    public PayParams(int rid, int payment) {
        this.rid = rid;
        this.payment = payment;
    }

    /**
     * Told apart from the (int, int) overload only by the type of the second argument:
     * PayParams(5, 2) sets rid and payment, while PayParams(5, "x") sets vid and method.
     */
    public PayParams(int vid, String method) {
        this.vid = vid;
        this.method = method;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setLimitation(int limitation) {
        this.limitation = limitation;
    }
}
