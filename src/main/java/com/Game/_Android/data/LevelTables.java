package com.Game._Android.data;

/**
 * The level tables that SaveData.load binds.
 */
public final class LevelTables
{
    /**
     * Per record, 7 shorts: [0] group (its row in the level grid), [1..3] the items usable from
     * the start, [4] text offset of its quest names, [5] unused, [6] limit.
     */
    public static final short[] GROUP_IDS =
        {
            0, 0, 1, 2, 0, 0, 3,
            1, 3, 4, 5, 1, 0, 3,
            2, 6, 7, 8, 0, 0, 3,
            3, 9, 10, 11, 1, 0, 3
        };

    /**
     * Shop rows, 3 ints each: the energy bought, its cash price, the icon frame.
     */
    public static final int[] ENTRIES =
        {
            10, 50, 0,
            25, 100, 1,
            60, 200, 2,
            150, 400, 3
        };

    /**
     * [0] byte stored at saveData[72], [1] records, [3] first sprite id of the record buttons,
     * [5] rows of the level grid, [9] its columns, [14] items, [18] bonus entries, [29] the int
     * stored at saveData[298]. The others are unused.
     */
    public static final int[] LEVEL_PARAMS =
        {
            0, 4, 0, 160, 0, 4, 0, 0, 0, 4,
            0, 0, 0, 0, 12, 0, 0, 0, 2, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };

    /**
     * Per level (row * columns + column), 2 event ids: [0] granted on the first win of the level
     * in any record, [1] on the first win in the current record. The last level of a row unlocks
     * the next record; the second of rows 0..2 gives quest 0..2 (events 13, 11, 14).
     */
    public static final int[] LEVEL_REWARDS =
        {
            0, 0, 0, 13, 0, 9, 5, 10,
            0, 0, 0, 11, 0, 9, 6, 10,
            0, 0, 0, 14, 0, 9, 7, 10,
            0, 0, 0, 0, 0, 9, 10, 10
        };

    public static final int[] THRESHOLDS = {};
}
