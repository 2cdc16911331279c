/*
 * Publishes one integer sequence as the constant script, alongside the inherited ScriptConstants
 * and GameConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface ChapterTwoAltScript extends ScriptConstants, GameConstants
{
    /**
     * Same values as BossScriptB.script and ChapterThreeAltScript.script; each is its own array,
     * so edits do not propagate.
     */
    public static final int[] script =
        {
            21, 892, 6, 13, 22, 21, 892, 7, 31, 1500, 22, 21, 892, 8, 38, 19, 1, 31, 2500, 22, 21, 892, 9, 5, 2, 2,
            27, 250, 370, 15, 20, 28, 22, 4, 21, 892, 10, 31, 1500, 22, 21, 892, 11
    };
}
