package com.VelmeTec._social.twitter;

import com.VelmeTec.GameView;

import host.twitter.TwitterService;

/**
 * Posts the game's statuses. Signed out, the game starts the sign-in (signIn), and once it lands
 * an open popup's social button queues the status (BattleScene, pause bits 3); signed in, it
 * queues the status at once. update, once a frame, posts a queued status, or drops it while
 * signed out, and signs out on a queued logout.
 */
public final class TwitterManager
{
	private static String status;
	private static boolean logoutRequested;

	public static void reset()
	{
		status = null;
		logoutRequested = false;
	}

	public static void queueStatus(String text)
	{
		status = text;
	}

	public static void signIn()
	{
		if (!OAuthDialogTask.running) {
			OAuthDialogTask.running = true;
			GameView.parentActivity.runOnUiThread(new OAuthDialogTask());
		}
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
		if (status != null && TwitterAuth.isLoggedIn()) {
			TwitterService.post(TwitterAuth.token, status);
		}
		status = null;
	}
}
