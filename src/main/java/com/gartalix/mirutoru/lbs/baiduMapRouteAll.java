/*
 * Shows tracked vehicles as heading-oriented markers on a Baidu map, either every reported device
 * or the single device named by the launching intent. onCreate reads the mode, shows a loading
 * dialog and calls getGPS. getGPS starts a GetVideoThread once on a Timer, plus a second timer
 * whose task reads that thread's GPS map and device list every 3.5 seconds on the UI thread and
 * redraws the markers. A watchdog thread stops everything and shows a toast if no position has
 * been handled within 6 seconds. stopGetGPS tears down both timers and the thread, and onDestroy
 * calls it before releasing the MapView.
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.gartalix.mirutoru.GetVideoThread;
import com.gartalix.mirutoru.R;
import com.gartalix.mirutoru.SettingsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class baiduMapRouteAll extends Activity {
    int posX, posY;
    double pX, pY, mX, mY, vAngle;
    /**
     * Stays 0 until the poll has parsed a position with its angle, then becomes 1; the 6-second
     * watchdog in getGPS reads it from another thread to decide whether to give up.
     */
    int isVehicle;
    LatLng mPos, start;
    ArrayList<LatLng> points;
    /**
     * Device key to the last marker built for it in all-devices mode; entries are overwritten but
     * never removed, so a device that stops reporting keeps its last marker on each redraw.
     */
    Map<String, OverlayOptions> vGpsMAp = null;
    MarkerOptions sMarker;
    /**
     * One-shot flag: in all-devices mode the camera centers on ismoveCameraKey the first time that
     * key has a marker, then this turns false and later polls leave the camera alone.
     */
    boolean ismoveCamera = true;
    String vName, ismoveCameraKey = "";
    ProgressDialog pDiagleGetGPS;
    /**
     * Refreshed from the GPS thread on every poll; each map in the list is searched for a device
     * key to find its display name.
     */
    List<Map<String, String>> IDList = null;
    SettingsInfo settingsInfoGPS;
    /**
     * True only when the intent extra "isAll" is exactly "Y"; picks between the multi-marker
     * branch and the single-device branch of the poll.
     */
    boolean isAllShow = false;
    /**
     * Device id from the "DeviceID" extra in single-device mode; it is the key looked up in the
     * GPS map and also the initial marker title.
     */
    String deviceKey = "";
    //gps
    private GetVideoThread m_GetGPSThread = null;
    /**
     * Runs m_GetGPSThread once; getGPS only creates it when both this and the thread are null, so
     * repeated calls do not start a second fetcher.
     */
    private Timer m_GetGPSTimer = null;
    private TimerTask mGetGPSReconnectTask = null;
    /**
     * Drives the repeating poll task; stopGetGPS cancels and nulls it, and getGPS only builds a
     * new poll when it is null.
     */
    private Timer mGetGPSReconnectTimer = null;
    // 百度地圖
    MapView mMapView = null;
    BaiduMap gMap = null;
    Marker mMarkerA = null;
    BitmapDescriptor bdA = null, bdB = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView, because the layout inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉標題

        setContentView(R.layout.lbs_baidu_map);

        Bundle bundle = this.getIntent().getExtras();

        settingsInfoGPS = (SettingsInfo) getIntent().getSerializableExtra("settingsInfo");

        // The extras must carry "isAll", otherwise getString returns null and equals throws here.
        if (bundle.getString("isAll").equals("Y")) {
            isAllShow = true;
        } else {
            isAllShow = false;
            deviceKey = bundle.getString("DeviceID");
            vName = deviceKey;
        }

        pDiagleGetGPS = ProgressDialog.show(baiduMapRouteAll.this, "", "Loading....", true);
        points = new ArrayList<LatLng>();
        points.clear();

        bdB = BitmapDescriptorFactory.fromResource(R.drawable.position);
        vGpsMAp = new HashMap<String, OverlayOptions>();
        vGpsMAp.clear();

        // Safe to call before gMap is assigned: the poll's first run is 1000 ms later and is
        // posted to the UI thread, so it cannot run until onCreate has returned.
        getGPS();
        // 獲取地圖控制器
        mMapView = (MapView) findViewById(R.id.mapView);
        gMap = mMapView.getMap();
        // 設定為一般型地圖
        gMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        if (gMap != null) {
            float sizeItem = 16;
            // Zoom 16 for following one vehicle, zoom 5 so that many scattered vehicles fit on
            // screen.
            if (isAllShow) sizeItem = 5;
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(sizeItem);
            gMap.animateMapStatus(u);
        }

        // 啟動顯示位置功能
        gMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onDestroy() {
        if (pDiagleGetGPS != null)
            pDiagleGetGPS.dismiss();
        // Polling is stopped before the map is destroyed; a poll already queued on the UI thread
        // then finds m_GetGPSThread null and returns without touching the released map.
        stopGetGPS();
        Log.i("TAG", "關閉 GPS Thread");
        // 關閉顯示位置功能
        gMap.setMyLocationEnabled(false);
        // 回收地圖資源
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // do the same for the MapView
        super.onResume();
        // The MapView gets the Activity lifecycle forwarded in onResume, onPause and onDestroy, as
        // the Baidu SDK requires.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // do the same for the MapView
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Starts the fetch thread, the 3.5-second poll and, if no position has been handled yet, the
     * 6-second watchdog. Calling it again while they run adds nothing, because of the null guards.
     */
    void getGPS() {
        if (m_GetGPSThread == null && m_GetGPSTimer == null) {
            m_GetGPSThread = new GetVideoThread(this, 0, 0, settingsInfoGPS, true);
            m_GetGPSTimer = new Timer("GetGPSTimer");
            // Scheduled once, after 100 ms, with no period; GetVideoThread does its own fetching
            // and exposes results through getGpsMap and getDeviceList.
            m_GetGPSTimer.schedule(m_GetGPSThread, 100);
        }
        if (mGetGPSReconnectTimer == null) {
            mGetGPSReconnectTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Posted to the UI thread because the loop touches gMap, the dialog and
                        // the Activity's fields, while TimerTask.run executes on the Timer's own
                        // thread.
                        baiduMapRouteAll.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Reads the field once into a local: stopGetGPS may have nulled it
                                // between posting and running, and the early return then skips the
                                // whole update.
                                GetVideoThread gpsThread = m_GetGPSThread;
                                if (gpsThread == null) return;
                                Map<String, String[]> vGetGPS = gpsThread.getGpsMap();
                                IDList = gpsThread.getDeviceList();
                                // An empty GPS map leaves the map and the dialog unchanged until a
                                // later poll.
                                if (vGetGPS.size() > 0) {
                                    if (isAllShow) {
                                        for (String key : vGetGPS.keySet()) {
                                            try {
                                                // Each value is an array of x, y and angle strings;
                                                // entries with an empty x or y are skipped, and any
                                                // parse or index error for one key is swallowed by
                                                // the catch so other keys still draw.
                                                if (!vGetGPS.get(key)[0].equals("") && !vGetGPS.get(key)[1].equals("")) {
                                                    mX = Double.parseDouble(vGetGPS.get(key)[0]);//x,y
                                                    mY = Double.parseDouble(vGetGPS.get(key)[1]);

                                                    if (IDList != null) {
                                                        int count = 0;
                                                        vName = null;
                                                        // Scans the device-list maps in order and takes the
                                                        // first non-null name for this key. For example,
                                                        // with a key present only in the second map, count
                                                        // ends at 1 and the camera key is not set from this
                                                        // entry.
                                                        while (count < IDList.size()) {
                                                            vName = IDList.get(count).get(key);
                                                            if (vName == null) {
                                                                count++;
                                                            } else {
                                                                if (ismoveCamera && count == 0) {
                                                                    ismoveCameraKey = key;
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        // No map named the key, so count equals
                                                        // IDList.size() here; count == 0 then happens only
                                                        // for an empty list, in which case this key also
                                                        // becomes the camera target while ismoveCamera is
                                                        // still true.
                                                        if (vName == null) {
                                                            vName = key;
                                                            if (ismoveCamera && count == 0) {
                                                                ismoveCameraKey = key;
                                                            }
                                                        }
                                                    } else {
                                                        vName = key;
                                                    }
                                                    // The third array element is the heading in degrees;
                                                    // it selects one of sixteen icons below.
                                                    vAngle = Double.parseDouble(vGetGPS.get(key)[2]);//方向角
                                                    isVehicle = 1;
                                                    if (isVehicle == 1) {
                                                        if (pDiagleGetGPS != null)
                                                            pDiagleGetGPS.dismiss();

                                                        // The fix is passed through two CoordinateConversion
                                                        // steps, wgs_gcj_encrypts and then
                                                        // google_bd_encrypt, before it becomes the LatLng
                                                        // used on the map.
                                                        Point pp = CoordinateConversion.wgs_gcj_encrypts(mX, mY);
                                                        Point pp1 = CoordinateConversion.google_bd_encrypt(pp.getLat(), pp.getLng());
                                                        mPos = new LatLng(pp1.getLat(), pp1.getLng());

                                                        // Sixteen 22.5-degree sectors, each centered on a
                                                        // multiple of 22.5: a heading of 45 falls in 33.78
                                                        // to 56.28 and gives a3, and 350 or 5 wraps into a1.
                                                        // Any value of 348.78 or more, including 360 and
                                                        // above, also lands in a1.
                                                        if (348.78 <= vAngle || (0 <= vAngle) && (vAngle < 11.27)) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a1);
                                                        } else if (11.27 <= vAngle && vAngle < 33.78) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a2);
                                                        } else if (33.78 <= vAngle && vAngle < 56.28) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a3);
                                                        } else if (56.28 <= vAngle && vAngle < 78.78) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a4);
                                                        } else if (78.78 <= vAngle && vAngle < 101.28) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a5);
                                                        } else if (101.28 <= vAngle && vAngle < 123.78) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a6);
                                                        } else if (123.78 <= vAngle && vAngle < 146.28) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a7);
                                                        } else if (146.28 <= vAngle && vAngle < 168.78) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a8);
                                                        } else if (168.78 <= vAngle && vAngle < 191.28) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a9);
                                                        } else if (191.28 <= vAngle && vAngle < 213.78) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a10);
                                                        } else if (213.78 <= vAngle && vAngle < 236.28) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a11);
                                                        } else if (236.28 <= vAngle && vAngle < 258.78) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a12);
                                                        } else if (258.78 <= vAngle && vAngle < 281.28) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a13);
                                                        } else if (281.28 <= vAngle && vAngle < 303.78) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a14);
                                                        } else if (303.78 <= vAngle && vAngle < 326.28) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a15);
                                                        } else if (326.28 <= vAngle && vAngle < 348.78) {
                                                            bdA = BitmapDescriptorFactory.fromResource(R.drawable.a16);
                                                        }

                                                        OverlayOptions ooA1 = new MarkerOptions().position(mPos).icon(bdA).anchor(0.5f, 0.5f).title(vName);
                                                        // Only the options are stored; the map is rebuilt
                                                        // from all stored entries after the loop.
                                                        vGpsMAp.put(key, ooA1);
                                                    } else {
                                                        if (pDiagleGetGPS == null)
                                                            pDiagleGetGPS = ProgressDialog.show(baiduMapRouteAll.this, "", "Loading...", true);
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }

                                        // The whole map is cleared and every stored marker is
                                        // re-added, so markers from earlier polls stay visible at
                                        // their last positions.
                                        gMap.clear();
                                        for (String key : vGpsMAp.keySet()) {
                                            gMap.addOverlay(vGpsMAp.get(key));
                                            // A single-point bounds has that point as its center,
                                            // so this pans to the chosen device's marker without
                                            // changing zoom.
                                            if (ismoveCamera && vGpsMAp.containsKey(ismoveCameraKey)) {

                                                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLngBounds.Builder().include(((MarkerOptions) vGpsMAp.get(ismoveCameraKey)).getPosition()).build().getCenter());
                                                gMap.animateMapStatus(u);
                                                ismoveCamera = false;
                                            }
                                        }

                                    } else {
                                        try {
                                            // If deviceKey is absent from the GPS map, get returns
                                            // null and the dereference throws into the empty
                                            // catch, so that poll silently does nothing.
                                            if (!vGetGPS.get(deviceKey)[0].equals("") && !vGetGPS.get(deviceKey)[1].equals("")) {
                                                mX = Double.parseDouble(vGetGPS.get(deviceKey)[0]);//x,y
                                                mY = Double.parseDouble(vGetGPS.get(deviceKey)[1]);
                                                vAngle = Double.parseDouble(vGetGPS.get(deviceKey)[2]);//方向角
                                                // The name comes from the device-list entry that
                                                // holds deviceKey (null if none does).
                                                int i = 0;
                                                while (IDList != null && i < IDList.size() - 1 && IDList.get(i).get(deviceKey) == null) i++;
                                                // With a null or empty device list vName keeps its
                                                // previous value, initially deviceKey from onCreate.
                                                if (IDList != null && IDList.size() > 0) {
                                                    vName = IDList.get(i).get(deviceKey);
                                                }

                                                isVehicle = 1;
                                                if (isVehicle == 1) {
                                                    if (pDiagleGetGPS != null) {
                                                        pDiagleGetGPS.dismiss();
                                                    }
                                                    Point pp = CoordinateConversion.wgs_gcj_encrypts(mX, mY);
                                                    Point pp1 = CoordinateConversion.google_bd_encrypt(pp.getLat(), pp.getLng());
                                                    mPos = new LatLng(pp1.getLat(), pp1.getLng());

                                                    // Unlike all-devices mode, single-device mode
                                                    // recenters on the vehicle on every poll, so the
                                                    // camera follows it.
                                                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLngBounds.Builder().include(mPos).build().getCenter());
                                                    gMap.animateMapStatus(u);

                                                    if (348.78 <= vAngle || (0 <= vAngle) && (vAngle < 11.27)) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a1);
                                                    } else if (11.27 <= vAngle && vAngle < 33.78) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a2);
                                                    } else if (33.78 <= vAngle && vAngle < 56.28) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a3);
                                                    } else if (56.28 <= vAngle && vAngle < 78.78) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a4);
                                                    } else if (78.78 <= vAngle && vAngle < 101.28) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a5);
                                                    } else if (101.28 <= vAngle && vAngle < 123.78) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a6);
                                                    } else if (123.78 <= vAngle && vAngle < 146.28) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a7);
                                                    } else if (146.28 <= vAngle && vAngle < 168.78) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a8);
                                                    } else if (168.78 <= vAngle && vAngle < 191.28) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a9);
                                                    } else if (191.28 <= vAngle && vAngle < 213.78) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a10);
                                                    } else if (213.78 <= vAngle && vAngle < 236.28) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a11);
                                                    } else if (236.28 <= vAngle && vAngle < 258.78) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a12);
                                                    } else if (258.78 <= vAngle && vAngle < 281.28) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a13);
                                                    } else if (281.28 <= vAngle && vAngle < 303.78) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a14);
                                                    } else if (303.78 <= vAngle && vAngle < 326.28) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a15);
                                                    } else if (326.28 <= vAngle && vAngle < 348.78) {
                                                        bdA = BitmapDescriptorFactory.fromResource(R.drawable.a16);
                                                    }

                                                    // Clears before adding, so exactly one marker is
                                                    // shown in this mode.
                                                    gMap.clear();
                                                    OverlayOptions ooA1 = new MarkerOptions().position(mPos).icon(bdA).anchor(0.5f, 0.5f).title(vName);
                                                    gMap.addOverlay(ooA1);
                                                }
                                            } else {
                                                // Code 3 makes the handler log and show the loading
                                                // dialog if no dialog object exists.
                                                int obj = 3;
                                                Message message = showToastHandler.obtainMessage(1, obj);
                                                showToastHandler.sendMessage(message);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Tag", "MAP Error 1" + e.getMessage());
                    }
                }

            };
            // The first poll runs 1000 ms after scheduling, then every 3500 ms, so two polls fall
            // inside the watchdog's 6-second window.
            long delay = 3500; // ms
            mGetGPSReconnectTimer = new Timer();
            mGetGPSReconnectTimer.schedule(mGetGPSReconnectTask, 1000, delay);
            // isVehicle is still 0 on the first call from onCreate because the poll has not run
            // yet, so the watchdog starts then.
            if (isVehicle == 0) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(6000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Rechecked after the sleep: if any poll handled a position meanwhile,
                            // the watchdog does nothing; otherwise it stops the fetch and poll and
                            // posts code 1 for the retry toast.
                            if (isVehicle == 0) {
                                if (pDiagleGetGPS != null) {
                                    pDiagleGetGPS.dismiss();
                                }
                                stopGetGPS();
                                int obj = 1;
                                Message message = showToastHandler.obtainMessage(1, obj);
                                showToastHandler.sendMessage(message);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Synchronized because both onDestroy on the UI thread and the watchdog thread may call it.
     * Each piece is cancelled and nulled, so a second call is a no-op and getGPS can start afresh
     * afterwards.
     */
    synchronized void stopGetGPS() {
        if (mGetGPSReconnectTask != null) {
            mGetGPSReconnectTask.cancel();
            mGetGPSReconnectTask = null;
        }
        if (mGetGPSReconnectTimer != null) {
            mGetGPSReconnectTimer.cancel();
            mGetGPSReconnectTimer = null;
        }
        // The thread is told to stop running, given 50 ms, and then cancelled as a TimerTask.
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

    /**
     * Created during Activity construction on the main thread, so the no-argument Handler delivers
     * to the main looper and can touch views for the watchdog thread.
     */
    private Handler showToastHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be an Integer code. 1 dismisses the dialog and shows gps_try, 2
            // dismisses it and shows gps_file, and 3 only logs and may show the loading dialog.
            // Any other code is ignored.
            if (((Integer) msg.obj).intValue() == 1) {
                if (pDiagleGetGPS != null)
                    pDiagleGetGPS.dismiss();
                Toast.makeText(baiduMapRouteAll.this, R.string.gps_try, Toast.LENGTH_SHORT).show();
            } else if (((Integer) msg.obj).intValue() == 2) {
                if (pDiagleGetGPS != null)
                    pDiagleGetGPS.dismiss();
                Toast.makeText(baiduMapRouteAll.this, R.string.gps_file, Toast.LENGTH_SHORT).show();
            } else if (((Integer) msg.obj).intValue() == 3) {
                // pDiagleGetGPS is only null before onCreate assigns it, because dismiss leaves
                // the field set; in that case this shows a new dialog.
                if (pDiagleGetGPS == null)
                    pDiagleGetGPS = ProgressDialog.show(baiduMapRouteAll.this, "", "Loading...", true);
                Log.d("Tag", "GPS Error 0");
            }
        }
    };
}
