package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook SDK 3 sign-in session. There is no Facebook here: a session opens
 * only for the user that the host side set with setHostUser (a test, or the start's script), and
 * the friend picker lists only the friends added with addHostFriend. With no user set, every
 * login is refused (state CLOSED_LOGIN_FAILED). Callbacks run at once, on the calling thread.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static final String SAVED_KEY = "com.facebook.Session.opened";
    private static Session active;
    static String hostUserId, hostUserName;
    /** Each entry: id, name, and "true" or "false" for the installed field. */
    private static final ArrayList<String[]> friends = new ArrayList<String[]>();

    private SessionState state = SessionState.CREATED;
    private final ArrayList<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    /** Host side: the user that a login signs in as; null refuses every login. */
    public static void setHostUser(String id, String name) {
        hostUserId = id;
        hostUserName = name;
    }

    /** Host side: a friend of the host user, for the picker. */
    public static void addHostFriend(String id, String name, boolean installed) {
        friends.add(new String[] { id, name, String.valueOf(installed) });
    }

    /** Host side: no user, no friends, no active session. */
    public static void clearHost() {
        setHostUser(null, null);
        friends.clear();
        active = null;
    }

    public static int hostFriends() {
        return friends.size();
    }

    public static String[] hostFriend(int i) {
        return friends.get(i);
    }

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(callback);
        return session;
    }

    /** A session saved open comes back with its token loaded, ready to open again. */
    public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
        if (bundle == null || !bundle.getBoolean(SAVED_KEY)) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.CREATED_TOKEN_LOADED;
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && session.isOpened()) {
            bundle.putBoolean(SAVED_KEY, true);
        }
    }

    public final void openForRead(OpenRequest request) {
        open(request == null ? null : request.callback);
    }

    private void open(StatusCallback callback) {
        if (callback != null) {
            addCallback(callback);
        }
        if (hostUserId != null) {
            setState(SessionState.OPENED, null);
        } else {
            setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Login refused: no user"));
        }
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        ArrayList<StatusCallback> list = new ArrayList<StatusCallback>(callbacks);
        for (StatusCallback callback : list) {
            callback.call(this, newState, exception);
        }
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public final boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public final SessionState getState() {
        return state;
    }

    /** No login activity is ever started, so no result is ever ours. */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public final void closeAndClearTokenInformation() {
        setState(SessionState.CLOSED, null);
    }
}
