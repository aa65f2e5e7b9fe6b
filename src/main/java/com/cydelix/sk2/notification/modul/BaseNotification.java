package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.constant.Group;

public class BaseNotification extends BaseItem {
    private Group group;
    private int id;
    private String msgAction;

    protected int msgType;

    BaseNotification(CommonNotify commonNotify) {
        setTimestamp(commonNotify.getTime());
        this.msgAction = commonNotify.getMsgAction();
        this.group = Group.fromId(commonNotify.getGroupId());
        this.id = commonNotify.getId();
        this.msgType = commonNotify.getMsgType();
    }

    public String getMsgAction() {
        return msgAction;
    }

    public Group getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }


    public int getMsgType() {
        return msgType;
    }
}
