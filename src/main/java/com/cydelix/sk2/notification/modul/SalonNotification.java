package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.SalonContent;

public class SalonNotification extends BaseNotification {
    private SalonContent salonContent;

    public SalonNotification(CommonNotify commonNotify) {
        super(commonNotify);
        salonContent = commonNotify.getContent(SalonContent.class);
    }

    public SalonContent getSalonContent() {
        return salonContent;
    }
}
