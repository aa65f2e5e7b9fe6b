// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), not served: only what the app calls.
package com.netease.nimlib.sdk.msg.attachment;

/** Attachment of a team notification message (members joined, left, ...). */
public class NotificationAttachment implements MsgAttachment {
    private final String text;

    public NotificationAttachment(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toJson(boolean send) {
        return text;
    }
}
