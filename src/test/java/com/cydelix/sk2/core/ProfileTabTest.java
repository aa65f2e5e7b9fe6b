/*
 * Opens the Me tab of MainActivity for the signed-in user. It checks the profile header against
 * the session that signIn wrote and that three profile entries each start their screen. Each
 * click's started activity is read right after the click, so every check sees only that click's
 * start.
 */
package com.cydelix.sk2.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.main.MyFollowsActivity;
import com.cydelix.sk2.view.activity.main.MyMoneyActivity;
import com.cydelix.sk2.view.widget.AuthStatus;
import com.cydelix.sk2.view.widget.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab shows the user's own profile and opens the user's screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest extends CoreTestBase {

    @Test
    public void meTabShowsTheProfileAndOpensWalletAndFollows() {
        signInLiWei();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainTabs tabs = main.findViewById(R.id.main_tabs);
        // Child 3 is the fourth and last tab, Me; idling lets its page show.
        tabs.getChildAt(3).performClick();
        idle(100);

        View me = main.findViewById(R.id.profile_header);
        String header = texts(me);
        assertTrue(header, header.contains("Li Wei"));
        // Hospital and section names come from the dictionary database sk2.db.
        assertTrue(header, header.contains("City General Hospital | Orthopedics"));
        AuthStatus status = main.findViewById(R.id.profile_auth_status);
        // SUCCESS follows from the verified value 1 that signIn saves.
        assertEquals(AuthStatus.Status.SUCCESS.getFlag(), status.getStatus());

        main.findViewById(R.id.profile_wallet).performClick();
        Intent wallet = shadowOf(main).getNextStartedActivity();
        assertEquals(MyMoneyActivity.class.getName(), wallet.getComponent().getClassName());

        main.findViewById(R.id.profile_follows).performClick();
        Intent follows = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFollowsActivity.class.getName(), follows.getComponent().getClassName());

        main.findViewById(R.id.profile_notification).performClick();
        Intent notifications = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), notifications.getComponent().getClassName());
    }
}
