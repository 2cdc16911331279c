package com.Game._Android.hud;

/**
 * What the HUD shows of the running level; GameController writes it every tick.
 */
public final class HudState
{
    public static int hudValue;
    public static int hudLabel;
    public static int level;
    public static int maxLevel;
    public static int pendingItem = -1;
    public static int maxValue;
    public static int currentValue;
    public static int timer;
    public static int collected;
    public static int par;
}
