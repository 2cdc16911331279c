/*
 * Publishes one integer sequence as the constant script, alongside ScriptConstants and
 * GameConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface EndingScript extends ScriptConstants, GameConstants
{
    /**
     * EndingAltScript.script holds these same values with four more after the first two.
     */
    public static final int[] script =
        {
            14, 0, 15, 5, 2, 2, 19, 1, 22, 27, 250, 370, 15, 13, 28, 33, 6, 12, 25, 39, 1, 0, 1, 1, 1, 2, 1, 3, 36,
            37, 21, 892, 12, 31, 1500, 22, 8
    };
}
