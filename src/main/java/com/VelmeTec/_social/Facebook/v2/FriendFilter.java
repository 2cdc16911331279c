package com.VelmeTec._social.Facebook.v2;

import com.facebook.model.GraphUser;
import com.facebook.widget.PickerFragment;

/**
 * Filter for the friend picker based on the friends' "installed" field.
 */
final class FriendFilter implements PickerFragment.GraphObjectFilter {
    /**
     * Constructs a new friend filter.
     * @param owner The parent P_CPickFriendsActivity
     * @param passInstalled
     *    when true, pass only friends whose installed field is true;
     *    when false, pass only friends whose installed field is false or missing.
     */
	FriendFilter(P_CPickFriendsActivity owner, boolean passInstalled) {
		this.activity = owner;
        this.passInstalled = passInstalled;
	}

    /**
     * Determines whether a friend should be included in the picker list.
     * A missing "installed" value counts as false; the result is negated when {@link #passInstalled} is false.
     *
     * @param obj GraphObject representing a friend in the Facebook API response
     * @return True if the item should be included in the filtered list, false otherwise
     */
	@Override
	public final boolean includeItem(Object obj) {
        boolean isInstalled = false;
		GraphUser user = (GraphUser)obj;

        // The cast gives typed access to the "installed" field requested by the picker. When the
        // server omits it, the value is null.
        Boolean ins = user.cast(P_CPickFriendsActivity.InstalledUser.class).isInstalled();
        if(ins != null) isInstalled = ins.booleanValue();

        // For example, installed true with passInstalled false is excluded, and a missing value
        // with passInstalled false is included.
        if(!passInstalled) {
            isInstalled = !isInstalled;
        }

        return isInstalled;
	}

	final P_CPickFriendsActivity activity;
	final boolean passInstalled;
};
