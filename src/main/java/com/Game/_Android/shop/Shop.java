package com.Game._Android.shop;

import com.Game._Android.data.UnitStatTable;

/**
 * The shop reads the stage table (unitStats, 46 ints a stage: [20..22] its upgrade items) and the
 * item table (objectStats, 36 ints an item: [2] the byte from 45627 that marks it owned).
 */
public final class Shop implements UnitStatTable
{
}
