/*
 * Gson-mapped serializable data holder for one feed entry: ids, int flags, a timestamp, a share
 * URL and nested VideoInfo and UserInfo objects. The flags are exposed as raw ints. The recommend,
 * live and sponsored flags also have boolean readers, where any nonzero value counts as true.
 * Serializing an instance also serializes the nested objects, so their types must be Serializable
 * as well.
 */
package com.cydelix.sk2.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedInfo implements Serializable {
    private int fid;
    private int isrecommend;
    private int is_buy;
    private int isad;
    private int isforward;
    private String forwardmsg;
    private long time;
    private VideoInfo video;
    private UserInfo author;
    private String shareUrl;
    private int islive;
    /**
     * The annotation names the JSON key explicitly, but it equals the field name, so the mapping
     * is the same as without it.
     */
    @SerializedName("issponsored")
    private int issponsored;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * Two accessor pairs exist for isrecommend: getIsrecommand/setIsrecommand and
     * getIsrecommend/setIsrecommend read and write the same field.
     */
    public int getIsrecommand() {
        return isrecommend;
    }

    public boolean isRecommend() {
        // Any nonzero value counts, so 1, 2 and -1 are all treated as recommended.
        return isrecommend != 0;
    }

    public boolean isLive() {
        return islive != 0;
    }

    public boolean isSponsored() {
        return issponsored != 0;
    }

    public void setIsrecommand(int isrecommand) {
        this.isrecommend = isrecommand;
    }

    public int getIsad() {
        return isad;
    }

    public void setIsad(int isad) {
        this.isad = isad;
    }

    public int getIsforward() {
        return isforward;
    }

    public void setIsforward(int isforward) {
        this.isforward = isforward;
    }

    public String getForwardmsg() {
        return forwardmsg;
    }

    public void setForwardmsg(String forwardmsg) {
        this.forwardmsg = forwardmsg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public UserInfo getAuthor() {
        return author;
    }

    public void setAuthor(UserInfo author) {
        this.author = author;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getIslive() {
        return islive;
    }

    public void setIslive(int islive) {
        this.islive = islive;
    }

    public int getIssponsored() {
        return issponsored;
    }

    public void setIssponsored(int issponsored) {
        this.issponsored = issponsored;
    }
}
