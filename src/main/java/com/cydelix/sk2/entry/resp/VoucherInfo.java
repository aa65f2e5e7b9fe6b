/*
 * Mutable, Serializable record of one voucher: an id, a type name, its content text, an expiry, a
 * valid value and a video_time, each with a plain getter and setter.
 */
package com.cydelix.sk2.entry.resp;

import java.io.Serializable;

/**
 * A voucher.
 */
public class VoucherInfo implements Serializable {

    private String id;
    private String typeName;
    private String content;
    /**
     * Stored as given; nothing here compares it with the clock, so valid and expiry are never kept
     * in step.
     */
    private long expiry;
    /**
     * An int, not a boolean, so it can hold values other than 0 and 1.
     */
    private int valid;
    private int video_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getVideo_time() {
        return video_time;
    }

    public void setVideo_time(int video_time) {
        this.video_time = video_time;
    }

}
