/*
 * One recharge row: record id, amount, time and srcmsg, each with a plain getter and setter and no
 * validation.
 */
package com.cydelix.sk2.entry;

/**
 * One recharge.
 */
public class PayRecordInfo {

    private int rid;
    private float money;
    /**
     * rtime is a long, and getRtime returns it without conversion.
     */
    private long rtime;
    private String srcmsg;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }

    public String getSrcmsg() {
        return srcmsg;
    }

    public void setSrcmsg(String srcmsg) {
        this.srcmsg = srcmsg;
    }

}
