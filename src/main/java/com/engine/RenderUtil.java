package com.engine;

import com.VelmeTec.graphics.GlCanvas;
import com.engine.resource.TileBoard;

public final class RenderUtil
{
	// screen: the whole surface; view: the part the game draws in, at offsetX, offsetY on it.
	public static int screenWidth;
	public static int screenHeight;
	public static int viewWidth;
	public static int viewHeight;
	public static int offsetX;
	public static int offsetY;
	public static int orientation;
	public static int flags;
	// copies of the view's frame counters, taken each frame
	public static int frameCounter;
	public static int frameIndex;
	// keys as KeyInput bits, copied each frame; touchState waits until a screen consumes it;
	// pendingAction is the remapped code of the key pressed this tick (109 back, set by Input.poll)
	public static int heldKeys;
	public static int releasedKeys;
	public static int touchState;
	public static int pendingAction;
	public static boolean pendingExit;
	public static int exitCode;

	/** Drops the pending key and touch, so that one press acts once. */
	public static void resetInput()
	{
		pendingAction = 0;
		touchState = 0;
		releasedKeys = 0;
	}

	/**
	 * Drops all input, the touches and key releases that TouchInput and KeyInput hold included,
	 * and any pending exit.
	 */
	public static void reset()
	{
		resetInput();
		TouchInput.init();
		KeyInput.releaseMask = 0;
		heldKeys = 0;
		pendingExit = false;
		exitCode = 0;
	}

	/** t from 0 to 256 eased in and out (smoothstep), 0 to 256; past the ends it stays there. */
	public static int ease(int t)
	{
		if (t <= 0) return 0;
		if (t >= 256) return 256;
		return t * t * (768 - 2 * t) >> 16;
	}

	// Fonts, save data and layouts share these readers and writers: all big-endian, as BitReader
	// writes the save header.
	public static short readShort(byte[] b, int off)
	{
		return (short)((b[off] << 8) | (b[off + 1] & 0xFF));
	}

	public static void writeShort(byte[] b, int off, int v)
	{
		b[off] = (byte)(v >> 8);
		b[off + 1] = (byte)v;
	}

	public static int readInt(byte[] b, int off)
	{
		return (b[off] << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	public static void writeInt(byte[] b, int off, int v)
	{
		b[off] = (byte)(v >> 24);
		b[off + 1] = (byte)(v >> 16);
		b[off + 2] = (byte)(v >> 8);
		b[off + 3] = (byte)v;
	}

	public static long readLong(byte[] b, int off)
	{
		return ((long)readInt(b, off) << 32) | (readInt(b, off + 4) & 0xFFFFFFFFL);
	}

	public static void writeLong(byte[] b, int off, long v)
	{
		writeInt(b, off, (int)(v >> 32));
		writeInt(b, off + 4, (int)v);
	}

	/** Frame frame of sprite spriteId of a sheet, its anchor at (x, y). flags is not used. */
	public static void drawFrame(GlCanvas g, int x, int y, int spriteId, int frame, int flags, byte[] sheet)
	{
		TileBoard.drawFrame(g, x, y, sheet, spriteId, frame, 0, null, 0, -1, 65536, 65536);
	}

	/**
	 * The same, multiplied by four ARGB corner colours at colorsOff (null for none; top bytes
	 * ignored) and scaled about the anchor by scale[0], scale[1] (16.16; null for 1). unused and
	 * unusedOff are not read: callers pass null.
	 */
	public static void drawFrameScaled(GlCanvas g, int x, int y, int spriteId, int frame, byte[] sheet, int[] colors, int colorsOff, int[] unused, int unusedOff, int[] scale)
	{
		TileBoard.drawFrame(g, x, y, sheet, spriteId, frame, 0, colors, colorsOff, -1, scale == null ? 65536 : scale[0], scale == null ? 65536 : scale[1]);
	}
}
