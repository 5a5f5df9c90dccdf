/*
 * Shows a tracked position on a Google map by polling VacronViewerLive.getGPSXY() on a timer, and
 * on each accepted fix redraws a heading marker, a red start marker and a red route line. getGPS
 * starts the polling timer and a one-off watchdog thread, and stopGetGPS tears them down.
 * showToastHandler turns coded messages from background threads into dialogs and toasts on the
 * main thread. Fixes are kept in points and path, which only grow, so the route covers every fix
 * since the activity was created. An image button offers a choice of three map types.
 */
package com.gartalix.mirutoru.lbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.gartalix.mirutoru.VacronViewerLive;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapRoute extends FragmentActivity {
	
	/**
	 * Null when the map fragment returns no map. In that case the map-type listener returns early,
	 * and the drawing runnable's calls throw and are caught there.
	 */
	GoogleMap gMap;
	LatLng mPos;
	LatLng start;
	
	/**
	 * points and path receive the same LatLng on each drawn fix and are never cleared after
	 * onCreate, so index 0 is the first fix and both lengths always match.
	 */
	ArrayList<LatLng> points;
	MarkerOptions marker,sMarker;
	List<LatLng> path;
	/**
	 * Parsed on the timer thread from getGPSXY() fields 0, 1 and 3, and read later on the UI
	 * thread by the drawing runnable. mX is passed as latitude and mY as longitude.
	 */
	double mX,mY,vAngle;
	double pX,pY;
	/**
	 * isVehicle holds field 4 of getGPSXY(). The value 1 means draw the fix and any other value
	 * shows the loading dialog. It stays at the default 0 until a tick parses it, which the
	 * watchdog in getGPS relies on.
	 */
	int isVehicle,posX,posY;
	String vName;
	ImageButton ibtn = null;
	
	private GetVideoThread m_GetGPSThread = null;
	
	private Timer m_GetGPSTimer = null;
	private TimerTask mGetGPSReconnectTask = null;
	private Timer mGetGPSReconnectTimer = null;
	/**
	 * Created at most once, by a code-3 message or by the drawing runnable. dismiss() leaves the
	 * field set, so the null checks never create a second dialog afterwards.
	 */
	ProgressDialog pDiagleGetGPS;
	String[] lists = null;
	private final Runnable timerRun = new Runnable() 
	{
		public void run() 
		{
		}
	};
	
	/**
	 * Built on the main thread with no looper argument, so it handles messages on the UI thread.
	 * The code is read from msg.obj as an Integer, while each sender shown passes what = 1. Code 1
	 * means the watchdog gave up with no flag, 2 means it gave up with no coordinates, and 3 means
	 * a tick saw empty coordinates.
	 */
	private Handler showToastHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(((Integer)msg.obj).intValue() == 1) 
			{
				if(pDiagleGetGPS!=null)
				{
					pDiagleGetGPS.dismiss();
				}
				Toast.makeText(MapRoute.this, R.string.gps_try, Toast.LENGTH_SHORT).show();
			}
			else if(((Integer)msg.obj).intValue() == 2)
			{
				if(pDiagleGetGPS!=null)
				{
					pDiagleGetGPS.dismiss();
				}
				Toast.makeText(MapRoute.this, R.string.gps_file, Toast.LENGTH_SHORT).show();
			}
			else if(((Integer)msg.obj).intValue() == 3)
			{
				// Creates a dialog only when none exists, so code-3 messages arriving every 3.5 s
				// do not stack dialogs.
				if(pDiagleGetGPS==null)
				{
					pDiagleGetGPS = ProgressDialog.show(MapRoute.this, "","Loading...",true);
				}
				
				Log.d("Tag", "GPS Error 0");
			}
		}
	};
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lbs_map);
		
		points = new ArrayList<LatLng>();
        points.clear();
        path = new ArrayList<LatLng>();
        path.clear();
        
        // Polling starts before gMap is assigned; the first tick runs 1 s later.
        getGPS();
		
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        gMap = fm.getMap();
        
        if (gMap != null){
        	
        	// Zoom 16 is set once here, and later moveCamera(newLatLng) calls keep the current
        	// zoom.
        	CameraUpdate zoom=CameraUpdateFactory.zoomTo(16);
            gMap.animateCamera(zoom);
        	
        }
        
        // The label order matches the which values handled below: 0 is normal, 1 is hybrid and
        // anything else is satellite.
        lists = new String[3];
        lists[0] = this.getResources().getString(R.string.map_type01) ;
        lists[1] = this.getResources().getString(R.string.map_type02) ;
        lists[2] = this.getResources().getString(R.string.map_type03) ;
        
		ibtn = (ImageButton)findViewById(R.id.ibtnMap);
		ibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				AlertDialog.Builder dialog_list = new AlertDialog.Builder(MapRoute.this); 
		
				dialog_list.setTitle("");
				dialog_list.setItems(lists, new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if(gMap==null)
						{
							return;
						}
						if(which==0)
						{
							gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}
						else if(which==1)
						{
							gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
						}
						else{
							gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);				
						}	
					}
		
				});
		
				dialog_list.show();
		
			}
		});
    }
    
    protected void onDestroy() 
    {
    	
    	// Dismisses any loading dialog, then cancels polling so no further ticks post drawing
    	// work.
    	if(pDiagleGetGPS!=null)
		{
			pDiagleGetGPS.dismiss();
		}
    	
        stopGetGPS();
        super.onDestroy();
    }
	
	/**
	 * Starts polling only when no timer exists, so a second call while polling does nothing. Once
	 * stopGetGPS has cleared the timer, a new call starts afresh.
	 */
	void getGPS() {
    	if (mGetGPSReconnectTimer == null) 
    	{
    		mGetGPSReconnectTask = new TimerTask() {
    			@Override
    			public void run() {
    				try 
    				{	    					
    					// Field 4 is parsed first. A non-numeric value throws, is logged by the
    					// outer catch and skips the whole tick, leaving the previous isVehicle.
    					isVehicle = Integer.parseInt(VacronViewerLive.getGPSXY()[4]);
    					// Both coordinates must be non-empty. Otherwise the tick only sends code
    					// 3, which shows the loading dialog.
    					if(!VacronViewerLive.getGPSXY()[0].equals("") && !VacronViewerLive.getGPSXY()[1].equals(""))
    					{
    						mX = Double.parseDouble(VacronViewerLive.getGPSXY()[0]);
        	    			mY = Double.parseDouble(VacronViewerLive.getGPSXY()[1]);
        	    			vName = VacronViewerLive.getGPSXY()[2];
        	    			vAngle = Double.parseDouble(VacronViewerLive.getGPSXY()[3]);
        	    			
        	    			// Map and dialog calls are posted to the UI thread, where the runnable
        	    			// reads the shared fields when it runs.
        	    			runOnUiThread(new Runnable() {
	    						@Override
	    						public void run() {
	    							try 
	    			    			{
	        							if(isVehicle==1)	    			    				
	    			    				{
	        								if(pDiagleGetGPS!=null)
	        								{
	        									pDiagleGetGPS.dismiss();
	        								}
	    			    					mPos = new LatLng(mX,mY);
	    			    					points.add(mPos);
	    			    					path.add(mPos);
	    			    					gMap.moveCamera(CameraUpdateFactory.newLatLng(mPos));
	    		    				    	// Each heading sector spans 22.5 degrees, and a1 wraps
	    		    				    	// round zero. For example, vAngle 350 or 5 picks a1,
	    		    				    	// 45 falls in 33.78 to 56.28 and picks a3, and 180
	    		    				    	// picks a9. Values of 360 or more also pick a1, while
	    		    				    	// a negative value matches no branch and keeps the
	    		    				    	// default icon.
	    		    				    	marker = new MarkerOptions();
	    		    				        marker.position(mPos);
	    		    				        marker.title(vName);
	    		    				        marker.anchor(0.5f, 0.5f);
	    		    				        marker.draggable(false);
	    		    				        marker.visible(true);
	    		    				        
	    		    				        // Pick the heading icon for the vehicle's angle (16 sectors)
	    		    				        if(348.78 <= vAngle || (0.0 <= vAngle && vAngle < 11.27))
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a1));
	    		    				        else if (11.27 <= vAngle && vAngle < 33.78)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a2));
	    		    				        else if (33.78 <= vAngle && vAngle < 56.28)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a3));
	    		    				        else if (56.28 <= vAngle && vAngle < 78.78)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a4));
	    		    				        else if (78.78 <= vAngle && vAngle < 101.28)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a5));
	    		    				        else if (101.28 <= vAngle && vAngle < 123.78)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a6));
	    		    				        else if (123.78 <= vAngle && vAngle < 146.28)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a7));
	    		    				        else if (146.28 <= vAngle && vAngle < 168.78)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a8));
	    		    				        else if (168.78 <= vAngle && vAngle < 191.28)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a9));
	    		    				        else if (191.28 <= vAngle && vAngle < 213.78)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a10));
	    		    				        else if (213.78 <= vAngle && vAngle < 236.28)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a11));
	    		    				        else if (236.28 <= vAngle && vAngle < 258.78)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a12));
	    		    				        else if (258.78 <= vAngle && vAngle < 281.28)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a13));
	    		    				        else if (281.28 <= vAngle && vAngle < 303.78)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a14));
	    		    				        else if (303.78 <= vAngle && vAngle < 326.28)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a15));
	    		    				        else if (326.28 <= vAngle && vAngle < 348.78)
	    		    				        	marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.a16));
	    		    				        
	    		    				        // A point was just added, so this test always passes
	    		    				        // and the map is wiped on every fix. The heading
	    		    				        // marker, start marker and route are then redrawn from
	    		    				        // scratch.
	    		    				        if(points.size()>0)
	                            			{
	                            				gMap.clear();
	                            			}
	    		    				        gMap.addMarker(marker);
	    		    				        
	    		    				        MarkerOptions sMarker = new MarkerOptions();
	    		    		                // The start marker sits on the first fix since
	    		    		                // onCreate, because points is never cleared.
	    		    		                start = points.get(0);
	    		    		                sMarker.position(start);
	    		    		                sMarker.title("Start Point : " + vName);
	    		    		                sMarker.visible(true);
	    		    		                sMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
	    		    		                gMap.addMarker(sMarker);
	    		    		                // points and path have equal length, so this adds
	    		    		                // path.size() identical red polylines of width 8, each
	    		    		                // through every recorded point.
	    		    		                for (int i = 0; i < path.size(); i++)
	    		    		                {
	    		    		                    PolylineOptions route = new PolylineOptions();
	    		    		                    route.addAll(points);
	    		    		                    route.color(Color.RED);
	    		    		                    gMap.addPolyline(route).setWidth(8);
	    		    		                }
	        							}
	        							else
	        							{   								
	        								// Any isVehicle other than 1 shows the loading dialog,
	        								// or keeps it, instead of drawing.
	        								if(pDiagleGetGPS==null)
		    								{
	        									pDiagleGetGPS = ProgressDialog.show(MapRoute.this, "","Loading...",true);
		    								}
	        							}
	    			            	} 
	    			    			catch (Exception e) 
	    			    			{
	    			    				// Any failure while drawing, including a null gMap, is
	    			    				// logged here rather than propagating on the UI thread.
	    			    				e.printStackTrace();
	    								Log.d("Tag", "MAP Error 2" + e.getMessage());
	    			    			}
	    						}
	    					});
    					}
    					else
    					{
    						Message message = showToastHandler.obtainMessage(1, Integer.valueOf(3));
		    				showToastHandler.sendMessage(message);
    					}
    					
    				} 
    				catch (Exception e) 
    				{
    					// Catching here keeps the Timer alive, because an exception escaping a
    					// TimerTask's run() terminates the Timer's thread.
    					Log.d("Tag", "MAP Error 1" + e.getMessage());
    				}
		    	}
		    };
		    mGetGPSReconnectTimer = new Timer();
		    int autoDismissTimeout = 3500;
	    	// The first tick runs after 1000 ms and then every 3500 ms, at about 1.0, 4.5 and 8.0
	    	// s, so the 6 s watchdog sees at most the first two.
	    	mGetGPSReconnectTimer.schedule(mGetGPSReconnectTask, 1000, autoDismissTimeout);	
			// On the call from onCreate, isVehicle is still the default 0 because the first tick
			// is 1 s away, so the watchdog starts then.
			if(isVehicle==0)
			{
				new Thread(new Runnable()
				{
					@Override
					public void run() 
					{							
						try 
						{
							Thread.sleep(6000);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						} finally {
							// Runs in finally, so it happens even if the sleep is interrupted. If
							// no tick has set isVehicle to 1 within 6 s, polling stops and code 1
							// dismisses the dialog and shows the gps_try toast.
							if(isVehicle==0)
		    				{
		    					stopGetGPS();
		    					Message message = showToastHandler.obtainMessage(1, Integer.valueOf(1));
		    					showToastHandler.sendMessage(message);
		    				}
		    				else
		    				{
		    					// The flag is set but the coordinates are still empty, so polling
		    					// stops and code 2 shows gps_file. If both coordinates are
		    					// present, polling simply continues.
		    					if(VacronViewerLive.getGPSXY()[0].equals("") || VacronViewerLive.getGPSXY()[1].equals(""))
		    					{
		    						stopGetGPS();
		    						Message message = showToastHandler.obtainMessage(1, Integer.valueOf(2));
		        					showToastHandler.sendMessage(message);
		    					}
		    				}
						}					
					}
				}).start();
			}		
		}
    }
	
	/**
	 * Synchronized on the activity because both the watchdog thread and onDestroy on the UI thread
	 * call it. Each resource is nulled after cancelling, so a repeat call does nothing.
	 */
	synchronized void stopGetGPS() {
        if (mGetGPSReconnectTask != null)
        {
            // Cancelling stops future ticks, but a tick already running finishes and may still
            // post one UI runnable.
            mGetGPSReconnectTask.cancel();
            mGetGPSReconnectTask = null;
        }

        if (mGetGPSReconnectTimer != null)
        {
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
