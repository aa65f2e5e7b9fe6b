/*
 * Request parameters for a follow call: extends HttpParams with one integer followuid, set by the
 * constructor and changeable through its setter.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class FeedFollowParams extends HttpParams{

    private int followuid;
    public FeedFollowParams(int followuid) {
        this.followuid = followuid;
    }

    public int getFollowuid() {
        return followuid;
    }

    public void setFollowuid(int followuid) {
        this.followuid = followuid;
    }
}
