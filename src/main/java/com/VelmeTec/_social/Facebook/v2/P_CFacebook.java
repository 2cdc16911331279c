package com.VelmeTec._social.Facebook.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.VelmeTec.GameView;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * P_CFacebook handles the Facebook integration: login/logout through this Activity,
 * session state handling, caching of the user's and the selected friend's ID and name,
 * and dispatch of queued commands (login, logout, friend picker).
 */
public class P_CFacebook extends Activity{
    /**
     * activity command code: Login or create session
     */
    public static final int CMD_LOGIN = 1;

    /**
     * activity command code: Logout or destroy session
     */
    protected static final int CMD_LOGOUT = 2;

    /**
     * activity command code: Show friends picker
     */
    public static final int CMD_PICK_FRIENDS = 3;

    /**
     * activity command code: Nothing to do, only clears the pending command
     */
    protected static final int CMD_NONE = 4;

    /**
     * Handler created in resetState() and cleared in clearUserData().
     */
    protected static Handler handler = null;

    /**
     * Current command code waiting to be executed.
     * Queued commands are processed in processPendingCommand().
     * Reset to 0 after execution.
     */
    public static int pendingCommand;

    /**
     * Bitmask field storing login and friend selection state flags:
     * - Bit 0: Logged in (0x1)
     * - Bit 1: Has friend selected (0x2) - indicates friend data is available
     */
    public static int loginFlags;

    /**
     * User ID of the currently logged-in Facebook user.
     * Retrieved via the Facebook me request. Null if not logged in.
     */
    protected static String userId = null;

    /**
     * Full name of the currently logged-in user.
     * Returned by the SDK request. Null if not logged in.
     */
    protected static String userName = null;

    /**
     * ID of the currently selected friend from the picker.
     * Null if no friend has been selected yet.
     */
    protected static String friendId = null;

    /**
     * Full name of the currently selected friend. Null if no friend selected.
     */
    protected static String friendName = null;

    /**
     * Command string taken from the starting intent ("fb_LOGIN" or "fb_LOGOUT").
     * Read in onStart() and by the session callback to decide when to finish the activity.
     */
    protected static String command = null;

    /**
     * Collection of friends selected from the friend picker.
     * Populated by setFriends() when the user completes friend selection.
     */
    private static Collection<GraphUser> friends = null;

    /**
     * Facebook web dialog, dismissed in onStop() when set.
     */
    private static WebDialog dialog = null;
    /**
     * Cleared in resetState().
     */
    private static String pendingUrl = null;
    /**
     * Cleared in resetState().
     */
    private static Bundle savedState = null;
    /**
     * Value passed to the friend picker as the "fb_PICK_FRIEND" extra.
     * Never set to true in this class.
     */
    private static boolean pickFriend = false;

    /**
     * Resets all static state.
     * Initializes the handler and clears the pending command, flags and cached data.
     */
    public static void resetState() {
    	// Handler() binds to the calling thread's looper, so call this from a thread that has one,
    	// such as the main thread.
    	handler = new Handler();
    	pendingCommand = 0;
    	loginFlags = 0;
    	dialog = null;
    	pendingUrl = null;
    	savedState = null;
        pickFriend = false;
    }

    /**
     * Sets the friends list and extracts the first friend as the selected friend.
     * Called when the user completes friend selection in the picker.
     *
     * @param users Collection of GraphUser objects from the friend picker
     */
    protected static void setFriends(Collection<GraphUser> users) {
    	// Null clears the friend ID and name but leaves bit 0x2 set, and only resetState clears
    	// it. An empty collection leaves the previous friend unchanged.
    	friends = users;
        if (friends == null) {
            friendId = null;
            friendName = null;
        } else if (friends != null && friends.size() > 0) {
            friendId = null; friendName = null; /*deselect friends*/

            List<String> names = new ArrayList<String>();
            for (GraphUser user : friends) {
                // The first user in iteration order becomes the selected friend. With the
                // single-select picker there is at most one.
                if (friendId == null) {
                    friendId = user.getId();
                    friendName = user.getName();
                    loginFlags = loginFlags | 0x2; /*select friends*/
                }
                names.add(user.getName());
            }
        }
    }

    /**
     * Clears all cached user data and friend information, and the handler.
     * Does not affect the session itself.
     */
    public static void clearUserData() {
        // loginFlags and the session are left as they are.
        userId = null;
        userName = null;
        friendId = null;
        friendName = null;
        handler = null;
    }

    /**
     * Always returns false.
     *
     * @return false
     */
    public static boolean isLoggedIn() {
        return false;
    }

    /**
     * Processes and executes any queued pending command.
     *
     * Supported Commands:
     * - CMD_LOGIN: Start login flow
     * - CMD_LOGOUT: Initiate logout
     * - CMD_PICK_FRIENDS: Open friend picker
     * - CMD_NONE: No operation
     */
    public static void processPendingCommand() {
    	// Each case resets pendingCommand before acting, so a command runs once. Unknown codes
    	// stay pending.
    	switch(pendingCommand) {
    	case CMD_LOGIN: {
    		pendingCommand = 0;
    		Intent loginIntent = new Intent(GameView.parentActivity, P_CFacebook.class);
    		// FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing P_CFacebook instance
    		// instead of stacking a new one.
    		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		loginIntent.putExtra("fb_CMD", "fb_LOGIN");
    		GameView.parentActivity.startActivity(loginIntent);
    	    break;
    	}
    	case CMD_LOGOUT: {
    		pendingCommand = 0;
    		Intent logoutIntent = new Intent(GameView.parentActivity, P_CFacebook.class);
    		logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		logoutIntent.putExtra("fb_CMD", "fb_LOGOUT");
    		GameView.parentActivity.startActivity(logoutIntent);
    		break;
    	}
        case CMD_PICK_FRIENDS: {
    		pendingCommand = 0;
            // Opens a session, possibly showing login, when none is active or it is closed.
            if(Session.getActiveSession() == null || Session.getActiveSession().isClosed()) {
                Session.openActiveSession(GameView.parentActivity, true, null);
            }
            /*clear old selection*/
            setFriends(null);
            Intent friendsIntent = new Intent(GameView.parentActivity, P_CPickFriendsActivity.class);
            friendsIntent.putExtra("fb_PICK_FRIEND", pickFriend);
            P_CPickFriendsActivity.configurePicker(friendsIntent);
    		GameView.parentActivity.startActivity(friendsIntent);
    		break;
    	}
    	case CMD_NONE:
    		pendingCommand = 0;
    		break;
    	}
    }

    /**
     * Called when an activity returns a result.
     * Forwards the result to the Facebook session for processing.
     *
     * @param requestCode The request code originally passed to startActivityForResult
     * @param resultCode The result code returned by the child activity
     * @param data (Parcelable) additional data from the child activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on onCreate having set an active session.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Lifecycle method: Called when the activity is created.
     * Creates the session status callback and sets up the active Facebook session,
     * opening it for read if a token was loaded.
     *
     * @param savedInstanceState Previously saved instance state, or null
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback must exist before restoreSession so the restored session can report to it.
        statusCallback = new SessionCallback();

        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            // Only a cached token opens silently here. Interactive login happens in onStart for
            // fb_LOGIN.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
            }
        }
    }

    /**
     * Saves the current Facebook session state to the provided bundle.
     *
     * @param outState Bundle to save state into
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session.saveSession(Session.getActiveSession(), outState);
    }

    private Session.StatusCallback statusCallback;

    /**
     * Lifecycle method: Called when the activity becomes visible to the user.
     * Adds the session callback listener and processes any pending login/logout commands.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Added on every start and removed in onStop, keeping the two calls paired.
        Session.getActiveSession().addCallback(statusCallback);

        // Stored statically so the session callback can decide when to finish.
        command = getIntent().getStringExtra("fb_CMD");
        if(command == null) return;

        if(command.equals("fb_LOGIN")) {
            Session.StatusCallback callback = statusCallback;
        	Session session = Session.getActiveSession();
            // A session that is neither opened nor closed is opened in place. Otherwise a new
            // active session is opened.
            if (!session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(this).setCallback(callback));
            } else {
                Session.openActiveSession(this, true, callback);
            }
        } else if(command.equals("fb_LOGOUT")) {
        	Session session = Session.getActiveSession();
            if (!session.isClosed()) {
                // Closing fires the session callback, which clears the cached data and finishes
                // for fb_LOGOUT.
                session.closeAndClearTokenInformation();
            } else {
                // A closed session fires no callback, so nothing else would finish.
                finish();
            }
        }
    }

    /**
     * Lifecycle method: Called when the activity is no longer visible to the user.
     * Dismisses an open dialog and removes the session callback listener.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(dialog != null) dialog.dismiss();
        Session.getActiveSession().removeCallback(statusCallback);
    }

    /**
     * Inner class implementing the Facebook Session StatusCallback interface.
     * Receives session state change notifications.
     */
    private final class SessionCallback implements Session.StatusCallback {
        /**
         * Handles session state changes.
         * If the session is open, requests user profile information and finishes a login.
         * Otherwise clears the logged-in flag and, on logout, the cached data.
         *
         * @param session The Facebook session object
         * @param state The current session state (opened, closed, etc.)
         * @param exception Exception if the operation failed, null if successful
         */
        @Override
        public final void call(Session session, SessionState state, Exception exception) {
            if(session == null) return;

            // The profile is fetched asynchronously, and flag 0x1 is set later by
            // UserInfoCallback.
            if (session.isOpened()) {
                Request.newMeRequest(session, new UserInfoCallback(P_CFacebook.this, session)).executeAsync();
                if(command != null && command.equals("fb_LOGIN")) {
                	// Clearing command stops later callbacks from finishing the activity again.
                	command = null; /*done, finish activity*/
                	finish();
                }
            } else {
            	// Any state other than opened clears the logged-in bit. Cached data is cleared
            	// only for logout.
            	loginFlags = loginFlags & ~0x1;
            	GameView.pauseFlags |= 48;
            	if(command != null) {
            		if(command.equals("fb_LOGOUT")) {
            			userId = null;
            			userName = null;
            			friendId = null;
            			friendName = null;
                    	finish();
            		} else if(session.isClosed()) {
            			// A login cancelled or refused closes without opening, and ends here.
            			finish();
            		}
            	}
            }
        }
    }
}
