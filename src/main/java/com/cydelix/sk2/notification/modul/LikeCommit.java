package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.constant.Group;

public class LikeCommit extends FeedCollapse {
    private int commentId;
    private int baseCid;
    private String commentCreator;
    private String commentContent;

    public LikeCommit(Group group) {
        super(group);
    }

    @Override
    public void add(CommonNotify item) {
        super.add(item);
        commentId = item.getCommentId();
        baseCid = item.getBaseCid();
        commentCreator = item.getCommentCreator();
        commentContent = item.getCommentContent();
    }

    public int getCommentId() {
        return commentId;
    }

    public int getBaseCid() {
        return baseCid;
    }

    public String getCommentCreator() {
        return commentCreator;
    }

    public String getCommentContent() {
        return commentContent;
    }
}
