package com.VelmeTec.media.audio;

import com.VelmeTec.FeatureFlags;
import com.VelmeTec.GameView;
import com.VelmeTec.Sprite;
import com.VelmeTec.media.bridge.NativeBridge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's assets, read by name or by resource id, and the music. An instance is an open
 * resource stream. Asset layout (src/main/assets):
 * - res/<id>.png: image resource <id>, res/<id>.bin: any other numbered resource (font headers,
 *   sheets, layouts);
 * - text/<language>/<id>.txt: text table <id> in UTF-8, its strings separated by '¶', for the
 *   language index that selectLanguage chose; a table missing in that language is read from 0;
 * - sound/<id>.ogg: sound or music <id>; a missing one plays nothing.
 */
public class AudioPlayer
{
	private static int language;
	private static boolean compatibilityMode;

	private InputStream in;
	private int size;

	/** The whole asset, or null when it is missing. Reads in blocks of blockSize bytes. */
	public static Object readAsset(String name, int blockSize)
	{
		InputStream in = null;
		try {
			in = GameView.parentActivity.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] block = new byte[blockSize];
			int n;
			while ((n = in.read(block)) > 0) {
				out.write(block, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void start()
	{
		language = 0;
		compatibilityMode = false;
	}

	public static void stop()
	{
		for (int i = 0; i < NativeBridge.STREAMS; i++) {
			NativeBridge.stop(i);
		}
	}

	public static void selectLanguage(int lang)
	{
		language = lang;
	}

	/** Text table id for the selected language, as one String; null when it is missing. */
	public static String readText(int id)
	{
		byte[] b = (byte[])readAsset("text/" + language + "/" + id + ".txt", 1024);
		if (b == null && language != 0) {
			b = (byte[])readAsset("text/0/" + id + ".txt", 1024);
		}
		try {
			return b == null ? null : new String(b, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** Image resource id as a loaded Sprite, or null when it is missing. */
	public static Sprite loadSprite(int id)
	{
		byte[] b = (byte[])readAsset("res/" + id + ".png", 4096);
		if (b == null) {
			return null;
		}
		Sprite s = new Sprite();
		Sprite.loadBytes(s, b);
		return s;
	}

	/** Resource id as a stream, or null when it is missing. */
	public static AudioPlayer open(int id)
	{
		try {
			AudioPlayer s = new AudioPlayer();
			s.in = GameView.parentActivity.getAssets().open("res/" + id + ".bin");
			s.size = s.in.available();
			return s;
		} catch (Exception e) {
			return null;
		}
	}

	/** Skips the 4-byte prefix that every resource file starts with. */
	public static void prepare(AudioPlayer s)
	{
		read(s, 4);
	}

	/** The resource's size in bytes, prefix included. */
	public static int length(AudioPlayer s)
	{
		return s.size;
	}

	/** The next n bytes of the stream. */
	public static byte[] read(AudioPlayer s, int n)
	{
		byte[] b = new byte[n];
		try {
			int off = 0;
			int r;
			while (off < n && (r = s.in.read(b, off, n - off)) > 0) {
				off += r;
			}
		} catch (Exception e) {
		}
		return b;
	}

	public static void close(AudioPlayer s)
	{
		try {
			s.in.close();
		} catch (Exception e) {
		}
		s.in = null;
	}

	/** Stops what plays on the stream. */
	public static void reset(int stream)
	{
		NativeBridge.stop(stream);
	}

	/** Music plays on stream 0 and loops. */
	public static void playMusic(int id)
	{
		NativeBridge.play(0, id, true, FeatureFlags.musicVolume);
	}

	/** On devices that fail with several players at once, all sounds share one stream. */
	public static void setCompatibilityMode(boolean on)
	{
		compatibilityMode = on;
	}

	public static boolean isCompatibilityMode()
	{
		return compatibilityMode;
	}
}
