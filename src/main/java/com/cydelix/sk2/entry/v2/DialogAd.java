/*
 * Holds a dialog ad's id, url and icon, all fixed at construction; the private fields have no
 * setters, so an instance never changes after it is built.
 */
package com.cydelix.sk2.entry.v2;

public class DialogAd {

    private String id;
    private String url;
    private String icon;

    public DialogAd(String id, String url, String icon) {
        this.id = id;
        this.url = url;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
