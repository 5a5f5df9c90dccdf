/*
 * Hosts the app's main screen as a tab host with live, device list, records and playback tabs, and
 * ties the SDK, orientation and version check to its lifecycle. onCreate builds the tabs, onStart
 * starts a version check whose result reaches Msg01Handler, and onResume measures the display,
 * starts an orientation listener and initializes the TUTK SDK. Msg01Handler may block the app with
 * a version dialog and hands advert data to the live tab. The static mTabHost and mainActivity are
 * shared with other classes, and onDestroy deinitializes the SDK.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.gartalix.mirutoru.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The interface's no-argument setRequestedOrientation is empty; orientation changes go through the
 * inherited int overload.
 */
public class VacronViewerActivity extends TabActivity implements Orientation.IRequestedOrientation{
	Dialog dialog_About, dialog_Exit;

	String supportGCM;

	Display display;
	OrientationEventListener mOrientationEventListener;
	/**
	 * Only passed as an extra when the display starts in landscape; the orientation listener flips
	 * it with isPort.
	 */
	private boolean isLandscapeMode = true;
	private boolean isPort = true;
	static TabHost mTabHost;
	private static boolean oriChanged = false;// 判斷屏幕是否有轉向
	public static Activity mainActivity = null;
	
	private Intent serviceIntent;
	String isPush = "";
	Bundle bundle;
	

	public static final class TabIdx {
		public static final int LIVE = 0;
		public static final int DEVICE_LIST = 1;
		public static final int RECORDS = 2;
		public static final int PLAYBACK = 3;

	}

	public static final class strTabId {
		public static final String LIVE = "live";
		public static final String DEVICE_LIST = "device_list";
		public static final String RECORDS = "records";
		public static final String SETTINGS = "settings";
		public static final String PLAYBACK = "playback";

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mainActivity = this;

		bundle = this.getIntent().getExtras();
		try{
			// With no extras, bundle is null and the exception is swallowed, leaving isPush as the
			// empty string; a missing ISPUSH extra becomes "N". Only "Y" changes behaviour below.
			isPush = (String) bundle.getSerializable("ISPUSH");
			if(isPush == null)isPush = "N";
		}catch(Exception e){
		}

		
		
		mTabHost = getTabHost();

		// isPort starts true and is first updated in onResume, so onCreate always builds the
		// four-tab layout.
		if (isPort) {

			mTabHost.addTab(mTabHost
					.newTabSpec(strTabId.LIVE)
					.setIndicator(getResources().getString(R.string.tab_live),
							getResources().getDrawable(R.drawable.tab_live))
					.setContent(new Intent(this, VacronViewerLive.class)));

			mTabHost.addTab(mTabHost
					.newTabSpec(strTabId.DEVICE_LIST)
					.setIndicator(
							getResources().getString(R.string.tab_device_list),
							getResources()
									.getDrawable(R.drawable.tab_devicelist))
					.setContent(new Intent(this, DeviceList.class)));
			// A push launch gives the records tab a "PUSH" extra so it can tell it was opened from
			// a notification.
			if(isPush.equals("Y")){
				Intent intent = new Intent(this, VacronViewerRecords.class);
				intent.putExtra("PUSH", isPush);
				mTabHost.addTab(mTabHost
						.newTabSpec(strTabId.RECORDS)
						.setIndicator(
								getResources().getString(R.string.tab_records),
								getResources().getDrawable(R.drawable.tab_records))
						.setContent(intent));
			}else{
				mTabHost.addTab(mTabHost
						.newTabSpec(strTabId.RECORDS)
						.setIndicator(
								getResources().getString(R.string.tab_records),
								getResources().getDrawable(R.drawable.tab_records))
						.setContent(new Intent(this, VacronViewerRecords.class)));
			}
			

			/***
			 * 回放功能
			 */
			mTabHost.addTab(mTabHost.newTabSpec(strTabId.PLAYBACK)
					.setIndicator(getResources().getString(R.string.tab_playback_list01),
							getResources().getDrawable(R.drawable.playback))
					.setContent(new Intent(this,playBackQuery.class)));

		} else {

			// --------------第一個Tab---------------
			mTabHost.addTab(mTabHost
					.newTabSpec(strTabId.LIVE)
					.setIndicator(getResources().getString(R.string.tab_live),
							getResources().getDrawable(R.drawable.tab_live))
					.setContent(new Intent(this, VacronViewerLive.class)));

		}
		
		// TabIdx.RECORDS (2) matches the records tab, which is added third.
		if (isPush.equals("Y")){
			mTabHost.setCurrentTab(TabIdx.RECORDS);
		}


	}
	@Override
	protected void onStart() {
		super.onStart();
		// The handler passed here receives the result, which Msg01Handler reads under what == 1.
		Util.versionCheckToServer(this, Msg01Handler);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Measures the display before the listener starts. If it is wider than tall, the activity
		// restarts as VacronViewerLive with isLandscapeMode and finishes itself.
		setIsPort();
		initOrientationListener();
		mTabHost.getTabWidget().setVisibility(View.VISIBLE); 
		if (!isPort) {
			
			Intent intent = new Intent();

			intent.setClass(VacronViewerActivity.this,
					VacronViewerLive.class);

			Bundle bundle = new Bundle();
			bundle.putBoolean("isLandscapeMode", isLandscapeMode);
			intent.putExtras(bundle);

			startActivity(intent);
			finish();

		}
		
		// Called on the UI thread, runOnUiThread runs each Runnable at once: alarm data is deleted
		// first, then the SDK is initialized only if it is not already.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Util.deleteAlarmData(VacronViewerActivity.this);
			}
		});

		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// TUTK SDK Initialize

				if (Util.getTUTK_Initialize() == false) {
					Util.TUTK_Initialize();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		// A new listener is built on each onResume, so the old one is disabled here to stop sensor
		// callbacks while paused.
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
		super.onPause();
	}

	public void onStop() {
		// Re-enables the keyguard only for a push launch, and only if Util holds a lock.
		if (isPush.equals("Y") && Util.keyguardLock != null )
		{
			Util.keyguardLock.reenableKeyguard(); //重新啟用鎖屏
			
		}
		super.onStop();
	}
	public void onDestroy() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// Clears every stored connection's data before deinitializing the SDK. Any
					// exception, including an interrupted sleep, is ignored.
					if (Util.getTUTK_Initialize() == true) {
						Util.clearALL_alTUTK_Connect_Data();// 清除所有的TUTK
															// connect
															// data
						Util.TUTK_DeInitialize();
					}

				} catch (Exception e) {

				}
			}
		});
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1 and 2 must match the cases in onOptionsItemSelected.
		menu.add(0, 1, 1, getResources().getString(R.string.about));
		menu.add(0, 2, 2, getResources().getString(R.string.exit));
		menu.findItem(1).setIcon(android.R.drawable.ic_menu_info_details);
		menu.findItem(2).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case 1:
			showAboutDialog();
			break;

		case 2:
			showExitDialog();
			break;

		default:
			break;

		}
		return true;
	}

	/**
	 * Expects a TabIdx value.
	 */
	public void switchTab(int i) {
		this.mTabHost.setCurrentTab(i);
	}

	private void showAboutDialog() {
		try {

			String appVersionName = "";
			int appVersionCode = 0;
			appVersionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			appVersionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;

			// With version name "1.2" and code 12, the text is the version01 string, "1.2", the
			// version02 string, "12", then the version03 string, joined by spaces.
			String about_text = getResources().getString(
					R.string.version01)
					+ " "
					+ appVersionName
					+ " "
					+ getResources().getString(R.string.version02)
					+ " "
					+ appVersionCode + " " + getResources().getString(R.string.version03);

			// The About dialog is kept in dialog_Exit, the same field the exit dialog uses.
			dialog_Exit = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.about))
					.setMessage("" + about_text + "\n")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})

					.show();

		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	private void showExitDialog() {
		try {

			dialog_Exit = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.confirm))
					.setMessage(
							""
									+ getResources().getString(
											R.string.exit)
									+ " "
									+ getResources().getString(
											R.string.app_name) + "?" + "\n")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Confirming finishes only this activity, which then runs
									// onDestroy and deinitializes the SDK.
									VacronViewerActivity.this.finish();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})

					.show();

		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	public void setRequestedOrientation() {

	}

	// 依螢幕寬高判斷是否為直屏
	private void setIsPort() {

		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// For example, 1280×720 sets isPort to false. Equal sides leave isPort unchanged.
		if (display.getWidth() > display.getHeight()) {
			isPort = false;

		} else {
			if (display.getWidth() < display.getHeight()) {
				isPort = true;
			}
		}

	}

	/**
	 * Handles only what == 1. A 7-element Object[] is read as: [0] "N" means the app is too old by
	 * setting; otherwise [2] "N" compares the app version with the saved ServerVersionNum. Any
	 * other payload still compares against the saved value. versionCompare returning "N" marks the
	 * app as outdated.
	 */
	private Handler Msg01Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Util.getLanguages();
				boolean isVersionOldBySetting = false;
				boolean isVersionOldByServer = false;

				String appVersionName = "";
				
				try {
					appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Object[] ResData = (Object[]) msg.obj;
				if(ResData != null && ResData.length == 7){
					if(((String)ResData[0]).equals("N")){
						isVersionOldBySetting = true;
					}else if(((String)ResData[2]).equals("N")){
						if(appVersionName != null && !appVersionName.equals("")){
							String ServerVersionNum = Util.ReadStringFromFile("ServerVersionNum");
							if(ServerVersionNum != null && !ServerVersionNum.equals("") ){
								if(Util.versionCompare(appVersionName,ServerVersionNum).equals("N")){
									isVersionOldByServer = true;
								}
							}
						}
					}
				}else{
					String ServerVersionNum = Util.ReadStringFromFile("ServerVersionNum");
					if(ServerVersionNum != null && !ServerVersionNum.equals("") ){
						if(appVersionName != null && !appVersionName.equals("")){
							if(Util.versionCompare(appVersionName, ServerVersionNum).equals("N")){
								isVersionOldByServer = true;
							}
						}						
					}					
				}
				
				if(isVersionOldByServer || isVersionOldBySetting){
					// The dialog cannot be cancelled, and its only button finishes the activity.
					new AlertDialog.Builder(VacronViewerActivity.this)
					.setCancelable(false)
					.setTitle(
							getResources().getString(R.string.Alert_Title_Msg))
					.setMessage(
							getResources().getString(
									R.string.VersionCheckMsg))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).show();
				}
				// Adverts: a new version from the server goes to the live tab's banner, whose images are
				// fetched; otherwise the banner shows the saved ones.
				try {
					// Needs [6] and [3] to be "Y" and [4] to differ from the saved
					// Advertising_Version. [5] must be a JSON array of arrays with at least four
					// strings each. The live tab gets them with true and [4] parsed as an int. Any
					// failure is only printed.
					if (ResData != null && "Y".equals(ResData[6]) && "Y".equals(ResData[3])
							&& !String.valueOf(ResData[4]).equals(Util.ReadStringFromFile("Advertising_Version"))) {
						org.json.JSONArray ads = (org.json.JSONArray) ResData[5];
						ArrayList<String[]> list = new ArrayList<String[]>();
						for (int i = 0; i < ads.length(); i++)
							list.add(new String[] { ads.getJSONArray(i).getString(0), ads.getJSONArray(i).getString(1), ads.getJSONArray(i).getString(2), ads.getJSONArray(i).getString(3) });
						((VacronViewerLive) getLocalActivityManager().getActivity(strTabId.LIVE)).creatAD(list, true, Integer.valueOf((String) ResData[4]));
					} else {
						// getLanguages' result is used as the advert file name under the language
						// directory.
						setADforFile(Util.getLanguages());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	 public void onConfigurationChanged(Configuration newConfig)
	 {  
		super.onConfigurationChanged(newConfig);
		try{
			// Only the live tab gets the new configuration; a failed lookup or cast is logged.
			if(mTabHost.getCurrentTab() == TabIdx.LIVE){
				VacronViewerLive ttt = (VacronViewerLive)getLocalActivityManager().getActivity(
						strTabId.LIVE);
				
				ttt.configurationChanged(newConfig);
			}
			
			
		}
		catch(Exception e)
		{
			Log.d("TAG","轉向失敗");
		}
	 }
	// 手動偵測方向
	@SuppressWarnings("deprecation")
	private void initOrientationListener() {
		mOrientationEventListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int rotation) {
				// Readings 0–39 and 336–359 return to portrait. 61–119 and 246–294 switch portrait
				// to landscape. Other readings, and ORIENTATION_UNKNOWN, change nothing. For
				// example, 90 gives landscape, 180 keeps the current mode and 10 gives portrait.
				if (((rotation >= 40) && (rotation <= 335))
						|| rotation == ORIENTATION_UNKNOWN) {
					if ((((rotation >245) && (rotation <295))
							|| ((rotation >60) && (rotation <120))) && rotation != ORIENTATION_UNKNOWN) {
						if (isPort) {
							isLandscapeMode = true;
							isPort = false;
							oriChanged = true;
							if(mTabHost.getCurrentTab() == TabIdx.LIVE){
							// The state flips on any tab, but only the live tab unlocks rotation;
							// other tabs stay portrait.
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
							Log.d("MobileView", "PORT -> LAND");
							}
							Log.i("MobileView", "PORT -> LAND"
									+ rotation);
						}

					}
				}else {
				    if (!isPort) {
						isLandscapeMode = false;
						isPort = true;
						oriChanged = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						Log.d("MobileView", "LAND -> PORT");
						Log.i("MobileView", "LAND -> PORT"+ rotation);
					}
				}
			}

		};

		// Without an orientation sensor the activity closes.
		if (mOrientationEventListener.canDetectOrientation()) {
			mOrientationEventListener.enable();
		} else {
			this.finish();
			Log.i("finish", "finish~~~~~~~~~~~~~");
		}

	}

	// clear lock-screen window flags
	private void setLocked() {

		Window win = this.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
		// ANDing with the complement clears just these four flags and keeps every other window
		// flag.
		winParams.flags &= ~bits;

		win.setAttributes(winParams);

	}

	/**
	 * Loads saved adverts for a language into the live tab. Nothing happens unless the saved
	 * advertising flag is "Y".
	 */
	public void setADforFile(final String sLanguagesFileName) {

		Log.i("Advertising", "sLanguagesFileName = " + sLanguagesFileName);

		VacronViewerLive ttt = (VacronViewerLive) getLocalActivityManager()
				.getActivity(strTabId.LIVE);
		String dir_path_advertising = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/ミルトル/advertising/"
				+ sLanguagesFileName;

		File dirAdvertising = new File(dir_path_advertising);
		String advertising_Flag = Util.ReadAdvertising_Flag_FromFile();
		if (advertising_Flag != null && !advertising_Flag.equals("")) {
			if (advertising_Flag.equals("Y")) {
				LinkedHashMap<String, String[]> parent = new LinkedHashMap<String, String[]>();
				ArrayList<String[]> child = new ArrayList<String[]>();
				try {
					child.clear();
					// If reading fails, child keeps the empty list and no banner is created.
					child = Util.ReadToFile_AD(dir_path_advertising);
				} catch (Exception e) {
					e.getStackTrace();
				}

				try {
					if (child != null && child.size() > 0) {
						// Looks the live tab up again if the first lookup returned null.
						if (ttt == null)
							ttt = (VacronViewerLive) getLocalActivityManager()
									.getActivity(strTabId.LIVE);
						// false and 0 mark these as saved adverts, unlike the server path, which
						// passes true and the new version.
						ttt.creatAD(child, false, 0);
					}

				} catch (Exception e) {
					e.getStackTrace();
				}

			}
		}
	}
}
