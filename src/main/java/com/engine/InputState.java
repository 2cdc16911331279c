package com.engine;

/**
 * The touch (down or move) that the menu's tick handles, at game coordinates; -1 before any.
 */
public final class InputState
{
    public static int x = -1;
    public static int y = -1;

    /** Ends the touch: x takes the given value and y is cleared. */
    public static void reset(int value)
    {
        x = value;
        y = -1;
    }
}
