package com.cydelix.sk2.salon;

import android.view.View;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowLooper;


/**
 * Steps the salon tests share: the stand-in server is started before the app class loads and reset
 * before each test; a seeded doctor is signed in; screens are opened through the app's own starters;
 * the main looper is idled while the app's requests run on their own threads.
 */
public abstract class SalonTestBase extends AppTestBase {

    /** Signs a seeded doctor in the way a finished login leaves the session: token and profile. */
    protected static void signIn(int uid, String mobile, String name) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setMobile(mobile);
        user.setName(name);
        UserSessionManager.getInstance().saveUserInfo(user);
        UserSessionManager.getInstance().saveToken(server.tokenFor(mobile));
    }

    /** The texts of every row of the list under the view: the list is scrolled through, row by row. */
    protected static String listText(View root) {
        android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) root.findViewById(com.cydelix.sk2.R.id.recycler_view);
        StringBuilder sb = new StringBuilder();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            sb.append(texts(list));
        }
        return sb.toString();
    }

    /** Adds a topic by Li Wei (uid 1) with empty content to the salon, on the stand-in server. */
    protected static void addTopic(int id, int salonId, String title, long createTime) {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", id);
        topic.addProperty("salonId", salonId);
        topic.addProperty("uid", 1);
        topic.addProperty("title", title);
        topic.addProperty("content", "[]");
        topic.addProperty("createTime", createTime);
        topic.add("fans", new JsonArray());
        server.table("topics").add(topic);
    }

    protected static void waitForListText(View root, String text) {
        waitFor("\"" + text + "\" in the list", () -> listText(root).contains(text));
    }
}
