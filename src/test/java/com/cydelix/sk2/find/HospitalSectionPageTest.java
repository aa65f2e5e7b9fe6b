/*
 * Opens a hospital's search detail page with id "1" through the activity's own start method and
 * checks that it lists that hospital's doctors and videos and leaves out a doctor from the other
 * hospital.
 */
package com.cydelix.sk2.find;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydelix.sk2.view.activity.search.SearchHospitalSectionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A hospital's page from search: its doctors and its videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HospitalSectionPageTest extends FindTestBase {

    @Test
    public void showsTheDoctorsAndVideosOfAHospital() {
        signInLiWei();
        SearchHospitalSectionDetailActivity page = open(SearchHospitalSectionDetailActivity.class,
                () -> SearchHospitalSectionDetailActivity.start(host(), "City <em>General</em> Hospital", "1", null));

        // Waiting for a doctor's name means the page's data has arrived before the rest of the
        // screen is read.
        waitForText(page, "Wang Fang");
        String shown = screen(page);
        assertTrue(shown, shown.contains("Knee arthroscopy step by step"));
        // Zhang Min works at the other hospital.
        assertFalse(shown, shown.contains("Zhang Min"));
    }
}
