/*
 * Holds a comment payload: a video, the new comment and, for a reply, the comment it answers, read
 * only through getters.
 */
package com.cydelix.sk2.entry.notify.Content;

public class CommentContent {

    private NotifyVideo video;
    private NotifyComment comment;//评论
    private NotifyComment baseComment;//被回复评论

    public NotifyVideo getVideo() {
        return video;
    }

    public NotifyComment getComment() {
        return comment;
    }

    public NotifyComment getBaseComment() {
        return baseComment;
    }
}
