package com.Game._Android;

/**
 * The span from the engine's start to its release; GameController starts the first scene fresh.
 */
public final class GameSession
{
    public static void start()
    {
        GameController.ready = false;
    }

    public static void end()
    {
    }
}
