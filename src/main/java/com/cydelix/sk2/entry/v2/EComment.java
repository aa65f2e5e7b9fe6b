package com.cydelix.sk2.entry.v2;

import com.cydelix.sk2.net.HttpManager;

/**
 * One rating comment of a video.
 */
public class EComment {

    private int creator_id;
    private String creator_name;
    private String avatar;
    private String msg;
    private float rate;
    private String time;
    private int like_count;
    private boolean like_clicked;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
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
        return HttpManager.normalizeImageUrl(avatar);
    }
}
