/*
 * Drives MasterFollowListActivity as the signed-in user Li Wei, checks which doctors it offers,
 * and checks that tapping a row's follow button updates that user's record in the server's users
 * table. The activity is built straight from an intent because the app has no start method for it.
 * Helpers such as signInLiWei, waitForText, screen and table come from FindTestBase. The sign-in
 * must come first, since the list is loaded for the current user.
 */
package com.cydelix.sk2.find;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.view.activity.MasterFollowListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Masters to follow (no starter in the app, opened by name). */
@RunWith(RobolectricTestRunner.class)
public class MasterFollowTest extends FindTestBase {

    @Test
    public void listsDoctorsNotYetFollowedAndFollowsOne() {
        signInLiWei();
        MasterFollowListActivity masters = Robolectric.buildActivity(MasterFollowListActivity.class,
                new Intent(app(), MasterFollowListActivity.class)).setup().get();

        waitForText(masters, "Wang Fang");
        // Li Wei already follows Zhang Min and is not offered himself.
        assertFalse(screen(masters).contains("Zhang Min"));
        ListView list = ((PullToRefreshListView) masters.findViewById(R.id.doctor_list)).getRefreshableView();
        // Passing a null convertView makes the adapter build a fresh row with its add_follow
        // button wired, so clicking that button runs the same handler a real tap would.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.add_follow).performClick();

        // The poll below re-reads follows on this same object, so it can only pass if the server
        // table updates the record in place.
        JsonObject me = table("users").stream().filter(u -> u.get("uid").getAsInt() == 1).findFirst().get();
        waitFor("the follow stored", () -> me.getAsJsonArray("follows").toString().contains("3"));
    }
}
