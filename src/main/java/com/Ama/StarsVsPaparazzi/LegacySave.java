package com.Ama.StarsVsPaparazzi;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;

/**
 * The save of the earlier version, in the app's files: "progress" and "settings". It is moved
 * into the current save (SaveStore) and deleted once moved.
 */
public final class LegacySave
{
	static final String PROGRESS = "progress";
	static final String SETTINGS = "settings";

	public byte[] progress;
	public byte[] settings;

	/** The legacy save, or null when there is none. */
	public static LegacySave read(Activity activity)
	{
		LegacySave save = new LegacySave();
		save.progress = readFile(activity, PROGRESS);
		save.settings = readFile(activity, SETTINGS);
		return save.progress == null && save.settings == null ? null : save;
	}

	static byte[] readFile(Activity activity, String name)
	{
		File file = new File(activity.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		try {
			byte[] b = new byte[(int)file.length()];
			FileInputStream in = new FileInputStream(file);
			int off = 0;
			int n;
			while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) {
				off += n;
			}
			in.close();
			return b;
		} catch (Exception e) {
			return null;
		}
	}
}
