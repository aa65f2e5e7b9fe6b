/*
 * Mutable record of one expense: an order id, a feed id, type and pay method codes, the amount
 * spent, the order time and the video it concerns. Every field has a plain getter and setter with
 * no checks.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.VideoInfo;

/**
 * One expense.
 */
public class ExpendInfo {

    private int oid;
    private int fid;
    private int type;
    private int paymethod;
    private float outcome;
    /**
     * Kept as a String, so no date parsing happens here.
     */
    private String ordertime;
    /**
     * Null until setVideo is called, so callers reading it must handle null.
     */
    private VideoInfo video;

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(int paymethod) {
        this.paymethod = paymethod;
    }

    public float getOutcome() {
        return outcome;
    }

    public void setOutcome(float outcome) {
        this.outcome = outcome;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

}
