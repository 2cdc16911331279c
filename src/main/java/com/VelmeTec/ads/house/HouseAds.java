package com.VelmeTec.ads.house;

/**
 * The publisher's own cross-promotion. No campaign ships with this build, so there is nothing to
 * set up.
 */
public final class HouseAds
{
	public static void configure()
	{
	}
}
