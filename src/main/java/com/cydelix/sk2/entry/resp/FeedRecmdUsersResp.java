/*
 * Mutable page of UserInfo items with its page number; unlike FeedRecmdVideosResp it keeps no
 * total page count.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.UserInfo;
import java.util.List;

/**
 * A page of users.
 */
public class FeedRecmdUsersResp {

    private int page;
    private List<UserInfo> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<UserInfo> getList() {
        return list;
    }

    public void setList(List<UserInfo> list) {
        this.list = list;
    }

}
