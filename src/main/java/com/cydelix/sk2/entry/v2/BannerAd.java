/*
 * Holds one banner's id, image address and action string, all set once in the constructor; there
 * are no setters, though the package-private fields can still be written by code in the same
 * package.
 */
package com.cydelix.sk2.entry.v2;

public class BannerAd {
    String id;
    String banner;//图片地址
    String action;//http开头为网页链接地址

    public BannerAd(String id, String banner, String action) {
        this.id = id;
        this.banner = banner;
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public String getBanner() {
        return banner;
    }

    public String getAction() {
        return action;
    }
}
