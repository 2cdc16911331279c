package com.VelmeTec._social.twitter;

/**
 * The Twitter sign-in: the access token, null while signed out.
 */
public final class TwitterAuth
{
	static String token;

	public static boolean isLoggedIn()
	{
		return token != null;
	}
}
