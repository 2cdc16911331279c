package com.engine;

import com.Game._Android.Effects;

/**
 * Drops the per-run state that the engine's release leaves behind.
 */
public final class Cleanup
{
    public static void run()
    {
        Effects.clear();
        Input.clear();
        InputState.reset(-1);
    }
}
