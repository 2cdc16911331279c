package com.facebook;

import com.facebook.model.GraphObjects;
import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK 3 graph request (see Session): the "me" request answers the
 * host user of an open session. It completes at once, on the calling thread.
 */
public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public final void executeAsync() {
        if (session != null && session.isOpened()) {
            callback.onCompleted(GraphObjects.user(Session.hostUserId, Session.hostUserName, null), new Response(null));
        } else {
            callback.onCompleted(null, new Response(new FacebookException("Session not open")));
        }
    }
}
