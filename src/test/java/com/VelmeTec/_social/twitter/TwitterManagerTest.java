/*
 * Checks TwitterManager's queue against a host TwitterService. A status queued while signed out is
 * dropped at the next update. One queued while signed in is posted once over two updates, and a
 * logout request takes effect at the next update.
 */
package com.VelmeTec._social.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.VelmeTec.GameView;

import host.twitter.TwitterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterManagerTest {
    @Before
    public void setUp() {
        GameView.parentActivity = Robolectric.buildActivity(android.app.Activity.class).create().get();
        // The posted list and the host user are static, so both are cleared, and the manager is
        // reset and logged out before each test.
        TwitterService.posted.clear();
        TwitterService.setHostUser(null);
        TwitterManager.reset();
        TwitterManager.logout();
    }

    @Test
    public void aStatusIsPostedOnceSignedInDroppedSignedOutAndLogoutSignsOut() {
        // the sign-in refused: a status queued signed out is dropped
        TwitterManager.signIn();
        assertFalse(TwitterAuth.isLoggedIn());
        TwitterManager.queueStatus("hello");
        TwitterManager.update();
        TwitterService.setHostUser("ann");
        TwitterManager.signIn();
        assertTrue(TwitterAuth.isLoggedIn());
        TwitterManager.update();
        assertEquals(0, TwitterService.posted.size());
        TwitterManager.queueStatus("I scored 100");
        TwitterManager.update();
        // The second update posts nothing more, so the count stays at 1.
        TwitterManager.update();
        assertEquals(1, TwitterService.posted.size());
        assertEquals("I scored 100", TwitterService.posted.get(0));
        TwitterManager.requestLogout();
        // requestLogout only marks the logout; the update below does the signing out.
        assertTrue(TwitterAuth.isLoggedIn());
        TwitterManager.update();
        assertFalse(TwitterAuth.isLoggedIn());
    }
}
