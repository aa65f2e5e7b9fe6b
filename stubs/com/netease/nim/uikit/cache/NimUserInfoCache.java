// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Users known on this device, by account. */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, String> aliases = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public UserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    /** There is no IM user server: answers from the cache, else "not found". */
    public void getUserInfoFromRemote(String account, RequestCallback<UserInfo> callback) {
        // Calls back at once on the calling thread, before returning; the kit's version calls back
        // later, when the server answers.
        if (callback == null) {
            return;
        }
        UserInfo user = getUserInfo(account);
        if (user != null) {
            callback.onSuccess(user);
        } else {
            callback.onFailed(404);
        }
    }

    /** The alias the user gave this friend, or null. */
    public String getAlias(String account) {
        return account == null ? null : aliases.get(account);
    }

    void clear() {
        users.clear();
        aliases.clear();
    }
}
