package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics Tracker (not part of the project): each hit it is given is
 * kept in a list, with the current screen name, and logged; nothing is sent.
 */
public class Tracker {

	int configResId;
	String screenName;
	/**
	 * Only this stub has hits; the real Tracker exposes no list of sent hits.
	 */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (screenName != null) {
			hit.put("screenName", screenName);
		}
		hits.add(hit);
		Log.v("Tracker", "hit " + hit);
	}
}
