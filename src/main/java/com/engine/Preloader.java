package com.engine;

/**
 * Clears the input latches before the first scene.
 */
public final class Preloader
{
    public static void init()
    {
        Input.clear();
        InputState.reset(-1);
        LevelData.load();
    }
}
