/*
 * Full-screen activity that wakes the device, disables the keyguard and shows stored alarm records
 * as pages of a paged ScrollView, one TextView per record. refreshDatas loads the records through
 * Util and rebuilds the pages; it runs from onResume and whenever the receiver gets the popup
 * action. Display opens the live viewer for the current page's record, plus the playback screen
 * when Util.checkPushVideoPlayBack accepts it, then cancels that notification and closes. A
 * 30-second Handler callback releases the wake lock. onPause also releases it and re-enables the
 * keyguard unless Display was used.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartalix.mirutoru.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Alarm_Popup extends Activity{
	TextView tvTitle;
	Button btnClose;
	Button btnDisplay;
	ImageView ivLeft;
	ImageView ivRight;
	ScrollView mLotDetaiListScrollView;
	LinearLayout llAlarm_popup;
	KeyguardManager keyguardManager;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	alarmMsgBroadcaseReceive alarmReceive;
	ProgressDialog progdialog = null;
	PowerManager.WakeLock mWakeLock;
	PowerManager mPowerManager;
	WindowManager.LayoutParams params;
	
	/**
	 * Cleared once Display starts another activity, so that onPause leaves the keyguard disabled
	 * for that screen.
	 */
	boolean isReEnableKeyguard = true;
	
	/**
	 * Holds one map per alarm in page order: page n shows alarmDatas.get(n), which is how Display
	 * finds its record.
	 */
	ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//KeyguardManager
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		
		// The lock is kept in a static Util field, so every instance disables and re-enables the
		// same lock.
		if(Util.keyguardLock==null)
			Util.keyguardLock = keyguardManager.newKeyguardLock("SCREENLOCK");
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); 
        
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Created here but acquired only in refreshDatas. It is released by onPause, or by
		// WakeLockCheck 30 seconds after a refresh.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE , "MyWakeLock");
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_popup);
		
		mLotDetaiListScrollView = (ScrollView) findViewById(R.id.svOrderList);
		tvTitle = (TextView) findViewById(R.id.tvPopupTitle);
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		ivRight = (ImageView) findViewById(R.id.ivRight);
		llAlarm_popup = (LinearLayout) findViewById(R.id.llAlarm_Popup);
		btnClose = (Button) findViewById(R.id.btnPopupClose);
		btnDisplay = (Button) findViewById(R.id.btnPopupDisplay);
		
		LayoutSetting();
		componentSetting();
		
		// A broadcast with this action makes an open popup reload its list.
		IntentFilter itFilter = new IntentFilter("com.gartalix.mirutoru.Alarm_Popup");
		alarmReceive = new alarmMsgBroadcaseReceive();
		registerReceiver(alarmReceive, itFilter);
	}
	private void setUnlocked() {
	    final Window window = getWindow();
	    final WindowManager.LayoutParams winParams = window.getAttributes();
	    winParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	            | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
	            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
	            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
	    window.setAttributes(winParams);
	}
	@Override
	protected void onPause() {
		try{
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}catch(Exception e){
			
		}
		
		// Skipped after Display, so the keyguard stays off for the screen that was just opened.
		if(isReEnableKeyguard)
			Util.keyguardLock.reenableKeyguard();
		// Drops the pending 30-second release. Setting the handler to null lets onResume schedule
		// a new one.
		if(mhandler01!=null){
			mhandler01.removeCallbacks(WakeLockCheck);
			mhandler01 = null;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshDatas();
		
		// A null mhandler01 means no release is pending, so only one gets scheduled.
		if (mhandler01 == null) {
			mhandler01 = new Handler(); 
			mhandler01.postDelayed(WakeLockCheck, 30000);
		}
		
		// onResume already runs on the UI thread, so the runnable runs at once, after refreshDatas
		// has loaded alarmDatas.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Util.deleteAlarmData(Alarm_Popup.this);
			}
		});
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(alarmReceive);
		// Skipped when no records were loaded.
		if(alarmDatas.size()>0)
			Util.updateIsDisplayFieldAll(this,alarmDatas);
		progdialog = null;
		mhandler01 = null;
		super.onDestroy();
	}
	
	private void LayoutSetting() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		int device_width = metric.widthPixels;
		// The panel width is five sixths of the screen, computed with integer division before
		// rounding: 1080 px gives 900 and 1000 px gives 833.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Math.round(device_width*5/6),LinearLayout.LayoutParams.FILL_PARENT);
		
		tvTitle.setTextSize(18);
		
		llAlarm_popup.setLayoutParams(lp);
		
	}
	private void componentSetting() {
		btnClose.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnDisplay.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alarmDatas.size()>0){
					// The current page index selects the record, matching the order in which
					// refreshDatas added the pages.
					HashMap<String, String> tmp  = alarmDatas.get(mLotDetaiListScrollView.getCurScreenNum());
					String Address  = tmp.get("ADDRESS");
					String Channel  = tmp.get("CHANNEL");
					String Time  = tmp.get("TIME");
					String StreamPort = tmp.get("STREAMPORT");
					String Account = tmp.get("ACCOUNT");
					String Password = tmp.get("PASSWORD");
					String Name = tmp.get("NAME");
					String EventNum  = tmp.get("EVENTNUM");
					
					String deviceType  = tmp.get("DEVICE_TYPE");
					String device_ID  = tmp.get("DEVICE_ID");
					Intent notificationIntent;
					
					// Only these device and event pairs open the playback screen; the others open
					// just the live viewer.
					if(Util.checkPushVideoPlayBack(deviceType, EventNum)){
						
						String endTime = "";
						String startTime = "";
						SimpleDateFormat sdf = new SimpleDateFormat();
						sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
						try{
							// The playback window runs from 5 seconds before the event to 25
							// seconds after it. For type "4" the start is also cut to the whole
							// minute: 12:00:03 gives a start of 11:59:00 (other types give
							// 11:59:58) and an end of 12:00:28. If parsing fails, the times stay
							// empty.
							if (deviceType.equals("4")) {
								Date dtS = sdf.parse(Time);
								Calendar calendarS = Calendar.getInstance();
								calendarS.setTime(dtS); 
								calendarS.add(Calendar.SECOND, -5);
								calendarS.set(Calendar.SECOND, 0);
								Date tdtS = calendarS.getTime();
								startTime = new String(sdf.format(tdtS));
							}else{
								Date dtS = sdf.parse(Time);
								Calendar calendarS = Calendar.getInstance();
								calendarS.setTime(dtS); 
								calendarS.add(Calendar.SECOND, -5);
								Date tdtS = calendarS.getTime();
								startTime = new String(sdf.format(tdtS));
							}
							
							Date dt = sdf.parse(Time);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(dt); 
							calendar.add(Calendar.SECOND, 25);
							Date tdt = calendar.getTime();
							endTime = new String(sdf.format(tdt));
						}catch(Exception e){
							Log.e("TAG", "01 Alarm_Popup01:"+e.getMessage());
						}
						// Any running viewer is finished first and the UI thread waits 300 ms. A
						// fresh viewer flagged ISPUSH is then started, and the playback screen is
						// launched on top of it.
						if(Util.CheckActivityExist(Alarm_Popup.this,"com.gartalix.mirutoru" , "VacronViewerActivity")){
							try{VacronViewerActivity.mainActivity.finish();}catch(Exception e){}
							try{Thread.sleep(300);}catch(Exception e){}
						}
						Intent intent = new Intent(Alarm_Popup.this,VacronViewerActivity.class);
	            		intent.putExtra("ISPUSH", "Y");
	            		startActivity(intent);
	            		try{Thread.sleep(300);}catch(Exception e){}
						
						notificationIntent = new Intent(Alarm_Popup.this, VacronViewerPlayBack.class); 
						notificationIntent.putExtra("TIME", Time);
						notificationIntent.putExtra("StartDatTime", startTime);
						notificationIntent.putExtra("EndDatTime", endTime);
						notificationIntent.putExtra("IPAddress", Address);
                        notificationIntent.putExtra("Account", Account);
                        notificationIntent.putExtra("Password", Password);
                        notificationIntent.putExtra("Channel", Channel);
                        notificationIntent.putExtra("deviceName", "");
                        notificationIntent.putExtra("deviceType", deviceType);
                        notificationIntent.putExtra("VehicleID", device_ID);

                        // A stream port of "-1" marks a P2P device, whose address is passed again
                        // as its UID.
                        if(StreamPort.equals("-1")){
                            notificationIntent.putExtra("UID", Address);
                            notificationIntent.putExtra("ISP2P", "Y");
                        }else{
                            notificationIntent.putExtra("UID", "");
                            notificationIntent.putExtra("ISP2P", "N");
                        }
						
						// For type "16" the port comes from the saved settings file whose name
						// matches the record's NAME. If no file matches, the default set below is
						// kept.
						if(deviceType.equals("16")){
							
							String pp = "34680";
							for (File f : getApplicationContext().getFilesDir().listFiles()) {
								if (f.isFile()) {
									String filename = f.getName(); 
									
									// device settings files are named "Dev_<name>_IP..."
									if(filename.contains("Dev_") && filename.contains("_IP")){
										// Skips the first four characters, so a file named
										// "Dev_Car1_IP..." yields "Car1".
										String name = filename.substring(4, filename.indexOf("_IP"));
										
										if(Name.equals(name)){
											pp = new SettingsInfo(name).getPort();
											break;
										}
									}
								}
							}
							
							notificationIntent.putExtra("Stream_Port", pp);
						}else{
							notificationIntent.putExtra("Stream_Port", StreamPort);	
						}
					}else{
						notificationIntent = new Intent(Alarm_Popup.this,VacronViewerActivity.class);
						notificationIntent.putExtra("ISPUSH", "Y");
					}
            		startActivity(notificationIntent);
            		// Keeps onPause from re-enabling the keyguard while the opened screen is
            		// shown.
            		isReEnableKeyguard = false;
            		
            		try{
    					String DeviceName = Util.searchDeviceNameFromGCM(Alarm_Popup.this,Address,StreamPort);
    					// notification id is derived from the device name bytes and the channel
    					int randNum = 0;
    					// Each byte is passed through Util.toHex and read back as hex, and the
    					// channel is also read as hex ("10" counts 16, "" counts 0). If the sum is
    					// 0, as with no device name, EventNum read as a decimal number is used
    					// instead.
    					if(DeviceName!=null && !DeviceName.equals("")){
    						byte tmpB[] = DeviceName.getBytes();
    						for(int i=0;i<tmpB.length;i++){
    							randNum += Integer.parseInt(Util.toHex(tmpB[i]),16);
    						}
    						randNum += Integer.parseInt(Channel.equals("")?"0":Channel,16);
    					}
    					NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
    					if(randNum==0)
    						randNum = Integer.valueOf(EventNum);
    					mNotificationManager.cancel(randNum);
    					Thread.sleep(500);
    					finish();
    				}catch(Exception e){
    					// Any failure, such as a non-numeric EventNum, is logged, and the popup
    					// still closes.
    					Log.e("TAG", "Alarm_Popup display:"+e.getMessage());
    					finish();
    				}
				}else{
					// Display does nothing else when no records are loaded.
					Toast.makeText(Alarm_Popup.this, "No Datas!", Toast.LENGTH_LONG).show();
				}
        		
			}
		});
		// The arrows dim at the ends: page 0 dims the left arrow, and the right one too when there
		// is a single record, while the last page dims the right arrow. The title shows the
		// 1-based page, capped at the count, so index 2 of 3 gives "(3/3)".
		mLotDetaiListScrollView.setOnScreenChangeListener(new ScrollView.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int currentIndex) {
				Drawable tmpDra = null;
				
				if(currentIndex<=0){
					tmpDra = getResources().getDrawable(R.drawable.arrow_left1none);
					ivLeft.setImageDrawable(tmpDra);
					
					if(alarmDatas.size()==1){
						tmpDra = getResources().getDrawable(R.drawable.arrow_right1none);
						ivRight.setImageDrawable(tmpDra);
					}else{
						tmpDra = getResources().getDrawable(R.drawable.arrow_right1);
						ivRight.setImageDrawable(tmpDra);
					}
					
				}else{
					if(currentIndex>=alarmDatas.size()-1){
						tmpDra = getResources().getDrawable(R.drawable.arrow_left1);
						ivLeft.setImageDrawable(tmpDra);
						tmpDra = getResources().getDrawable(R.drawable.arrow_right1none);
						ivRight.setImageDrawable(tmpDra);
					}else{
						tmpDra = getResources().getDrawable(R.drawable.arrow_left1);
						ivLeft.setImageDrawable(tmpDra);
						tmpDra = getResources().getDrawable(R.drawable.arrow_right1);
						ivRight.setImageDrawable(tmpDra);
					}
				} 
				
				currentIndex+=1;
				if (currentIndex>alarmDatas.size())
					currentIndex = alarmDatas.size();
				tvTitle.setText(getResources().getString(R.string.Alarm_popup_Title)+" ("+currentIndex+"/"+alarmDatas.size()+")");
				tvTitle.postInvalidate();
				
			}
		});
	}
	

    /**
     * The back key is ignored, so the popup closes only through Close or Display.
     */
    public void onBackPressed() {

    }

	/**
	 * Recomputes the panel width for the rotated screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LayoutSetting();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//landscape
		} else {
			int a = getResources().getConfiguration().orientation;
		}
		
	}
	
	/**
	 * Disables the keyguard, acquires the wake lock, loads up to 50 records, rebuilds one page per
	 * record and returns to page 0. It runs on the UI thread and blocks it during its sleeps.
	 */
	public void refreshDatas(){
		Util.keyguardLock.disableKeyguard();
		try{
			Thread.sleep(100);
			if (!mWakeLock.isHeld()) {
				mWakeLock.acquire();
			}
		}catch(Exception e){}
		
		mLotDetaiListScrollView.setEnabled(false);
		
		// Tries up to five times, sleeping 500 ms after each empty result. An empty list therefore
		// costs 2.5 s plus the 100 ms above before the fallback call with "Y".
		for(int retry=0;retry<5;retry++){
			alarmDatas.clear();
			alarmDatas = Util.popupAlarmListData(this,50);
			if(alarmDatas.size()<=0)
				try{Thread.sleep(500);}catch(Exception e){}
			else
				break;
		}
		
		if(alarmDatas.size()==0)
			alarmDatas = Util.popupAlarmListData(this,50,"Y");
		LinearLayout.LayoutParams layoutParams  =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = 3;
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		layoutParams.topMargin = 3;
		
		mLotDetaiListScrollView.removeAllViews();
		for (int i = 0; i < alarmDatas.size(); i++) {
			 HashMap<String, String> tmp  = alarmDatas.get(i);
			 String s  = tmp.get("ADDRESS");
			 String reason  = tmp.get("REASON");
			 String channel  = tmp.get("CHANNEL");
			 String time  = tmp.get("TIME");
			 String name  = tmp.get("NAME");
			 String deviceid  = tmp.get("DEVICE_ID");
			 String location  = tmp.get("LOCATION");
			 String device_type  = tmp.get("DEVICE_TYPE");
			 String event  = tmp.get("EVENTNUM");
			 
			 TextView datas = new TextView(this);
			 datas.setTextSize(16);
			 datas.setTextColor(getResources().getColor(R.color.black));
			 datas.setTag(tmp);
			 // Type "16" pages show the vehicle ID instead of a channel, and events "191" and
			 // "192" append the location to the reason.
			 if(device_type.equals("16")){
				 if(event.equals("191") || event.equals("192"))
					 reason +=" "+location;
				 
	     		datas.setText(getResources().getString(R.string.PlayBackAlarmEventTimeTitle)+" "+time+"\n"+getResources().getString(R.string.host)+": "+(name.equals("")?s:name)+"\n"+
	     				getResources().getString(R.string.text_vehicle01)+": "+(deviceid.equals("")?"":deviceid)+" \n"+getResources().getString(R.string.PlayBackAlarmReasonTitle)+" "+reason);
			 }else{
				 // The stored channel is shown one higher: "0" or "" shows "CH: 1", and "3" shows
				 // "CH: 4".
				 datas.setText(getResources().getString(R.string.PlayBackAlarmEventTimeTitle)+" "+time+"\n"+getResources().getString(R.string.host)+": "+(name.equals("")?s:name)+"\n"+
	     				"CH: "+(Integer.valueOf(channel.equals("")?"0":channel)+1)+" \n"+getResources().getString(R.string.PlayBackAlarmReasonTitle)+" "+reason);
			 }
			 
			 
			 // Six fixed lines give every page the same height.
			 datas.setLines(6);
			 datas.setLayoutParams(layoutParams);
			 mLotDetaiListScrollView.addView(datas);
		}
		mLotDetaiListScrollView.postInvalidate();
		mLotDetaiListScrollView.setEnabled(true);
		mLotDetaiListScrollView.setToScreen(0);
		
		Drawable tmpDra = null;
		
		if(alarmDatas.size()==1){
			tmpDra = getResources().getDrawable(R.drawable.arrow_right1none);
			ivRight.setImageDrawable(tmpDra);
		}else{
			tmpDra = getResources().getDrawable(R.drawable.arrow_right1);
			ivRight.setImageDrawable(tmpDra);
		}
		
		tvTitle.setText(getResources().getString(R.string.Alarm_popup_Title)+" (1/"+alarmDatas.size()+")");
	}
	
	/**
	 * Non-null only while a WakeLockCheck is pending on it.
	 */
	Handler mhandler01 = null;
	/**
	 * Runs 30 seconds after a refresh to release the wake lock, then clears mhandler01 so that the
	 * next refresh can schedule it again.
	 */
	private Runnable WakeLockCheck = new Runnable() {
		@Override
		public void run() {
			try {
				if (mWakeLock.isHeld()) {
					mWakeLock.release();
				}
				mhandler01 = null;
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Reloads the list on each popup broadcast and starts the release timer if none is pending.
	 */
	public class alarmMsgBroadcaseReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context cont, Intent intent) {
			refreshDatas();
			
			if (mhandler01 == null) {
				mhandler01 = new Handler(); 
				mhandler01.postDelayed(WakeLockCheck, 30000);
			}
		}
	}
}
