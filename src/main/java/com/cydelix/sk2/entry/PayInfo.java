/*
 * Holds the signed payment fields read from a response. Every field except package_ has a getter
 * and a setter; package_ can only be read, through getPackage.
 */
package com.cydelix.sk2.entry;

/**
 * A WeChat pay order as the server signs it.
 */
public class PayInfo {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named package_, and SerializedName maps it to the
     * JSON key package.
     */
    @com.google.gson.annotations.SerializedName("package")
    private String package_;
    private String noncestr;
    /**
     * timestamp, noncestr and sign are Strings and no getter changes them, so the signed values
     * come back exactly as received.
     */
    private String timestamp;
    private String sign;
    private String msg;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPackage() {
        return this.package_;
    }
}
