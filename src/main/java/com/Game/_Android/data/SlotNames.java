package com.Game._Android.data;

import com.Game._Android.Screen;

/**
 * The lineup: the three member stages picked in the menu, and during a level the base gauge and
 * the entity whose slots the HUD shows.
 */
public final class SlotNames implements UnitStatTable
{
    public static int[] slots = { -1, -1, -1 };
    public static SlotNames instance = new SlotNames();
    public static Screen defaultScreen;
    public int value;
    public int max;

    /**
     * Energy a HUD slot costs: a member costs its stage's stat 1, the fourth slot (a repair of the
     * base) costs 100. A negative cost would be free.
     */
    public static int getUnitCost(int slot)
    {
        if(slot >= 3)
            return 100;
        return slots[slot] < 0 ? -1 : unitStats[slots[slot] * 46 + 1];
    }
}
