/*
 * Stand-in for the GCM helper library's GCMBroadcastReceiver (com.google.android.gcm), named in the
 * manifest: hands every REGISTRATION and RECEIVE broadcast on to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
