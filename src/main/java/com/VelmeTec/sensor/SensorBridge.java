package com.VelmeTec.sensor;

import android.hardware.SensorEvent;

/**
 * Where the view's accelerometer readings go. The game reads none, so they are dropped.
 */
public final class SensorBridge
{
	public static void dispatch(SensorEvent event)
	{
	}
}
