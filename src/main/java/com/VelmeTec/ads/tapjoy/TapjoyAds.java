package com.VelmeTec.ads.tapjoy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.VelmeTec.FeatureFlags;
import com.VelmeTec.GameView;
import com.VelmeTec.Sprite;
import com.VelmeTec.graphics.GlCanvas;
import com.tapjoy.TapjoyConnect;

/**
 * Tapjoy: points earned in offers become game cash, and the display-ad banner (flag 0x8000).
 * Every point total that Tapjoy reports is spent at once and added to the pending points, which
 * the game takes once (takePendingPoints).
 */
public final class TapjoyAds
{
	private static String appId, secretKey;
	private static int pendingPoints;
	private static boolean bannerPaused;
	private static boolean bannerRequested;
	private static Bitmap bannerImage;
	private static Sprite banner;

	public static void setCredentials(String id, String key)
	{
		appId = id;
		secretKey = key;
	}

	public static void init()
	{
		pendingPoints = 0;
		bannerPaused = false;
		bannerRequested = false;
		if ((FeatureFlags.flags & 0x4000) != 0) {
			TapjoyConnect.requestTapjoyConnect(GameView.parentActivity, appId, secretKey);
		}
	}

	public static void release()
	{
		if (banner != null) {
			Sprite.release(banner);
			banner = null;
		}
		bannerImage = null;
	}

	/** Points earned in an offer. */
	public static synchronized void addPoints(int amount)
	{
		pendingPoints += amount;
	}

	/** The point total that Tapjoy holds: all of it is spent, and becomes pending points. */
	public static void spendPointTotal(int total)
	{
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (total > 0 && tapjoy != null) {
			addPoints(total);
			tapjoy.spendTapPoints(total, GameView.mainView);
		}
	}

	/** Asks Tapjoy for the point total; the reply comes to spendPointTotal. */
	public static void fetchPoints()
	{
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (tapjoy != null) {
			tapjoy.getTapPoints(GameView.mainView);
		}
	}

	/** The points earned since the last call. */
	public static synchronized int takePendingPoints()
	{
		int points = pendingPoints;
		pendingPoints = 0;
		return points;
	}

	/** The display ad's image, turned into the banner sprite on the GL thread. */
	public static void loadImage(byte[] data, int w, int h)
	{
		bannerImage = BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static void resumeBanner()
	{
		bannerPaused = false;
	}

	public static void pauseBanner()
	{
		bannerPaused = true;
	}

	/** Once a frame: asks for the banner once. */
	public static void update()
	{
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if ((FeatureFlags.flags & 0x8000) != 0 && !bannerRequested && tapjoy != null) {
			bannerRequested = true;
			tapjoy.getDisplayAd(GameView.mainView);
		}
	}

	/** Draws the banner at the bottom centre, once one has arrived. */
	public static void renderBanner(GlCanvas g)
	{
		if (bannerImage != null) {
			if (banner == null) {
				banner = new Sprite();
			}
			Sprite.setBitmap(banner, bannerImage);
			bannerImage = null;
		}
		if (banner != null && !bannerPaused) {
			Sprite.draw(g, banner, (GameView.screenWidth - Sprite.getDisplayWidth(banner)) >> 1,
					GameView.screenHeight - Sprite.getDisplayHeight(banner), 0, 0,
					Sprite.getDisplayWidth(banner), Sprite.getDisplayHeight(banner), 0);
		}
	}

	/** A tap (action 1, up) on the banner opens Tapjoy's offers. */
	public static void handleTouch(int action, int x, int y)
	{
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (action == 1 && banner != null && !bannerPaused && tapjoy != null) {
			int w = Sprite.getDisplayWidth(banner);
			int h = Sprite.getDisplayHeight(banner);
			int left = (GameView.screenWidth - w) >> 1;
			if (x >= left && x < left + w && y >= GameView.screenHeight - h) {
				tapjoy.showOffers();
			}
		}
	}
}
