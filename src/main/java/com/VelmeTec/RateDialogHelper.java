/*
 * Counts app launches in the "apprater" preferences and decides when the rating prompt is due, all
 * only while feature bit 0x4000000 is set.
 */
package com.VelmeTec;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

public final class RateDialogHelper {

	static Dialog rateDialog;
	static boolean rateDialogShown;
	static long launchCount;

	public static void dismissRateDialog() {
		if ((FeatureFlags.flags & 0x4000000) != 0 &&
				(FeatureFlags.flags & 0x4000000) != 0 && rateDialog != null) {
			rateDialog.dismiss();
			rateDialogShown = false;
			rateDialog = null;
		}
	}

    public static void countLaunch(Context context) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        if ((FeatureFlags.flags & 0x4000000) != 0) {
            preferences = context.getSharedPreferences("apprater", 0);
            // Once dontshowagain is stored, counting stops and the prompt never becomes due.
            if (preferences.getBoolean("dontshowagain", false)) {
                launchCount = 0L;
                return;
            }

            editor    = preferences.edit();
            // Example: a stored count of 2 becomes 3. Storage is reset to 0 but launchCount keeps
            // 3 in memory, so the prompt is due this session and again three launches later.
            launchCount = preferences.getLong("launchCount", 0L) + 1L;
            editor.putLong("launchCount", launchCount);

            if (launchCount >= 3) {
                editor.putLong("launchCount", 0L);
            }

            editor.commit();
            rateDialog      = null;
            rateDialogShown = false;
        }
    }


	public static void showRateDialogIfDue(Context context) {
		if ((FeatureFlags.flags & 0x4000000) != 0  && !rateDialogShown && launchCount >= 3) {
			// Resetting the in-memory count keeps a later call in the same session from posting
			// another dialog.
			launchCount = 0L;
			GameView.parentActivity.runOnUiThread(new RateDialogBuilder(context));
		}
	}

	static void disableRating(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("apprater", 0).edit();
		editor.putBoolean("dontshowagain", true);
		editor.commit();
		// Requires rateDialog to be set, since it is dismissed here directly.
		rateDialog.dismiss();
		rateDialogShown = false;
	}
}
