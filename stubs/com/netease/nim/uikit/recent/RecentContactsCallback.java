// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    /** The session whose id is the filter id: kept out of the list and handed here. */
    void onFilterContactsLoaded(RecentContact contact);

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    void onItemAvatarClick(RecentContact recent);

    String getDigestOfAttachment(MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);
}
