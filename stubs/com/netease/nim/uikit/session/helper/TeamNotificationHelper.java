// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.session.helper;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public class TeamNotificationHelper {
    /**
     * Here tid and fromAccount are ignored and only the attachment's own text is returned, while
     * the kit's helper builds the sentence from the notification kind and member names.
     */
    public static String getTeamNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        return attachment == null || attachment.getText() == null ? "" : attachment.getText();
    }
}
