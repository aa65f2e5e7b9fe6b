/*
 * Serializable holder for one message, kept as raw snake_case fields with plain getters and
 * setters. Its only logic is getNetworkAvatar, which passes the stored avatar through
 * HttpManager.normalizeImageUrl on every call instead of storing a converted copy.
 */
package com.cydelix.sk2.entry.v2;

import com.cydelix.sk2.net.HttpManager;

import java.io.Serializable;

/**
 * One message under a video; parent_name names the user replied to.
 */
public class EMessage implements Serializable {

    private int id;
    private int root_id;
    private int creator_id;
    private String creator_name;
    private String avatar;
    private String parent_name;
    private String msg;
    private String time;
    /**
     * like_count and like_clicked are independent fields, and neither setter touches the other, so
     * code that toggles a like must update both itself.
     */
    private int like_count;
    private boolean like_clicked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoot_id() {
        return root_id;
    }

    public void setRoot_id(int root_id) {
        this.root_id = root_id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public boolean isLike_clicked() {
        return like_clicked;
    }

    public void setLike_clicked(boolean like_clicked) {
        this.like_clicked = like_clicked;
    }


    /** avatar as an absolute address. */
    public String getNetworkAvatar() {
        // Computed afresh on each call, so a later setAvatar shows up at once; what a null avatar
        // yields is decided by normalizeImageUrl.
        return HttpManager.normalizeImageUrl(avatar);
    }
}
