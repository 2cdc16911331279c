/*
 * Publishes one integer sequence as the constant script, alongside ScriptConstants and
 * GameConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface TutorialScript extends ScriptConstants, GameConstants
{
    /**
     * Final fixes only the reference; elements remain writable.
     */
    public static final int[] script =
        {
            14, 0, 21, 890, 3, 15, 22, 21, 890, 4, 0, 11, 1, 0, 5, 7, 0, 27, 250, 170, 16, 13, 28, 22, 10, 4, 21,
            890, 5, 31, 2500, 22
    };
}
