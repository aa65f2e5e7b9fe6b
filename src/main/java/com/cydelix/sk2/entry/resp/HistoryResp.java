/*
 * One history entry. Gson fills spend from spend_time and update from update_time, and keeps both
 * as strings; feed is filled from the key feed.
 */
package com.cydelix.sk2.entry.resp;

import com.google.gson.annotations.SerializedName;
import com.cydelix.sk2.ui.item.model.ItemFeed;

/**
 * what:
 * 历史请求响应信息
 */
public class HistoryResp {

    /** 观看消耗时间 */
    @SerializedName("spend_time")
    private String spend;

    /** 更新时间 */
    @SerializedName("update_time")
    private String update;

    /** 视频信息 */
    private ItemFeed feed;

    public String getSpend() {
        return spend;
    }

    public String getUpdate() {
        return update;
    }

    /**
     * Null if the entry has no feed object.
     */
    public ItemFeed getFeed() {
        return feed;
    }
}
