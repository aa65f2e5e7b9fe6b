/*
 * Plain data holder for one income record: order id, amount, order time, related video and a feed
 * id. Unlike FeedInfo it is not Serializable.
 */
package com.cydelix.sk2.entry;

public class IncomeInfo {
    private int oid;
    private float income;
    /**
     * The order time is kept as the raw string; nothing here parses it.
     */
    private String ordertime;
    private VideoInfo video;
    private int fid;

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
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

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }
}
