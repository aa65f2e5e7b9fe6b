/*
 * Serializable wrapper for one boolean, live_enable, which stays false until it is set or filled
 * by a mapper.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;

public class ELiveEnable implements Serializable {
    private boolean live_enable;

    public boolean isLive_enable() {
        return live_enable;
    }

    public void setLive_enable(boolean live_enable) {
        this.live_enable = live_enable;
    }
}
