package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.PayContent;

public class PayNotification extends BaseNotification {
    private PayContent content;

    public PayNotification(CommonNotify commonNotify) {
        super(commonNotify);
        content=commonNotify.getContent(PayContent.class);
    }

    public PayContent getContent() {
        return content;
    }

    public int getMsgResId() {
        return getMsgType()==903?R.string.notify_account_daifu_item_msg:R.string.notify_account_pay_item_you_buy_system_msg;
    }
}
