/*
 * Notification payload naming a video by id and title, plus fid, each with a plain getter and
 * setter.
 */
package com.cydelix.sk2.entry.notify.Content;

/**
 * The video a notification is about.
 */
public class NotifyVideo {

    private int id;
    /**
     * fid is a second id stored beside id, and nothing here relates the two.
     */
    private int fid;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
