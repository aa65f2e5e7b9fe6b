package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.VerifyContent;

public class UserVerify extends BaseNotification {
    VerifyContent verifyContent;

    public UserVerify(CommonNotify commonNotify) {
        super(commonNotify);
        verifyContent = commonNotify.getContent(VerifyContent.class);
    }

    public VerifyContent getVerifyContent() {
        return verifyContent;
    }
}
