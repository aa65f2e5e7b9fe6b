package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.DaiChongContent;
import com.cydelix.sk2.entry.notify.Content.TixianContent;

public class MoneyNotification extends BaseNotification {
    private int iconResId;
    private int titleResId;
    private int fanxianIconResId;
    private String msg;

    public MoneyNotification(CommonNotify commonNotify) {
        super(commonNotify);
      parse(commonNotify);
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getFanxianIconResId() {
        return fanxianIconResId;
    }

    public String getMessage(){
        return msg;
    }

    private void parse(CommonNotify commonNotify) {
        switch (commonNotify.getMsgType()) {
            case 906:
                TixianContent tixianContent=commonNotify.getContent(TixianContent.class);
                msg = tixianContent.getMsg();
                fanxianIconResId = R.drawable.notify_icon_fanxian;
                break;
            case 904:
                DaiChongContent daichongContent=commonNotify.getContent(DaiChongContent.class);
                msg = daichongContent.getMsg();
                titleResId = R.string.notify_account_daichong_item_title;
                iconResId = R.drawable.item_notify_daichong_bg;
                break;
            case 905:
                TixianContent tixianContent2=commonNotify.getContent(TixianContent.class);
                msg = tixianContent2.getMsg();
                titleResId = R.string.notify_account_tixian_item_title;
                iconResId = R.drawable.item_notify_tixian_bg;
                break;
        }
    }

}
