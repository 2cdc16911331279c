/*
 * On any change to the picker's selection, passes the selection to P_CFacebook.setFriends and
 * closes the picker, so choosing a friend ends picking without pressing done.
 */
package com.VelmeTec._social.Facebook.v2;

import com.facebook.widget.PickerFragment;

final class SelectionListener implements PickerFragment.OnSelectionChangedListener {
	SelectionListener(P_CPickFriendsActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onSelectionChanged(PickerFragment<?> fragment) {
	    P_CFacebook.setFriends(activity.friendPicker.getSelection());
		activity.finish();
	}

	final P_CPickFriendsActivity activity;
};
