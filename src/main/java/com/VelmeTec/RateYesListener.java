package com.VelmeTec;

import android.view.View;

import com.Ama.StarsVsPaparazzi.R;

final class RateYesListener implements
        android.view.View.OnClickListener
{

	final RateDialogBuilder parent;

	RateYesListener(RateDialogBuilder rateDialog)
	{
		parent = rateDialog;
	}

	/**
	 * Opens the store page and stores the opt-out, since the player has rated.
	 */
	public final void onClick(View view)
	{
		DeviceInfo.openUrl(DeviceInfo.getStringResource(R.string.AppLink));
		RateDialogHelper.disableRating(parent.context);
	}
}
