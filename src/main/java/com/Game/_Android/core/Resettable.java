package com.Game._Android.core;

/**
 * The event and quest tables that SaveData.load binds. It declares no method, because its
 * implementors have only static members.
 */
public interface Resettable
{
    /**
     * Events, 4 shorts each: type, value, icon frame, text entry. Types: 0 and 5 cash (value
     * gained), 1 group row (value = row), 2 cell (linear index), 3 unlock record (value = record),
     * 4 bits ORed into the int at saveData[68], 6 bonus entry, 7 item flags in the current record.
     */
    short[] EVENT_TYPES =
        {
            0, 100, 0, 0,
            1, 0, 1, 0,
            1, 1, 1, 1,
            1, 2, 1, 2,
            1, 3, 1, 3,
            3, 1, 2, 1,
            3, 2, 2, 2,
            3, 3, 2, 3,
            2, 5, 3, 0,
            7, 3, 4, 3,
            5, 250, 0, 0,
            4, 64, 5, 0,
            6, 1, 6, 1,
            4, 32, 5, 1,
            4, 128, 5, 2
        };

    /**
     * Quests, 13 shorts each: [0] kind and name, [2] level; for column c = 0, 1: [3 + 4c] stat
     * type (-1 none; 0 levels won, 1 members sent, 2 best score: GameController.countQuests),
     * [4 + 4c] required, [5 + 4c] target, [6 + 4c] icon frame; [11] reward event.
     */
    short[] ATTR_TABLE =
        {
            0, 0, 1, 0, 1, 0, 0, 1, 3, 0, 1, 0, 0,
            1, 0, 2, 1, 6, 0, 1, 2, 60, 0, 2, 10, 0,
            2, 0, 3, 0, 2, 0, 2, -1, 0, 0, 0, 9, 0
        };

    /**
     * By quest kind, the position in the record list (saveData[303 + n]) whose group names the
     * quest, or -1.
     */
    short[] CELL_TABLE = { -1, 0, 1 };

    /**
     * Store packs, 15 ints a row: [1] cash, [3] store pack id (purchase "svp_pack" + id, and
     * ItemPack name id - 1), [5] type (1 cash, 11 unlock), [6] offer button definition, [14] the
     * saveData byte an unlock pack sets, or -1. Other columns are unused.
     */
    int[] ROW_TABLE =
        {
            0, 0, 0, 1, 0, 11, 165, 0, 0, 0, 0, 0, 0, 0, 45664,
            0, 1000, 0, 2, 0, 1, 165, 0, 0, 0, 0, 0, 0, 0, -1,
            0, 3000, 0, 3, 0, 1, 165, 0, 0, 0, 0, 0, 0, 0, -1,
            0, 8000, 0, 4, 0, 1, 165, 0, 0, 0, 0, 0, 0, 0, -1
        };

    /**
     * Cells of the level grid, 2 shorts each, by linear index row * columns + column: [0] unused,
     * [1] the event the cell shows.
     */
    short[] DISPLAY_TABLE =
        {
            0, 0, 0, 0, 0, 0, 0, 5,
            0, 0, 0, 0, 0, 0, 0, 6,
            0, 0, 0, 0, 0, 0, 0, 7,
            0, 0, 0, 0, 0, 0, 0, 10
        };
}
