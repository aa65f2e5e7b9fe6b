/*
 * Keeps the signed-in user's profile as JSON in its own SharedPreferences file, with an in-memory
 * copy loaded lazily under the instance lock. Readers receive a clone(), so the stored profile
 * changes only through setUserInfo or through an editor from edit. Saving commits synchronously
 * and then drops the memory copy, so the next read parses the saved JSON again.
 */
package com.cydelix.sk2.app;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

public class UserInfoCache {

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialisation guarantees exactly one instance.
     */
    private static final class SingletonHolder {
        private static final UserInfoCache instance = new UserInfoCache();
    }

    public static UserInfoCache getInstance() {
        return SingletonHolder.instance;
    }

    private UserInfoCache() {
        prefs = org.xutils.x.app().getSharedPreferences("pref_user_info", Context.MODE_PRIVATE);
    }

    private UserInfo userInfo;
    private SharedPreferences prefs;

    @NonNull
    public UserInfo getUserInfo() {
        // The field is read into a local once, so the null check and the clone use the same object
        // even if setUserInfo or clear resets the field meanwhile.
        UserInfo current = this.userInfo;
        if (current == null) {
            synchronized (this) {
                current = this.userInfo;
                if (current == null) {
                    current = loadFromPrefs();
                    this.userInfo = current;
                }
            }
        }
        return (UserInfo) current.clone();
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            Timber.e(new Throwable(), "user-cache must not set null");
            return;
        }

        synchronized (this) {
            boolean ok = saveToPrefs(userInfo);
            if (ok) {
                // On success the cached copy is dropped rather than replaced, so the next
                // getUserInfo reloads from preferences; if commit fails, the old copy stays.
                this.userInfo = null;
            }
        }
    }

    public void clear() {
        synchronized (this) {
            // commit is synchronous and returns whether it succeeded, which decides whether the
            // memory copy is dropped; clear() removes every key in this preferences file.
            boolean ok = prefs.edit().clear().commit();
            if (ok) {
                this.userInfo = null;
            }
        }
    }

    /**
     * Each editor works on its own clone. If two editors are open at once, each commit saves a
     * full copy, so the later commit overwrites the earlier one.
     */
    public UserInfoEditor edit() {
        return new UserInfoEditor(getUserInfo());
    }

    private boolean saveToPrefs(UserInfo userInfo) {
        return prefs.edit().putString(KEY_USER_INFO, GsonHolder.getGson().toJson(userInfo)).commit();
    }
    private UserInfo loadFromPrefs() {
        String json = prefs.getString(KEY_USER_INFO, null);
        UserInfo ui = null;
        try {
            // A missing key gives null JSON, which Gson turns into null, and a parse error is
            // swallowed. Both cases end with a new empty UserInfo that is returned but not saved.
            ui = GsonHolder.getGson().fromJson(json, UserInfo.class);
        } catch (Exception e) {
        }
        if (ui == null) {
            Timber.w("UserInfo created from local file is null, so create empty-userinfo");
            ui = new UserInfo();
        }
        return ui;
    }

    private static final String KEY_USER_INFO = "key_user_info";

    public static class UserInfoEditor {
        private UserInfo userInfo;

        public UserInfoEditor(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfoEditor removeFollow(int uid) {
            List<Integer> follows = userInfo.getFollows();
            if (follows != null) {
                // The cast to Integer selects List.remove(Object), so with follows [7, 3],
                // removeFollow(3) removes the value 3 rather than index 3. An absent uid or a null
                // list changes nothing.
                follows.remove((Integer)uid);
            }
            return UserInfoEditor.this;
        }

        public UserInfoEditor addFollow(int uid) {
            List<Integer> follows = userInfo.getFollows();
            if (follows == null) {
                follows = new ArrayList<>();
                userInfo.setFollows(follows);
            }
            // There is no duplicate check, so adding a uid that is already present stores it
            // twice.
            follows.add(uid);
            return UserInfoEditor.this;
        }

        /**
         * Edits are kept only on this copy until commit saves it through setUserInfo.
         */
        public void commit() {
            UserInfoCache.getInstance().setUserInfo(userInfo);
        }
    }
}
