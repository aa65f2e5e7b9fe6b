/*
 * Adds a float rate to EMessage, with a getter and a setter.
 */
package com.cydelix.sk2.entry.v2;

/**
 * One rating comment of a video.
 */
public class EComment extends EMessage {

    private float rate;

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
