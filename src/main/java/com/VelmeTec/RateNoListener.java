/*
 * Handles the no button: it stores dontshowagain through disableRating, which stops future
 * prompts, and closes the dialog.
 */
package com.VelmeTec;

import android.view.View;

final class RateNoListener implements
        android.view.View.OnClickListener
{

	final RateDialogBuilder parent;

	RateNoListener(RateDialogBuilder rateDialog)
	{
		parent = rateDialog;
	}

	public final void onClick(View view)
	{
		RateDialogHelper.disableRating(parent.context);
		RateDialogHelper.rateDialog.dismiss();
	}
}
