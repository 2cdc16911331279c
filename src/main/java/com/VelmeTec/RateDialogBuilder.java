/*
 * Builds and shows the rating prompt on the UI thread, where showRateDialogIfDue posts it. The
 * dialog is stored in RateDialogHelper.rateDialog so the button listeners and the dismiss paths
 * can reach it. Each listener receives this builder to get at its context.
 */
package com.VelmeTec;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ama.StarsVsPaparazzi.R;

final class RateDialogBuilder implements Runnable
{

	final Context context;

	RateDialogBuilder(Context context1)
	{
		context = context1;
	}

	public final void run()
	{
		// The title is the rate title resource followed by a space and the manifest MIDlet-Name
		// value.
		String API_Android_str = " " + DeviceInfo.getManifestValue("MIDlet-Name");
		RateDialogHelper.rateDialog = new Dialog(context);
		String s1 = DeviceInfo.getStringResource(R.string.rate_DialogTitle);
		RateDialogHelper.rateDialog.setTitle((new StringBuilder()).append(s1).append(API_Android_str).toString());
		LinearLayout linearlayout = new LinearLayout(context);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		// The text and three buttons stack vertically and centered: yes, no, then later.
		linearlayout.setGravity(Gravity.CENTER);
		TextView textview = new TextView(context);
		textview.setText(DeviceInfo.getStringResource(R.string.rate_DialogText));
		textview.setPadding(4, 0, 4, 10);
		linearlayout.addView(textview);
		Button button = new Button(context);
		button.setText(DeviceInfo.getStringResource(R.string.rate_TextYes));
		button.setOnClickListener(new RateYesListener(this));
		linearlayout.addView(button);
		Button button1 = new Button(context);
		button1.setText(DeviceInfo.getStringResource(R.string.rate_TextNo));
		button1.setOnClickListener(new RateNoListener(this));
		linearlayout.addView(button1);
		Button button2 = new Button(context);
		button2.setText(DeviceInfo.getStringResource(R.string.rate_TextLater));
		button2.setOnClickListener(new RateLaterListener(this));
		linearlayout.addView(button2);
		RateDialogHelper.rateDialog.setContentView(linearlayout);
		RateDialogHelper.rateDialog.show();
	}
}
