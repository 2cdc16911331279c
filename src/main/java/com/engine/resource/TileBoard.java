package com.engine.resource;

import com.VelmeTec.Sprite;
import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec.media.audio.AudioPlayer;
import com.VelmeTec.StringSplitter;
import com.engine.RenderUtil;

/**
 * One frame of a sprite of a sheet, seen as a set of parts: rectangles relative to the frame's
 * anchor, some of them with a piece of the sheet's image stretched over them. Layouts are frames
 * whose parts only mark where the screens put their text and buttons.
 *
 * A sheet is resource id: res/<id>.png and res/<id>.txt, read by loadSheet into the bytes that
 * data holds (big-endian shorts):
 * [0] texture slot, [2] sprite count, then 4 bytes a sprite: its id and the offset of its record;
 * a record is the frame count, then the offset of each frame; a frame is its part count, then 9
 * shorts a part: left, top, right, bottom, image u, v, w, h (w 0: no image) and flags (1: hidden
 * until enablePart).
 */
public final class TileBoard
{
	public byte[] data;
	int sprite = -1;
	int layout;
	boolean visible = true;
	int color = -1;
	int scaleX = 65536;
	int scaleY = 65536;
	int shownParts;

	/** The textures of the loaded sheets, by the slot written into each sheet's bytes. */
	static Sprite[] textures = new Sprite[32];
	static int[] sheetIds = new int[32];

	public void load(int spriteId)
	{
		sprite = spriteId;
		layout = 0;
		shownParts = 0;
	}

	public void setLayout(int frame)
	{
		layout = frame;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/** rgb multiplies the image; the top byte is ignored. */
	public void setColor(int rgb)
	{
		color = rgb | 0xFF000000;
	}

	public void enablePart(int part)
	{
		shownParts |= 1 << part;
	}

	public void setScale(int sx, int sy)
	{
		scaleX = sx;
		scaleY = sy;
	}

	/** Left, top, right and bottom of the part, scaled, relative to the anchor, in 1/256 px. */
	public void getRect(int part, int[] out, int off)
	{
		int p = findPart(data, sprite, layout, part);
		for (int i = 0; i < 4; i++)
		{
			out[off + i] = p < 0 ? 0 : (int)((long)RenderUtil.readShort(data, p + i * 2) * (i % 2 == 0 ? scaleX : scaleY) >> 8);
		}
	}

	/** The part's scaled top-left corner in px, packed as (x << 16) | (y & 0xFFFF). */
	public int getEntry(int part)
	{
		int p = findPart(data, sprite, layout, part);
		if (p < 0)
		{
			return 0;
		}
		return (RenderUtil.readShort(data, p) * scaleX >> 16) << 16 | (RenderUtil.readShort(data, p + 2) * scaleY >> 16) & 0xFFFF;
	}

	public static int getRectCount(TileBoard board)
	{
		int f = findFrame(board.data, board.sprite, board.layout);
		return f < 0 ? 0 : RenderUtil.readShort(board.data, f);
	}

	/** A null canvas draws nothing. */
	public void draw(GlCanvas g, int x, int y)
	{
		if (g != null && visible)
		{
			drawFrame(g, x, y, data, sprite, layout, shownParts, null, 0, color, scaleX, scaleY);
		}
	}

	public void release()
	{
		data = null;
		sprite = -1;
	}

	/** Offset of the frame's record in the sheet, or -1 when the sheet has no such frame. */
	static int findFrame(byte[] bank, int sprite, int frame)
	{
		if (bank == null || frame < 0)
		{
			return -1;
		}
		for (int i = RenderUtil.readShort(bank, 2) - 1; i >= 0; i--)
		{
			if (RenderUtil.readShort(bank, 4 + i * 4) == sprite)
			{
				int rec = RenderUtil.readShort(bank, 6 + i * 4) & 0xFFFF;
				return frame < RenderUtil.readShort(bank, rec) ? RenderUtil.readShort(bank, rec + 2 + frame * 2) & 0xFFFF : -1;
			}
		}
		return -1;
	}

	/** The number of frames of the sprite, 0 when the sheet lacks it. */
	public static int getFrameCount(byte[] bank, int sprite)
	{
		for (int i = bank == null ? -1 : RenderUtil.readShort(bank, 2) - 1; i >= 0; i--)
		{
			if (RenderUtil.readShort(bank, 4 + i * 4) == sprite)
			{
				return RenderUtil.readShort(bank, RenderUtil.readShort(bank, 6 + i * 4) & 0xFFFF);
			}
		}
		return 0;
	}

	static int findPart(byte[] bank, int sprite, int frame, int part)
	{
		int f = findFrame(bank, sprite, frame);
		return f < 0 || part < 0 || part >= RenderUtil.readShort(bank, f) ? -1 : f + 2 + part * 18;
	}

	/**
	 * Draws the image parts of a frame in part order with the anchor at (x, y), scaled by sx, sy
	 * (16.16) about the anchor. colors (4 ARGB corners at off: top-left, bottom-left,
	 * bottom-right, top-right) or else rgb multiply the image; their top bytes are ignored. A part
	 * flagged hidden is drawn only when its bit is set in shown.
	 */
	public static void drawFrame(GlCanvas g, int x, int y, byte[] bank, int sprite, int frame, int shown, int[] colors, int off, int rgb, int sx, int sy)
	{
		int f = findFrame(bank, sprite, frame);
		Sprite texture = f < 0 ? null : textures[RenderUtil.readShort(bank, 0)];
		if (g == null || texture == null)
		{
			return;
		}
		if (colors != null)
		{
			Sprite.setColors(texture, colors[off] | 0xFF000000, colors[off + 1] | 0xFF000000, colors[off + 2] | 0xFF000000, colors[off + 3] | 0xFF000000);
		}
		else
		{
			rgb |= 0xFF000000;
			Sprite.setColors(texture, rgb, rgb, rgb, rgb);
		}
		for (int i = 0, n = RenderUtil.readShort(bank, f); i < n; i++)
		{
			int p = f + 2 + i * 18;
			int w = RenderUtil.readShort(bank, p + 12);
			int h = RenderUtil.readShort(bank, p + 14);
			if (w <= 0 || ((RenderUtil.readShort(bank, p + 16) & 1) != 0 && (shown & 1 << i) == 0))
			{
				continue;
			}
			int left = x + (RenderUtil.readShort(bank, p) * sx >> 16);
			int top = y + (RenderUtil.readShort(bank, p + 2) * sy >> 16);
			int kx = (int)((long)(RenderUtil.readShort(bank, p + 4) - RenderUtil.readShort(bank, p)) * sx / w);
			int ky = (int)((long)(RenderUtil.readShort(bank, p + 6) - RenderUtil.readShort(bank, p + 2)) * sy / h);
			// Sprite.draw scales about the piece's centre; shift it so its scaled top-left lands
			// on (left, top).
			Sprite.setScale(texture, kx, ky);
			Sprite.draw(g, texture, left - (w >> 1) + ((w >> 1) * kx >> 16), top - (h >> 1) + ((h >> 1) * ky >> 16), RenderUtil.readShort(bank, p + 8), RenderUtil.readShort(bank, p + 10), w, h, 0);
		}
		Sprite.resetScale(texture);
		Sprite.reset(texture);
	}

	/**
	 * Reads sheet id from its text (res/<id>.txt) and its image (res/<id>.png) into the bytes
	 * described above; null when the text is missing. The text holds lines "sprite <id>",
	 * "frame" (the next frame of that sprite), "frame = <n>" (a copy of its frame n), and
	 * "part <left> <top> <right> <bottom> [<u> <v> <w> <h>] [hidden]"; '#' starts a comment.
	 */
	public static byte[] loadSheet(int id)
	{
		byte[] text = (byte[])AudioPlayer.readAsset("res/" + id + ".txt", 4096);
		if (text == null)
		{
			return null;
		}
		String[] lines = StringSplitter.split(new String(text), "\n");
		// Two passes: the first measures, the second writes at the offsets the first found.
		byte[] bank = null;
		int[] frameAt = new int[lines.length];
		for (int pass = 0; pass < 2; pass++)
		{
			int sprites = 0;
			int size = 4;
			for (int i = 0; i < lines.length; i++)
			{
				if (lines[i].trim().startsWith("sprite"))
				{
					sprites++;
					size += 4;
				}
			}
			int spriteIndex = -1;
			int record = 0;
			int frames = 0;
			int frame = -1;
			for (int i = 0; i < lines.length; i++)
			{
				String line = lines[i];
				int hash = line.indexOf('#');
				String[] word = StringSplitter.split((hash < 0 ? line : line.substring(0, hash)).trim().replace('\t', ' '), " ");
				int n = 0;
				for (int k = 0; k < word.length; k++)
				{
					if (word[k].length() > 0)
					{
						word[n++] = word[k];
					}
				}
				if (n == 0)
				{
					continue;
				}
				if (word[0].equals("sprite"))
				{
					spriteIndex++;
					record = size;
					frames = 0;
					for (int k = i + 1; k < lines.length && !lines[k].trim().startsWith("sprite"); k++)
					{
						if (lines[k].trim().startsWith("frame"))
						{
							frames++;
						}
					}
					size += 2 + frames * 2;
					frames = 0;
					if (bank != null)
					{
						RenderUtil.writeShort(bank, 4 + spriteIndex * 4, Integer.parseInt(word[1]));
						RenderUtil.writeShort(bank, 6 + spriteIndex * 4, record);
					}
				}
				else if (word[0].equals("frame"))
				{
					frameAt[frames] = n > 2 ? frameAt[Integer.parseInt(word[2])] : size;
					if (bank != null)
					{
						RenderUtil.writeShort(bank, record, frames + 1);
						RenderUtil.writeShort(bank, record + 2 + frames * 2, frameAt[frames]);
					}
					frames++;
					if (n <= 2)
					{
						frame = size;
						size += 2;
					}
				}
				else if (word[0].equals("part"))
				{
					if (bank != null)
					{
						int parts = RenderUtil.readShort(bank, frame);
						RenderUtil.writeShort(bank, frame, parts + 1);
						int p = frame + 2 + parts * 18;
						for (int k = 1; k < 9; k++)
						{
							RenderUtil.writeShort(bank, p + k * 2 - 2, k < n && !word[k].equals("hidden") ? Integer.parseInt(word[k]) : 0);
						}
						RenderUtil.writeShort(bank, p + 16, word[n - 1].equals("hidden") ? 1 : 0);
					}
					size += 18;
				}
			}
			if (pass == 0)
			{
				bank = new byte[size];
				RenderUtil.writeShort(bank, 2, sprites);
			}
		}
		// A sheet loaded again (the cache may have been dropped without unloading) takes back its
		// slot, and its old texture goes.
		int slot = 0;
		while (textures[slot] != null && sheetIds[slot] != id)
		{
			slot++;
		}
		Sprite.release(textures[slot]);
		sheetIds[slot] = id;
		textures[slot] = AudioPlayer.loadSprite(id);
		if (textures[slot] != null)
		{
			Sprite.setDoubling(textures[slot], false);
		}
		RenderUtil.writeShort(bank, 0, slot);
		return bank;
	}

	/** Frees the texture of a sheet that loadSheet made. */
	public static void releaseSheet(byte[] bank)
	{
		Sprite.release(textures[RenderUtil.readShort(bank, 0)]);
		textures[RenderUtil.readShort(bank, 0)] = null;
	}
}
