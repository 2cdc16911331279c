package com.engine;

/**
 * Keys from the UI thread, as bits: keyState holds the keys down, releaseMask the keys released
 * since the last frame, and dirty says that either changed. The frame reads and clears them.
 */
public final class KeyInput
{
	public static boolean dirty;
	public static int keyState;
	public static int releaseMask;

	/** The bit of a remapped key code (DeviceInfo.remapCode), or 0 for a key the game ignores. */
	private static int bitOf(int code)
	{
		switch (code) {
			case 23:
			case -23:
			case -4:
				return 1; // select
			case 109:
				return 2; // back
			case 19:
				return 4; // up
			case 20:
				return 8; // down
			case 21:
				return 16; // left
			case 22:
				return 32; // right
		}
		return 0;
	}

	public static synchronized void setKey(int code, boolean down)
	{
		int bit = bitOf(code);
		if (bit == 0) {
			return;
		}
		if (down) {
			keyState |= bit;
		} else {
			keyState &= ~bit;
			releaseMask |= bit;
		}
		dirty = true;
	}
}
