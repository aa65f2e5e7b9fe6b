/*
 * Robolectric tests of a salon's chat room. A shared helper resets the in-memory IM, signs in user
 * 2, logs in to IM, opens SalonDetailActivity for room2, and waits until the chat view switches to
 * its success child. One test then kicks the user out and waits for the page to finish. The other
 * checks that pressing back while the message input has focus only clears the focus.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.ui.widget.BetterViewAnimator;
import com.netease.nimlib.sdk.InMemoryIM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member enters the salon's chat room; a kick-out closes the page. */
@RunWith(RobolectricTestRunner.class)
public class SalonChatRoomTest extends SalonTestBase {

    @Test
    public void memberEntersTheChatRoomUntilKickedOut() {
        SalonDetailActivity detail = enterRoom2AsZhangMin();

        // values()[0] takes whichever reason is declared first. The test needs any kick-out, not a
        // particular reason.
        InMemoryIM.kickOutOfRoom("room2", ChatRoomKickOutEvent.ChatRoomKickOutReason.values()[0]);
        waitFor("the page to close", detail::isFinishing);
    }

    @Test
    public void backClosingTheOpenInputKeepsTheMemberInTheChatRoom() {
        SalonDetailActivity detail = enterRoom2AsZhangMin();

        detail.findViewById(R.id.editTextMessage).requestFocus();
        // With the input focused, this back press must not leave the page.
        detail.onBackPressed();
        // Lets queued work run before the checks.
        idle(100);

        assertFalse(detail.findViewById(R.id.editTextMessage).hasFocus());
        // An enter error code of 0 for room2 is taken as still being in the room.
        assertEquals("still in the chat room", 0, NIMClient.getService(ChatRoomService.class).getEnterErrorCode("room2"));
        assertFalse(detail.isFinishing());
    }

    private static SalonDetailActivity enterRoom2AsZhangMin() {
        // The reset comes first so rooms and kick-outs left by an earlier test do not carry over.
        InMemoryIM.reset();
        signIn(2, "13800000002", "Zhang Min");
        // the IM login that follows the app's login
        NIMClient.getService(AuthService.class).login(new LoginInfo("acc2", "yun2"));
        Salon salon = new Salon();
        salon.setId(2);
        salon.setRoomId("room2");
        // Only the id and roomId are set on the Salon handed to the starter.
        SalonDetailActivity detail = open(SalonDetailActivity.class, from -> SalonDetailActivity.start(from, salon));
        // Polls because entry finishes asynchronously. The animator can still be null before the
        // layout exists, hence the null check.
        waitFor("the chat room to be entered", () -> {
            BetterViewAnimator animator = (BetterViewAnimator) detail.findViewById(R.id.chat_room_message_layout);
            return animator != null && animator.getDisplayChildId() == R.id.enter_chat_room_success;
        });
        return detail;
    }
}
