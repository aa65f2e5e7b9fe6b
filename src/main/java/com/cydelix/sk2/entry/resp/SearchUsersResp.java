/*
 * Mutable page of found UserInfo rows, held in users, with its page number; the empty constructor
 * leaves page at 0 and users null.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.UserInfo;
import java.util.List;

/**
 * A page of found users.
 */
public class SearchUsersResp {

    private int page;
    private List<UserInfo> users;

    public SearchUsersResp() {
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

}
