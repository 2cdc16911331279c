package com.engine.sprite;

import com.engine.TouchInput;

/**
 * Makes the sprites, keeps them in one array, and tells which one a tap hit. A tap counts only
 * for an enabled, active sprite that was drawn with a draw context since the previous update.
 */
public final class SpriteFactory
{
	public static BaseSprite[] sprites = new BaseSprite[64];
	public static int lastIndex = -1;
	/** The sprite that the finger holds, -1 for none. */
	public static int activeIndex = -1;
	/** The touch id of the sprite tapped at the last update, -1 for none. */
	public static int touchedId = -1;
	/**
	 * The draw context: a sprite drawn with it takes taps, and is tinted with these four corner
	 * colours while it is held. Screens pass null to draw a sprite that takes none.
	 */
	public static int[] palette = {0xFFA0A0A0, 0xFFA0A0A0, 0xFFA0A0A0, 0xFFA0A0A0};
	/**
	 * 10 ints a record. Records 106 + w (worlds) and 133 + s (stages): [0] the handle index of
	 * the sheet that holds the big picture, [1] its sprite, [2] the portrait sprite in
	 * handles[5 + w] or handles[21 + s].
	 */
	public static int[] frameTable = new int[145 * 10];
	/** 5 shorts a definition: id, handle index, sheet sprite, flags (AnimatedSprite.flags), ticks a frame. */
	public static short[] animationData;
	/** Where each definition id was found in animationData, plus one; 0 for not looked up yet. */
	public static int[] animationCache;
	static int drawPass;
	static int drawCount;
	static int[] rect = new int[4];

	static
	{
		// World w: picture and portrait are sprite 400 + w of the portrait sheet; stage s: 500 + s.
		for (int i = 0; i < 12; i++)
		{
			frameTable[(106 + i) * 10] = 5 + i;
			frameTable[(106 + i) * 10 + 1] = 400 + i;
			frameTable[(106 + i) * 10 + 2] = 400 + i;
			frameTable[(133 + i) * 10] = 21 + i;
			frameTable[(133 + i) * 10 + 1] = 500 + i;
			frameTable[(133 + i) * 10 + 2] = 500 + i;
		}
	}

	/** The offset of definition defId in animationData, or -1. */
	static int findDefinition(int defId)
	{
		if (animationCache == null)
		{
			animationCache = new int[256];
		}
		if (defId >= 0 && defId < 256 && animationCache[defId] != 0)
		{
			return animationCache[defId] - 1;
		}
		for (int row = 0; animationData != null && row < animationData.length; row += 5)
		{
			if (animationData[row] == defId)
			{
				if (defId >= 0 && defId < 256)
				{
					animationCache[defId] = row + 1;
				}
				return row;
			}
		}
		return -1;
	}

	static BaseSprite add(BaseSprite sprite)
	{
		if (++lastIndex == sprites.length)
		{
			BaseSprite[] grown = new BaseSprite[lastIndex * 2];
			System.arraycopy(sprites, 0, grown, 0, lastIndex);
			sprites = grown;
		}
		sprites[lastIndex] = sprite;
		sprite.touchId = lastIndex;
		return sprite;
	}

	/** An animated sprite showing definition defId from its sheet in handles. */
	public static BaseSprite create(int defId, int[] handles)
	{
		AnimatedSprite sprite = new AnimatedSprite();
		sprite.load(defId, handles);
		sprite.spriteId = defId;
		return add(sprite);
	}

	public static BaseSprite createSwitchSprite(int condition, int defId, int[] handles)
	{
		AnimatedSprite sprite = new AnimatedSprite();
		sprite.loadSwitch(condition, defId, handles);
		return add(sprite);
	}

	public static BaseSprite createTextSprite()
	{
		return add(new TextSprite());
	}

	public static BaseSprite createLabelSprite()
	{
		return add(new BaseSprite());
	}

	public static BaseSprite createItemSprite(int id, int[] handles)
	{
		ItemSprite sprite = new ItemSprite();
		sprite.load(id, handles);
		return add(sprite);
	}

	/** The topmost sprite that takes a tap at (x, y), or -1. Later draws lie on top. */
	static int hitTest(int x, int y)
	{
		int hit = -1;
		for (int i = 0; i <= lastIndex; i++)
		{
			BaseSprite s = sprites[i];
			if (s.drawnIn == drawPass && s.enabled && s.active && x >= s.left && x < s.right && y >= s.top && y < s.bottom && (hit == -1 || s.drawOrder > sprites[hit].drawOrder))
			{
				hit = i;
			}
		}
		return hit;
	}

	/**
	 * Once a tick, before the screens look at the touch. A down picks the sprite under the finger;
	 * an up over that same sprite is a tap: its touch id goes to touchedId and its index is
	 * returned, else -1. The sprites drawn after this call are the ones the next call tests.
	 */
	public static int update()
	{
		int tapped = -1;
		touchedId = -1;
		int events = TouchInput.getEvents();
		if ((events & 2) != 0)
		{
			activeIndex = hitTest(TouchInput.getDownX(), TouchInput.getDownY());
		}
		if ((events & 1) != 0)
		{
			if (activeIndex != -1 && hitTest(TouchInput.getUpX(), TouchInput.getUpY()) == activeIndex)
			{
				tapped = activeIndex;
				touchedId = sprites[tapped].touchId;
			}
			activeIndex = -1;
		}
		drawPass++;
		return tapped;
	}
}
