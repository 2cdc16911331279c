package com.VelmeTec.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The surface that the game draws on: a wrapper of the renderer's GL10. Coordinates are game
 * coordinates, mapped by the base modelview matrix that GameRenderer pushes once.
 */
public final class GlCanvas
{
	public GL10 gl;
	private int color = 0xff000000;

	// Shared by every fill: 4 corners of (x, y) floats and of RGBA bytes. Rebuilt on demand.
	private static FloatBuffer vertices;
	private static ByteBuffer colors;

	public static GlCanvas create(GL10 gl)
	{
		GlCanvas g = new GlCanvas();
		g.gl = gl;
		return g;
	}

	public static void destroy(GlCanvas g)
	{
		if (g != null) {
			g.gl = null;
		}
	}

	/** Drops the fill buffers; the next fill builds them again. Safe before any GL exists. */
	public static void releaseResources()
	{
		vertices = null;
		colors = null;
	}

	/**
	 * Restores the base modelview matrix (draws move it without restoring it) and the texture
	 * state that sprite draws expect.
	 */
	public static void bind(GlCanvas g)
	{
		GL10 gl = g.gl;
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/** Degrees to the 16.16 fixed point that glRotatex takes. */
	public static int toFixedAngle(int deg)
	{
		return deg << 16;
	}

	public static void setColor(GlCanvas g, int argb)
	{
		g.color = argb;
	}

	public static void fillRect(GlCanvas g, int x, int y, int w, int h)
	{
		fillGradient(g, x, y, w, h, g.color, g.color, g.color, g.color);
	}

	/** argb with its alpha replaced by alpha (0..255). */
	public static void fillRectAlpha(GlCanvas g, int x, int y, int w, int h, int argb, int alpha)
	{
		int c = (argb & 0xFFFFFF) | alpha << 24;
		fillGradient(g, x, y, w, h, c, c, c, c);
	}

	/**
	 * Fills a rectangle untextured, with one ARGB colour per corner: top-left, bottom-left,
	 * bottom-right, top-right. The blend mode expects premultiplied colours.
	 */
	public static void fillGradient(GlCanvas g, int x, int y, int w, int h, int c0, int c1, int c2, int c3)
	{
		GL10 gl = g.gl;
		if (vertices == null) {
			vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			colors = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
		}
		vertices.put(0, x).put(1, y).put(2, x).put(3, y + h).put(4, x + w).put(5, y).put(6, x + w).put(7, y + h);
		// The strip runs top-left, bottom-left, top-right, bottom-right.
		putColor(0, c0);
		putColor(1, c1);
		putColor(2, c3);
		putColor(3, c2);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, colors);
		gl.glColor4f(((c0 >> 16) & 255) / 255f, ((c0 >> 8) & 255) / 255f, (c0 & 255) / 255f, (c0 >>> 24) / 255f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	private static void putColor(int corner, int argb)
	{
		int a = argb >>> 24;
		int i = corner << 2;
		colors.put(i, (byte)((((argb >> 16) & 255) * a) / 255));
		colors.put(i + 1, (byte)((((argb >> 8) & 255) * a) / 255));
		colors.put(i + 2, (byte)(((argb & 255) * a) / 255));
		colors.put(i + 3, (byte)a);
	}
}
