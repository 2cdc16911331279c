package com.VelmeTec._social.Facebook.v2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.Ama.StarsVsPaparazzi.R;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;

import java.util.Arrays;
import java.util.List;

/**
 * P_CPickFriendsActivity is a FragmentActivity that hosts the Facebook FriendPickerFragment.
 * Friends are filtered by their "installed" field according to the "fb_PICK_FRIEND" extra.
 * Started by P_CFacebook when the friend picker command is processed.
 */
public class P_CPickFriendsActivity extends FragmentActivity {
    /**
     * Friend picker fragment hosted by this activity.
     */
	FriendPickerFragment friendPicker;

    /**
     * Facebook permission list containing "publish_actions".
     */
    private static final List<String> requiredPermissions =  Arrays.asList("publish_actions");

    /**
     * Configures the FriendPickerFragment arguments in the given intent:
     * no user ID, single selection and a visible title bar.
     */
    public static void configurePicker(Intent intent) {
        // fine-tune default behavior of FriendPickerFragment in your Intent
        intent.putExtra(FriendPickerFragment.USER_ID_BUNDLE_KEY, (String)null);
        // Single selection means setFriends receives at most one user.
        intent.putExtra(FriendPickerFragment.MULTI_SELECT_BUNDLE_KEY, false);
        intent.putExtra(FriendPickerFragment.SHOW_TITLE_BAR_BUNDLE_KEY, true);
    }

    /**
     * Creates or restores the picker fragment, sets its extra fields and filter,
     * and registers the error, done and selection change listeners.
     *
     * @param savedInstanceState Previously saved instance state for restoring fragment state
     */
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pick_friends_activity);

		FragmentManager fm = getSupportFragmentManager();

		if (savedInstanceState == null) {
			// First time, set up the fragment.
			Bundle args = getIntent().getExtras();
			// The args carry the extras from configurePicker and fb_PICK_FRIEND.
			friendPicker = new FriendPickerFragment(args);
			fm.beginTransaction()
					.add(R.id.friend_picker_fragment, friendPicker)
					.commit();
		} else {
			// Subsequent times, our fragment is recreated by the framework and already has saved and restored its state,
			// Note we are NOT calling setSettingFromBundle since we are restoring all state in the fragment
			friendPicker = (FriendPickerFragment) fm.findFragmentById(R.id.friend_picker_fragment);
		}

		// The extra fields, filter and listeners are applied on both paths, so a recreated
		// fragment gets them too.
		boolean pick = getIntent().getBooleanExtra("fb_PICK_FRIEND", false);
		friendPicker.setExtraFields(Arrays.asList("installed")); /*force the server to return the known/unknown flag*/
		friendPicker.setFilter(new FriendFilter(this, pick));

		// Set up the friend picker event handlers
		friendPicker.setOnErrorListener(new ErrorListener(this));
		friendPicker.setOnDoneButtonClickedListener(new DoneListener(this));
		friendPicker.setOnSelectionChangedListener(new SelectionListener(this));
	}

    /**
     * Starts loading the friend list.
     * Errors are caught and displayed to the user via AlertDialog.
     */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// False does not force a reload of data already loaded.
			friendPicker.loadData(false);
		} catch (Exception ex) {
			new AlertDialog.Builder(this)
					.setTitle("Error")
					.setMessage(ex.getMessage())
					.setPositiveButton("OK", null)
					.show();
		}
	}

    /**
     * GraphUser subtype giving access to the "installed" field requested via setExtraFields.
     */
    interface InstalledUser extends GraphUser {
        /**
         * Gets the friend's "installed" value, or null if absent.
         */
        public Boolean isInstalled();
    }
}
