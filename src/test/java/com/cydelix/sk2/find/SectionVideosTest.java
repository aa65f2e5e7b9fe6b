/*
 * Opens FindMoreVideosActivity with section id 3 and a section name in its extras, then checks
 * that only that section's videos are listed. A video from another section serves as the negative
 * case.
 */
package com.cydelix.sk2.find;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.cydelix.sk2.view.activity.search.FindMoreVideosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The videos of a section (no starter in the app, opened by name). */
@RunWith(RobolectricTestRunner.class)
public class SectionVideosTest extends FindTestBase {

    @Test
    public void listsOnlyTheSectionsVideos() {
        signInLiWei();
        // These extra keys are written out by hand and must match the ones the activity reads.
        Intent intent = new Intent(app(), FindMoreVideosActivity.class)
                .putExtra("extra_section_id", 3).putExtra("extra_section_name", "General Surgery");
        FindMoreVideosActivity more = Robolectric.buildActivity(FindMoreVideosActivity.class, intent).setup().get();

        waitForText(more, "Laparoscopic hernia repair");
        assertFalse(screen(more).contains("Knee arthroscopy step by step"));
    }
}
