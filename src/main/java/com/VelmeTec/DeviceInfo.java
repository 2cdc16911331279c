package com.VelmeTec;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec.connectivity.ConnectivityChecker;
import com.Ama.StarsVsPaparazzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Static platform helpers that work through GameView.parentActivity, so any method touching the activity
 * needs it set first.
 */
public final class DeviceInfo {

    private static boolean screenOn;
    private static P_CScreenReceiver screenReceiver;
    private static Class activityClass;
    /**
     * Parallel to manifestKeys: entry i here belongs to key i there, so both arrays must keep the
     * same length and order. Non-negative entries are string resource ids, -2 means the value
     * comes from package info, and -1 means no value, so getManifestValue returns null.
     */
    private static final int[] manifestResIds = {
        R.string.AppName, R.string.AppDescription, -2, R.string.AppVendor,
        R.string.AppLink, -1, -1, R.string.AppSupport
    };
    private static final String[] manifestKeys = {
        "MIDlet-Name", "MIDlet-Description", "MIDlet-Version", "MIDlet-Vendor",
        "MIDlet-Info-URL", "MIDlet-Icon", "MIDlet-Data-Size", "MIDlet-Support"
    };
    private static String deviceIdCache = null;

    /**
     * Maps an Android key code to the code used by the game.
     * Key code 4 becomes -4 or 109 depending on feature flag bit 2, the arguments and the
     * screenOn toggle; codes 9, 11, 12, 13 and 15 are remapped; all others pass through unchanged.
     *
     * @param keyCode The original key code
     * @param up Selects between setting the toggle (true) and returning 109 (false) when allowInjection is set
     * @param allowInjection Whether the toggle may be set; when false, a set toggle is consumed instead
     * @return Remapped key code
     */
    public static int remapCode(int keyCode, Boolean up, boolean allowInjection) {
    	// For key 4 with flag bit 2 set: when allowInjection is true, up false gives 109 and up
    	// true sets screenOn and gives -4. Otherwise a set screenOn is consumed once and gives -4.
    	// The up argument is unboxed here, so it must not be null on that path.
    	switch(keyCode)
    	{
    	case 4:
    		if((FeatureFlags.flags & 2) != 0)
    		{
    			if(allowInjection)
    			{
    				if(!up) return 109;
    				screenOn = true;
    				return -4;
    			}
    			if(screenOn)
    			{screenOn = false; return -4;}
    		}
    		// With flag bit 2 clear, or with no toggle to consume, key 4 maps to 109.
    		return 109;

    	case 9: return 19;
    	case 11: return 21;
    	case 12: return -23;
    	case 13: return 22;
    	case 15: return 20;
    	}
    	return keyCode;
    }

    /** Returns milliseconds since system boot using elapsed realtime. */
    public static long uptimeMillis(){
    	return SystemClock.elapsedRealtime();
    }

    /** Retrieves a string resource by its identifier. Returns null on failure. */
    public static String getStringResource(int i) {
    	String tmp = null;
    	try {
    		tmp = GameView.parentActivity.getResources().getString(i);
    	} catch (Exception ex) {}

    	return tmp;
    }

    /** Gets application metadata from string resources or package info based on the key. */
    public static String getManifestValue(String key) {
        PackageManager pm = GameView.parentActivity.getPackageManager();
        String str = null;

        for(int i = 0; i < manifestKeys.length; i++) {
            if(key.equalsIgnoreCase(manifestKeys[i])) {

                // Entries of -1 fall through both branches and leave str null.
                if(manifestResIds[i] >= 0) {
                    str = GameView.parentActivity.getResources().getString(manifestResIds[i]);

                } else if(manifestResIds[i] == -2) {
                    try {
                        if(key.equalsIgnoreCase("MIDlet-Version"))
                            str = pm.getPackageInfo(GameView.parentActivity.getPackageName(), 0).versionName;
                        else if(key.equals("MIDlet-Name"))
                            str = (String)pm.getApplicationLabel(pm.getApplicationInfo(GameView.parentActivity.getPackageName(), 0)); // application NAME
                    } catch (Exception e) {}
                }
                // The first key that matches ends the search.
                break;
            }
        }
        return str;
    }

    /**
     * Parses a manifest value from a line or returns the identifier value.
     * @param from Input string to parse, or null to get value by identifier
     * @param identifier The key to search for in the manifest
     * @return The parsed and trimmed value, or null if not found
     */
    public static String parseManifestValue(String from, String identifier) {
        String prefix;

        // A null line delegates to the table lookup instead of parsing.
        if(from == null) return getManifestValue(identifier);
        prefix = identifier.toLowerCase() + ":";

        if(from != null) {
            // Both the line and the prefix are lowercased, so the value comes back lowercase. For
            // example, "MIDlet-Name: Foo" with identifier "MIDlet-Name" gives "foo".
            from = from.toLowerCase();
            if(from.startsWith(prefix)) {
                return from.substring(prefix.length(), from.length()).trim();
            }
        }
        return null;
    }

    /** Copies specified number of elements from source array to destination array, starting at position 0. */
    public static void copyArray(Object srcArray, int srcPos, Object dstArray, int copyCount) {
        // Copying always starts at index 0 of the destination. System.arraycopy throws on an
        // incompatible type or an out-of-range count.
        System.arraycopy(srcArray, srcPos, dstArray, 0, copyCount);
    }

    /** Releases canvas resources, forces garbage collection and clears state flag 0x10. */
    public static void releaseMemory() {
        try {
            GlCanvas.releaseResources();
            System.gc();
        } catch (Exception e) {}

        // The flag is cleared even when the release or the gc call threw.
        GameView.stateFlags &= ~0x10;
    }

    /** Opens a URL in the device's default browser or appropriate app. */
    public static void openUrl(String url) {
		// A null url does nothing, and failures such as no app handling the intent are swallowed.
		if (url != null) {
			try {
				Uri link = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, link);

				GameView.parentActivity.startActivity(intent);
			} catch (Exception e) {}
		}
    }

    /** Retrieves a string array resource by its identifier. Returns null on failure. */
    public static String[] getStringArrayResource(int resId) {
    	String[] tmp = null;
    	try {
    		tmp = GameView.parentActivity.getResources().getStringArray(resId);
    	} catch (Exception ex) {}

    	return tmp;
    }

    /** Sets state flag 0x10, which releaseMemory() clears again. */
    public static void setSuppressFlag()
    {
    	GameView.stateFlags |= 0x10;
    }

    /** Checks if a key code is recognized and handled by the platform layer. */
    public static boolean isKnownCode(int keyCode) {
    	// Covers the raw codes that remapCode handles, several of the codes it returns, and 23,
    	// 99, 100 and 108.
    	switch(keyCode)
    	{
    	case -4:
    	case 4:
    	case 9:
    	case 11:
    	case 12:
    	case 13:
    	case 15:
    	case 19:
    	case 20:
    	case 21:
    	case 22:
    	case 23:
    	case 99:
    	case 100:
    	case 108:
    	case 109:
    		return true;
    	}

    	return false;
    }

    /** Checks if the given device model matches the current device. */
    public static boolean isModel(String s) {
		// Throws NullPointerException when s is null.
		return s.equalsIgnoreCase(android.os.Build.MODEL);
    }

    /** Returns free memory available to the JVM. */
    public static long getFreeMemory() {
    	return Runtime.getRuntime().freeMemory();
    }

    /** Returns total memory currently allocated to the JVM. */
    public static long getTotalMemory() {
    	return Runtime.getRuntime().totalMemory();
    }

    /** Returns the current date and time as a string. */
    public static String getDateString() {
    	return Calendar.getInstance().getTime().toString();
    }

    /** Returns the current year. */
    public static int getCurrentYear() {
    	return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Registers receiver to listen for screen on/off/unlock events. */
    public static void registerScreenReceiver() {
    	IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    	filter.addAction(Intent.ACTION_SCREEN_OFF);
    	filter.addAction(Intent.ACTION_USER_PRESENT);
    	
    	// The field keeps only the latest receiver, so pair each call with
    	// unregisterScreenReceiver().
    	screenReceiver = new P_CScreenReceiver();
        GameView.parentActivity.registerReceiver(screenReceiver, filter);
    }

    /** Unregisters the screen broadcast receiver. */
    public static void unregisterScreenReceiver() {
    	// Returns early when no receiver is registered.
    	if(screenReceiver == null) return;
    	
    	GameView.parentActivity.unregisterReceiver(screenReceiver);
    	screenReceiver = null;
    }

    /** Returns the default locale as language_COUNTRY, e.g. "fr_FR". */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /** Returns the current device's default language code (ISO 639-1). */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /** Retrieves device ID from phone service or generates a fallback UUID if unavailable. */
    public static String getDeviceId2() {
    	// Once non-null, the ID is kept for the life of the process. A null result is retried on
    	// the next call.
    	if(deviceIdCache == null) {
    		deviceIdCache = ((TelephonyManager)GameView.parentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    		if(deviceIdCache == null) {
    			// The fallback file holds a random UUID written once, so the same ID returns
    			// across launches until app data is cleared.
    			File cacheDir = new File(GameView.parentActivity.getFilesDir(), "STARS_VS_PAPARAZZI");
    			try {
    				if(!cacheDir.exists()) {
    					FileOutputStream fos = new FileOutputStream(cacheDir);
    					fos.write(UUID.randomUUID().toString().getBytes());
    					fos.close();
    				}
    				RandomAccessFile raf = new RandomAccessFile(cacheDir, "r");
    				// Reads the whole file, with its length cast to int.
    				byte[] deviceId = new byte[(int)raf.length()];
    				raf.readFully(deviceId);
    				raf.close();
					deviceIdCache = new String(deviceId);
    			}catch(Exception ex) {
    				// Any I/O failure leaves the cache null, so the next call tries again.
    				deviceIdCache = null; /*failed to get unique ID*/
    			}
    		}
    	}
    	return deviceIdCache;
    }

    /** Returns the manufacturer of the current device. */
    public static String getManufacturer() {
    	return android.os.Build.MANUFACTURER;
    }

    /** Returns the model number of the current device. */
    public static String getModel() {
    	return android.os.Build.MODEL;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of activityClass.
     */
    protected static void startClassActivity() {
		activityClass = GameView.parentActivity.getClass();
		Intent mMIDlet = new Intent(GameView.parentActivity, activityClass);
		mMIDlet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		GameView.parentActivity.startActivity(mMIDlet);
    }

    /** Returns true unless the connectivity check reports -1. */
    public static boolean isConnected() {
    	return ConnectivityChecker.getConnectionType() != -1;
    }

    /** Displays device support information via Toast on the UI thread. */
    public static void showSupportInfo() {
    	// Toasts must be shown from the UI thread, hence runOnUiThread.
    	GameView.parentActivity.runOnUiThread(new ShowInfoTask());
    }
}
