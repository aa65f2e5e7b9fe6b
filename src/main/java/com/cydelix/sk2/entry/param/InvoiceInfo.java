/*
 * Mutable, Serializable record of one invoice request, also used as a history row: the title, tax
 * and bank details, what the invoice covers with its amount and price, where to send it, and a
 * creation time. Every field has a plain getter and setter with no checks, so unset strings stay
 * null and unset numbers stay zero. All field types are String, int, float or long, and all of
 * these are serializable, so the whole object can be written out.
 */
package com.cydelix.sk2.entry.param;

import java.io.Serializable;

/**
 * An invoice request (also a row of the invoice history).
 */
public class InvoiceInfo implements Serializable {

    private int type;
    private String title;
    /**
     * The underscore names carry over into the accessors, for example getTax_number and
     * setTax_number.
     */
    private String tax_number;
    private String bank_account_name;
    private String bank_account_number;
    private String registered_address;
    /**
     * An int code, not text, unlike the string fields around it.
     */
    private int content;
    private float amount;
    private float price;
    /**
     * One of three separate address fields, with registered_address and mailing_address; setting
     * one never fills the others.
     */
    private String address;
    private String phone;
    private String mailing_address;
    private String postcode;
    /**
     * Nothing here sets it on a new request, so it stays 0 until setCreated_at is called.
     */
    private long created_at;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTax_number() {
        return tax_number;
    }

    public void setTax_number(String tax_number) {
        this.tax_number = tax_number;
    }

    public String getBank_account_name() {
        return bank_account_name;
    }

    public void setBank_account_name(String bank_account_name) {
        this.bank_account_name = bank_account_name;
    }

    public String getBank_account_number() {
        return bank_account_number;
    }

    public void setBank_account_number(String bank_account_number) {
        this.bank_account_number = bank_account_number;
    }

    public String getRegistered_address() {
        return registered_address;
    }

    public void setRegistered_address(String registered_address) {
        this.registered_address = registered_address;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMailing_address() {
        return mailing_address;
    }

    public void setMailing_address(String mailing_address) {
        this.mailing_address = mailing_address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

}
