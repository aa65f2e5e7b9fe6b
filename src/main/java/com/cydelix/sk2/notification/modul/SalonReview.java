package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;

public class SalonReview extends SalonNotification {
    public SalonReview(CommonNotify commonNotify) {
        super(commonNotify);
    }
}
