/*
 * Mutable, Serializable record of one bought video: order and feed ids, status and pay method
 * codes, the price paid, the days remaining and a limitation value, whether it has been looked at,
 * and the VideoInfo it is for. Every field has a plain getter and setter with no checks.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.VideoInfo;
import java.io.Serializable;

/**
 * One bought video.
 */
public class OrderInfo implements Serializable {

    private int oid;
    private int fid;
    private int status;
    private int paymethod;
    private float price;
    /**
     * Stored as given; nothing here works out remain_day from limitation or the other way round.
     */
    private int remain_day;
    private int limitation;
    /**
     * Read through isLooked, the usual getter form for a boolean; it defaults to false.
     */
    private boolean looked;
    /**
     * Serializing an OrderInfo also writes this VideoInfo when it is non-null, so that type must
     * be serializable too, or writing throws NotSerializableException.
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(int paymethod) {
        this.paymethod = paymethod;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getRemain_day() {
        return remain_day;
    }

    public void setRemain_day(int remain_day) {
        this.remain_day = remain_day;
    }

    public int getLimitation() {
        return limitation;
    }

    public void setLimitation(int limitation) {
        this.limitation = limitation;
    }

    public boolean isLooked() {
        return looked;
    }

    public void setLooked(boolean looked) {
        this.looked = looked;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

}
