/*
 * Publishes one short integer sequence as the constant script.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface VictoryScript extends ScriptConstants, GameConstants
{
    /**
     * Differs from DefeatScript.script only in its fifth value.
     */
    public static final int[] script =
        {
            14, 0, 21, 890, 18, 27, 750, 180, 15, 6, 39, 13, 28, 22
    };
}
