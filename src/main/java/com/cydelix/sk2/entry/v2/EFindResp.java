/*
 * Serializable response grouping ItemBanner banners, EFindeSection sections, EFindeDiseases
 * entries, one EFindeFeedGroup under free_feeds and a list of EFindeFeedGroup under ranked_feeds.
 * It has only getters and setters and no paging counters, unlike the paged responses in this
 * package, and any part that is absent stays null.
 */
package com.cydelix.sk2.entry.v2;

import com.cydelix.sk2.ui.item.model.ItemBanner;

import java.io.Serializable;
import java.util.List;

public class EFindResp implements Serializable {

    private List<ItemBanner> banner;
    private List<EFindeSection> sections;
    private List<EFindeDiseases> want_diseases;
    /**
     * free_feeds is a single group while ranked_feeds is a list of groups, so only the latter is
     * iterated.
     */
    private EFindeFeedGroup free_feeds;
    private List<EFindeFeedGroup> ranked_feeds;

    public List<ItemBanner> getBanner() {
        return banner;
    }

    public void setBanner(List<ItemBanner> banner) {
        this.banner = banner;
    }

    public List<EFindeSection> getSections() {
        return sections;
    }

    public void setSections(List<EFindeSection> sections) {
        this.sections = sections;
    }

    public List<EFindeDiseases> getWant_diseases() {
        return want_diseases;
    }

    public void setWant_diseases(List<EFindeDiseases> want_diseases) {
        this.want_diseases = want_diseases;
    }

    public EFindeFeedGroup getFree_feeds() {
        return free_feeds;
    }

    public void setFree_feeds(EFindeFeedGroup free_feeds) {
        this.free_feeds = free_feeds;
    }

    public List<EFindeFeedGroup> getRanked_feeds() {
        return ranked_feeds;
    }

    public void setRanked_feeds(List<EFindeFeedGroup> ranked_feeds) {
        this.ranked_feeds = ranked_feeds;
    }
}
