package com.VelmeTec;

import android.widget.Toast;

import com.VelmeTec.info.AppVersionInfo;

/**
 * Displays device support information in Toast popups on the UI thread.
 * Shows the application support text and device information
 * including model, manufacturer, version, language, and memory capacity.
 */
final class ShowInfoTask implements Runnable {
	ShowInfoTask() {}

	@Override
	public final void run() {
		String s;

		// The first toast shows the support text from the string resource, and the second shows
		// the device line.
		s = DeviceInfo.getManifestValue("MIDlet-Support");

		Toast msg = Toast.makeText( GameView.parentActivity, s, Toast.LENGTH_LONG);
		msg.show();

		// Total memory is divided by 1024 with truncation. For example, 16777216 bytes shows as
		// "16384KB".
		s = DeviceInfo.getModel() + "," + DeviceInfo.getManufacturer() + "," + AppVersionInfo.getVersion() + "," + DeviceInfo.getLanguage2() + "," + (DeviceInfo.getTotalMemory() / 1024) + "KB";

		msg = Toast.makeText( GameView.parentActivity, s, Toast.LENGTH_LONG);
		msg.show();
	}
};
