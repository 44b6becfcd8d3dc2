package com.appsflyer;

/**
 * Stand-in for the AppsFlyer attribution SDK (not part of the project): it only keeps the key
 * that the app sets, and sends nothing.
 */
public class AppsFlyerLib {

	static String appsFlyerKey;

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}
}
