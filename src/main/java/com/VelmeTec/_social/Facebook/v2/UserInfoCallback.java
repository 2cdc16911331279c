package com.VelmeTec._social.Facebook.v2;

import com.VelmeTec.GameView;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Callback receiving the user's profile from a Facebook me request.
 * Updates P_CFacebook's cached user information (ID, name) when the request
 * belongs to the still active session.
 */
final class UserInfoCallback implements Request.GraphUserCallback {
	UserInfoCallback(P_CFacebook owner, Session session) {
		this.owner = owner;
		this.session = session;
	}

    /**
     * Handles the completion of a Facebook user profile request.
     * If the request's session is still the active one and a user was returned,
     * stores userId and userName in P_CFacebook and sets the logged-in flag 0x1.
     *
     * @param user GraphUser object containing user profile data
     * @param response Raw response from Facebook API
     */
	@Override
	public final void onCompleted(GraphUser user, Response response) {
		// Replies for a session that is no longer active are ignored, so a late reply cannot
		// refill the cache after logout. A null user leaves the state unchanged.
		if(session == Session.getActiveSession() && user != null) {
			P_CFacebook.userId = new String(user.getId());
			P_CFacebook.userName = new String(user.getName());
	    	P_CFacebook.loginFlags = P_CFacebook.loginFlags | 0x1;
	    	// An open popup's score button takes the new state (BattleScene.updateElement).
	    	GameView.pauseFlags |= 48;
		}

		response.getError();
	}

	final P_CFacebook owner;
	final Session session;
};
