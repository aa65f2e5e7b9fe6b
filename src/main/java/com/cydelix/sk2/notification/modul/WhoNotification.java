/*
 * Wraps a CommonNotify as a notification about another user by copying the sender's id, avatar and
 * name. For message type 401 it also builds one line of profile text from the message content; for
 * every other type getProfileInfo returns null.
 */
package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.NotifyUser;
import com.cydelix.sk2.util.UserDisplayText;

public class WhoNotification extends BaseNotification{

    private int whoId;
    private String whoAvatar;
    private String whoName;
    private String profileInfo;

    public WhoNotification(CommonNotify notify) {
        super(notify);

        whoId = notify.getWhoId();
        whoAvatar = notify.getWhoAvatar();
        whoName = notify.getWhoName();

        // Type 401 content is read as a NotifyUser and copied into a UserInfo, which is the form
        // UserDisplayText formats.
        if (notify.getMsgType() == 401) {
            NotifyUser content = notify.getContent(NotifyUser.class);
            UserInfo info = new UserInfo(content.getHospitalId(), content.getSectionId(),
                    content.getHospitalNName(), content.getSectionName(), content.getProtitleName(),
                    content.getType(), content.getId(), content.getJobLevel(), content.getSchoolId());
            // The hospital name is not one of the constructor arguments, so it is set afterwards.
            info.setHospitalName(content.getHospitalName());
            profileInfo = UserDisplayText.userDisplayText(info);
        } else {
            profileInfo = null;
        }
    }

    public String getProfileInfo() {
        return profileInfo;
    }

    public String getWhoAvatar() {
        return whoAvatar;
    }

    public String getWhoName() {
        return whoName;
    }

    public int getWhoId() {
        return whoId;
    }
}
