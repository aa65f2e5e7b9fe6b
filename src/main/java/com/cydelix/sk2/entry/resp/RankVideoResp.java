/*
 * One video ranking entry holding a stamp string and its VideoInfo; both are read-only and null
 * until filled.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.VideoInfo;

/**
 * what:
 * 视频排行榜请求响应
 */
public class RankVideoResp {
    private String stamp;
    private VideoInfo video;

    public String getStamp() {
        return stamp;
    }

    public VideoInfo getVideo() {
        return video;
    }
}
