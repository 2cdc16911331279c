/*
 * Creates and loads the banner in init only when flag 0x200000 is set; onPause and onResume set
 * its paused field, and destroyAd drops the reference.
 */
package com.VelmeTec.ads.ama;

import android.app.Activity;

import com.VelmeTec.FeatureFlags;
import com.ama.ads.AMAAdMobListener;
import com.ama.ads.AMAAdView;

/**
 * The publisher's banner (flag 0x200000); its events go to the listener.
 */
public final class AmaAds
{
	private static AMAAdView adView;

	public static void init(Activity activity, AMAAdMobListener listener)
	{
		if ((FeatureFlags.flags & 0x200000) != 0) {
			adView = new AMAAdView(activity, listener);
			adView.loadBanner();
		}
	}

	public static void destroyAd()
	{
		adView = null;
	}

	public static void onPause()
	{
		// adView stays null when the flag is off, before init, or after destroyAd.
		if (adView != null) {
			adView.paused = true;
		}
	}

	public static void onResume()
	{
		if (adView != null) {
			adView.paused = false;
		}
	}
}
