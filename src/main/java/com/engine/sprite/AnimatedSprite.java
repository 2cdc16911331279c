package com.engine.sprite;

import com.VelmeTec.graphics.GlCanvas;
import com.engine.resource.ResourceCache;
import com.engine.resource.TileBoard;

/**
 * A sprite drawn from a definition of SpriteFactory.animationData: a sprite of a sheet whose
 * frames it steps through. tiles is the current frame as a board, for its parts.
 */
public class AnimatedSprite extends BaseSprite
{
	public TileBoard tiles = new TileBoard();
	/** From the definition: 3 loops. 0x20000000 plays the animation while set. */
	public int flags;
	public boolean looping;
	int[] handles;
	int sheetSprite = -1;
	int speed = 1;
	int ticks;
	boolean frozen;
	int firstFrame;

	/** Shows definition defId, from its sheet in handles, at frame 0. */
	public void load(int defId, int[] handles)
	{
		this.handles = handles;
		animId = defId;
		int row = SpriteFactory.findDefinition(defId);
		if (row >= 0)
		{
			short[] table = SpriteFactory.animationData;
			tiles.data = (byte[])ResourceCache.resources[handles[table[row + 1]]];
			tiles.load(sheetSprite = table[row + 2]);
			flags = table[row + 3];
			speed = table[row + 4] > 0 ? table[row + 4] : 1;
		}
		switchState = -1;
		firstFrame = 0;
		looping = (flags & 3) == 3;
		setState(-1, 0);
	}

	/**
	 * A switch: frame 0 of definition defId is its off state, the frames after it its on state,
	 * which it shows until freeze.
	 */
	public void loadSwitch(int condition, int defId, int[] handles)
	{
		load(defId, handles);
		firstFrame = 1;
		setState(condition, 1);
	}

	/** Another definition of the same sheets, keeping the frame. */
	public void setAnimation(int defId, int frame)
	{
		int state = switchState;
		load(defId, handles);
		setState(state, frame);
	}

	/** Sets the switch state and restarts the animation at frame. */
	public void setState(int state, int frame)
	{
		switchState = state;
		frameIndex = frame;
		ticks = 0;
		frozen = false;
	}

	/** Stops on the off frame. */
	public void freeze()
	{
		frozen = true;
		looping = false;
		frameIndex = 0;
	}

	/** Steps the animation while it loops or flags has 0x20000000. */
	public void update()
	{
		int last = TileBoard.getFrameCount(tiles.data, sheetSprite) - 1;
		if (layer >= 0 && layer < last)
		{
			last = layer;
		}
		if (!frozen && (looping || (flags & 0x20000000) != 0) && ++ticks >= speed)
		{
			ticks = 0;
			frameIndex = frameIndex < last ? frameIndex + 1 : firstFrame;
		}
	}

	/**
	 * Draws the frame with its anchor at (x, y), scaled by values and tinted by color, or by the
	 * draw context's four corners while the finger holds the sprite. flags is not used: anchors
	 * come with the frames.
	 */
	public void draw(GlCanvas g, int flags, int x, int y, int[] context)
	{
		if (visible)
		{
			tiles.setLayout(frameIndex);
			tiles.setScale(values[0], values[1]);
			boolean held = context != null && SpriteFactory.activeIndex == touchId;
			TileBoard.drawFrame(g, x, y, tiles.data, sheetSprite, frameIndex, 0, held ? context : null, 0, color, values[0], values[1]);
			int n = TileBoard.getRectCount(tiles);
			int[] r = SpriteFactory.rect;
			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int maxY = Integer.MIN_VALUE;
			for (int i = 0; i < n; i++)
			{
				tiles.getRect(i, r, 0);
				minX = Math.min(minX, x + (r[0] >> 8));
				minY = Math.min(minY, y + (r[1] >> 8));
				maxX = Math.max(maxX, x + (r[2] >> 8));
				maxY = Math.max(maxY, y + (r[3] >> 8));
			}
			drawn(context, minX, minY, maxX, maxY);
		}
	}
}
