/*
 * Serializable paged response that pairs paging counters with a banner list and three
 * EFindeFeedGroup blocks named daily_new, recommend_feeds and weekly_hot. All members are plain
 * getters and setters; counters default to 0 and objects to null when absent. It reuses the
 * ItemBanner and EFindeFeedGroup types also found in EFindResp, so code written for those types
 * can take data from either response.
 */
package com.cydelix.sk2.entry.v2;

import com.cydelix.sk2.ui.item.model.ItemBanner;

import java.io.Serializable;
import java.util.List;

public class EHomeV1Resp implements Serializable {
    /**
     * The counters are stored as given; nothing here checks that current_page lies within all_page
     * or that all_count matches any list.
     */
    private int current_page;
    private int all_page;
    private int all_count;
    private List<ItemBanner> banner;
    private EFindeFeedGroup daily_new;
    private EFindeFeedGroup recommend_feeds;
    private EFindeFeedGroup weekly_hot;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getAll_page() {
        return all_page;
    }

    public void setAll_page(int all_page) {
        this.all_page = all_page;
    }

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public List<ItemBanner> getBanner() {
        return banner;
    }

    public void setBanner(List<ItemBanner> banner) {
        this.banner = banner;
    }

    public EFindeFeedGroup getDaily_new() {
        return daily_new;
    }

    public void setDaily_new(EFindeFeedGroup daily_new) {
        this.daily_new = daily_new;
    }

    public EFindeFeedGroup getRecommend_feeds() {
        return recommend_feeds;
    }

    public void setRecommend_feeds(EFindeFeedGroup recommend_feeds) {
        this.recommend_feeds = recommend_feeds;
    }

    public EFindeFeedGroup getWeekly_hot() {
        return weekly_hot;
    }

    public void setWeekly_hot(EFindeFeedGroup weekly_hot) {
        this.weekly_hot = weekly_hot;
    }
}
