/*
 * Request body for a salon theme, carrying content, title and salonId. The constructor sets all
 * three, and each can be read or replaced afterwards.
 */
package com.cydelix.sk2.data.remote.data.request;

public class CreateSalonTheme {

    private String content;
    private String title;
    private int salonId;

    /**
     * Argument order is content, then title, then salonId; since both texts are Strings, swapping
     * them still compiles.
     */
    public CreateSalonTheme(String content, String title, int salonId) {
        this.content = content;
        this.title = title;
        this.salonId = salonId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSalonId() {
        return salonId;
    }

    public void setSalonId(int salonId) {
        this.salonId = salonId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
