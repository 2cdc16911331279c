package com.Game._Android.activity;

import android.app.Activity;

/**
 * The promotion that the game was launched from, if any: the link of the launching intent.
 */
public final class PromoConfig
{
	public static PromoConfig instance;
	public String link;

	public static void load(Activity activity)
	{
		instance = new PromoConfig();
		if (PromoLauncher.launchIntent != null && PromoLauncher.launchIntent.getData() != null) {
			instance.link = PromoLauncher.launchIntent.getData().toString();
		}
	}

	public static void clearInstance()
	{
		instance = null;
	}
}
