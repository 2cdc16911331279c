package com.VelmeTec.analytics;

import android.app.Activity;

import com.VelmeTec.FeatureFlags;
import com.flurry.android.FlurryAgent;

/**
 * Starts the Flurry session (flag 0x10) when the activity starts; P_CMainApp.onStop ends it.
 */
public final class AppLifecycleTracker
{
	private static String apiKey;

	public static void setApiKey(String key)
	{
		apiKey = key;
	}

	public static void track(Activity activity)
	{
		if ((FeatureFlags.flags & 0x10) != 0) {
			FlurryAgent.setReportLocation(false);
			FlurryAgent.onStartSession(activity, apiKey);
		}
	}
}
