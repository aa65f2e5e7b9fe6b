package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;

public class UnSupport extends BaseNotification {
    public UnSupport(CommonNotify commonNotify) {
        super(commonNotify);
    }
}
