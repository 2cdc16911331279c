package com.Ama.StarsVsPaparazzi;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Moves the legacy save over: the progress becomes the current save file ("savSVP", which
 * SaveData reads) and the settings the "options" file. The flushes delete the legacy files, once
 * moved and again after the game has saved, so the move happens once. The game keeps its sound
 * switches in "options" too.
 */
public final class SaveStore
{
	public static void writeProgress(Activity activity, byte[] progress)
	{
		write(activity, "savSVP", progress);
	}

	public static void writeSettings(Activity activity, byte[] settings)
	{
		write(activity, "options", settings);
	}

	/** The settings, or null when there are none. */
	public static byte[] readSettings(Activity activity)
	{
		return LegacySave.readFile(activity, "options");
	}

	public static void flushProgress(Activity activity)
	{
		new File(activity.getFilesDir(), LegacySave.PROGRESS).delete();
	}

	public static void flushSettings(Activity activity)
	{
		new File(activity.getFilesDir(), LegacySave.SETTINGS).delete();
	}

	private static void write(Activity activity, String name, byte[] data)
	{
		if (data == null) {
			return;
		}
		try {
			FileOutputStream out = activity.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data);
			out.close();
		} catch (Exception e) {
		}
	}
}
