/*
 * Mutable withdrawal request body filled through setters; money starts at 0, and uname and card
 * start as null.
 */
package com.cydelix.sk2.entry;

/**
 * Body of money/getcash: amount, account holder name and card number.
 */
public class CashParams extends HttpParams {

    private float money;
    private String uname;
    /**
     * card is held as a String, so leading zeros in a card number are kept.
     */
    private String card;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

}
