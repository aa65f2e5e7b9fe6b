package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.constant.Group;

public class FeedCollapse extends ItemCollapse {
    private int feedId;
    private int videoId;
    private String videoTitle;

    public FeedCollapse(Group group) {
        super(group);
    }

    @Override
    public void add(CommonNotify notify) {
        super.add(notify);
        feedId = notify.getFeedId();
        videoId = notify.getVideoId();
        videoTitle = notify.getVideoTitle();
    }

    public int getVideoId() {
        return videoId;
    }

    public int getFeedId() {
        return feedId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }
}
