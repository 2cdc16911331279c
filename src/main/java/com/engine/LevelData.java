package com.engine;

public final class LevelData
{
	/** A level's tables, which GameView drops at release; nothing else holds them yet. */
	public static int[] levelObjects;
	public static int[] layoutData;
	public static int[] spawnData;
	public static int[] timingData;
	public static int[] goalData;

	/**
	 * The images and sequences that each scene (GameView.sceneId 0..11) loads: 7 and 6 indexes a
	 * scene into SpriteCache.handles and SpriteCache.sequenceHandles, -1 for none. Every scene
	 * loads the interface sheet (handles 0, 2, 43, 82) and the item icons (1).
	 */
	static final byte[] IMAGES =
		{
			0, 1, 2, 43, 82, -1, -1,  // 0
			0, 1, 2, 43, 82, -1, -1,  // 1
			0, 1, 2, 43, 82, -1, -1,  // 2
			0, 1, 2, 43, 82, -1, -1,  // 3
			0, 1, 2, 43, 82, -1, -1,  // 4
			0, 1, 2, 43, 82, -1, -1,  // 5
			0, 1, 2, 43, 82, -1, -1,  // 6
			0, 1, 2, 43, 82, -1, -1,  // 7
			0, 1, 2, 43, 82, -1, -1,  // 8
			0, 1, 2, 43, 82, -1, -1,  // 9
			0, 1, 2, 43, 82, -1, -1,  // 10
			0, 1, 2, 43, 82, -1, -1,  // 11
		};
	static final byte[] SEQUENCES =
		{
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,  // 0, 1
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,  // 2, 3
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,  // 4, 5
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,  // 6, 7
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,  // 8, 9
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,  // 10, 11
		};
	public static byte[] levelImages = IMAGES;
	public static byte[] levelSequences = SEQUENCES;

	/** Sets the tables again at a start after GameView.releaseGame dropped them (a new launch in the same process). */
	public static void load()
	{
		levelImages = IMAGES;
		levelSequences = SEQUENCES;
	}
}
