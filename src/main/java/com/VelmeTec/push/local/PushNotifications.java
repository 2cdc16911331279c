package com.VelmeTec.push.local;

import android.app.NotificationManager;
import android.content.Context;

import com.VelmeTec.GameView;

/**
 * Notifications posted for the game while it is away. Starting the game clears those still shown.
 */
public final class PushNotifications
{
	public static void start()
	{
		NotificationManager nm = (NotificationManager)GameView.parentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancelAll();
		}
	}

	public static void stop()
	{
	}
}
