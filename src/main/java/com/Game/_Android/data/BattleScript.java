/*
 * Publishes one fixed integer sequence as the constant script, visible to any class implementing
 * this interface together with ScriptConstants and GameConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface BattleScript extends ScriptConstants, GameConstants
{
    /**
     * Final fixes only the array reference; the elements stay writable, and a write is seen by
     * every reader.
     */
    public static final int[] script =
        {
            42, 21, 890, 7, 31, 2500, 22, 21, 890, 8, 11, 0, 1, 5, 3, 2, 27, 50, 270, 17, 7, 28, 22, 41, 10, 4, 13,
            21, 890, 9, 31, 2500, 22, 21, 890, 10, 25, 27, 150, 370, 15, 26, 28, 22, 24, 0, 21, 890, 11, 1, 3, 29, 27,
            375, 65, 15, 23, 0, 0, 23, 0, 1, 23, 0, 2, 23, 0, 3, 23, 0, 4, 23, 1, 0, 23, 1, 1, 23, 1, 4, 3, 28, 22, 33,
            6, 12, 25, 21, 890, 12, 31, 2500, 22
    };
}
