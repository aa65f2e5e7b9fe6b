/*
 * Holds one like count for a comment-like response; it is 0 until set.
 */
package com.cydelix.sk2.entry.resp;

public class CommentsLikeResp {

    private int likecount;

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }
}
