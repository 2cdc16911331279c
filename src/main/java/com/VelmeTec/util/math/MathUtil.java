package com.VelmeTec.util.math;

import com.VelmeTec.math.fixedpoint.FixedMath;

/**
 * Game helpers on FixedMath's tables (FixedMath.init must have run).
 */
public final class MathUtil
{
	/** amp * sin(phase), with 256 phase steps to the circle. */
	public static int oscillate(long amp, int phase)
	{
		return (int)((amp * FixedMath.sine[phase & 255]) >> 16);
	}

	public static int nextRandom()
	{
		return FixedMath.random.nextInt();
	}
}
