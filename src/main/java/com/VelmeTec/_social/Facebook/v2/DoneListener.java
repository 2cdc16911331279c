/*
 * When the picker's done button is pressed, hands the picker's current selection to
 * P_CFacebook.setFriends, which records the first selected friend, then closes the picker
 * activity.
 */
package com.VelmeTec._social.Facebook.v2;

import com.facebook.widget.PickerFragment;

final class DoneListener implements PickerFragment.OnDoneButtonClickedListener {
	DoneListener(P_CPickFriendsActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onDoneButtonClicked(PickerFragment<?> fragment) {
        P_CFacebook.setFriends(activity.friendPicker.getSelection()); //accept selection
		activity.finish();
	}

	final P_CPickFriendsActivity activity;
};
