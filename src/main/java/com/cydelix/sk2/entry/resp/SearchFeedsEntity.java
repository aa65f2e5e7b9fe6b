/*
 * Pairs a feed id with its VideoInfo in search results; both have getters and setters, and id
 * defaults to 0 and video to null.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.VideoInfo;

/**
 * feeds 数据模型
 */
public class SearchFeedsEntity {
    private int id;
    private VideoInfo video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }
}
