/*
 * Stand-in for the GCM helper library's GCMRegistrar (com.google.android.gcm): no Google service is
 * reached. register() makes a new registration id on this device and delivers it as the REGISTRATION
 * broadcast that the GCM service would send (GCMBroadcastReceiver -> GCMIntentService.onRegistered).
 * The id and the on-server flag are kept in the shared preferences "com.google.android.gcm".
 * A message is delivered the same way: a broadcast with action ACTION_RECEIVE and the message extras.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException where GCM cannot run (before Android 2.2). */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	/** Throws IllegalStateException when the manifest declares no GCMBroadcastReceiver. */
	public static void checkManifest(Context context) {
		try {
			ActivityInfo[] receivers = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS).receivers;
			if (receivers != null)
				for (ActivityInfo r : receivers)
					if (GCMBroadcastReceiver.class.getName().equals(r.name))
						return;
		} catch (PackageManager.NameNotFoundException e) {
		}
		throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName() + " in the manifest");
	}

	public static void register(Context context, String senderId) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
