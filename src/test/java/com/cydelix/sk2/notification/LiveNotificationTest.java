/*
 * Robolectric tests that push custom system notifications through the in-memory IM SDK and check
 * how the app reacts. The first test registers an Observer with NotificationCenter and delivers a
 * malformed payload and then a valid one. It checks that exactly one CommentReply arrives and that
 * the unread count rises by one. The second test starts MainActivity and waits for its startup
 * sync to raise the unread count. It then delivers another notification and waits for the fourth
 * tab's badge to show the new total.
 */
package com.cydelix.sk2.notification;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.CommentReply;
import com.cydelix.sk2.pay.PayTestBase;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.widget.MainTabs;
import com.netease.nimlib.sdk.InMemoryIM;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A live app notification: the IM service's custom notification reaches the receiver the app
 * registered at start, is stored, counted unread and handed to the open lists.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNotificationTest extends PayTestBase {

    /**
     * Collects every item the observer is handed. JUnit builds a new instance per test method, so
     * each test starts with an empty list.
     */
    private final List<BaseItem> received = new ArrayList<>();
    private final Observer<BaseItem> observer = item -> received.add(item);

    @Test
    public void aCommentNotificationIsCountedAndShown() {
        signIn();
        // The observer is registered before any delivery so it cannot miss one. The closing call
        // with false removes it again.
        NotificationCenter.getInstance().observeItems(observer, true);
        // Taken as a baseline because unread items may already exist, so the assertion checks only
        // the difference.
        long before = NotificationCenter.getInstance().getUnreadCount();

        // a broken one (no msgType) is dropped
        InMemoryIM.deliverCustomNotification("{\"msgId\":90,\"msgGroup\":5}", SessionTypeEnum.System);
        InMemoryIM.deliverCustomNotification("{\"msgId\":91,\"msgGroup\":5,\"msgType\":501,\"msgTime\":" + System.currentTimeMillis()
                + ",\"msgFrom\":{\"id\":2,\"name\":\"Zhang Min\"},\"msgContent\":{\"video\":{\"id\":1,\"fid\":1,\"title\":\"Knee\"},"
                + "\"comment\":{\"id\":7,\"baseCId\":7,\"content\":\"Nice work\",\"creator\":{\"id\":2,\"name\":\"Zhang Min\"}}}}",
                SessionTypeEnum.System);
        // Polls until the observer holds an item instead of sleeping for a fixed time.
        waitFor("the new notification", () -> !received.isEmpty());

        // A size of exactly one shows that the msgId 90 payload, which has no msgType, produced
        // nothing, while msgId 91 became a CommentReply.
        assertEquals(1, received.size());
        assertEquals(CommentReply.class, received.get(0).getClass());
        // The count is before + 1 rather than a fixed number, so only the valid notification may
        // add to it.
        assertEquals(before + 1, NotificationCenter.getInstance().getUnreadCount());
        NotificationCenter.getInstance().observeItems(observer, false);
    }

    @Test
    public void theMainTabBadgeCountsUnread() {
        signIn();
        // The IM credentials are stored before the activity is built, so they are present when its
        // setup runs.
        UserSessionManager.getInstance().saveYunCredentials("acc1", "yun1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MainTabs tabs = main.findViewById(R.id.main_tabs);
        // Child 3 of MainTabs is the tab whose new_count text this test expects to carry the
        // unread number.
        TextView badge = tabs.getChildAt(3).findViewById(R.id.new_count);
        // the start sync brings the seeded notifications, and the badge shows them
        waitFor("the synced notifications", () -> NotificationCenter.getInstance().getUnreadCount() >= 2);
        // A snapshot taken after the sync settles. The expected badge below is this value plus
        // one.
        long synced = NotificationCenter.getInstance().getUnreadCount();

        InMemoryIM.deliverCustomNotification("{\"msgId\":92,\"msgGroup\":1,\"msgType\":101,\"msgTime\":" + System.currentTimeMillis()
                + ",\"msgContent\":{\"notify_title\":\"Update\",\"notify_msg\":\"New videos\"}}", SessionTypeEnum.System);
        // contentEquals compares the String against the TextView's CharSequence. For example, a
        // synced count of 2 waits for the text "3".
        waitFor("the badge one up", () -> String.valueOf(synced + 1).contentEquals(badge.getText()));
        // The flag must be visible as well as the number, not just the text updated.
        assertEquals(View.VISIBLE, tabs.getChildAt(3).findViewById(R.id.new_flag).getVisibility());
        assertEquals("the count is shown", View.VISIBLE, badge.getVisibility());
    }
}
