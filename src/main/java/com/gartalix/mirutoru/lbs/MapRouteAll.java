/*
 * Shows vehicle positions on a Google map: every vehicle the fetcher reports, or only the device
 * named in the intent. onCreate reads the mode, opens a loading dialog and calls getGPS. getGPS
 * starts a GetVideoThread task on its own Timer. A second Timer then reads that task's position
 * map and device list on the UI thread every 3.5 s and redraws markers whose icons show each
 * heading. A 6 s watchdog thread can stop all fetching and post a toast through showToastHandler.
 * stopGetGPS tears down both timers and the fetcher, and onDestroy calls it.
 */
package com.gartalix.mirutoru.lbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gartalix.mirutoru.GetVideoThread;
import com.gartalix.mirutoru.R;
import com.gartalix.mirutoru.SettingsInfo;
import com.gartalix.mirutoru.VacronViewerLive;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MapRouteAll extends FragmentActivity{
	
	ProgressDialog pDiagleGetGPS;
	/**
	 * mX is used as latitude and mY as longitude when building the LatLng, and vAngle is the
	 * heading in degrees; all three are overwritten for each vehicle on each tick.
	 */
	double mX, mY, vAngle, pX, pY;
	/**
	 * isVehicle stays 0 until a fix has been parsed and drawn, then becomes 1; the watchdog thread
	 * in getGPS reads it from off the UI thread.
	 */
	int isVehicle, posX, posY;
	LatLng mPos, start;
	String vName;
	MarkerOptions marker, sMarker;
	GoogleMap gMap;
	/**
	 * Markers keyed by device key, kept across ticks in all-vehicles mode so every known vehicle
	 * is redrawn after gMap.clear().
	 */
	Map<String, MarkerOptions> vGpsMAp = null;	
	/**
	 * True until the first all-vehicles redraw has centred the camera once; ismoveCameraKey names
	 * the vehicle to centre on.
	 */
	boolean ismoveCamera = true;
	String ismoveCameraKey = "";
	/**
	 * Each map in this list goes from device key to display name; lookups scan the maps in order
	 * and take the first non-null name.
	 */
	List<Map<String, String>> IDList = null;
	boolean isAllShow = false;
	String deviceKey = "";
	ImageButton ibtn = null;
	SettingsInfo settingsInfoGPS;

	private GetVideoThread m_GetGPSThread = null;
	private Timer m_GetGPSTimer = null;
	private TimerTask mGetGPSReconnectTask = null;
	private Timer mGetGPSReconnectTimer = null;
	
	String[] lists = null;
	
	/**
	 * Dispatches on msg.obj, not msg.what. Obj 1 and 2 close the loading dialog and show a toast.
	 * Obj 3 opens a new dialog only while the field is null, and dismissing a dialog elsewhere
	 * does not clear that field. Any other value does nothing.
	 */
	private Handler showToastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if((Integer) msg.obj == 1){
				if (pDiagleGetGPS != null) {
					pDiagleGetGPS.dismiss();
				}
				Toast.makeText(MapRouteAll.this, 
						R.string.gps_try, Toast.LENGTH_SHORT).show();
			}else if((Integer) msg.obj == 2){
				if (pDiagleGetGPS != null) {
					pDiagleGetGPS.dismiss();
				}
				Toast.makeText(MapRouteAll.this, 
						R.string.gps_file, Toast.LENGTH_SHORT).show();
			}else if((Integer) msg.obj == 3){
				if (pDiagleGetGPS == null) {
					pDiagleGetGPS = ProgressDialog.show(MapRouteAll.this, "",
							"Loading...", true);
				}
				Log.d("Tag","GPS Error 0");
			}else{
				@SuppressWarnings("unused")
				int mobj = (Integer) msg.obj;
			}
		}
	};
	
	private final Runnable timerRun = new Runnable(){

		@Override
		public void run() {

		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.lbs_map);
		Bundle bundle = this.getIntent().getExtras();
		settingsInfoGPS = (SettingsInfo) getIntent().getSerializableExtra("settingsInfo");
		// Requires extras with an "isAll" string, or this line throws. "Y" selects all-vehicles
		// mode, and any other value selects the single device given by "DeviceID".
		if(bundle.getString("isAll").equals("Y")){	
			isAllShow = true;
		}else{
			isAllShow = false;
			deviceKey = bundle.getString("DeviceID");
			vName = deviceKey;
		}
		pDiagleGetGPS = ProgressDialog.show(MapRouteAll.this, "",
				"Loading....", true);
		vGpsMAp = new HashMap<String, MarkerOptions>();
		vGpsMAp.clear();
		
		// Polling starts before gMap is assigned. The first tick is posted from a timer thread
		// after 1 s, so it runs on the UI thread only after onCreate has returned.
		getGPS();
		
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
		gMap = fm.getMap();
		if(gMap != null){	
			// Zoom 16 for a single vehicle, and a wide zoom of 5 when all vehicles are shown.
			int sizeItem = 16;
			if(isAllShow){
				sizeItem = 5;
			}
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(sizeItem);
			gMap.animateCamera(zoom);
		}	
		
		lists = new String[3];
		lists[0] = getResources().getString(R.string.map_type01);
		lists[1] = getResources().getString(R.string.map_type02);
		lists[2] = getResources().getString(R.string.map_type03);
		ibtn = (ImageButton)findViewById(R.id.ibtnMap);
		ibtn.setOnClickListener(new ImageButton.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog_list = new AlertDialog.Builder(MapRouteAll.this);
				dialog_list.setTitle("");
				// Item 0 selects the normal map, 1 hybrid, and any other index satellite, matching
				// the order of the three strings in lists.
				dialog_list.setItems(lists, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(gMap == null){
							return;
						}
						if(which == 0){
							gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}else if(which == 1){
							gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
						}else {
							gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						}						
					}
				});
				dialog_list.show();
			}
		});
		
	}
	
    @Override
	protected void onDestroy() {
    	// The dialog is dismissed before the activity is destroyed so its window is not left
    	// attached; stopGetGPS then halts both timers and the fetcher.
    	if (pDiagleGetGPS != null) {
    		pDiagleGetGPS.dismiss();
    	}
    	stopGetGPS();
    	Log.i("TAG", "關閉 GPS Thread");    	
    	super.onDestroy();
    }
	
	void getGPS() {
		// The guard keeps a second call from starting a duplicate fetcher; stopGetGPS nulls both
		// references so a later call can start a new one.
		if(m_GetGPSThread == null && m_GetGPSTimer == null)
		{
			m_GetGPSThread = new GetVideoThread(this, 0, 0, settingsInfoGPS, true);
	    	m_GetGPSTimer = new Timer("GetGPSTimer");
	    	// One-shot schedule: the fetch task runs once, 100 ms later, on the timer's own
	    	// thread.
	    	m_GetGPSTimer.schedule(m_GetGPSThread, 100);
		}
	    		
    	if(mGetGPSReconnectTimer == null)
		{
    		mGetGPSReconnectTask = new TimerTask() {
							    			
				public void run() {
					
					try {
						runOnUiThread(new Runnable() {
				
							public void run() {
								Map<String, String[]> vGetGPS;
								try {
									vGetGPS = m_GetGPSThread.getGpsMap();
									IDList = m_GetGPSThread.getDeviceList();
									// An empty position map skips this tick entirely, leaving the
									// loading dialog open and the map unchanged.
									if(vGetGPS.size() <= 0){
										return;
									}
									if(isAllShow){ //顯示所有車
										int count =0;
										for(String key : vGetGPS.keySet()){
											try{
												// Entries with an empty latitude or longitude are
												// skipped. A parse failure or a missing heading for
												// one key is swallowed by the catch below, so the
												// other vehicles still draw.
												if(!vGetGPS.get(key)[0].equals("")
														&& !vGetGPS.get(key)[1].equals("")){
													
													mX = Double.parseDouble(vGetGPS.get(key)[0]);
													mY = Double.parseDouble(vGetGPS.get(key)[1]);
													if(IDList != null){
														count =0;
														vName = null;
														// Trace: with IDList [{A:"Truck"},{B:"Van"}], key B
														// stops at count 1 with "Van" and key A stops at
														// count 0. If no map has the key, count ends at
														// IDList.size(), so count 0 then means IDList is
														// empty.
														while(count < IDList.size()){
															vName = IDList.get(count).get(key);
															if(vName == null){
																count++;
															}else{
																break;
															}
														}
														if(vName == null){
															vName = key;
															if(ismoveCamera){
																if(count == 0){
																	ismoveCameraKey = key;
																}																		
															}
														}else if(ismoveCamera){
															// Only a vehicle named in the first IDList map
															// becomes the camera target; later names do not
															// change it.
															if(count == 0){
																ismoveCameraKey = key;
															}
														}
													}else{
														vName = key;
													}
													
													vAngle = Double.parseDouble(vGetGPS.get(key)[2]);
													isVehicle = 1;
													if (isVehicle == 1) {
														if (pDiagleGetGPS != null) {
															pDiagleGetGPS.dismiss();
														}
		
														mPos = new LatLng(mX, mY);
														marker = new MarkerOptions();
														marker.position(mPos);						
														marker.title(vName);
														marker.anchor(0.5f, 0.5f);
														marker.draggable(false);
														marker.visible(true);
														// Sixteen sectors of 22.5 degrees centred on 0,
														// 22.5, 45 and so on; e.g. 90 falls in 78.78–101.28
														// and gets a5, while 350 or 5 get a1. A negative
														// value matches no branch, and the marker keeps the
														// default icon.
														if ((vAngle >= 348.78) || (0 <= vAngle && vAngle < 11.27)){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a1));
														}
														else if (11.27 <= vAngle && vAngle < 33.78){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a2));
														}
														else if (33.78 <= vAngle && vAngle < 56.28){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a3));
														}
														else if (56.28 <= vAngle && vAngle < 78.78){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a4));
														}
														else if (78.78 <= vAngle && vAngle < 101.28){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a5));
														}
														else if (101.28 <= vAngle && vAngle < 123.78){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a6));
														}
														else if (123.78 <= vAngle && vAngle < 146.28){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a7));
														}
														else if (146.28 <= vAngle && vAngle < 168.78){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a8));
														}
														else if (168.78 <= vAngle && vAngle < 191.28){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a9));
														}
														else if (191.28 <= vAngle && vAngle < 213.78){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a10));
														}
														else if (213.78 <= vAngle && vAngle < 236.28){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a11));
														}
														else if (236.28 <= vAngle && vAngle < 258.78){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a12));
														}
														else if (258.78 <= vAngle && vAngle < 281.28){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a13));
														}
														else if (281.28 <= vAngle && vAngle < 303.78){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a14));
														}
														else if (303.78 <= vAngle && vAngle < 326.28){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a15));
														}
														else if (326.28 <= vAngle && vAngle < 348.78){
															marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a16));
														}															
														
														// put replaces this vehicle's previous marker;
														// entries are never removed, so a key missing from
														// later data keeps its last marker.
														vGpsMAp.put(key, marker);
														
													} else {
														if (pDiagleGetGPS == null) {
															pDiagleGetGPS = ProgressDialog.show(MapRouteAll.this, "",
																	"Loading...", true);
														} 
													}
												}
											}catch (Exception e) {
											}
										}
										// The map is wiped and every stored marker re-added, so
										// each tick fully redraws the all-vehicles view.
										gMap.clear();
										for(String key : vGpsMAp.keySet()){
											gMap.addMarker(vGpsMAp.get(key));
											if(ismoveCamera){												
												// If ismoveCameraKey has no entry, the first drawn
												// key is used instead.
												if(!vGpsMAp.containsKey(ismoveCameraKey)){
													ismoveCameraKey = key;
												}
												gMap.moveCamera(CameraUpdateFactory.newLatLng(vGpsMAp.get(ismoveCameraKey).getPosition()));	
												// After the first centring the camera is left where
												// the user puts it.
												ismoveCamera = false;
											}		
										}	
									}else{//顯示單一車
										try{
											// A deviceKey absent from the map throws here and is
											// swallowed by the inner catch, so nothing is drawn on
											// that tick.
											if(!vGetGPS.get(deviceKey)[0].equals("")
													&& !vGetGPS.get(deviceKey)[1].equals("")){
												
												mX = Double.parseDouble(vGetGPS.get(deviceKey)[0]);
												mY = Double.parseDouble(vGetGPS.get(deviceKey)[1]);
												vAngle = Double.parseDouble(vGetGPS.get(deviceKey)[2]);
												// vName was set to deviceKey in onCreate, so that is
												// the title used until a name is found.
												int i = 0;
												// The display name comes from the IDList map that
												// holds deviceKey. A null IDList keeps the current
												// name.
												while(IDList != null && i < IDList.size() && IDList.get(i).get(deviceKey) == null) i++;
												if(IDList != null && i < IDList.size()){
													vName = IDList.get(i).get(deviceKey);
												}
												isVehicle = 1;
												if (isVehicle == 1) {
													if (pDiagleGetGPS != null) {
														pDiagleGetGPS.dismiss();
													}
				
													mPos = new LatLng(mX, mY);
													// In single mode the camera follows the vehicle on
													// every tick, unlike all-vehicles mode.
													gMap.moveCamera(CameraUpdateFactory.newLatLng(mPos));
													gMap.clear();
													marker = new MarkerOptions();
													marker.position(mPos);						
													marker.title(vName);
													marker.anchor(0.5f, 0.5f);
													marker.draggable(false);
													marker.visible(true);
													if ((vAngle >= 348.78) || (0 <= vAngle && vAngle < 11.27)){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a1));
													}
													else if (11.27 <= vAngle && vAngle < 33.78){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a2));
													}
													else if (33.78 <= vAngle && vAngle < 56.28){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a3));
													}
													else if (56.28 <= vAngle && vAngle < 78.78){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a4));
													}
													else if (78.78 <= vAngle && vAngle < 101.28){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a5));
													}
													else if (101.28 <= vAngle && vAngle < 123.78){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a6));
													}
													else if (123.78 <= vAngle && vAngle < 146.28){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a7));
													}
													else if (146.28 <= vAngle && vAngle < 168.78){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a8));
													}
													else if (168.78 <= vAngle && vAngle < 191.28){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a9));
													}
													else if (191.28 <= vAngle && vAngle < 213.78){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a10));
													}
													else if (213.78 <= vAngle && vAngle < 236.28){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a11));
													}
													else if (236.28 <= vAngle && vAngle < 258.78){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a12));
													}
													else if (258.78 <= vAngle && vAngle < 281.28){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a13));
													}
													else if (281.28 <= vAngle && vAngle < 303.78){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a14));
													}
													else if (303.78 <= vAngle && vAngle < 326.28){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a15));
													}
													else if (326.28 <= vAngle && vAngle < 348.78){
														marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a16));
													}														
													gMap.addMarker(marker);
												} else {
													if (pDiagleGetGPS == null) {
														pDiagleGetGPS = ProgressDialog.show(MapRouteAll.this, "",
																"Loading...", true);
													} 											
												}
											}else{
												// what is 1 and obj is 3; the handler reads only
												// obj, so this asks for the loading dialog when
												// coordinates are empty.
												Message msg = showToastHandler.obtainMessage(1, (Integer)3);
												showToastHandler.sendMessage(msg);
											}
										}catch (Exception e) {
										}
									}
								} catch (Exception e)
								{
									e.printStackTrace();
									Log.d("Tag","MAP Error 2"+e.getMessage());
								}						
							}
						});
					} catch (Exception e) {
						Log.d("Tag","MAP Error 1"+e.getMessage());
					}
				}
			};       
	   		// First poll 1 s after scheduling, then every 3.5 s on the timer thread; each tick
	   		// hands its work to the UI thread.
	   		long delay2 = 3500L;
	   		mGetGPSReconnectTimer = new Timer();
	   		mGetGPSReconnectTimer.schedule(mGetGPSReconnectTask, 1000, delay2);
	   		// On the first call isVehicle is still 0, because ticks run on the UI thread, which is
	   		// busy here. The watchdog then sleeps 6 s, time for ticks at 1 s and 4.5 s.
	   		if(isVehicle == 0){
	   			new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(6000);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// No fix drawn within 6 s: polling stops and obj 1 shows the gps_try
							// toast.
							if(isVehicle == 0){
								runOnUiThread(new Runnable() {
									public void run() {
										stopGetGPS();
									}
								});
								int mobj = 1;
								Message msg = showToastHandler.obtainMessage(1, Integer.valueOf(mobj));
								showToastHandler.sendMessage(msg);
							}else if (VacronViewerLive.getGPSXY()[0].equals("")
									 || VacronViewerLive.getGPSXY()[1].equals("")){
								runOnUiThread(new Runnable() {
									public void run() {
										stopGetGPS();
									}
								});
								int mobj = 2;
								Message msg = showToastHandler.obtainMessage(1, Integer.valueOf(mobj));
								showToastHandler.sendMessage(msg);
							}							
						}
					}
				}).start();
	   		}
		}
	};    	
	
	/**
	 * The polling task and its timer are cancelled first, so no later tick reads the fetcher. The
	 * fetcher is told to stop, given 50 ms, then cancelled with its timer. Every reference is
	 * nulled, so a repeat call does nothing and getGPS can start afresh.
	 */
	void stopGetGPS() {
		
		if (mGetGPSReconnectTask != null) {
			mGetGPSReconnectTask.cancel();
			mGetGPSReconnectTask = null;			
		}
		
		if (mGetGPSReconnectTimer != null) {
			mGetGPSReconnectTimer.cancel();
			mGetGPSReconnectTimer = null;			
		}
		
		if (m_GetGPSThread != null) { 
			m_GetGPSThread.SetRunning(false);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_GetGPSThread.cancel();
			m_GetGPSThread = null;
		}
		if (m_GetGPSTimer != null) {
			m_GetGPSTimer.cancel();
			m_GetGPSTimer = null;
		}
	}
	
}
