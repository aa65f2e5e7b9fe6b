/*
 * One withdrawal row read from a response: record id, amount, time and bank, each with a plain
 * getter and setter.
 */
package com.cydelix.sk2.entry;

/**
 * One withdrawal.
 */
public class CashRecordInfo {

    private int rid;
    private float money;
    /**
     * rtime is held as a long, so a large timestamp value fits without int overflow.
     */
    private long rtime;
    private String bank;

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

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

}
