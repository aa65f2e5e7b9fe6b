package com.cydelix.sk2.salon;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.MyQuestionListActivity;
import com.cydelix.sk2.salon.activity.SalonListActivity;
import com.cydelix.sk2.salon.activity.SalonThemePartyListActivity;
import com.cydelix.sk2.salon.constant.TopicGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lists: latest topics, a salon's questions, my salons and my questions. */
@RunWith(RobolectricTestRunner.class)
public class SalonListsTest extends SalonTestBase {

    @Test
    public void listsShowTheServersRows() {
        signIn(3, "13800000003", "Wang Fang");

        SalonThemePartyListActivity topics = open(SalonThemePartyListActivity.class,
                from -> SalonThemePartyListActivity.startForGroup(from, "Latest", TopicGroup.LATEST));
        waitForText(topics, "Meniscus repair or resection?");

        SalonListActivity mine = open(SalonListActivity.class, from -> SalonListActivity.start(from));
        waitForText(mine, "Knee club");

        MyQuestionListActivity myQuestions = open(MyQuestionListActivity.class,
                from -> MyQuestionListActivity.start(from, "Mine"));
        waitForText(myQuestions, "Post-op rehab");
    }

    @Test
    public void mySalonsHoldARefusedOneThatOffersToResubmit() {
        signIn(1, "13800000001", "Li Wei");
        SalonListActivity mine = open(SalonListActivity.class, from -> SalonListActivity.start(from));
        waitForText(mine, "Spine cases");
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Spine cases")) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(dialogText().contains(mine.getString(R.string.salon_status_failure_dlg_msg)));
    }
}
