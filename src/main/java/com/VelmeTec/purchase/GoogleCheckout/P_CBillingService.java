package com.VelmeTec.purchase.GoogleCheckout;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

/**
 * The connection to the Market's billing service (flag 0x400). Where the Market is missing nothing
 * connects, and the store answers nothing bought.
 */
public final class P_CBillingService
{
	static IMarketBillingService service;
	private static boolean bound;
	private static final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IMarketBillingService.Stub.asInterface(binder);
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public static void bind(Activity activity)
	{
		CheckoutHelper.load(activity);
		Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		intent.setPackage("com.android.vending");
		try {
			bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			bound = false;
		}
	}

	public static void unbind(Activity activity)
	{
		if (bound) {
			activity.unbindService(connection);
			bound = false;
		}
		service = null;
	}

	/** Sends a request of kind (about itemId, or null) to the Market; its answer, or null unconnected. */
	static Bundle sendRequest(String kind, String itemId)
	{
		IMarketBillingService market = service;
		if (market == null) {
			return null;
		}
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", kind);
		request.putString("ITEM_ID", itemId);
		try {
			return market.sendBillingRequest(request);
		} catch (RemoteException e) {
			return null;
		}
	}
}
