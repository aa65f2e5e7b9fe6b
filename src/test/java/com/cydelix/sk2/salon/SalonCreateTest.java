/*
 * Creates a salon as user 2 through SalonCreateActivity and checks both the server's salons table
 * and the result the screen returns. Tapping publish with no name must show a toast and leave the
 * table size unchanged. With a name and a description the screen finishes and one row is added.
 * The result intent then carries the salon in review status.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.SalonCreateActivity;
import com.cydelix.sk2.salon.constant.SalonStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

/** Creating a salon: an empty name is refused, a named one is posted and kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class SalonCreateTest extends SalonTestBase {

    @Test
    public void createsSalonAfterEmptyNameIsRefused() {
        signIn(2, "13800000002", "Zhang Min");
        int before = server.table("salons").size();
        SalonCreateActivity activity = open(SalonCreateActivity.class, from -> SalonCreateActivity.start(from));

        click(activity, R.id.right_text);
        // ShadowToast keeps the latest toast text, so the refusal is read from the toast rather
        // than from a dialog.
        assertEquals(activity.getString(R.string.salon_create_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.table("salons").size());

        type(activity, R.id.salon_create_title, "Shoulder group");
        type(activity, R.id.salon_create_description, "Rotator cuff cases");
        click(activity, R.id.right_text);
        waitFor("the salon to be created", activity::isFinishing);

        // The created salon is read as the table's last row and must carry the typed title.
        JsonObject created = server.table("salons").get(server.table("salons").size() - 1);
        assertEquals("Shoulder group", created.get("title").getAsString());
        assertTrue(server.table("salons").size() == before + 1);
        // a new salon waits for review; the screen hands the server's copy back
        Salon returned = shadowOf(activity).getResultIntent().getParcelableExtra("extra_salon");
        assertEquals(SalonStatus.REVIEW.value, returned.getStatus());
        assertEquals("Shoulder group", returned.getTitle());
    }
}
