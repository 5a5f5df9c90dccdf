/*
 * Handles the screen on and off broadcasts that alarmCheckService registers, and restarts that
 * service whenever Util.isServiceRunning reports that it is not running.
 */
package com.gartalix.mirutoru.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartalix.mirutoru.util.Util;

/**
 * 螢幕開啟或關閉廣播接收器。
 */
public class receiverScreen extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Util.isServiceRunning("com.gartalix.mirutoru.service.alarmCheckService",context)) {
			Intent serviceIntent = new Intent(context, alarmCheckService.class);
			context.startService(serviceIntent);
		}
	}
}
