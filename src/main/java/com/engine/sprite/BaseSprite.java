package com.engine.sprite;

import com.VelmeTec.graphics.GlCanvas;
import com.game.text.TextRenderer;

/**
 * What every sprite of SpriteFactory.sprites has: where it is, its touch id, its state and the
 * area that its last draw left for taps. A plain BaseSprite is a label: one line of text.
 */
public class BaseSprite
{
	public int posX;
	public int posY;
	/** Unique: the sprite's index in SpriteFactory.sprites, reported by SpriteFactory.touchedId. */
	public int touchId;
	/** The definition or button id that the sprite shows; -1 for none. */
	public int spriteId = -1;
	/** Last frame of the animation's loop; -1 means the animation's own last frame. */
	public int layer = -1;
	public boolean visible = true;
	/** A disabled sprite takes no taps. */
	public boolean enabled = true;
	boolean active = true;
	/** ARGB multiply; the top byte is ignored, -1 draws the image as it is. */
	public int color = -1;
	/** [0], [1]: scale, 16.16; [2] is left to the screens. */
	public int[] values = {65536, 65536, 0};
	/** The definition in SpriteFactory.animationData that the sprite was loaded from. */
	public int animId = -1;
	public int frameIndex;
	/** A switch's condition (see AnimatedSprite.loadSwitch); -1 for a plain sprite. */
	public int switchState = -1;

	// The area in px of the last draw made with a draw context, and the draw pass it was made in.
	int drawnIn = -1;
	int drawOrder;
	int left, top, right, bottom;

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void update()
	{
	}

	/** Draws one line of string stringId of the selected table, centred on x, from y down. */
	public void drawText(GlCanvas g, int flags, int x, int y, int stringId, int font, int width)
	{
		if (visible)
		{
			TextRenderer.drawLines(g, stringId, x, y, 11, 1 << 24 | 1 << 16 | width & 0xFFFF, font);
		}
	}

	/** With a draw context the drawn area takes taps until the next SpriteFactory.update. */
	void drawn(int[] context, int left, int top, int right, int bottom)
	{
		if (context != null)
		{
			drawnIn = SpriteFactory.drawPass;
			drawOrder = ++SpriteFactory.drawCount;
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
}
