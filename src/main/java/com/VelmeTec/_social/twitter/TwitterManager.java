package com.VelmeTec._social.twitter;

import com.VelmeTec.GameView;

import host.twitter.TwitterService;

/**
 * Posts the game's statuses. The game queues a status or a logout; update, once a frame, signs in
 * first when needed and then posts. A refused sign-in drops the status.
 */
public final class TwitterManager
{
	private static String status;
	private static boolean logoutRequested;
	private static boolean signInStarted;

	public static void reset()
	{
		status = null;
		logoutRequested = false;
		signInStarted = false;
	}

	public static void queueStatus(String text)
	{
		status = text;
	}

	public static void requestLogout()
	{
		logoutRequested = true;
	}

	public static void logout()
	{
		TwitterAuth.token = null;
		GameView.pauseFlags |= 3;
	}

	public static void update()
	{
		if (logoutRequested) {
			logoutRequested = false;
			logout();
		}
		if (status == null || OAuthDialogTask.running) {
			return;
		}
		if (!TwitterAuth.isLoggedIn()) {
			if (!signInStarted) {
				signInStarted = true;
				OAuthDialogTask.running = true;
				GameView.parentActivity.runOnUiThread(new OAuthDialogTask());
				return;
			}
			status = null;
		} else {
			TwitterService.post(TwitterAuth.token, status);
			status = null;
		}
		signInStarted = false;
	}
}
