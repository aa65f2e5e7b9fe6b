/*
 * Mutable holder of three strings that describe a request to share: its page address, a title and
 * a message, each with a plain getter and setter and no checks.
 */
package com.cydelix.sk2.entry.resp;

/**
 * A pay-for-me request to share: its page, title and message.
 */
public class InsteadResp {

    private String url;
    private String title;
    private String message;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
