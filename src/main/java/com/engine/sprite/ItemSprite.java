package com.engine.sprite;

import com.VelmeTec.graphics.GlCanvas;
import com.game.text.TextRenderer;

/**
 * A block of text that takes the strings of a text table one by one, every TAKE_TICKS updates,
 * and shows the last SHOWN taken. A string's markers are filled when it is taken, so its entries
 * must be pushed before that.
 */
public class ItemSprite extends BaseSprite
{
	static final int TAKE_TICKS = 30;
	static final int SHOWN = 5;

	int table;
	int taken;
	int ticks;
	String[] shown = new String[SHOWN];

	/** id is the text table. */
	public void load(int id, int[] handles)
	{
		table = id;
		taken = 0;
		ticks = 0;
		for (int i = 0; i < SHOWN; i++)
		{
			shown[i] = null;
		}
	}

	/** The index of the last string taken; -1 before any. */
	public int getTextCount()
	{
		return taken - 1;
	}

	public void update()
	{
		ticks++;
	}

	/** The strings taken, one a line, centred on (x, y), in font 0. */
	public void draw(GlCanvas g, int x, int y)
	{
		if (ticks >= taken * TAKE_TICKS && TextRenderer.selectFont(table) && taken < TextRenderer.strings.length)
		{
			for (int i = 1; i < SHOWN; i++)
			{
				shown[i - 1] = shown[i];
			}
			shown[SHOWN - 1] = TextRenderer.getString(taken);
			taken++;
		}
		int lineHeight = TextRenderer.getLineGap(0) + TextRenderer.getSpacing(0);
		int count = taken < SHOWN ? taken : SHOWN;
		y -= count * lineHeight >> 1;
		for (int i = SHOWN - count; i < SHOWN; i++)
		{
			String s = shown[i];
			TextRenderer.drawText(g, s, 0, s.length(), x - (TextRenderer.measureText(0, s, 0, s.length()) >> 1), y, 0);
			y += lineHeight;
		}
	}
}
