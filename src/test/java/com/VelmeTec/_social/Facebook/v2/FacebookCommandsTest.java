/*
 * Runs the Facebook commands the way the game queues them. A command is put in
 * P_CFacebook.pendingCommand; processPendingCommand then starts an activity from the game activity
 * and clears the command, and the test builds that activity from the started intent. A host
 * session set by the test supplies the user and friends. Login fills the user and bit 1 of
 * loginFlags, logout clears them, and the friend picker sets the friend and bit 2. Each activity
 * started here finishes itself when done.
 */
package com.VelmeTec._social.Facebook.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.VelmeTec.GameView;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FacebookCommandsTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).create().get();
        GameView.parentActivity = game;
        // The session's host state and P_CFacebook's fields are static, so all of them are reset
        // before each test.
        Session.clearHost();
        P_CFacebook.resetState();
        P_CFacebook.clearUserData();
    }

    /** Queues the command as the game does, runs the frame step and the activity it starts. */
    private ActivityController<?> run(int command) {
        P_CFacebook.pendingCommand = command;
        P_CFacebook.processPendingCommand();
        // processPendingCommand must set the command back to 0.
        assertEquals(0, P_CFacebook.pendingCommand);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        if (command == P_CFacebook.CMD_PICK_FRIENDS) {
            // Only the friend picker uses its own activity class; every other command reopens
            // P_CFacebook with the started intent, and setup takes it through create, start and
            // resume.
            return Robolectric.buildActivity(P_CPickFriendsActivity.class, started).setup();
        }
        return Robolectric.buildActivity(P_CFacebook.class, started).setup();
    }

    @Test
    public void loginFillsTheUserAndLogoutClearsIt() {
        Session.setHostUser("42", "Ann");
        ActivityController<?> login = run(P_CFacebook.CMD_LOGIN);
        assertEquals("42", P_CFacebook.userId);
        assertEquals("Ann", P_CFacebook.userName);
        assertEquals(1, P_CFacebook.loginFlags & 1);
        assertTrue(login.get().isFinishing());
        ActivityController<?> logout = run(P_CFacebook.CMD_LOGOUT);
        assertNull(P_CFacebook.userId);
        assertNull(P_CFacebook.userName);
        assertEquals(0, P_CFacebook.loginFlags & 1);
        assertTrue(logout.get().isFinishing());
    }

    @Test
    public void loginWithoutAUserIsRefused() {
        ActivityController<?> login = run(P_CFacebook.CMD_LOGIN);
        assertNull(P_CFacebook.userId);
        // Not only bit 1 but the whole flags value stays 0, and the session ends up closed.
        assertEquals(0, P_CFacebook.loginFlags);
        assertTrue(Session.getActiveSession().isClosed());
        // The refused login's activity ends, back to the game.
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void thePickersChoiceBecomesTheFriend() {
        Session.setHostUser("42", "Ann");
        Session.addHostFriend("7", "Bob", false);
        Session.addHostFriend("8", "Cy", true);
        Activity picker = (Activity) run(P_CFacebook.CMD_PICK_FRIENDS).get();
        ListView list = findList(picker.findViewById(android.R.id.content));
        // The picker shows the friends that do not have the game yet.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", list.getAdapter().getItem(0));
        // Clicking row 0 picks Bob, so his id 7 becomes the friend.
        list.performItemClick(list, 0, 0);
        assertEquals("7", P_CFacebook.friendId);
        assertEquals("Bob", P_CFacebook.friendName);
        assertEquals(2, P_CFacebook.loginFlags & 2);
        assertTrue(picker.isFinishing());
    }

    /**
     * Searches the view tree depth-first and returns the first ListView in child order, or null
     * when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
