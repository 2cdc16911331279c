package com.Game._Android.screens;

/**
 * Nonzero paletteDisabled draws the menu's sprites without the shared palette.
 */
public final class ScreenFlags
{
    public static int paletteDisabled;
}
