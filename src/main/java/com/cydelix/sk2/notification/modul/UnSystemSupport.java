package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;

public class UnSystemSupport extends UnSupport {
    public UnSystemSupport(CommonNotify commonNotify) {
        super(commonNotify);
    }
}
