package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the analytics tracker: each screen view is written to the log.
 */
public class Tracker {
	public void sendView(String screen) {
		// Logs the view; the library sends it to Analytics.
		Log.i("Tracker", "screen view: " + screen);
	}
}
