/*
 * Starts alarmCheckService when a broadcast arrives, unless Util.isServiceRunning finds a running
 * service with that fully qualified name. That string must match the service's real package and
 * class name, or every broadcast issues a new start request.
 */
package com.gartalix.mirutoru.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gartalix.mirutoru.util.Util;

/**
 * 監測取得告警資料的服務廣播接收器。
 */
public class StartupAlarmCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("TAG", "StartupAlarmCheckReceiver onReceive");
		if(!Util.isServiceRunning("com.gartalix.mirutoru.service.alarmCheckService", context)){
			Intent serviceIntent = new Intent(context, alarmCheckService.class);
			context.startService(serviceIntent);
		}
	}
}
