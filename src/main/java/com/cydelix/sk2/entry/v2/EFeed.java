/*
 * Serializable record of one feed item, with its display fields, counters, price, rating, doctor
 * fields, two int flags and an EFeedExtra holding the detailed data. The only logic is image URL
 * handling: thumb is stored exactly as given, and getNetworkThumb, getThumbnail and
 * getNetworkThumbUrl each pass it through HttpManager.normalizeImageUrl on every call. getThumb
 * still returns the raw value, so code that needs a loadable address should use one of the
 * normalized getters.
 */
package com.cydelix.sk2.entry.v2;

import com.cydelix.sk2.net.HttpManager;

import java.io.Serializable;

public class EFeed implements Serializable {

    private int id;
    private String title;
    private String thumb;
    private int watched_count;
    private int solt_count;
    private double price;
    private float user_rating;
    private int video_length;
    private String publish_time;
    private String doctor_name;
    private String doctor_hospital;
    private String doctor_section;
    /**
     * is_sponsored and is_live are plain ints; the class has no helper that turns them into true
     * or false, so callers compare the numbers themselves.
     */
    private int is_sponsored;
    private int is_live;
    /**
     * extra stays null unless it is set or filled by a mapper, and every nested detail list is
     * reached only through it, so check it first.
     */
    private EFeedExtra extra;

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public void setDoctor_hospital(String doctor_hospital) {
        this.doctor_hospital = doctor_hospital;
    }

    public void setDoctor_section(String doctor_section) {
        this.doctor_section = doctor_section;
    }

    /**
     * Returns thumb unchanged, unlike the three getters below that normalize it.
     */
    public String getThumb() {
        return thumb;
    }

    /**
     * Both image getters give the normalized URL from getNetworkThumbUrl, never the raw thumb.
     */
    public String getNetworkThumb() {
        return getNetworkThumbUrl();
    }

    public String getThumbnail() {
        return getNetworkThumbUrl();
    }

    public String getNetworkThumbUrl() {
        // Nothing is cached; each call normalizes the current thumb, so a later setThumb shows up
        // at once in all three normalized getters.
        return HttpManager.normalizeImageUrl(thumb);
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDoctor_hospital() {
        return doctor_hospital;
    }

    public String getDoctor_section() {
        return doctor_section;
    }

    public EFeedExtra getExtra() {
        return extra;
    }

    public void setExtra(EFeedExtra extra) {
        this.extra = extra;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWatched_count() {
        return watched_count;
    }

    public void setWatched_count(int watched_count) {
        this.watched_count = watched_count;
    }

    public int getSolt_count() {
        return solt_count;
    }

    public void setSolt_count(int solt_count) {
        this.solt_count = solt_count;
    }

    public float getUser_rating() {
        return user_rating;
    }

    public void setUser_rating(float user_rating) {
        this.user_rating = user_rating;
    }

    public int getVideo_length() {
        return video_length;
    }

    public void setVideo_length(int video_length) {
        this.video_length = video_length;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public int getId() {
        return id;
    }

    public int getIs_sponsored() {
        return is_sponsored;
    }

    public void setIs_sponsored(int is_sponsored) {
        this.is_sponsored = is_sponsored;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

}
