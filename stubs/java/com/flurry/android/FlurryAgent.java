/*
 * Stand-in for the Flurry analytics SDK, which is not served with these calls. It sends nothing:
 * it records each event with its parameters and writes it to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/** The names of the events logged so far, in order; loggedParameters holds their parameters. */
	public static final List<String> loggedEvents = new ArrayList<String>();
	public static final List<Map<String, String>> loggedParameters = new ArrayList<Map<String, String>>();

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started by " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended by " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, new HashMap<String, String>());
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		loggedEvents.add(eventId);
		loggedParameters.add(new HashMap<String, String>(parameters));
		Log.i(TAG, eventId + " " + parameters);
	}
}
