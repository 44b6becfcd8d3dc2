package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (not part of the project): hands out Trackers that keep and log
 * their hits and send nothing.
 */
public class GoogleAnalytics {

	static GoogleAnalytics instance;

	/**
	 * Context is ignored here; Google Analytics initialises from it.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** configResId is the tracker's XML configuration; the stand-in only keeps it. */
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}
}
