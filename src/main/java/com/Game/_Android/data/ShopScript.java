/*
 * Publishes one integer sequence as the constant script, alongside the inherited ScriptConstants
 * and GameConstants.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

public interface ShopScript extends ScriptConstants, GameConstants
{
    /**
     * Read by position only; the reference is final, but the values are writable and shared by
     * every reader.
     */
    public static final int[] script =
        {
            32, 4, 10, 24, 0, 34, 35, 22, 21, 890, 6, 8, 31, 2500, 22, 21, 890, 7, 27, 150, 370, 15, 25, 9, 28, 22,
            24, 34, 21, 890, 8, 31, 2500, 22, 21, 890, 9, 1, 0, 23, 0, 3, 27, 75, 65, 15, 3, 28, 10, 0, 21, 890, 20, 31,
            2500, 21, 890, 10, 16, 0, 16, 1, 25, 27, 150, 370, 15, 17, 28, 10, 24, 35, 21, 890, 11, 31, 2500, 22
    };
}
