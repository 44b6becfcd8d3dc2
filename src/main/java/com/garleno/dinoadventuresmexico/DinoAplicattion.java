/*
 * Application subclass that, at process start, reads a private preferences file and either
 * registers the attribution SDK key or clears a one-launch "loadingFoto" flag. It also hands out
 * Google Analytics trackers built from two XML configurations.
 */
package com.garleno.dinoadventuresmexico;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class DinoAplicattion extends Application
{

	SharedPreferences prefsDinoadventures;	public static boolean debug =false;
	public enum TrackerName {
	    APP_TRACKER,
	    GLOBAL_TRACKER,
	    ECOMMERCE_TRACKER,
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.v("DinoAplication", "Aplication onCreate");
		prefsDinoadventures = getSharedPreferences("MisPreferenciasDinoaventuresES", Context.MODE_PRIVATE);
		// If the flag is missing or false, the key is set. If it is true, key setup is skipped for
		// this launch only, and the flag is reset so the next launch sets the key again.
		if(!prefsDinoadventures.getBoolean("loadingFoto", false))
		{

			AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");


		} else {
			prefsDinoadventures.edit().putBoolean("loadingFoto", false).commit();
		}

	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}

	/**
	 * Each call builds a fresh Tracker from R.xml.analytics instead of reusing an earlier one.
	 */
	public synchronized Tracker getTracker() {
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);


		return t;
	}

	public synchronized Tracker getTrackerNostre() {
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.analyticsnostre);


		return t;
	}


}
