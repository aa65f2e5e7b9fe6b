/*
 * Checks the salon rules at three levels: role rights taken straight from SalonMemberRights, the
 * join state an applicant sees on the detail screen once the server answers, and the activity the
 * package manager resolves for each app link. The link test builds its action from the app's own
 * string resource, so it follows the manifest filters rather than a fixed action.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.AnswerDetailsActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.member.SalonMemberRights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the salon screens rest on: member roles and their rights, join states read from the server, the app links. */
@RunWith(RobolectricTestRunner.class)
public class SalonRulesTest extends SalonTestBase {

    @Test
    public void creatorsAndAssistantsManageMembersOnlyTakePart() {
        assertTrue(new SalonMemberRights(SalonMemberCharacter.CREATOR).isManager());
        assertTrue(new SalonMemberRights(SalonMemberCharacter.ASSISTANT).isManager());
        SalonMemberRights member = new SalonMemberRights(SalonMemberCharacter.NORMAL);
        assertTrue(member.isMember());
        assertFalse(member.isManager());
        // an unknown role code counts as an ordinary member
        assertNull(SalonMemberCharacter.fromValue(9));
        assertFalse(new SalonMemberRights(SalonMemberCharacter.fromValue(9)).isManager());
    }

    @Test
    public void anApplicantSeesTheApplicationPending() {
        // Zhang Min has applied to the knee club: the server's join code says so
        signIn(2, "13800000002", "Zhang Min");
        Salon salon = new Salon();
        salon.setId(1);
        // Only the id is set on the salon passed in, so the join state can only come from the
        // server's reply.
        SalonDetailActivity detail = open(SalonDetailActivity.class, from -> SalonDetailActivity.start(from, salon));
        Button join = (Button) detail.findViewById(R.id.request_join_btn);
        // The button text is polled because the detail request runs off the main thread; reading
        // it at once would still show the initial label.
        waitFor("the join state", () -> detail.getString(R.string.salon_had_applied).contentEquals(join.getText()));
    }

    @Test
    public void appLinksReachTheSalonScreens() {
        String action = RuntimeEnvironment.getApplication().getString(R.string.app_action_view, "com.cydelix.sk2");
        // The salons path and the feeds path to a question are both expected to reach the same
        // question screen.
        assertEquals(QuestionDetailsActivity.class.getName(), target(action, "sk2://app/native/salons/1/questions/2"));
        assertEquals(QuestionDetailsActivity.class.getName(), target(action, "sk2://app/native/feeds/1/questions/1"));
        assertEquals(AnswerDetailsActivity.class.getName(), target(action, "sk2://app/native/salons/questions/2/answers/2"));
    }

    private static String target(String action, String uri) {
        Intent intent = new Intent(action, Uri.parse(uri));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // No match gives null, so a missing filter shows up as a failed equality check rather than
        // a NullPointerException.
        return info == null ? null : info.activityInfo.name;
    }
}
