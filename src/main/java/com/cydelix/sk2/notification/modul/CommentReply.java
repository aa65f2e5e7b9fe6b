package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.CommentContent;

public class CommentReply extends BaseNotification {
    private CommentContent commentContent;
    private CommonNotify notify;

    public CommentReply(CommonNotify commonNotify) {
        super(commonNotify);
        commentContent = commonNotify.getContent(CommentContent.class);
        this.notify = commonNotify;
    }

    public CommentContent getCommentContent() {
        return commentContent;
    }

    public boolean isReply() {
        return getMsgType() == 502;
    }

    public CommonNotify getNotify() {
        return notify;
    }
}
