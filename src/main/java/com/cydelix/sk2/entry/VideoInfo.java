/*
 * Serializable video record carrying scalar fields, four string lists, a UserInfo creator and a
 * PreviewInfo media object. Plain getters and setters expose them. The image getters send thumb
 * and subtitle through HttpManager.normalizeImageUrl, and getNetworkThumb and getThumbnail both
 * delegate to getNetworkThumbUrl, so all three always agree.
 */
package com.cydelix.sk2.entry;

import com.cydelix.sk2.net.HttpManager;
import java.io.Serializable;
import java.util.List;

/**
 * A video with its price, counts, status, creator and media.
 */
public class VideoInfo implements Serializable {

    /**
     * id and vid are separate fields with separate accessors, and nothing here keeps them equal.
     */
    private int id;
    private int vid;
    private String title;
    private String description;
    /**
     * thumb holds the raw value; the network getters give the normalized form.
     */
    private String thumb;
    private String subtitle;
    private float price;
    /**
     * time and createTime are separate longs; no getter converts their units or falls back from
     * one to the other.
     */
    private long time;
    private long createTime;
    private int videolength;
    /**
     * Nothing validates the counts, so any int, including a negative one, is stored as given.
     */
    private int viewcount;
    private int commentscount;
    private int forwardcount;
    /**
     * is_buy and is_share are kept as ints exactly as received, and nothing here converts them to
     * booleans.
     */
    private int is_buy;
    private int is_share;
    private int status;
    /**
     * The four lists are stored and returned by reference, not copied, so a change made through a
     * getter alters this object.
     */
    private List<String> keys;
    private List<String> careers;
    private List<String> operations;
    private List<String> sicknesses;
    /**
     * Java serialization of a VideoInfo also writes creator and video, so it throws
     * NotSerializableException if either is non-null and its type is not Serializable.
     */
    private UserInfo creator;
    private PreviewInfo video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVideolength() {
        return videolength;
    }

    public void setVideolength(int videolength) {
        this.videolength = videolength;
    }

    public int getViewcount() {
        return viewcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public int getCommentscount() {
        return commentscount;
    }

    public void setCommentscount(int commentscount) {
        this.commentscount = commentscount;
    }

    public int getForwardcount() {
        return forwardcount;
    }

    public void setForwardcount(int forwardcount) {
        this.forwardcount = forwardcount;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public List<String> getCareers() {
        return careers;
    }

    public void setCareers(List<String> careers) {
        this.careers = careers;
    }

    public List<String> getOperations() {
        return operations;
    }

    public void setOperations(List<String> operations) {
        this.operations = operations;
    }

    public List<String> getSicknesses() {
        return sicknesses;
    }

    public void setSicknesses(List<String> sicknesses) {
        this.sicknesses = sicknesses;
    }

    public UserInfo getCreator() {
        return creator;
    }

    public void setCreator(UserInfo creator) {
        this.creator = creator;
    }

    public PreviewInfo getVideo() {
        return video;
    }

    public void setVideo(PreviewInfo video) {
        this.video = video;
    }

    /** thumb as an absolute address. */
    public String getNetworkThumbUrl() {
        // Nothing is cached, so after setThumb this returns the address for the new value.
        return HttpManager.normalizeImageUrl(thumb);
    }

    /** The image of the video: the normalized thumb address. */
    public String getNetworkThumb() {
        // A pure delegate, so a change to how thumb is normalized needs editing in
        // getNetworkThumbUrl only.
        return getNetworkThumbUrl();
    }

    /** The thumbnail image: the same normalized address. */
    public String getThumbnail() {
        // The same delegate, so all three thumb getters return equal strings for the same thumb.
        return getNetworkThumbUrl();
    }

    /** subtitle as an absolute address. */
    public String getNetworkSubtitle() {
        // subtitle goes through the same image normalizer as thumb, although it is a separate
        // field.
        return HttpManager.normalizeImageUrl(subtitle);
    }
}
