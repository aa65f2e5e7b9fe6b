/*
 * Opens SurgeryClassifyActivity through its start method with a section id and a second id, then
 * checks which videos it lists. The second id is -1 when the activity is opened as the section row
 * does, and 4 in the disease test. The tall screen qualifier gives the RecyclerView room to bind
 * every row, so all titles can be found as text.
 */
package com.cydelix.sk2.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.view.activity.SurgeryClassifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Surgery classification: the videos of a section, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SurgeryClassifyTest extends FindTestBase {

    @Test
    public void listsTheVideosOfASection() {
        signInLiWei();
        // Orthopedics, as the discovery tab's section row opens it: only Li Wei's two videos are in it
        SurgeryClassifyActivity classify = open(SurgeryClassifyActivity.class,
                () -> SurgeryClassifyActivity.start(host(), 2, -1));

        waitForText(classify, "ACL reconstruction");
        waitForText(classify, "Knee arthroscopy step by step");
        // Counting adapter items, and not only text, shows that nothing beyond the two expected
        // videos was listed.
        assertEquals(2, ((RecyclerView) classify.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aDiseaseOpensItsOwnVideos() {
        signInLiWei();
        // open runs the lambda and builds the activity that the host started. Here it opens
        // section 3 narrowed to disease 4.
        SurgeryClassifyActivity hernia = open(SurgeryClassifyActivity.class,
                () -> SurgeryClassifyActivity.start(host(), 3, 4));
        waitForText(hernia, "Laparoscopic hernia repair");
        assertFalse(screen(hernia).contains("ACL reconstruction"));
    }
}
