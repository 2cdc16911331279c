package com.Game._Android.activity;

import android.content.Intent;

import com.VelmeTec.P_CMainApp;

/**
 * Keeps the intent that launched the game, which may carry a promotion link (its data URI).
 */
public final class PromoLauncher
{
	static Intent launchIntent;

	public static void setup(P_CMainApp app)
	{
		launchIntent = app.getIntent();
	}

	public static void clearIntent()
	{
		launchIntent = null;
	}
}
