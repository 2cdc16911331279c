package com.Game._Android.game;

import com.Game._Android.hud.HudState;

/**
 * The level clock, in ticks of 45 ms. It counts down in HudState.timer, where the HUD reads it.
 */
public final class LevelTimer
{
    public static void start(int seconds)
    {
        HudState.timer = seconds * 1000 / 45;
    }

    public static void tick()
    {
        if(HudState.timer > 0)
            HudState.timer--;
    }

    /** Whole seconds left, rounded up. */
    public static int remaining()
    {
        return (HudState.timer * 45 + 999) / 1000;
    }
}
