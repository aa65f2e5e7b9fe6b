package com.cydelix.sk2.salon;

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
}
