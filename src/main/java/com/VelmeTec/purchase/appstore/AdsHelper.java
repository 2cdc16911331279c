package com.VelmeTec.purchase.appstore;

import android.app.Activity;

import com.VelmeTec.GameView;
import com.Ama.billingmanager.AMABillingManager;
import com.Ama.billingmanager.AMAPaymentStatus;

import java.util.ArrayList;

/**
 * The publisher's store (flag 0x2000). Purchases that the store reports paid wait here until the
 * game takes them (getPurchases), so each is granted once.
 */
public final class AdsHelper
{
	private static final ArrayList<String> bought = new ArrayList<String>();
	private static boolean changed;

	public static void attach(Activity activity, GameView view)
	{
		AMABillingManager.register(view);
	}

	public static void detach(GameView view)
	{
		AMABillingManager.unregister();
	}

	public static synchronized void handlePurchaseState(AMAPaymentStatus status, String itemId)
	{
		if (status == AMAPaymentStatus.PURCHASED) {
			bought.add(itemId);
			changed = true;
		}
	}

	/** Asks the store for new purchases; true when some came since the last call. */
	public static boolean refresh()
	{
		AMABillingManager.checkPurchases();
		synchronized (AdsHelper.class) {
			boolean c = changed;
			changed = false;
			return c;
		}
	}

	/** The item ids bought and not yet taken, or null. */
	public static synchronized String[] getPurchases()
	{
		if (bought.isEmpty()) {
			return null;
		}
		String[] ids = bought.toArray(new String[bought.size()]);
		bought.clear();
		return ids;
	}
}
