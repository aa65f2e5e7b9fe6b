/*
 * Request parameter carrying a single int followuid, readable and writable after construction.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class FollowUid extends HttpParams{

    private int followuid;

    public FollowUid(int followuid) {
        this.followuid = followuid;
    }

    public int getFollowuid() {
        return followuid;
    }

    public void setFollowuid(int followuid) {
        this.followuid = followuid;
    }
}
