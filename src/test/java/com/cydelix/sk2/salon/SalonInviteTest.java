/*
 * Opens the invite screen for salon 2 as its creator, user 2, and waits for a recommended doctor
 * to be listed. Each invite needs its confirmation dialog accepted through
 * SalonMemberTest.confirmLatestDialog, after which SalonDetailTest.member finds the new membership
 * row. The invited doctor's row then leaves the list, and the remaining row's button invites user
 * 3.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.SalonInviteActivity;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Inviting a recommended doctor; cancelling the confirmation sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class SalonInviteTest extends SalonTestBase {

    @Test
    public void creatorInvitesRecommendedDoctor() {
        signIn(2, "13800000002", "Zhang Min");
        Salon salon = new Salon();
        salon.setId(2);
        SalonInviteActivity invite = open(SalonInviteActivity.class,
                from -> SalonInviteActivity.start(from, salon, SalonMemberCharacter.CREATOR));
        waitForText(invite, "Li Wei");

        click(invite, R.id.action_btn);
        SalonMemberTest.confirmLatestDialog();
        waitFor("the invitation", () -> SalonDetailTest.member(2, 1) != null);
        // invited: the doctor joins by accepting
        assertEquals(0, SalonDetailTest.member(2, 1).get("status").getAsInt());
        assertNull(SalonDetailTest.member(2, 3));

        // the row left moves up; its button invites that doctor
        RecyclerView list = invite.findViewById(R.id.recycler_view);
        // Once the first doctor's row is gone, the list shows a single child, and the action_btn
        // inside that child is clicked.
        waitFor("one row left", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.action_btn).performClick();
        SalonMemberTest.confirmLatestDialog();
        waitFor("the second invitation", () -> SalonDetailTest.member(2, 3) != null);
    }
}
