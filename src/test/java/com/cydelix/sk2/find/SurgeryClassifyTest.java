package com.cydelix.sk2.find;

import static org.junit.Assert.assertFalse;

import com.cydelix.sk2.find.view.activity.SurgeryClassifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Surgery classification (issue 11, job 28): the videos of a section, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SurgeryClassifyTest extends FindTestBase {

    @Test
    public void listsTheVideosOfASection() {
        signInLiWei();
        SurgeryClassifyActivity classify = open(SurgeryClassifyActivity.class,
                () -> SurgeryClassifyActivity.start(host(), 1, 0));

        waitForText(classify, "ACL reconstruction");
        waitForText(classify, "Laparoscopic hernia repair");
    }

    @Test
    public void aSubSectionAndADiseaseOpenTheirOwnVideos() {
        signInLiWei();
        SurgeryClassifyActivity orthopedics = open(SurgeryClassifyActivity.class,
                () -> SurgeryClassifyActivity.start(host(), 2, -1));
        waitForText(orthopedics, "ACL reconstruction");
        assertFalse(screen(orthopedics).contains("Laparoscopic hernia repair"));

        SurgeryClassifyActivity hernia = open(SurgeryClassifyActivity.class,
                () -> SurgeryClassifyActivity.start(host(), 3, 4));
        waitForText(hernia, "Laparoscopic hernia repair");
        assertFalse(screen(hernia).contains("ACL reconstruction"));
    }
}
