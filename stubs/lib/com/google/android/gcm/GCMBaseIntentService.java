/*
 * Stand-in for the GCM helper library's GCMBaseIntentService (com.google.android.gcm): the service that
 * GCMBroadcastReceiver starts. A REGISTRATION intent stores its registration_id and calls onRegistered
 * (or onError with its error); a RECEIVE intent (a pushed message, extras as sent) goes to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(this, regId);
				onRegistered(this, regId);
			} else {
				onError(this, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
