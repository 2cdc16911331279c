package com.VelmeTec.purchase.GoogleCheckout;

/**
 * The Market store's purchases (flag 0x400). They would come from the Market's billing service;
 * this build has no Market, so nothing is ever reported bought.
 */
public final class CheckoutHelper
{
	public static boolean isReady()
	{
		return P_CBillingService.service != null;
	}

	/** Asks for the purchases made before (a new install); there is no Market to ask. */
	public static void restore()
	{
	}

	/** True when new purchases came; never, without a Market. */
	public static boolean refresh()
	{
		return false;
	}

	/** The item ids bought and not yet taken: none, without a Market. */
	public static String[] getPurchases()
	{
		return null;
	}
}
