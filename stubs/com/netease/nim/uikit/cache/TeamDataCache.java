// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Team nicknames known on this device, by team id and account. */
public class TeamDataCache {
    private static final TeamDataCache instance = new TeamDataCache();
    private final Map<String, String> nicks = new ConcurrentHashMap<>();

    public static TeamDataCache getInstance() {
        return instance;
    }

    /** The nickname the member has in the team, or null. */
    public String getTeamNick(String tid, String account) {
        return nicks.get(tid + "/" + account);
    }

    void clear() {
        nicks.clear();
    }
}
