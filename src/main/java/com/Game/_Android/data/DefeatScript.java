/*
 * Publishes one short integer sequence as the constant script.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface DefeatScript extends ScriptConstants, GameConstants
{
    /**
     * Differs from VictoryScript.script only in its fifth value.
     */
    public static final int[] script =
        {
            14, 0, 21, 890, 19, 27, 750, 180, 15, 6, 39, 13, 28, 22
    };
}
