/*
 * One row of the payments list, made of flat fields plus two nested objects: topic_info, a
 * TopicInfo holding only a title, and video, a full VideoInfo. Every field has a getter and a
 * setter, except TopicInfo's title, which can only be read.
 */
package com.cydelix.sk2.entry;

/**
 * One row of the payments list.
 */
public class PaymentsInfo {

    private int id;
    private int method;
    private String method_name;
    private float money;
    private int type;
    private int paymethod;
    private String pay_icon;
    private String pay_title;
    /**
     * createtime is a String here, unlike the long rtime in the record classes, so it is returned
     * in whatever text form it arrived.
     */
    private String createtime;
    private int article_id;
    private String action;
    /**
     * Either nested object can be null, so callers check topic_info and video before reading
     * through them.
     */
    private TopicInfo topic_info;
    /**
     * video reuses VideoInfo, so its normalized thumb and subtitle getters are also available on a
     * payment row.
     */
    private VideoInfo video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getMethod_name() {
        return method_name;
    }

    public void setMethod_name(String method_name) {
        this.method_name = method_name;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(int paymethod) {
        this.paymethod = paymethod;
    }

    public String getPay_icon() {
        return pay_icon;
    }

    public void setPay_icon(String pay_icon) {
        this.pay_icon = pay_icon;
    }

    public String getPay_title() {
        return pay_title;
    }

    public void setPay_title(String pay_title) {
        this.pay_title = pay_title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public TopicInfo getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(TopicInfo topic_info) {
        this.topic_info = topic_info;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    /** The topic a payment was for: its title. */
    public static class TopicInfo {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
