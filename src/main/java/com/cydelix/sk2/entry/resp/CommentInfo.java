/*
 * Data model of one comment. It holds the comment's own ids, the comment and user it replies to,
 * like state and like count, author, creation time, reply count and a nested reply list. Every
 * field has a getter and a setter. Ints default to 0, ismylike to false and object fields to null
 * until set.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.ComUserInfo;

/**
 * 评论实体类
 */

public class CommentInfo {
    /** 当前评论id */
    private int cid;

    /** 当前视频id */
    private int fid;

    /** 当前评论人id */
    private int uid;

    /** 被回复或点赞的评论id */
    private int to_cid;

    /**
     * Pairs with to_cid and names the user behind the target comment; it is 0 when unset.
     */
    private int to_uid;

    /** 是否是我赞的 */
    private boolean ismylike;

    /**
     * The user being replied to, held beside to_uid; null if not set.
     */
    private ComUserInfo touser;

    /** 被赞数 */
    private int likecount;

    /** 评论内容 */
    private String comment;

    /** 评论人信息 */
    private ComUserInfo creator;

    /** 创建时间 */
    private long create_time;

    /** 回复总数 */
    private int replycount;

    /** 回复列表 */
    private CommentListReplayResp replies;

    public ComUserInfo getTouser() {
        return touser;
    }

    /**
     * This boolean getter reuses the field's own name, while its setter is setIsmylike.
     */
    public boolean ismylike() {
        return ismylike;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTo_cid() {
        return to_cid;
    }

    public void setTo_cid(int to_cid) {
        this.to_cid = to_cid;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public void setIsmylike(boolean ismylike) {
        this.ismylike = ismylike;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ComUserInfo getCreator() {
        return creator;
    }

    public void setCreator(ComUserInfo creator) {
        this.creator = creator;
    }

    public void setTouser(ComUserInfo touser) {
        this.touser = touser;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * replycount is stored apart from replies, so it can differ from the number of entries in
     * replies; neither value is derived from the other here.
     */
    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public CommentListReplayResp getReplies() {
        return replies;
    }

    public void setReplies(CommentListReplayResp replies) {
        this.replies = replies;
    }
}
