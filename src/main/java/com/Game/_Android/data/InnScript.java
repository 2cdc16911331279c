/*
 * Publishes one integer sequence as the constant script, alongside the inherited ScriptConstants
 * and GameConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface InnScript extends ScriptConstants, GameConstants
{
    /**
     * Read by position; any index at or past script.length throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] script =
        {
            21, 890, 12, 31, 2500, 22, 21, 890, 13, 11, 0, 3, 5, 6, 3, 27, 150, 470, 16, 7, 28, 22, 10, 4, 21, 890,
            14, 27, 75, 65, 15, 1, 0, 30, 5, 6, 3, 18, 28, 22, 0, 10, 21, 890, 15, 31, 2500, 22
    };
}
