/*
 * Holds the single url string of an uploaded image, with a plain getter and setter.
 */
package com.cydelix.sk2.entry.resp;

/**
 * Address of an uploaded image.
 */
public class UploadImageResp {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
