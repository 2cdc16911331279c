package com.VelmeTec.math.fixedpoint;

import java.util.Random;

/**
 * Integer math shared by the engine: a sine table in 16.16 fixed point over a 256-step circle,
 * and the random generator. init builds them, release drops them.
 */
public final class FixedMath
{
	public static int[] sine;
	public static Random random;

	public static void init()
	{
		sine = new int[256];
		for (int i = 0; i < 256; i++) {
			sine[i] = (int)Math.round(Math.sin(i * Math.PI / 128) * 65536);
		}
		random = new Random();
	}

	public static void release()
	{
		sine = null;
		random = null;
	}

	public static int min(int a, int b)
	{
		return a < b ? a : b;
	}
}
