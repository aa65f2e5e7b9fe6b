/*
 * Holds the fields of a recharge request. Objects come only from the three static factories, which
 * all call the private constructor, so uid and amount are always set and method always starts as
 * "app". alipay() and weChat() build identical objects, so nothing in these fields tells the two
 * channels apart. instead() also stores a phone number. columnid, vid and limitation stay 0, and
 * phone stays null, unless a setter is called after construction.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * what:
 * 充值请求参数
 */
@Deprecated
public class RechargeParams extends HttpParams {
    // 用户 id
    private int uid;

    // 请求来源
    private String method;

    // 充值金额
    private String amount;

    /**
     * Set only by instead() or setPhone; it is null on objects built by alipay() or weChat().
     */
    private String phone;

    // 分栏 id
    private int columnid;

    /**
     * Like columnid and limitation, this starts at 0 and changes only through its setter.
     */
    private int vid;
    private int limitation;

    /**
     * what:
     * 支付宝充值
     * how:
     * @param uid 用户 id
     * @param amount 充值金额
     * @return 支付宝充值请求参数
     */
    public static RechargeParams alipay(int uid, String amount) {
        // Builds the same object as weChat(); the two results differ in no field.
        return new RechargeParams(uid, amount);
    }

    /**
     * what:
     * 微信充值
     * how:
     * @param uid 用户 id
     * @param amount 充值金额
     * @return 微信充值请求参数
     */
    public static RechargeParams weChat(int uid, String amount) {
        return new RechargeParams(uid, amount);
    }

    /**
     * Builds the same object as the other factories, then stores phone on it; a null phone leaves
     * the field null.
     */
    public static RechargeParams instead(String phone, int uid, String amount) {
        RechargeParams rechargeParams = new RechargeParams(uid, amount);
        rechargeParams.setPhone(phone);
        return rechargeParams;
    }

    /**
     * what:
     * 构造函数
     * @param uid 用户 id
     * @param amount 充值金额
     */
    private RechargeParams(int uid, String amount) {
        this.uid = uid;
        // Every instance starts with method "app"; setMethod can replace it afterward.
        this.method = "app";
        this.amount = amount;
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

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUid() {
        return uid;
    }

    public String getAmount() {
        return amount;
    }

    public String getPhone() {
        return phone;
    }

    public int getColumnid() {
        return columnid;
    }

    public void setColumnid(int columnid) {
        this.columnid = columnid;
    }

    public int getLimitation() {
        return limitation;
    }

    public void setLimitation(int limitation) {
        this.limitation = limitation;
    }
}
