package com.VelmeTec.purchase.GoogleCheckout;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The connection to the Market's billing service (flag 0x400). Where the Market is missing (as
 * under Robolectric) nothing connects, and the store answers nothing bought.
 */
public final class P_CBillingService
{
	static IBinder service;
	private static boolean bound;
	private static final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = binder;
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public static void bind(Activity activity)
	{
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
}
