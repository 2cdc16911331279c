package com.VelmeTec.purchase.GoogleCheckout;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The Market store's purchases (flag 0x400), asked for through P_CBillingService. The Market reports
 * a purchase by its order id again on a restore, so each bought item waits here once until the
 * game takes it (getPurchases), and only then are the orders taken in kept, in the app's file
 * "orders" (one a line) across launches.
 */
public final class CheckoutHelper
{
	private static final ArrayList<String> orders = new ArrayList<String>();
	private static final ArrayList<String> bought = new ArrayList<String>();
	private static Activity activity;

	/** Reads back the orders taken before (P_CBillingService.bind, at each start). */
	static synchronized void load(Activity from)
	{
		activity = from;
		orders.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(activity.openFileInput("orders"), "UTF-8"));
			for (String id = in.readLine(); id != null; id = in.readLine()) {
				orders.add(id);
			}
			in.close();
		} catch (Exception e) {
		}
	}

	public static boolean isReady()
	{
		return P_CBillingService.service != null;
	}

	/** Asks the Market to buy itemId; the item comes with a later refresh once it is paid. */
	public static void requestPurchase(String itemId)
	{
		P_CBillingService.sendRequest("REQUEST_PURCHASE", itemId);
	}

	/** Asks for the purchases made before (a new install). */
	public static void restore()
	{
		take(P_CBillingService.sendRequest("RESTORE_TRANSACTIONS", null));
	}

	/** Asks for new purchase states; true when new purchases came. */
	public static boolean refresh()
	{
		return take(P_CBillingService.sendRequest("GET_PURCHASE_INFORMATION", null));
	}

	/** The item ids bought and not yet taken, or null. */
	public static synchronized String[] getPurchases()
	{
		if (bought.isEmpty()) {
			return null;
		}
		String[] ids = bought.toArray(new String[bought.size()]);
		bought.clear();
		try {
			FileOutputStream out = activity.openFileOutput("orders", Context.MODE_PRIVATE);
			for (int i = 0; i < orders.size(); i++) {
				out.write((orders.get(i) + "\n").getBytes("UTF-8"));
			}
			out.close();
		} catch (Exception e) {
		}
		return ids;
	}

	private static synchronized boolean take(Bundle response)
	{
		boolean came = false;
		String[] ids = response == null ? null : response.getStringArray("ORDER_IDS");
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (!orders.contains(ids[i])) {
				orders.add(ids[i]);
				bought.add(response.getStringArray("ITEM_IDS")[i]);
				came = true;
			}
		}
		return came;
	}
}
