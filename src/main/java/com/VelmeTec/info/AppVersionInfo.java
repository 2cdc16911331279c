package com.VelmeTec.info;

import com.VelmeTec.GameView;
import com.VelmeTec.graphics.GlCanvas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL device in use and what it reports, and the app's version.
 */
public final class AppVersionInfo
{
	/** The renderer's GL10 while a surface exists; null means no texture work can be done. */
	public static GL10 gl;
	private static String renderer;
	private static String vendor;

	public static void init()
	{
		gl = null;
		renderer = null;
		vendor = null;
	}

	/** Takes the canvas's GL10 and reads the GL strings from it. */
	public static void attach(GlCanvas g)
	{
		gl = g.gl;
		renderer = gl.glGetString(GL10.GL_RENDERER);
		vendor = gl.glGetString(GL10.GL_VENDOR);
	}

	public static void release()
	{
		gl = null;
	}

	/** Resets the client state that draws leave behind, before a frame is drawn. */
	public static void prepareFrame()
	{
		if (gl != null) {
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}

	/** True when the GL renderer or vendor string holds s. */
	public static boolean contains(String s)
	{
		return (renderer != null && renderer.indexOf(s) >= 0) || (vendor != null && vendor.indexOf(s) >= 0);
	}

	/** A direct buffer in native order holding the shorts, as GL vertex arrays need. */
	public static ShortBuffer toShortBuffer(short[] values)
	{
		ShortBuffer b = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		b.put(values);
		b.position(0);
		return b;
	}

	/** The versionName of the app's manifest, or null. */
	public static String getVersion()
	{
		try {
			return GameView.parentActivity.getPackageManager().getPackageInfo(GameView.parentActivity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
