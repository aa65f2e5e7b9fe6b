/*
 * One ranking entry for a user, holding a stamp, recommend and follower counts, and the UserInfo.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.UserInfo;

/**
 * 用户排行榜
 */
public class RankUserResp {

    private String stamp;
    /**
     * The counts are strings, so they must be parsed before any numeric comparison.
     */
    private String recommendCount;
    private String followedCount;
    private UserInfo user;

    public String getStamp() {
        return stamp;
    }

    public String getFollowedCount() {
        return followedCount;
    }

    public String getRecommendCount() {
        return recommendCount;
    }

    public UserInfo getUser() {
        return user;
    }
}
