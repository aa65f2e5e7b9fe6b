/*
 * Holds one bank string returned by a withdrawal, with a plain getter and setter.
 */
package com.cydelix.sk2.entry.resp;

/**
 * Answer of a withdrawal.
 */
public class MoneyCashResp {

    private String bank;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

}
