package com.VelmeTec.ads.millennial;

import android.app.Activity;
import android.content.res.Configuration;

import com.VelmeTec.FeatureFlags;
import com.VelmeTec.GameView;
import com.millennialmedia.android.MMAdView;

/**
 * The Millennial Media banner (flag 0x400000), in the activity's banner layout: the phone size
 * or, on a large screen, the tablet size.
 */
public final class MillennialBanner
{
	private static String apid;
	private static String[] sizes;
	private static MMAdView adView;
	private static boolean paused;

	public static void setApid(String id)
	{
		apid = id;
	}

	/** Width and height of the phone banner, then of the tablet one. */
	public static void setSizes(String phoneWidth, String phoneHeight, String tabletWidth, String tabletHeight)
	{
		sizes = new String[] { phoneWidth, phoneHeight, tabletWidth, tabletHeight };
	}

	public static void createBanner(Activity activity, GameView listener)
	{
		if ((FeatureFlags.flags & 0x400000) != 0 && GameView.parentFrameLayout != null) {
			int s = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
					>= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 0;
			adView = new MMAdView(activity, apid, sizes[s], sizes[s + 1]);
			adView.setListener(listener);
			GameView.parentFrameLayout.addView(adView);
			adView.callForAd();
		}
	}

	public static void destroyBanner()
	{
		if (adView != null && GameView.parentFrameLayout != null) {
			GameView.parentFrameLayout.removeView(adView);
		}
		adView = null;
	}

	/** While paused no new ad is asked for. */
	public static void onPause()
	{
		paused = true;
	}

	public static void onResume()
	{
		if (paused && adView != null) {
			adView.callForAd();
		}
		paused = false;
	}
}
