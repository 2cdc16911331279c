package com.Game._Android.core;

/**
 * Device models (Build.MODEL) that need the audio compatibility mode. None is known.
 */
public final class DeviceTables
{
    public static final String[] BLOCKED_MODELS = {};
}
