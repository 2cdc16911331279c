package com.engine;

/**
 * Touches arrive on the UI thread (dispatch) and are read on the GL thread: poll latches what
 * came since the last frame, the frame reads it, endFrame clears it. Events: 0x2 down, 0x1 up,
 * 0x4 move. init also drops the touch under way: its moves and up act on nothing, and the next
 * down starts a fresh touch.
 */
public final class TouchInput
{
	private static int pending;
	private static int pendingDownX, pendingDownY, pendingUpX, pendingUpY;
	private static int events;
	private static int downX, downY, upX, upY;
	private static boolean dropping;

	public static synchronized void init()
	{
		pending = 0;
		events = 0;
		dropping = true;
	}

	public static synchronized void release()
	{
		init();
	}

	/** action: 1 down, 0 up, 2 move, at game coordinates. */
	public static synchronized void dispatch(int x, int y, int action)
	{
		if (action == 1) {
			dropping = false;
			pending |= 0x2;
			pendingDownX = x;
			pendingDownY = y;
		} else if (dropping) {
			return;
		} else if (action == 0) {
			pending |= 0x1;
			pendingUpX = x;
			pendingUpY = y;
		} else {
			pending |= 0x4;
			pendingUpX = x;
			pendingUpY = y;
		}
	}

	public static synchronized void poll()
	{
		events |= pending;
		downX = pendingDownX;
		downY = pendingDownY;
		upX = pendingUpX;
		upY = pendingUpY;
		pending = 0;
	}

	public static int getEvents()
	{
		return events;
	}

	public static int getDownX()
	{
		return downX;
	}

	public static int getDownY()
	{
		return downY;
	}

	/** Where the last up (or move) was. */
	public static int getUpX()
	{
		return upX;
	}

	public static int getUpY()
	{
		return upY;
	}

	public static void endFrame()
	{
		events = 0;
	}
}
