/*
 * Serializable detail block attached to an EFeed, holding doctor and video fields, purchase and
 * share status, ad slots and nested wrappers for messages, comment keys, comments, recommended
 * feeds and questions. Each nested wrapper carries its own total count beside its items. Apart
 * from isNeedBuy, which reads need_buy as a flag, every member is a plain getter or setter, and
 * anything absent stays 0 or null.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;
import java.util.List;

public class EFeedExtra implements Serializable {

    private int doctor_id;
    /**
     * doctor_section_id is reached through two accessor pairs, getSection_id/setSection_id and
     * getDoctor_section_id/setDoctor_section_id, which read and write this one field.
     */
    private int doctor_section_id;
    private int feed_type;
    private String video_intro;
    private String video_point;
    private String doctor_intro;
    private String doctor_intro_pic;
    /**
     * need_buy is an int; isNeedBuy treats only the value 1 as true.
     */
    private int need_buy;
    /**
     * buy_status and share_status are raw ints with no boolean helper, unlike need_buy, so callers
     * interpret their values themselves.
     */
    private int buy_status;
    private int share_status;
    private int video_id;
    private String doctor_accid;
    private String motto_url;
    /**
     * frame_ad_start and frame_ad_end each hold a single EFeedAdInfo, while float_ad holds a list
     * of them.
     */
    private EFeedAdInfo frame_ad_start;
    private EFeedAdInfo frame_ad_end;
    private EFeedMsgList msg_list;
    private List<EFeedAdInfo> float_ad;
    /**
     * comment_key and comment_list wrap their items in EFeedComkeysList and EFeedCommentList, so
     * reading the items needs a null check on the wrapper and again on its list.
     */
    private EFeedComkeysList comment_key;
    private EFeedCommentList comment_list;
    private EFeedRecommandList recommand_feed;
    private EFeedQuestionList question_list;

    public EFeedMsgList getMsg_list() {
        return msg_list;
    }

    public void setMsg_list(EFeedMsgList msg_list) {
        this.msg_list = msg_list;
    }


    public EFeedComkeysList getComment_key() {
        return comment_key;
    }

    public void setComment_key(EFeedComkeysList comment_key) {
        this.comment_key = comment_key;
    }

    public EFeedCommentList getComment_list() {
        return comment_list;
    }

    public void setComment_list(EFeedCommentList comment_list) {
        this.comment_list = comment_list;
    }

    public EFeedRecommandList getRecommand_feed() {
        return recommand_feed;
    }

    public void setRecommand_feed(EFeedRecommandList recommand_feed) {
        this.recommand_feed = recommand_feed;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public String getVideo_intro() {
        return video_intro;
    }

    public void setVideo_intro(String video_intro) {
        this.video_intro = video_intro;
    }

    public String getVideo_point() {
        return video_point;
    }

    public void setVideo_point(String video_point) {
        this.video_point = video_point;
    }

    public String getDoctor_intro() {
        return doctor_intro;
    }

    public void setDoctor_intro(String doctor_intro) {
        this.doctor_intro = doctor_intro;
    }

    public String getDoctor_intro_pic() {
        return doctor_intro_pic;
    }

    public void setDoctor_intro_pic(String doctor_intro_pic) {
        this.doctor_intro_pic = doctor_intro_pic;
    }

    public int getNeed_buy() {
        return need_buy;
    }

    public boolean isNeedBuy() {
        // Example: need_buy = 1 gives true; need_buy = 0 or 2 gives false, while getNeed_buy still
        // returns the raw 0 or 2.
        return need_buy == 1;
    }

    public void setNeed_buy(int need_buy) {
        this.need_buy = need_buy;
    }

    public int getBuy_status() {
        return buy_status;
    }

    public void setBuy_status(int buy_status) {
        this.buy_status = buy_status;
    }

    public int getShare_status() {
        return share_status;
    }

    public void setShare_status(int share_status) {
        this.share_status = share_status;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getDoctor_accid() {
        return doctor_accid;
    }

    public void setDoctor_accid(String doctor_accid) {
        this.doctor_accid = doctor_accid;
    }

    public int getSection_id() {
        // Same field as getDoctor_section_id, so both names always return the same value.
        return doctor_section_id;
    }

    public void setSection_id(int doctor_section_id) {
        // Writes doctor_section_id, so it overwrites whatever setDoctor_section_id stored, and the
        // reverse holds too.
        this.doctor_section_id = doctor_section_id;
    }

    public String getMotto_url() {
        return motto_url;
    }

    public int getDoctor_section_id() {
        return doctor_section_id;
    }

    public void setDoctor_section_id(int doctor_section_id) {
        this.doctor_section_id = doctor_section_id;
    }

    public void setMotto_url(String motto_url) {
        this.motto_url = motto_url;
    }

    public EFeedAdInfo getFrame_ad_start() {
        return frame_ad_start;
    }

    public void setFrame_ad_start(EFeedAdInfo frame_ad_start) {
        this.frame_ad_start = frame_ad_start;
    }

    public EFeedAdInfo getFrame_ad_end() {
        return frame_ad_end;
    }

    public void setFrame_ad_end(EFeedAdInfo frame_ad_end) {
        this.frame_ad_end = frame_ad_end;
    }

    public List<EFeedAdInfo> getFloat_ad() {
        return float_ad;
    }

    public void setFloat_ad(List<EFeedAdInfo> float_ad) {
        this.float_ad = float_ad;
    }

    public EFeedQuestionList getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(EFeedQuestionList question_list) {
        this.question_list = question_list;
    }
}
