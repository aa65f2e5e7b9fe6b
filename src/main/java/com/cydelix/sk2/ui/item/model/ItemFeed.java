/*
 * Holds one feed entry's fields, each with a getter and a setter. The integer flag fields are read
 * as booleans by isLive, isSponsored and isBuy. The stored thumb URL is wrapped in Glide
 * image-size URL types, and the creator's hospital and section are joined into one job line.
 * ItemFeedLargeUi reads these values to fill a large card: the flags pick which badge it shows,
 * and doctor_id lets it open the creator's home page.
 */
package com.cydelix.sk2.ui.item.model;

import com.bumptech.glide.integration.imgsize.ImageSizeUrl;
import com.bumptech.glide.integration.imgsize.OriginalImageUrl;
import com.bumptech.glide.integration.imgsize.ThumbnailImageUrl;
import com.cydelix.sk2.ui.item.BaseItem;

public class ItemFeed extends BaseItem {

    private int id;
    private String thumb;
    private String title;
    private double price;
    private int doctor_id;
    private String doctor_name;
    private String doctor_hospital;
    private String doctor_section;
    private int watched_count;
    private int solt_count;
    private String publish_time;
    private double user_rating;
    private int video_length;
    private int is_sponsored;
    private int is_live;
    private int is_buy;
    /**
     * Starts at -1 and keeps that value until setSerial_number is called.
     */
    private int serial_number = -1;

    /**
     * Joins hospital and section with a spaced bar, so hospital "A" and section "B" give "A | B";
     * ItemFeedLargeUi shows the result as the creator's job line.
     */
    public String getCreator_job() {
        return doctor_hospital + " | " + doctor_section;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public void setWatched_count(int watched_count) {
        this.watched_count = watched_count;
    }

    public void setSolt_count(int solt_count) {
        this.solt_count = solt_count;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setUser_rating(double user_rating) {
        this.user_rating = user_rating;
    }

    public void setVideo_length(int video_length) {
        this.video_length = video_length;
    }

    public void setIs_sponsored(int is_sponsored) {
        this.is_sponsored = is_sponsored;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public int getId() {
        return id;
    }

    /**
     * Both thumb getters wrap the same URL string in different ImageSizeUrl types; the large feed card loads
     * getThumb as the main request and getThumbnail as the nested one.
     */
    public ImageSizeUrl getThumb() {
        return new OriginalImageUrl(thumb);
    }

    public ImageSizeUrl getThumbnail() {
        return new ThumbnailImageUrl(thumb);
    }


    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    /**
     * ItemFeedLargeUi passes this id to HomePageActivity when the creator name is tapped.
     */
    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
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

    public int getWatched_count() {
        return watched_count;
    }

    public int getSolt_count() {
        return solt_count;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public double getUser_rating() {
        return user_rating;
    }

    public int getVideo_length() {
        return video_length;
    }

    public int getIs_sponsored() {
        return is_sponsored;
    }

    public int getIs_live() {
        return is_live;
    }

    /**
     * Any non-zero is_live counts as live, so 1 and 2 both return true; isSponsored and isBuy read
     * their flags the same way.
     */
    public boolean isLive() {
        return is_live != 0;
    }

    public boolean isSponsored() {
        return is_sponsored != 0;
    }

    /**
     * ItemFeedLargeUi checks this only when the feed is neither live nor sponsored, to decide
     * whether to show the bought label.
     */
    public boolean isBuy() {
        return is_buy != 0;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public int getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(int serial_number) {
        this.serial_number = serial_number;
    }
}
