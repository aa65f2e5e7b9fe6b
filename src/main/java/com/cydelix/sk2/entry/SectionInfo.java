/*
 * Serializable search result for a section, with id, name and videoCount, so it can be passed as
 * an Intent or Bundle extra.
 */
package com.cydelix.sk2.entry;

import java.io.Serializable;

/**
 * A section found by a search.
 */
public class SectionInfo implements Serializable {

    private int id;
    private String name;
    /**
     * videoCount stays 0 unless it is set.
     */
    private int videoCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

}
