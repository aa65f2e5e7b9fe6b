/*
 * Holds a request naming a video id, a phone and a type, all fixed by the constructor with no
 * setters; unlike PayRParams it has no amount and no uid.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of pay/insteadrecharge asking someone to pay for a video.
 */
public class PayRpParams extends HttpParams {

    private int vid;
    private String phone;
    private int type;

    public PayRpParams(int vid, String phone, int type) {
        this.vid = vid;
        this.phone = phone;
        this.type = type;
    }

    public int getVid() {
        return vid;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

}
