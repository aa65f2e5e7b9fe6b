package com.cydelix.sk2.notification.modul;

import android.text.TextUtils;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.SystemContent;

public class Broadcast extends BaseNotification {
    private SystemContent content;

    public Broadcast(CommonNotify commonNotify) {
        super(commonNotify);
        content = commonNotify.getContent(SystemContent.class);
    }

    public String getThumb() {
        return content == null ? null : content.getNotify_thumb();
    }

    public String getTitle() {
        return content == null ? null : content.getNotify_title();
    }

    public String getMsg() {
        return content == null ? null : content.getNotify_msg();
    }

    public String getIcon() {
        return content == null ? null : content.getNotify_icon();
    }

    @Override
    public String getMsgAction() {
        String action = super.getMsgAction();
        if (TextUtils.isEmpty(action) && content != null) {
            action = content.getNotify_action();
        }
        return action;
    }
}
