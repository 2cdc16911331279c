package com.VelmeTec.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.VelmeTec.GameView;

/**
 * The network state, from the system's connectivity service.
 */
public final class ConnectivityChecker
{
	private static ConnectivityManager manager;

	public static void init()
	{
		manager = (ConnectivityManager)GameView.parentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static void release()
	{
		manager = null;
	}

	/** The ConnectivityManager type of the connected network, or -1 when offline. */
	public static int getConnectionType()
	{
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
