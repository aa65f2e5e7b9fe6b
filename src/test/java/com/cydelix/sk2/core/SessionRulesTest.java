/*
 * Tests UserSessionManager on its own. isLoggedIn needs a token, a profile and both IM
 * credentials, and autoLogin runs its task after the given delay when there is no token, or after
 * the server accepts a stored one.
 */
package com.cydelix.sk2.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydelix.sk2.app.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The stored session that the start restores, and auto-login's timing. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest extends CoreTestBase {

    @Test
    public void loggedInNeedsTokenProfileAndImAccount() {
        UserSessionManager session = UserSessionManager.getInstance();
        assertFalse(session.isLoggedIn());
        signInLiWei();
        assertTrue(session.isLoggedIn());
        assertEquals(1, session.getUid());

        // Emptying the IM token alone is enough to make the session logged out.
        session.saveYunCredentials("acc1", "");
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void withoutATokenAutoLoginOnlyWaitsTheDelay() {
        AtomicInteger runs = new AtomicInteger();
        UserSessionManager.getInstance().autoLogin(runs::incrementAndGet, 600);
        // 550 ms is short of the 600 ms delay; another 100 ms makes 650 ms, and the task has run
        // exactly once.
        idle(550);
        assertEquals(0, runs.get());
        idle(100);
        assertEquals(1, runs.get());
    }

    @Test
    public void validTokenIsCheckedThenTheTaskRuns() {
        signInLiWei();
        AtomicInteger runs = new AtomicInteger();
        // With a delay of 0 only the server's token check stands before the task; a valid token
        // leaves the session logged in.
        UserSessionManager.getInstance().autoLogin(runs::incrementAndGet, 0);
        waitFor("the token check", () -> runs.get() == 1);
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
    }
}
