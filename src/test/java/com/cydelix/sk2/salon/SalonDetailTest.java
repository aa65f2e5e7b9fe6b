/*
 * Covers the salon detail page, opened directly and through an sk2 link. A user outside salon 2
 * waits for its title, applies with the join button and then finds a members row with status 2. A
 * link whose id is not a number makes the page finish during setup. A numeric link is started
 * through IntentUtil.openUri, resolved by the package manager to SalonDetailActivity and then
 * opened. member looks up membership rows for these checks and is also used by the other salon
 * tests.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.util.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

/** Salon detail: the server copy is shown, a stranger applies to join; a bad link id closes the page. */
@RunWith(RobolectricTestRunner.class)
public class SalonDetailTest extends SalonTestBase {

    @Test
    public void strangerSeesSalonAndApplies() {
        signIn(3, "13800000003", "Wang Fang");
        Salon salon = new Salon();
        // Only the id is set, so the title shown has to come from the server's copy of salon 2.
        salon.setId(2);
        SalonDetailActivity detail = open(SalonDetailActivity.class, from -> SalonDetailActivity.start(from, salon));
        waitForText(detail, "Hernia repair techniques");

        Button join = (Button) detail.findViewById(R.id.request_join_btn);
        assertEquals(detail.getString(R.string.salon_apply_in), join.getText().toString());
        join.performClick();
        // The button turning disabled marks that the application was sent; its text then switches
        // to the applied label.
        waitFor("the application to be sent", () -> !join.isEnabled());

        assertEquals(detail.getString(R.string.salon_had_applied), join.getText().toString());
        JsonObject member = member(2, 3);
        assertEquals(2, member.get("status").getAsInt());
    }

    @Test
    public void linkWithoutNumericIdClosesThePage() {
        signIn(3, "13800000003", "Wang Fang");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sk2://app/native/salon?id=abc"));
        SalonDetailActivity detail = Robolectric.buildActivity(SalonDetailActivity.class, link).setup().get();
        // Finishing is checked right after setup with no wait, since the id abc cannot be read as
        // a number.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void linkOpensTheSalonById() {
        signIn(3, "13800000003", "Wang Fang");
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IntentUtil.openUri(from, "sk2://app/native/salon?id=2");
        // The intent that openUri started is taken from the shadow and resolved through the
        // package manager, which shows the link reaches SalonDetailActivity through the app's
        // declared activities.
        Intent link = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        android.content.pm.ResolveInfo target = from.getPackageManager().resolveActivity(link, 0);
        assertEquals(SalonDetailActivity.class.getName(), target.activityInfo.name);
        SalonDetailActivity detail = Robolectric.buildActivity(SalonDetailActivity.class, link).setup().get();
        waitForText(detail, "Hernia repair techniques");
        assertFalse(detail.isFinishing());
    }

    /**
     * Scans the members table for the row with this salon and user and returns the first match, or
     * null when the user has no row. Callers rely on that null to tell that no invitation or
     * application exists yet.
     */
    static JsonObject member(int salonId, int uid) {
        for (JsonObject m : server.table("members")) {
            if (m.get("salonId").getAsInt() == salonId && m.get("uid").getAsInt() == uid) {
                return m;
            }
        }
        return null;
    }
}
