package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK: nothing is sent anywhere.
 */
public final class FlurryAgent {

    public static void setReportLocation(boolean report) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String event) {
    }
}
