/*
 * Mutable holder of a user's FeedInfo list with a separate videocount; the count is stored as
 * given and is not derived from the list's size.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.FeedInfo;
import java.util.List;

/**
 * A user's feeds.
 */
public class FeedUsersResp {

    private int videocount;
    private List<FeedInfo> list;

    public int getVideocount() {
        return videocount;
    }

    public void setVideocount(int videocount) {
        this.videocount = videocount;
    }

    public List<FeedInfo> getList() {
        return list;
    }

    public void setList(List<FeedInfo> list) {
        this.list = list;
    }

}
