/*
 * Shows a vehicle's live track on a Baidu map. onCreate initialises the SDK and the map, then
 * getGPS starts a Timer that reads the string array from VacronViewerLive.getGPSXY() every 3.5 s.
 * Each reading is converted to Baidu coordinates and appended to points, and on the UI thread the
 * map is cleared and redrawn with a start marker, a heading arrow and a red polyline. While no
 * usable data arrives, a loading dialog is shown, and a one-shot watchdog thread may stop polling
 * after 6 s and post a toast through showToastHandler. stopGetGPS cancels the polling and is also
 * run from onDestroy.
 */
package com.gartalix.mirutoru.lbs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.gartalix.mirutoru.GetVideoThread;
import com.gartalix.mirutoru.R;
import com.gartalix.mirutoru.VacronViewerLive;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class baiduMapRoute extends Activity {
	private GetVideoThread m_GetGPSThread = null;
	private Timer m_GetGPSTimer = null;
	private TimerTask mGetGPSReconnectTask = null;
	private Timer mGetGPSReconnectTimer = null;
	/**
	 * Parsed from field 4 of the GPS array on every tick; only the value 1 makes the UI redraw the
	 * track, and any other value keeps the loading dialog up. It is written on the timer thread
	 * and read on the UI and watchdog threads.
	 */
	int isVehicle;
	int posX;
	int posY;
	String vName ;
	double vAngle ;
	/**
	 * Raw coordinates from fields 0 and 1 of the GPS array, passed in that order to
	 * wgs_gcj_encrypts.
	 */
	double mX;
	double mY;
	/**
	 * Track history in Baidu coordinates; element 0 anchors the start marker, and one point is
	 * added per tick with isVehicle 1.
	 */
	ArrayList<LatLng> points;
    double pX;
    double pY;
	MapView mMapView = null;
	BaiduMap gMap = null;
	LatLng start,mPos;
	Marker mMarkerA = null;
	MarkerOptions sMarker;
	/**
	 * bdA is the heading arrow picked on each tick; bdB is the fixed start icon loaded once in
	 * onCreate.
	 */
	BitmapDescriptor bdA = null;
	BitmapDescriptor bdB = null;
	/**
	 * Created lazily by the UI code or the handler, and dismissed once a vehicle fix is drawn or
	 * polling gives up.
	 */
	ProgressDialog pDiagleGetGPS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialised before setContentView inflates the MapView in the
		// layout.
		SDKInitializer.initialize(getApplicationContext());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lbs_baidu_map);

		points = new ArrayList<LatLng>();
		points.clear();
		bdB = BitmapDescriptorFactory.fromResource(R.drawable.position);
		// getGPS runs before gMap is assigned, but the first tick is delayed 1 s, so gMap is set
		// by the time the UI code uses it.
		getGPS();
		//获取地图控件引用  
		mMapView = (MapView) findViewById(R.id.mapView); 
		gMap = mMapView.getMap();
		gMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);  //MAP_TYPE_NORMAL九格图模式，MAP_TYPE_SATELLITE 卫星遥感模式
        if (gMap != null) {  
            // Zoom level 16; later ticks only pan the camera, so this zoom is kept.
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);  
            gMap.animateMapStatus(u);  
        } 
		gMap.setMyLocationEnabled(true);   
	}
	
    @Override  
    protected void onDestroy() {  
    	// Dismissing the dialog and stopping the timer here keeps later ticks from posting map
    	// updates after the MapView is destroyed.
    	if(pDiagleGetGPS != null)pDiagleGetGPS.dismiss();
    	stopGetGPS();
		gMap.setMyLocationEnabled(false);   
        mMapView.onDestroy(); 
        mMapView  = null;
        super.onDestroy();
    }  
      
    @Override  
    protected void onResume() {  
        super.onResume();  
        //在activity执行onResume时必须调用mMapView. onResume ()  
        mMapView.onResume();  
    }  
      
    @Override  
    protected void onPause() {  
        // 在activity执行onPause时必需调用mMapView. onPause ()  
        mMapView.onPause();
        super.onPause();
    } 
	
	/**
	 * The null check on the timer makes repeated calls start polling only once; stopGetGPS nulls
	 * the timer, which would allow a restart.
	 */
	void getGPS() {  
        if (mGetGPSReconnectTimer == null) {  
        	mGetGPSReconnectTask = new TimerTask(){  
                  public void run(){
            		try {
            			// getGPSXY() is called once per field. A non-numeric field 4 or heading
            			// throws, and that tick is skipped by the catch below.
            			isVehicle = Integer.parseInt(VacronViewerLive.getGPSXY()[4]);  
                   		// If either coordinate is empty, message code 3 asks the handler to show
                   		// the loading dialog.
                   		if(!VacronViewerLive.getGPSXY()[0].equals("") && !VacronViewerLive.getGPSXY()[1].equals("")){
                   				mX = Double.parseDouble(VacronViewerLive.getGPSXY()[0]);
                   				mY = Double.parseDouble(VacronViewerLive.getGPSXY()[1]);
                   				vName = VacronViewerLive.getGPSXY()[2] ;
                   				vAngle = Double.parseDouble(VacronViewerLive.getGPSXY()[3]) ;

                   			// Map overlays and dialogs are touched on the UI thread, while parsing
                   			// stays on the timer thread.
                   			runOnUiThread(new Runnable() {
	            				public void run() {
            					try {			
									if(isVehicle == 1){
										if(pDiagleGetGPS != null)pDiagleGetGPS.dismiss();				
										// The coordinates go through wgs_gcj_encrypts, and its
										// result through google_bd_encrypt; only the second result
										// is placed on the map.
										Point pp = CoordinateConversion.wgs_gcj_encrypts(mX, mY); 
										Point pp1 = CoordinateConversion.google_bd_encrypt(pp.getLat(),pp.getLng());
										// 图标
										mPos = new LatLng(pp1.getLat(),pp1.getLng());
										points.add(mPos);
										// A bounds of one point has that point as its centre, so
										// the camera pans to the newest fix.
										LatLngBounds bounds = new LatLngBounds.Builder()  
										    .include(mPos)  
										    .build();  
										MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());  
										gMap.animateMapStatus(u); 
										// Sixteen sectors about 22.5 degrees wide, starting from
										// 11.27. For example, vAngle 90 falls in [78.78, 101.28)
										// and gets a5. A negative angle matches no branch, so bdA
										// keeps its previous icon.
										if( vAngle >= 348.78 || (0 <= vAngle && vAngle < 11.27)){//正北
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a1);
										}else if(11.27 <= vAngle && vAngle < 33.78){//北偏东20
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a2);
										}else if(33.78 <= vAngle && vAngle < 56.28){//东北
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a3);
										}else if(56.28 <= vAngle && vAngle < 78.78){//北偏东70
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a4);
										}else if(78.78 <= vAngle && vAngle < 101.28){//正东
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a5);
										}else if(101.28 <= vAngle && vAngle < 123.78){//南偏东110
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a6);
										}else if(123.78 <= vAngle && vAngle < 146.28){//东南
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a7);
										}else if(146.28 <= vAngle && vAngle < 168.78){//南偏东160                                                                                                                              
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a8);
										}else if(168.78 <= vAngle && vAngle < 191.28){//正南
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a9);
										}else if(191.28 <= vAngle && vAngle < 213.78){//南偏西200
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a10);
										}else if(213.78 <= vAngle && vAngle < 236.28){//西南
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a11);
										}else if(236.28 <= vAngle && vAngle < 258.78){//南偏西250                                                                                                                              
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a12);
										}else if(258.78 <= vAngle && vAngle < 281.28){//正西
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a13);
										}else if(281.28 <= vAngle && vAngle < 303.78){//北偏西290                                                                                                                              
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a14);
										}else if(303.78 <= vAngle && vAngle < 326.28){//西北                                                                                                                              
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a15);
										}else if(326.28 <= vAngle && vAngle < 348.78){//北偏西340
											bdA = BitmapDescriptorFactory.fromResource(R.drawable.a16);
										}
							            // Every overlay is removed and redrawn each tick; points
							            // was just appended, so the size check holds here.
							            if(points.size() > 0)gMap.clear();  
										OverlayOptions ooA = new MarkerOptions().position(points.get(0)).icon(bdB).title(vName);  
										gMap.addOverlay(ooA);								
							            // 添加Marker覆盖物  
							            OverlayOptions option = new MarkerOptions().position(mPos).icon(bdA).anchor(0.5F, 0.5F).title(vName);  
							            gMap.addOverlay(option);  
										   //定义折线的属性  
										 OverlayOptions ooPolyline = new PolylineOptions().width(8).color(0xFFFF0000).points(points);          
										//在地图上添加折线
										 gMap.addOverlay(ooPolyline);
									}else{
										if(pDiagleGetGPS == null)pDiagleGetGPS = ProgressDialog.show(baiduMapRoute.this, "", "Loading...", true); 	
									}
				                 	} catch (Exception e) {
									e.printStackTrace();
									Log.d("Tag", "MAP Error 2" + e.getMessage());
								}
            				}
							});
            			}else{
            				Message message = showToastHandler.obtainMessage(1, 3);
            				showToastHandler.sendMessage(message);
            			}
            		} catch (Exception e) {
						e.printStackTrace();
						Log.d("Tag", "MAP Error 1" + e.getMessage());
					}
                  }  
        	};
        	// The first run comes after 1000 ms, then repeats every 3500 ms.
        	long delay = 3500;  
        	mGetGPSReconnectTimer = new Timer();  
        	mGetGPSReconnectTimer.schedule(mGetGPSReconnectTask, 1000, delay);
        	// When called from onCreate, no tick has run yet, so isVehicle is still its default 0
        	// and the watchdog starts.
        	if(isVehicle == 0){
    			new Thread(new Runnable() { 
    		        @Override 
    		        public void run() { 
    				try {
    					// Six seconds covers the ticks at 1 s and 4.5 s.
    					Thread.sleep(6000);
    				} catch (Exception e) {
    					e.printStackTrace();
    				} finally {
    					// If field 4 never became 1, polling stops and code 1 shows the gps_try
    					// toast.
    					if(isVehicle == 0){
    						if(pDiagleGetGPS != null)pDiagleGetGPS.dismiss();
    						stopGetGPS();
    						Message message = showToastHandler.obtainMessage(1, 1);
    						showToastHandler.sendMessage(message);
    					}else if(VacronViewerLive.getGPSXY()[0].equals("") || VacronViewerLive.getGPSXY()[1].equals("")){
    						stopGetGPS();
    						Message message = showToastHandler.obtainMessage(1, 2);
    						showToastHandler.sendMessage(message);
    					}
    				}
    		        }
    			}).start() ;
    		}
        }
	}
	
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there. msg.obj
	 * carries the codes 1, 2 and 3.
	 */
	private Handler showToastHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if((Integer) msg.obj == 1){	
				if(pDiagleGetGPS != null)pDiagleGetGPS.dismiss();
				Toast.makeText(baiduMapRoute.this, R.string.gps_try, Toast.LENGTH_SHORT).show() ;
			}else if((Integer) msg.obj == 2){	
				if(pDiagleGetGPS != null)pDiagleGetGPS.dismiss();
				Toast.makeText(baiduMapRoute.this, R.string.gps_file, Toast.LENGTH_SHORT).show() ;	
			}else if((Integer) msg.obj == 3){
				// Code 3 creates the dialog only if none exists, so repeated empty ticks do not
				// stack dialogs.
				if(pDiagleGetGPS == null)pDiagleGetGPS = ProgressDialog.show(baiduMapRoute.this, "", "Loading...", true); 
				Log.d("Tag", "GPS Error 0");
			}
		};
	};
	
	/**
	 * Synchronised because it is called from the watchdog thread and from onDestroy on the main
	 * thread.
	 */
	synchronized void stopGetGPS() {
		if (mGetGPSReconnectTask != null) {
			mGetGPSReconnectTask.cancel();
			// Nulling the task and the timer lets the guard in getGPS pass again.
			mGetGPSReconnectTask = null;
		}
		if (mGetGPSReconnectTimer != null) {
			mGetGPSReconnectTimer.cancel();
			mGetGPSReconnectTimer = null;
		}
		if (m_GetGPSThread != null) {
			// The running flag is cleared first, and the thread gets 50 ms before cancel is
			// called.
			m_GetGPSThread.SetRunning(false);
			try {
				Thread.sleep(50); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_GetGPSThread.cancel(); 
			m_GetGPSThread = null;	
		}
		if(m_GetGPSTimer != null){
			m_GetGPSTimer.cancel();
			m_GetGPSTimer = null;
		}
	}
 
}
