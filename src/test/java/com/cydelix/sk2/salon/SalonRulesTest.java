package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.AnswerDetailsActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.salon.constant.SalonJoinStatus;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.member.SalonMemberRights;

import com.google.gson.Gson;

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
    public void joinStateComesFromTheServersCode() {
        Gson gson = new Gson();
        Salon applied = gson.fromJson("{\"id\":2,\"join\":2,\"character\":0}", Salon.class);
        assertEquals(SalonJoinStatus.APPLIED, applied.getJoin());
        assertFalse(applied.isJoined());
        Salon joined = gson.fromJson("{\"id\":1,\"join\":1,\"character\":2}", Salon.class);
        assertTrue(joined.isJoined());
        assertEquals(SalonMemberCharacter.ASSISTANT, joined.getLocalCharacter());
        // an unknown join code reads as not joined
        assertEquals(SalonJoinStatus.DEF, gson.fromJson("{\"id\":3,\"join\":7}", Salon.class).getJoin());
    }

    @Test
    public void appLinksReachTheSalonScreens() {
        String action = RuntimeEnvironment.getApplication().getString(com.cydelix.sk2.R.string.app_action_view, "com.cydelix.sk2");
        assertEquals(SalonDetailActivity.class.getName(), target(action, "sk2://app/native/salon?id=2"));
        assertEquals(QuestionDetailsActivity.class.getName(), target(action, "sk2://app/native/salons/1/questions/2"));
        assertEquals(QuestionDetailsActivity.class.getName(), target(action, "sk2://app/native/feeds/1/questions/1"));
        assertEquals(AnswerDetailsActivity.class.getName(), target(action, "sk2://app/native/salons/questions/2/answers/2"));
    }

    private static String target(String action, String uri) {
        Intent intent = new Intent(action, Uri.parse(uri));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }
}
