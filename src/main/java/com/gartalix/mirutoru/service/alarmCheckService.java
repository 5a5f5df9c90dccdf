/*
 * Runs in the background and keeps itself alive through AlarmManager. onCreate schedules a
 * repeating alarm whose PendingIntent targets this same service and registers receiverScreen for
 * screen on and off broadcasts. Each alarm firing, and any other start request, reaches onStart
 * while the service lives, and onStart calls sendAlarmDataToServer. That method launches
 * uploadAlarmDataThread only when Util.getIMEI returns a non-empty string and Util.getMyIp returns
 * a non-loopback address. onDestroy cancels the alarm and unregisters the receiver, undoing what
 * onCreate set up.
 */
package com.gartalix.mirutoru.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.gartalix.mirutoru.util.Util;
import com.gartalix.mirutoru.util.uploadAlarmDataThread;

/**
 * 定時上傳告警資料服務。
 */
public class alarmCheckService extends Service {
	MyBinder myBinder = new MyBinder();

	AlarmManager alarmManager;
	PendingIntent pendingintent = null;

	long repeatTime = 300; // 每五分鐘檢查一次
	int diffSec = 0;

	BroadcastReceiver mReceiver = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Util util = new Util();

		// diff sec取10
		diffSec = Integer.parseInt(util.getCurrentTime().substring(17, 19));
		if (diffSec > 10)
			diffSec %= 10;

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// 設定迴圈(每隔5分鐘)執行
		pendingintent = PendingIntent.getService(this, 0, new Intent(this,
				alarmCheckService.class), 0);

		// The first trigger time of 0 is already past, so the alarm fires at once. The interval is
		// (300 + diffSec) seconds, for example 307000 ms when diffSec is 7.
		alarmManager.setRepeating(AlarmManager.RTC, 0, repeatTime * 1000
				+ diffSec * 1000, pendingintent);

		try {
			IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
			filter.addAction("android.intent.action.SCREEN_OFF");
			mReceiver = new receiverScreen();
			registerReceiver(mReceiver, filter);
		} catch (Exception e) {
			Log.d("TAG", e.toString());
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		sendAlarmDataToServer();
	}

	public void sendAlarmDataToServer() {
		String MAC = Util.getIMEI(this);
		if (MAC != null && !MAC.equals("")) {
			String address = Util.getMyIp();
			if (!address.equals("") && !address.equals("127.0.0.1")) {
				uploadAlarmDataThread process = new uploadAlarmDataThread(MAC,
						"http://cloudapi.example/cloudWeb/cloudAPIsAction.do", this);
				process.start();

			}
		}
	}

	public class MyBinder extends Binder {
		alarmCheckService getService() {
			return alarmCheckService.this;
		}
	}

	@Override
	public void onDestroy() {
		alarmManager.cancel(pendingintent);
		alarmManager = null;
		pendingintent.cancel();  
		pendingintent = null;  
		
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
}
