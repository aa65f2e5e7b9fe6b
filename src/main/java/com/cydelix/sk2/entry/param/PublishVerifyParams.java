/*
 * Holds what is sent to publish a video: its id, the type, a title, an intro and a price, all
 * fixed by the constructor with no setters.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of publish/verify: type 0 free, 1 paid, 3 private.
 */
public class PublishVerifyParams extends HttpParams {

    private int vid;
    private int type;
    private String title;
    private String intro;
    /**
     * Stored for every type; nothing here zeroes it when the type is 0 or 3.
     */
    private double price;

    public PublishVerifyParams(int vid, int type, String title, String intro, double price) {
        this.vid = vid;
        this.type = type;
        this.title = title;
        this.intro = intro;
        this.price = price;
    }

    public int getVid() {
        return vid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public double getPrice() {
        return price;
    }

}
