/*
 * Walks the notification screens using the server's seeded data. openHome signs in, calls
 * NotificationCenter.init to sync, and waits for three unread notifications and three group rows.
 * Groups are ordered follow, system, comments, so the tests click positions 1 and 2. Each click
 * starts a detail NotificationActivity, which is fetched with openStarted. The tests check that
 * reading, deleting and read-all change both NotificationCenter's unread count and the server's
 * notifications table. They also check that an unknown type shows fallback text. layout and text
 * let the RecyclerView bind rows under Robolectric and read text from a row.
 */
package com.cydelix.sk2.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.pay.PayTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Syncing at start (yunxin-msg/miniid, yunxin-msg/list), the notification home with its groups, a
 * group's detail, marking read (yunxin-msg/asread) and deleting (yunxin-msg/del).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHomeTest extends PayTestBase {

    @Test
    public void syncShowGroupsReadAndDelete() {
        NotificationActivity home = openHome();
        RecyclerView groups = home.findViewById(R.id.recycler_view);
        String system = home.getString(R.string.notify_group_title_system);
        // in group order: follow (4), system (1), comments (5)
        assertEquals(system, text(groups, 1, R.id.title));

        // open the system group: read here and on the server
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the work the click posted on the main looper, so the start intent exists before
        // openStarted looks for it.
        ShadowLooper.idleMainLooper();
        NotificationActivity detail = openStarted(home, NotificationActivity.class);
        // Opening the system group marks its single notification read, taking the unread count
        // from 3 to 2.
        waitFor("the system group read", () -> NotificationCenter.getInstance().getUnreadCount() == 2);
        waitFor("read on the server", () -> server.table("notifications").stream()
                .anyMatch(n -> n.get("msgId").getAsInt() == 1 && n.get("msgRead").getAsBoolean()));

        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        // Polled because the detail list gets its adapter and rows only after the activity is
        // built.
        waitFor("the broadcast row", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Rows are bound only after layout. Without it, findViewHolderForAdapterPosition returns
        // null.
        layout(rows);
        assertTrue(text(rows, 0, R.id.title_tv).contains("Welcome"));

        // long press deletes it, after confirming
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Confirms the dialog that the long press opened. Nothing is deleted until this is done.
        clickDialogOk();
        waitFor("the row gone", () -> rows.getAdapter().getItemCount() == 0);
        waitFor("deleted on the server", () -> server.table("notifications").stream().noneMatch(n -> n.get("msgId").getAsInt() == 1));

        // read all from the home header
        click(home, R.id.right_text);
        // Tapping the home header's right_text marks everything read, so the count drops to 0.
        waitFor("all read", () -> NotificationCenter.getInstance().getUnreadCount() == 0);
        // Only user 1's rows are checked, so unread rows belonging to other users don't matter.
        assertFalse(server.table("notifications").stream().anyMatch(n -> n.get("uid").getAsInt() == 1 && !n.get("msgRead").getAsBoolean()));
    }

    @Test
    public void theCommentsGroupShowsWhoCommented() {
        NotificationActivity home = openHome();
        RecyclerView groups = home.findViewById(R.id.recycler_view);
        groups.findViewHolderForAdapterPosition(2).itemView.performClick(); // comments (5), after follow and system
        ShadowLooper.idleMainLooper();
        NotificationActivity comments = openStarted(home, NotificationActivity.class);
        RecyclerView rows = comments.findViewById(R.id.recycler_view);
        // The comments group holds one seeded notification, so exactly one row is expected.
        waitFor("the comment row", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layout(rows);
        assertEquals("Zhang Min", text(rows, 0, R.id.name));
    }

    @Test
    public void anUnknownSystemNoticeShowsItsTextAndOpensAbout() {
        // Added before openHome so the sync fetches it. It is already read, so the wait for three
        // unread still holds. Its msgTime puts it first in the system group, as the row check
        // below expects.
        server.table("notifications").add(com.google.gson.JsonParser.parseString("{\"msgId\": 9, \"uid\": 1, \"msgGroup\": 1, \"msgType\": 199,"
                + " \"msgRead\": true, \"msgTime\": 1796130000000, \"msgContent\": {}}").getAsJsonObject());
        NotificationActivity home = openHome();
        RecyclerView groups = home.findViewById(R.id.recycler_view);
        groups.findViewHolderForAdapterPosition(1).itemView.performClick(); // system (1)
        ShadowLooper.idleMainLooper();
        NotificationActivity system = openStarted(home, NotificationActivity.class);
        RecyclerView rows = system.findViewById(R.id.recycler_view);
        waitFor("both system rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layout(rows);
        android.view.View unknown = rows.findViewHolderForAdapterPosition(0).itemView; // the newest
        // Type 199 is not dropped; its row shows the ui_item_unsupport string.
        assertTrue(texts(unknown).contains(system.getString(R.string.ui_item_unsupport)));
        unknown.performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the unknown row is expected to start AboutActivity.
        openStarted(system, com.cydelix.sk2.view.activity.app.AboutActivity.class);
    }

    /** Signs in, syncs as MainActivity does at start, and opens the notification home with its three groups. */
    private NotificationActivity openHome() {
        signIn();
        NotificationCenter.getInstance().init();
        // Three is the number of unread notifications seeded for user 1, and the later waits count
        // down from it.
        waitFor("three unread notifications", () -> NotificationCenter.getInstance().getUnreadCount() == 3);
        NotificationActivity home = open(NotificationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
        RecyclerView groups = home.findViewById(R.id.recycler_view);
        waitFor("the groups", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3);
        layout(groups);
        return home;
    }

    /**
     * measure with zero specs (unspecified) followed by a fixed 480 by 1600 layout gives the list
     * room to bind the rows the tests use. Idling then runs any pending binding work.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Throws NullPointerException if that position is not bound, which is why callers lay out the
     * list first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
