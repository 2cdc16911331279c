package com.engine.sprite;

import com.VelmeTec.graphics.GlCanvas;
import com.game.text.TextRenderer;

/** A string of the selected table wrapped into a box. */
public class TextSprite extends BaseSprite
{
	int width;
	int flags;
	int font;
	int lineHeight;
	int packed;
	int lines;

	/**
	 * Lays out string stringId, wrapped at width, with as many lines as fit in height. flags 0x2000
	 * centres the lines on the x that draw gets, 0x4000 also centres the block on its y. count is
	 * the number of strings from stringId.
	 */
	public void setup(int stringId, int width, int flags, int font, int lineSpacing, int height, int count)
	{
		spriteId = stringId;
		this.width = width;
		this.flags = flags;
		this.font = font;
		lineHeight = TextRenderer.getLineGap(font) + lineSpacing;
		int maxLines = lineHeight > 0 ? height / lineHeight : 0;
		packed = (count & 0xFF) << 24 | (maxLines & 0xFF) << 16 | width & 0xFFFF;
		lines = TextRenderer.drawLines(null, stringId, 0, 0, 11, packed, font);
	}

	public int getHeight()
	{
		return lines * lineHeight;
	}

	public void draw(GlCanvas g, int flags, int x, int y, int[] context)
	{
		if (visible)
		{
			if ((this.flags & 0x4000) != 0)
			{
				y -= getHeight() >> 1;
			}
			TextRenderer.drawLines(g, spriteId, x, y, 11, packed, font);
			drawn(context, x - (width >> 1), y, x + (width >> 1), y + getHeight());
		}
	}
}
