package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not rebuilt here: one tracker that logs screen
 * views.
 */
public class EasyTracker {
	private static final EasyTracker sInstance = new EasyTracker();
	private static final Tracker sTracker = new Tracker();

	public static EasyTracker getInstance() {
		return sInstance;
	}

	public static Tracker getTracker() {
		return sTracker;
	}

	/**
	 * Ignores the context, which the library uses for setup.
	 */
	public void setContext(Context context) {
	}
}
