/*
 * Handles the later button: it only closes the prompt, so the launch counter decides when the
 * prompt shows again.
 */
package com.VelmeTec;

import android.view.View;

final class RateLaterListener implements android.view.View.OnClickListener
{

	final RateDialogBuilder parent;

	RateLaterListener(RateDialogBuilder rateDialog)
	{
		parent = rateDialog;
	}

	public final void onClick(View view)
	{
		RateDialogHelper.rateDialog.dismiss();
		RateDialogHelper.rateDialogShown = false;
	}
}
