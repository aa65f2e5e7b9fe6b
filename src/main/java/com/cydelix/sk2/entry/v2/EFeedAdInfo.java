/*
 * Mutable, Serializable description of one ad: its id, an action string with its data, an icon, a
 * media hash and media type, and the length and trigger time. Each field has a plain getter and
 * setter with no range checks.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;

/**
 * An ad in a video frame: media_type 2 is a video; length and trigger_time in seconds.
 */
public class EFeedAdInfo implements Serializable {

    private int id;
    private String action;
    /**
     * Kept as a separate string from action and not parsed here.
     */
    private String data;
    private String icon;
    /**
     * Stored as given; nothing here checks it, or trigger_time, against the length of the video.
     */
    private int length;
    private String media_hash;
    /**
     * 2 is the only value the class comment gives a meaning to; any other value is stored as it
     * is.
     */
    private int media_type;
    private int trigger_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getMedia_hash() {
        return media_hash;
    }

    public void setMedia_hash(String media_hash) {
        this.media_hash = media_hash;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getTrigger_time() {
        return trigger_time;
    }

    public void setTrigger_time(int trigger_time) {
        this.trigger_time = trigger_time;
    }

}
