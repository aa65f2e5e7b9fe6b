/*
 * Mutable pair of an int type and an address string for one photo; the no-argument constructor
 * leaves type 0 and url null until the setters fill them.
 */
package com.cydelix.sk2.entry.param;

/**
 * One certificate photo: its type and address.
 */
public class PhotosEntity {

    private int type;
    private String url;

    public PhotosEntity(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public PhotosEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
