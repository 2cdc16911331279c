package com.VelmeTec._social.twitter;

import android.app.ProgressDialog;

import com.VelmeTec.GameView;

import host.twitter.TwitterService;

/**
 * Runs the Twitter sign-in on the UI thread, with a progress dialog shown while it lasts.
 */
public final class OAuthDialogTask implements Runnable
{
	private static ProgressDialog dialog;
	static boolean running;

	public void run()
	{
		dialog = ProgressDialog.show(GameView.parentActivity, "Twitter", "Signing in...");
		TwitterAuth.token = TwitterService.authorize();
		// An open popup's social button takes the new state (BattleScene, pause bits 3).
		GameView.pauseFlags |= 3;
		dismissDialog();
		running = false;
	}

	public static void dismissDialog()
	{
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
