package com.Game._Android;

/**
 * One of the layers of SpriteCache.layers: a thing on the level's field, with the area it covers
 * and what its HUD slots offer.
 */
public class Screen
{
	public int active;
	public int dirty;
	/** Row of TypeTable.rules. */
	public int typeId;
	/** 2 upgrade slots, 3 unit slots; anything else shows no slots. */
	public int kind;
	public int slotSet;
	public Bounds bounds = new Bounds();

	public static final class Bounds
	{
		public int left;
		public int top;
		public int width;
		public int height;
	}

	public void release()
	{
		active = 0;
		bounds = null;
	}
}
