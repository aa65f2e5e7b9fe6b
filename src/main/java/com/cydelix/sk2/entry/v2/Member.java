/*
 * Holds one membership option behind getters only, with no constructor or setters; getMember_id
 * and getExpiryTxt read the fields membership_id and expiry, so the property names differ from the
 * field names.
 */
package com.cydelix.sk2.entry.v2;

public class Member {

    private String membership_id;
    private String expiry;
    private double price;
    private double discounted_price;
    private String authoriy;

    public String getMember_id() {
        return membership_id;
    }

    public String getExpiryTxt() {
        return expiry;
    }


    public double getPrice() {
        return price;
    }

    public double getDiscounted_price() {
        return discounted_price;
    }

    public String getAuthoriy() {
        return authoriy;
    }
}
