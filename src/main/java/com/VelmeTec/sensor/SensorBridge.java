package com.VelmeTec.sensor;

import android.hardware.SensorEvent;

/**
 * The last accelerometer reading, in m/s^2.
 */
public final class SensorBridge
{
	public static float x, y, z;

	public static void dispatch(SensorEvent event)
	{
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];
	}
}
