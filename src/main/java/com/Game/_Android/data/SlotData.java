package com.Game._Android.data;

import com.Game._Android.Config;
import com.Game._Android.GameController;
import com.Game._Android.SaveData;
import com.Game._Android.Screen;

/**
 * Stage stats and the upgrade slots of a stage (a kind-2 entity whose slotSet is the stage):
 * slot n < 3 is the item unitStats[stage * 46 + 20 + n].
 */
public final class SlotData implements UnitStatTable
{
    public static int getSlotValue(int stage, int stat, int unused)
    {
        return unitStats[stage * 46 + stat];
    }

    /** The energy an upgrade costs: objectStats[item * 36 + 4]. */
    public static int getSlotValue(Screen screen, int slot)
    {
        return slot < 3 ? objectStats[unitStats[screen.slotSet * 46 + 20 + slot] * 36 + 4] : 0;
    }

    public static boolean isSlotAvailable(Screen screen, int slot)
    {
        return slot < 3 && SaveData.canUseItem(Config.selectedWorld, screen.slotSet, 16 << slot)
            && getSlotValue(screen, slot) <= GameController.balance;
    }

    public static int getSlotIcon(int slotSet, int slot)
    {
        return slot < 3 ? objectStats[unitStats[slotSet * 46 + 20 + slot] * 36 + 2] : 12;
    }
}
