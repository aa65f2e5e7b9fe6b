package com.cydelix.sk2.notification.core;

import com.cydelix.sk2.entry.notify.CommonNotify;

public interface NotificationListener {
    //新通知
    void onNotifyReceived(CommonNotify notify);

    void onNotifyIndexChanged(int index);

    //所有通知被阅读
    void onGroupsChanged();
}
