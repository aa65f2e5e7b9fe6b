/*
 * Mutable holder of a video id and a list of key strings, filled through setters because there is
 * no constructor that takes values.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;
import java.util.List;

/**
 * Body of feed/setvideokeys.
 */
public class FeedSetVideokeysParams extends HttpParams {

    private int vid;
    /**
     * Stays null until setKeys is called; the setter stores the caller's list itself, so later
     * changes to that list show here.
     */
    private List<String> keys;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

}
