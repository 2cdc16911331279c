package com.engine;

/**
 * Keys released since the previous tick (bits of KeyInput: 1 select, 2 back, 4 up, 8 down,
 * 16 left, 32 right), taken once a tick by poll so that each press acts once. A back press is
 * also RenderUtil.pendingAction 109 for that tick, a tap on the top popup's close button.
 */
public final class Input
{
    static int pressed;

    public static void poll()
    {
        pressed = 0;
        if(KeyInput.dirty)
        {
            pressed = KeyInput.releaseMask;
            KeyInput.releaseMask = 0;
        }
        RenderUtil.pendingAction = (pressed & 2) != 0 ? 109 : 0;
    }

    public static int getPressedKeys()
    {
        return pressed;
    }

    public static void clear()
    {
        pressed = 0;
    }
}
