/*
 * Mutable, Serializable record of one keyword offered with a rating: an int id, the key text and a
 * float rate.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;

/**
 * A keyword offered with a rating.
 */
public class ECommentKey implements Serializable {

    private int id;
    private String key;
    /**
     * A float, the same type as the rate in EComment.
     */
    private float rate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

}
