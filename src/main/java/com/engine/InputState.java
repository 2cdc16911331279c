package com.engine;

/**
 * The touch the current tick handles, at game coordinates; -1 when there is none.
 */
public final class InputState
{
    public static int x = -1;
    public static int y = -1;

    /** Drops the touch: x takes the given value and y is cleared. */
    public static void reset(int value)
    {
        x = value;
        y = -1;
    }
}
