package com.Game._Android.core;

/** The sprite definitions that SpriteFactory.create and AnimatedSprite.load read. */
public interface GameTables
{
    /**
     * 5 shorts a definition: its id, the index in SpriteCache.handles of its sheet, the sprite in
     * that sheet, flags (1 animates while AnimatedSprite.flags has 0x20000000, 3 loops) and ticks a
     * frame.
     */
    short[] ANIMATION_TABLE =
        {
            0, 0, 2000, 0, 1,  // blank
            4, 0, 2004, 0, 1,  // start
            7, 0, 2007, 1, 8,  // scores, signed out
            8, 0, 2008, 1, 8,  // share, signed out
            22, 0, 2022, 0, 1,  // signed in
            23, 0, 2023, 0, 1,  // HUD slot
            28, 0, 2028, 0, 1,  // confirm
            31, 0, 2031, 0, 1,  // level badge
            33, 0, 2033, 0, 1,  // unlock
            34, 0, 2034, 0, 1,  // unlock
            35, 0, 2035, 0, 1,  // unlock
            44, 0, 2044, 0, 1,  // item tab
            48, 0, 2048, 0, 1,  // item tab, locked
            55, 0, 2055, 3, 1,  // music switch
            56, 0, 2056, 3, 1,  // sound switch
            97, 0, 2097, 0, 1,  // close
            98, 0, 2098, 0, 1,  // claim
            122, 0, 2122, 0, 1,  // add
            123, 0, 2123, 0, 1,  // remove
            124, 0, 2124, 0, 1,  // buy
            126, 0, 2126, 0, 1,  // member slot
            127, 0, 2127, 1, 8,  // stage slot
            141, 0, 2141, 0, 1,  // buy a shop row
            150, 0, 2150, 0, 1,  // menu row 0
            151, 0, 2151, 0, 1,  // menu row 1
            152, 0, 2152, 0, 1,  // menu row 2
            153, 0, 2153, 0, 1,  // menu row 3
            154, 0, 2154, 0, 1,  // menu row 4
            164, 0, 2164, 0, 1,  // exit
            165, 0, 2165, 0, 1,  // pack offer
        };
}
