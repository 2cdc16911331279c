/*
 * Publishes one short integer sequence as the constant script.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface TrapScript extends ScriptConstants, GameConstants
{
    /**
     * Reading past script.length throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] script =
        {
            21, 890, 16, 39, 14, 0, 22, 13, 4, 21, 890, 17, 31, 2500, 22
    };
}
