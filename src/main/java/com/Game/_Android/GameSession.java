package com.Game._Android;

import com.VelmeTec.DeviceInfo;

/**
 * The span from the engine's start to its release; GameController starts the first scene fresh.
 */
public final class GameSession
{
    public static long startTime;

    public static void start()
    {
        startTime = DeviceInfo.uptimeMillis();
        GameController.ready = false;
    }

    public static void end()
    {
        startTime = 0L;
    }
}
