/*
 * Publishes one integer sequence as the constant script, inherited by implementers along with
 * ScriptConstants and GameConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface ChapterTwoScript extends ScriptConstants, GameConstants
{
    /**
     * Equal in value to ChapterThreeScript.script, and it differs from BossScriptA.script at two
     * positions; changing one array leaves the others untouched.
     */
    public static final int[] script =
        {
            32, 4, 10, 24, 0, 29, 30, 34, 35, 31, 1000, 21, 892, 0, 31, 2500, 22, 21, 892, 1, 31, 2500, 22, 21, 892,
            2, 1, 0, 23, 0, 2, 27, 75, 65, 15, 3, 28, 22, 0, 10, 31, 400, 21, 892, 3, 11, 0, 2, 5, 2, 2, 27, 50, 370,
            16, 7, 28, 22, 10, 4, 31, 400, 21, 892, 4, 1, 0, 23, 0, 2, 27, 75, 65, 15, 18, 28, 22, 0, 10, 31, 400, 21,
            892, 5, 31, 2500, 22
    };
}
