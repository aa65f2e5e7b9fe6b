// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.cache;

public class DataCacheManager {
    /** Caches start empty and fill as users are looked up; building them clears what an old account left. */
    public static void buildDataCacheAsync() {
        NimUserInfoCache.getInstance().clear();
        TeamDataCache.getInstance().clear();
    }
}
