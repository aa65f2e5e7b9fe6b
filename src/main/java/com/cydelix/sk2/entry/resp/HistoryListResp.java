/*
 * Paged watch-history response. Gson's @SerializedName maps each JSON key to a differently named
 * field; for example, current_page fills pageCurrent and list fills histories.
 */
package com.cydelix.sk2.entry.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * what:
 * 历史请求响应信息
 */
public class HistoryListResp {

    @SerializedName("current_page")
    private int pageCurrent;

    @SerializedName("all_page")
    private int pageCount;

    @SerializedName("all_count")
    private int itemCount;

    @SerializedName("total_feed_count")
    private int watchedFeedCount;

    /**
     * Kept as the String that was received, with no parsing here.
     */
    @SerializedName("total_time")
    private String totalTime;

    /**
     * Null when the list key is absent from the JSON.
     */
    @SerializedName("list")
    private List<HistoryResp> histories;

    public int getPageCount() {
        return pageCount;
    }

    public int getPageCurrent() {
        return pageCurrent;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public int getWatchedFeedCount() {
        return watchedFeedCount;
    }

    public List<HistoryResp> getHistories() {
        return histories;
    }

}
