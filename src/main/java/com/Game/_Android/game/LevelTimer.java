package com.Game._Android.game;

/**
 * The level clock, in ticks of 45 ms.
 */
public final class LevelTimer
{
    public static int ticks;

    public static void start(int seconds)
    {
        ticks = seconds * 1000 / 45;
    }

    public static void tick()
    {
        if(ticks > 0)
            ticks--;
    }

    /** Whole seconds left, rounded up. */
    public static int remaining()
    {
        return (ticks * 45 + 999) / 1000;
    }
}
