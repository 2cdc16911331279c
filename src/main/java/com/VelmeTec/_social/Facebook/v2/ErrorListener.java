/*
 * Reports friend picker failures in an alert dialog on the owning picker activity, titled "Error"
 * with the exception's message; the OK button has no listener, so it only dismisses the dialog and
 * the picker stays open.
 */
package com.VelmeTec._social.Facebook.v2;

import android.app.AlertDialog;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment;

final class ErrorListener implements PickerFragment.OnErrorListener {
	ErrorListener(P_CPickFriendsActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onError(PickerFragment<?> fragment, FacebookException error) {
		new AlertDialog.Builder(activity)
				.setTitle("Error")
				.setMessage(error.getMessage())
				.setPositiveButton("OK", null)
				.show();
	}

	final P_CPickFriendsActivity activity;
};
