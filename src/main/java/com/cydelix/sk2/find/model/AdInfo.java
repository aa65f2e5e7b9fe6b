/*
 * Holds one advertisement as parsed from a response, as a list element of AdsResp. It carries an
 * image, an optional link, numeric ids, an action string and a banner id. isOutLink decides
 * whether the ad leaves the app: that is true whenever the link is neither null nor empty. The
 * other members only store and return values.
 */
package com.cydelix.sk2.find.model;

import android.text.TextUtils;

public class AdInfo {
    private int video_id;
    private int artical_id;
    private int drawId;
    /**
     * 跳转链接，如果不为空，就是跳出app
     */
    private String link;
    /**
     * 广告图片
     */
    private String image;
    private String action;
    private String bannerId;

    /**
     * Based only on link: null or "" gives false, and any other text gives true, whatever the id
     * fields hold.
     */
    public boolean isOutLink() {
        return !TextUtils.isEmpty(link);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getArtical_id() {
        return artical_id;
    }

    public void setArtical_id(int artical_id) {
        this.artical_id = artical_id;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }
}
