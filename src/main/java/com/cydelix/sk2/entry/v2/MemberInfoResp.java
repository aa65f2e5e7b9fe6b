/*
 * Read-only membership state: status, current membership id and expiry, a watched count, a
 * protocol string and a map of available memberships. No setters or constructor exist, so each
 * field stays 0 or null unless something fills it directly.
 */
package com.cydelix.sk2.entry.v2;

import java.util.Map;

public class MemberInfoResp {

    private int membership_status;
    private String cur_membership_id;
    private String cur_membership_expiry;
    private int watched_count_during_membership;
    private String protocol;
    private Map<String, Member> memberships;// 会员列表 id/Member

    public int getMembership_status() {
        return membership_status;
    }

    public String getCur_membership_id() {
        return cur_membership_id;
    }

    public String getCur_membership_expiry() {
        return cur_membership_expiry;
    }

    public int getWatched_count_during_membership() {
        return watched_count_during_membership;
    }

    public Map<String, Member> getMemberships() {
        // Returns the map itself, so any change a caller makes is seen by later calls.
        return memberships;
    }

    public String getProtocol() {
        return protocol;
    }

}
