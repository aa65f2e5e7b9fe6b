// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), not served: only what the app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);
}
