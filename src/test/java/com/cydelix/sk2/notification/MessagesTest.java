/*
 * Logs a signed-in user into InMemoryIM, opens MessageActivity, and taps the customer-service row.
 * It then checks that a team chat in P2PMessageActivity is started and that the server records
 * that team's id on user 1. The IM login is confirmed before the page opens, and the team id comes
 * from the chat intent's account extra.
 */
package com.cydelix.sk2.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.pay.PayTestBase;
import com.cydelix.sk2.view.activity.main.MessageActivity;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.InMemoryIM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messages page and the customer-service chat: user/getservicestaff, a team made with the
 * service account, user/setserviceteamid, then the team chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends PayTestBase {

    @Test
    public void customerServiceOpensATeamChat() {
        signIn();
        InMemoryIM.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("acc1", "yun1"));
        // The login finishes asynchronously, so the account is polled before the page is opened.
        waitFor("the IM login", () -> "acc1".equals(InMemoryIM.account()));

        MessageActivity messages = open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        // Polled because the row may not exist yet right after the activity is built.
        waitFor("the customer-service row", () -> messages.findViewById(R.id.contact_customer_service) != null);
        assertEquals(messages.getString(R.string.message_tab_text), text(messages, R.id.header_title));

        click(messages, R.id.contact_customer_service);
        // The chat starts only after the steps the click sets off, so its intent is waited for and
        // not read at once.
        Intent chat = waitStarted(messages);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(SessionTypeEnum.Team, chat.getSerializableExtra(P2PMessageActivity.EXTRA_TYPE));
        // For a team session, the account extra carries the team id, which the server must then
        // hold.
        String teamId = chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT);

        // the server keeps the new team for this user
        waitFor("the team id on the server", () -> teamId.equals(user1().get("teamId").getAsString()));
        assertTrue(!teamId.isEmpty());
    }

    /**
     * Reads user 1 from the server table on every call, so the poll above sees later changes.
     */
    private static JsonObject user1() {
        return server.table("users").stream().filter(u -> u.get("uid").getAsInt() == 1).findFirst().get();
    }
}
