/*
 * Holds a request to recharge: the target uid, a phone, a type and an amount, all fixed by the
 * constructor.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of pay/insteadrecharge asking someone to recharge an amount.
 */
public class PayRParams extends HttpParams {

    private int uid;
    private String phone;
    private int type;
    /**
     * The amount is a String and is passed on as given, with no parsing or number check.
     */
    private String amount;

    public PayRParams(int uid, String phone, int type, String amount) {
        this.uid = uid;
        this.phone = phone;
        this.type = type;
        this.amount = amount;
    }

    public int getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

}
