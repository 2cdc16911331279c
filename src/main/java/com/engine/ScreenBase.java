package com.engine;

import com.VelmeTec.graphics.GlCanvas;

/**
 * A manager of stacked overlay screens. openCount is the number of screens open, topScreen the
 * one drawn on top last frame (-1 none), blocksInput whether an open screen takes all input.
 */
public abstract class ScreenBase
{
    public static int openCount;
    public static int topScreen = -1;
    public static boolean blocksInput;

    public abstract void openScreen(int screen, int param);

    public abstract void render(GlCanvas canvas);

    public abstract void reset(int[] handles);

    public abstract void dispose();

    public abstract int update();
}
