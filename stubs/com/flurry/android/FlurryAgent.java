package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Flurry analytics SDK: nothing is sent anywhere. It keeps whether a session is
 * open and the events logged, for a test to read.
 */
public final class FlurryAgent {
    public static boolean sessionOpen;
    public static final ArrayList<String> events = new ArrayList<String>();

    public static void setReportLocation(boolean report) {
    }

    public static void onStartSession(Context context, String apiKey) {
        sessionOpen = true;
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
    }

    public static void logEvent(String event) {
        events.add(event);
    }
}
