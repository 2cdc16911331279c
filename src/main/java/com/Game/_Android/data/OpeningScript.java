/*
 * Publishes one integer sequence as the constant script, alongside ScriptConstants and
 * GameConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface OpeningScript extends ScriptConstants, GameConstants
{
    /**
     * Final fixes only the reference; a write to an element changes it for every reader.
     */
    public static final int[] script =
        {
            32, 4, 10, 24, 0, 34, 35, 21, 890, 0, 31, 2500, 22, 21, 890, 1, 31, 2500, 1, 1, 23, 1, 0, 27, 175, 65,
            15, 3, 28, 10, 0, 22, 21, 890, 2, 31, 2500, 22
    };
}
