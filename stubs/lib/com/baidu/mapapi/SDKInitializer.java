/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): records that the app initialised
 * the SDK, which MapView requires, as the SDK does.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext = null;

	public static void initialize(Context context) {
		appContext = context;
	}

	public static boolean isInitialized() {
		return appContext != null;
	}
}
