package com.engine;

import com.Game._Android.Effects;
import com.engine.sprite.SpriteFactory;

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
        // The sprites go with the run; the next start makes its own.
        SpriteFactory.lastIndex = -1;
    }
}
