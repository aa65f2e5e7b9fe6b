/*
 * Opens the announcement editor for salon 1 as its creator and checks that publishing needs text.
 * The row count of the server's announcements table is taken first, so the new announcement is
 * found at that index once the count has grown by one.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.AnnouncementCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The creator posts an announcement; with no text the publish button stays off. */
@RunWith(RobolectricTestRunner.class)
public class SalonAnnouncementTest extends SalonTestBase {

    @Test
    public void creatorPostsAnnouncement() {
        signIn(1, "13800000001", "Li Wei");
        int before = server.table("announcements").size();
        AnnouncementCreateActivity create = open(AnnouncementCreateActivity.class,
                from -> AnnouncementCreateActivity.startCreate(from, 1, 0));

        // Typing a character and then clearing it puts the field through a real change to empty,
        // after which the publish button must be disabled.
        type(create, R.id.edit_announcement, "x");
        type(create, R.id.edit_announcement, "");
        assertFalse(create.findViewById(R.id.right_text).isEnabled());

        type(create, R.id.edit_announcement, "Journal club on Friday");
        click(create, R.id.right_text);
        waitFor("the announcement to be posted", () -> server.table("announcements").size() == before + 1);
        assertEquals("Journal club on Friday", server.table("announcements").get(before).get("message").getAsString());
    }
}
