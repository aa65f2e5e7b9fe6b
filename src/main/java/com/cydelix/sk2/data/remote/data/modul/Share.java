/*
 * Plain holder of the three texts a share needs, filled through setters; every field stays null
 * until it is set.
 */
package com.cydelix.sk2.data.remote.data.modul;

/**
 * What a share shows: title, description and the page url.
 */
public class Share {

    private String title;
    private String description;
    /**
     * No getter alters its field, so url reaches the caller exactly as it was set.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
