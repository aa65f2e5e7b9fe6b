/*
 * Mutable holder of one published video: an id and a time, both Strings, together with its
 * VideoInfo.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.VideoInfo;

/**
 * One published video.
 */
public class PublishListResp {

    private String id;
    private String time;
    /**
     * Named videoInfo, where ExpendInfo and OrderInfo use video; it stays null until set.
     */
    private VideoInfo videoInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

}
