/*
 * Holds one flat integer table as the constant frameSizes, shared with implementers alongside
 * ResourceConstants instead of ScriptConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface SpriteFrameSizes extends ResourceConstants, GameConstants 
{
	/**
	 * Looked up by position only; the array reference is final but its values are not, so a write
	 * changes them for every reader.
	 */
	public static final int[] frameSizes = { 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1,
			2, 2, 4, 0, 0, 0, 0, 0, 0, 1, 2, 4, 6, 2, 4, 1, 2, 0, 0, 1,
			2, 4, 8, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4, 1, 2, 0, 0, 1,
			2, 1, 2, 1, 2, 0, 0, 1, 2, 0, 0, 8, 12, 4, 8, 2, 4, 0, 0, 0,
			0, 4, 8, 8, 12, 4, 8, 2, 4, 1, 2, 2, 4, 4, 6, 6, 8, 4, 8, 1,
			2, 1, 2, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4, 4, 8, 8, 12, 0,
			0, 1, 2, 1, 2, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4, 4, 8, 0,
			0, 0, 0, 1, 2, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4, 1, 2, 0,
			0, 0, 0, 0, 0, 0, 0, 1, 2 };
}
