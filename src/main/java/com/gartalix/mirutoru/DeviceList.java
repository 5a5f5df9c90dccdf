/*
 * Shows the saved devices as a list built from files in the app's private storage. From the list
 * the user can tick rows for deletion, open a device's editor, or tap a device to pick a channel
 * before switching to the live tab. Tapping a row runs showChannel on a background task. That
 * method may poll a worker thread for a vehicle, cloud, card-channel or WinNVR list, and it leaves
 * a dialog in the shared builder field for the task to show. The search button starts two
 * discovery servers and a client that post found devices to MsgHandler; three seconds later they
 * are stopped and the results are offered. While the screen is resumed, a two-second tick loads
 * alarms and slides each one through a red banner in a four-step animation, and tapping the banner
 * opens playback around the alarm time.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gartalix.mirutoru.lbs.MapRouteAll;
import com.gartalix.mirutoru.lbs.baiduMapRouteAll;
import com.gartalix.mirutoru.util.SaveSetData;
import com.gartalix.mirutoru.util.Util;
import com.gartalix.mirutoru.util.WinNVR_Data;
import com.gartalix.mirutoru.util.deviceDXSearchServer;
import com.gartalix.mirutoru.util.deviceIPCamSearchServer;
import com.gartalix.mirutoru.util.deviceSearchClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class DeviceList extends Activity{
	
	private static final int BACKOFF_MILLI_SECONDS = 5000;
	private static final int MAX_ATTEMPTS = 2;
	private static final Random random = new Random();
	
	/**
	 * Progress dialog shared by the row-tap task and the device search. showChannel, the list
	 * fetchers and showDeviceList dismiss whichever instance was last stored here, and
	 * getCloudListList treats this dialog no longer showing as a request to stop waiting.
	 */
	ProgressDialog pDGetDeviceList;
	/**
	 * Worker for the vehicle, cloud and WinNVR list fetches, run by m_etDeviceListimer 100 ms
	 * after scheduling; stopGteDeviceList stops it and clears both fields.
	 */
	GetVideoThread getDeviceListThread = null;
	private Timer m_etDeviceListimer = null;	
	
	String sListChannel,sListAllChannel,sListOneAllChannel,sListTitle,sListTitleVehicle,sListOneMap;
	GetChannelAmountThreadMotion getLEXCardChlThread = null;
	private Timer m_getLEXCardChlListtimer = null;
	/**
	 * Row position whose channels are being chosen; showChannel sets it and the dialog reuses it
	 * when a vehicle or WinNVR pick opens the second-level channel list.
	 */
	int iDeviceListPos = -1;
	boolean iscloseGetDeviceList = true;
	
	SettingsInfo settingsInfo;
	/**
	 * Vehicle list from the last fetch; each map's keys are the labels shown in the dialog and its
	 * values the vehicle IDs, read back by index when a vehicle is picked.
	 */
	List<Map<String, String>> getDeviceList;
	/**
	 * Labels of the dialog being built; the fetch helpers fill it and showVehicleChannel clears
	 * and refills it, so it only ever holds the labels of the latest dialog.
	 */
	List<CharSequence> item;
	List<String> getCloudList;
	List<Map<String, String[]>> getWinNVRDeviceList;
	/**
	 * Snapshot of the last showChannel labels, so the click listener can turn a picked index back
	 * into its label or map key.
	 */
	String[] sGetVehicleIDArray;

	/**
	 * Names of the ticked rows; getView reads it to restore each recycled checkbox, and the delete
	 * button removes these devices.
	 */
	List<String> deleteList;
	SaveSetData saveSetData;
	Button buttonDel;
	/**
	 * Dialog built by showChannel or showDeviceList; getDeviceListTask.onPostExecute shows
	 * whatever showChannel left here.
	 */
	AlertDialog.Builder builder;
	String ip;
	String name;
	
	/**
	 * Rows shown by the adapter, each with device_name, device_address, device_image (a drawable
	 * id as text) and, when known, stream_port. initDeviceListData rebuilds it in place, so the
	 * adapter keeps the same list object.
	 */
	List<HashMap<String, String>> aList = null;
	MySimpleAdapter adapter = null;
	
	/**
	 * Name and address pairs of the ticked rows, kept in step with deleteList by the checkbox
	 * listener.
	 */
	ArrayList<HashMap<String, String>> deleteListForServer = new ArrayList<HashMap<String, String>>();
	
	HashMap<String, String> childData = null;
	
	private TextView tip;
	/**
	 * Step of the alarm banner animation: 0 sliding in, 1 holding, 2 sliding out, 3 finished;
	 * updateCurrStatus advances it at each animation end.
	 */
	private int currStatus = 0;

	Handler mhandler01 = new Handler();
	ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<HashMap<String, String>>();
	/**
	 * Index in alarmDatas of the alarm currently in the banner, -1 until the first one is shown.
	 */
	int currDisplayPos = -1;
	/**
	 * True while an alarm is moving through the banner, so the two-second tick does not start
	 * another until step 3 clears it.
	 */
	boolean pushMsgIsRunning = false;
	Button btnSearch = null;
	Button buttonAdd;
	String IMEI;
	/**
	 * Discovery pieces of the current search; they report through MsgHandler and are closed and
	 * cleared by processSearchDeviceData, by a new search or by onDestroy.
	 */
	deviceSearchClient DSClient = null;
	deviceIPCamSearchServer DSServer =null;
	deviceDXSearchServer DSDXServer = null;
	/**
	 * Handler holding the pending three-second search timeout; it is null when no timeout is
	 * queued, which onResume uses to re-arm a search cut short by onPause.
	 */
	Handler hHandler02 = null;
	/**
	 * Devices found by the current search, de-duplicated by MsgHandler and listed by
	 * showDeviceList; static, so every instance of this activity shares it.
	 */
	public static ArrayList<HashMap<String, String>> aryDeviceList = null;
	
	 /**
	  * Adapter that fills each row itself from aList instead of relying on SimpleAdapter's
	  * binding, wiring the checkbox, info arrow and live-view taps for each position.
	  */
	 public class MySimpleAdapter extends SimpleAdapter {
         private LayoutInflater mInflater;
         public MySimpleAdapter(Context context,
                 List<? extends Map<String, ?>> data, int resource, String[] from,
                 int[] to) {
             super(context, data, resource, from, to);
             mInflater =  LayoutInflater.from(context);
         }

         public View getView(final int position, View convertView, ViewGroup parent) {
        	 // Reuses the row's ViewHolder when the list recycles a view, so findViewById runs
        	 // only for newly inflated rows.
        	 ViewHolder holder = null;
             if(convertView == null){
            	 holder = new ViewHolder();
            	 convertView = mInflater.inflate(R.layout.device_list_child, null);
            	 holder.cb = (CheckBox)convertView.findViewById(R.id.device_cb);
            	 holder.img = (ImageView) convertView.findViewById(R.id.device_image);
            	 holder.name = (TextView) convertView.findViewById(R.id.device_name);
            	 holder.addr = (TextView) convertView.findViewById(R.id.device_address);
            	 holder.img2 = (ImageView) convertView.findViewById(R.id.device_image2); 
            	 convertView.setTag(holder);       	
             }else{
            	holder = (DeviceList.ViewHolder) convertView.getTag();
             }
             // Checked state comes from deleteList rather than from the view, because a recycled
             // row may still show the tick of another device.
             holder.cb.setChecked(deleteList.contains(aList.get(position).get("device_name")));
             // The image value is a drawable id stored as text by initDeviceListData.
             holder.img.setBackgroundResource(Integer.valueOf(aList.get(position).get("device_image")));
             holder.name.setText(aList.get(position).get("device_name"));
             // the built-in demo device hides its address and edit arrow
             if((aList.get(position).get("device_address").trim()).equals("203.0.113.10") && (aList.get(position).get("stream_port").trim()).equals("9002")){
           	  holder.addr.setText("");
           	  holder.img2.setBackgroundDrawable( null );	  
           	  // An empty listener replaces any listener left on a recycled row, so tapping the
           	  // blank arrow does nothing.
           	  holder.img2.setOnClickListener(new View.OnClickListener() {
						@Override
							public void onClick(View v) {
							}
						});
             }
             else{
            	 holder.addr.setText(aList.get(position).get("device_address"));
            	 holder.img2.setBackgroundDrawable( getResources().getDrawable(R.drawable.arrow_right));
            	 holder.img2.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
				         // Opens the editor for this device, identified only by its name.
				         String name = aList.get(position).get("device_name");
				         Intent intent =new Intent();
				         intent.setClass(DeviceList.this, DeviceInfo.class); 
				         Bundle bundle = new Bundle();
				         bundle.putString("Name", name);
				         intent.putExtras(bundle);
				         startActivity(intent); 
            		}            	 
            	 }); 
           	 
             }
            
             
             holder.cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name = aList.get(position).get("device_name");
					String IP = aList.get(position).get("device_address");
					// Ticking adds the name and a name/address pair; unticking removes the name
					// and the first pair matching both name and address.
					if (v != null &&((CheckBox)v).isChecked()) {
						deleteList.add(name);
						HashMap<String, String> tmp = new HashMap<String, String>();
						tmp.put("NAME", name);
						tmp.put("IP", IP);
						deleteListForServer.add(tmp);
					} else {
						deleteList.remove(name);
						for(int i = 0; i < deleteListForServer.size(); i++){
							HashMap<String, String> tmp = deleteListForServer.get(i);
							String tmpName = tmp.get("NAME");
							String tmpIP = tmp.get("IP");
							if(tmpName.equals(name) && tmpIP.equals(IP)){
								deleteListForServer.remove(tmp);
								break;
							}
						}
					}							
					// The delete button is shown at wrap-content height while any row is ticked
					// and collapsed to zero height when none is.
					DeviceList.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(deleteList.size() > 0) {
								buttonDel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							}
							else {
								buttonDel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0));
							}
							
						}
					});
				}
				
			});
             
             // Tapping the image, the name or the address all run the same task for this position:
             // progress dialog, then showChannel on a worker thread, then the dialog it built.
             holder.img.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
      		   	   Log.i("gotoLive(position)",position+"");

      		   	   new getDeviceListTask().execute(position);
				}
             });
             
             holder.name.setOnClickListener(new View.OnClickListener(){
   				
   				@Override
   				public void onClick(View v) {
   					new getDeviceListTask().execute(position);
   					Log.i("gotoLive(position)",position+"");
   				}
             });

             holder.addr.setOnClickListener(new View.OnClickListener(){
      				
      				@Override
      				public void onClick(View v) {
      					new getDeviceListTask().execute(position);
      					Log.i("gotoLive(position)",position+"");
      				}
                });
             
             return convertView;
         }
    }

	 /**
	  * Runs showChannel off the UI thread because the list fetchers it calls wait in a loop for a
	  * worker; onPostExecute then shows the builder that showChannel left behind.
	  */
	 private class getDeviceListTask extends AsyncTask<Integer, Void, Void> {
		    @Override
		    protected void onPreExecute() {
		    	super.onPreExecute();
		    	// The dialog can be cancelled with back but not by touching outside it;
		    	// getCloudListList watches for it disappearing to stop waiting.
		    	pDGetDeviceList = ProgressDialog.show(DeviceList.this, "", "Loading....", false, true);
				pDGetDeviceList.setCanceledOnTouchOutside(false);
		    }

		    @Override
		    protected void onPostExecute(Void result) {
		    	super.onPostExecute(result);

				
				// Shown on the UI thread; showChannel has already dismissed the progress dialog by
				// this point.
				builder.create();
				builder.show(); 
		    }

			@Override
			protected Void doInBackground(Integer... params) {
				showChannel(params[0]);
				return null;
			}
	 }
	 
	 /**
	  * Cached child views of one row, stored as the row view's tag.
	  */
	 public final class ViewHolder{
	        public CheckBox cb;
	        public ImageView img;
	        public TextView name;
	        public TextView addr;
	        public ImageView img2;
	 }
	 
	  /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);

        // The channel label gets a trailing space so a channel number can be appended directly, as
        // in the label followed by 3.
        sListChannel = getResources().getString(R.string.list_channel)+" ";
    	sListAllChannel = getResources().getString(R.string.list_allchannel);
    	sListOneAllChannel = getResources().getString(R.string.list_oneallchannel);
    	sListTitle = getResources().getString(R.string.list_title);
    	sListTitleVehicle = getResources().getString(R.string.list_titlevehicle); 
    	sListOneMap = getResources().getString(R.string.map_single);
        saveSetData = new SaveSetData(getApplicationContext());
        aList = new ArrayList<HashMap<String, String>>();      
        // Fills aList from the stored files before the adapter is bound; onResume refreshes it
        // again.
        initDeviceListData(aList);
        String[] from = new String[] {"device_image", "device_name", "device_address"};
        int[] to = new int[] {R.id.device_image, R.id.device_name, R.id.device_address};
        adapter = new MySimpleAdapter(getBaseContext(), aList, R.layout.device_list_child, from, to);
        ListView listView = (ListView) findViewById(R.id.lvPlayBack);
        listView.setAdapter(adapter);
        IMEI = Util.getIMEI(this); 
        btnSearch = (Button)findViewById(R.id.btnIPSearch);
        btnSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new search first closes any servers still running from an earlier search and
				// starts from an empty result list.
				pDGetDeviceList = new ProgressDialog(DeviceList.this);
				pDGetDeviceList.setTitle("");
				pDGetDeviceList.setMessage(getResources().getString(R.string.PlayBackPlayProgressMsg));
				pDGetDeviceList.setCanceledOnTouchOutside(false);
				pDGetDeviceList.show();
				if(DSServer!=null){
					DSServer.close();
					DSServer.interrupt();
				}
				if(DSDXServer!=null){
					DSDXServer.close();
					DSDXServer.interrupt();
				}
				DSServer = null;
				DSDXServer = null;
				DSClient = null;
				aryDeviceList = null;
				aryDeviceList = new ArrayList<HashMap<String,String>>();
				// Both servers report found devices to MsgHandler, and the client is started after
				// them; after 3000 ms processSearchDeviceData stops everything and shows what was
				// found.
				DSServer = new deviceIPCamSearchServer(MsgHandler);
				DSDXServer = new deviceDXSearchServer(MsgHandler);
				DSClient = new deviceSearchClient();
				DSServer.start();
				DSDXServer.start();
				DSClient.start();
				hHandler02 = null;
				hHandler02 = new Handler();
				hHandler02.postDelayed(processSearchDeviceData, 3000);	
			}
        	
        });
        aryDeviceList = new ArrayList<HashMap<String,String>>();
        buttonAdd = (Button)findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		         intent.setClass(DeviceList.this, DeviceInfo.class); 
		         startActivity(intent); 
			}
		});
        buttonDel = (Button) findViewById(R.id.buttonDelete);
        buttonDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Files are removed before deleteList is cleared and before aList is rebuilt,
				// because deleteDeviceListData relies on the current aList to tell which device
				// owns a file. The updated device data is then sent to the server.
				deleteDeviceListData(deleteList);
				deleteSettingsInfoData(deleteList);
			    deleteList.clear();
			    initDeviceListData(aList);
			    adapter.notifyDataSetChanged();
			    Util.sendDeviceDataToServer(DeviceList.this); 
			    DeviceList.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						buttonDel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0));
					}
				});
				
			}
        });
        
          // Created after the adapter is bound but before any row can be ticked; getView reads it
          // for every row.
          deleteList = new ArrayList<String>();
          tip = (TextView) findViewById(R.id.tvDeviceListAlarmMsg);
          tip.setTextColor(Color.WHITE);
          tip.setOnClickListener(new View.OnClickListener(){
        	  
        	  public void onClick(View v) {
        		  // Uses the alarm currently in the banner. It marks the alarm read, then opens
        		  // playback, or shows the banner text as a toast when the device type and event
        		  // number do not support playback.
        		  if (alarmDatas.size() > 0) {	
        		  		HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
        		  		Util.updateIsReadField(DeviceList.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"), tmp.get("STREAMPORT"), tmp.get("DEVICE_ID"));
						if (Util.checkPushVideoPlayBack(tmp.get("DEVICE_TYPE"), tmp.get("EVENTNUM"))) {
			  				 SimpleDateFormat sdf = new SimpleDateFormat();
							 sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
			                 try {
			                	 // play back from 8 seconds before to 25 seconds after the alarm
			                	 Date dtS = sdf.parse(tmp.get("TIME"));
						      	 Calendar calendarS = Calendar.getInstance();
						      	 calendarS.setTime(dtS);
						      	 calendarS.add(Calendar.SECOND, -8);
						      	 Date tdtS = calendarS.getTime();
						      	 String startTime = new String(sdf.format(tdtS));
						      	 Date dt = sdf.parse(tmp.get("TIME"));
						      	 Calendar calendar = Calendar.getInstance();
						      	 calendar.setTime(dt);
						      	 calendar.add(Calendar.SECOND, 25);
						      	 Date tdt = calendar.getTime();
								 String endTime = new String(sdf.format(tdt));
								
								Intent playback = new Intent(DeviceList.this, VacronViewerPlayBack.class);
								playback.putExtra("StartDatTime", startTime);
								playback.putExtra("EndDatTime", endTime);
								playback.putExtra("IPAddress", tmp.get("ADDRESS"));
								playback.putExtra("Stream_Port", tmp.get("STREAMPORT"));
								playback.putExtra("Account", tmp.get("ACCOUNT"));
								playback.putExtra("Password", tmp.get("PASSWORD"));
								playback.putExtra("Channel", tmp.get("CHANNEL"));
								playback.putExtra("deviceName", tmp.get("NAME"));
								playback.putExtra("deviceType", tmp.get("DEVICE_TYPE"));
								// A stream port of -1 marks a P2P device: its address is passed as
								// the UID and ISP2P is Y. Otherwise UID is empty and ISP2P is N.
								playback.putExtra("UID", "-1".equals(tmp.get("STREAMPORT")) ? tmp.get("ADDRESS") : "");
								playback.putExtra("ISP2P", "-1".equals(tmp.get("STREAMPORT")) ? "Y" : "N");
								startActivity(playback);
			                 }
							 catch (Exception e) {
								 Log.e("TAG", "playBackVideo:"+e.getMessage());
							 }
						}
						else {
							Toast.makeText(DeviceList.this, tip.getText(), Toast.LENGTH_LONG).show();
						}
        		  }
        	  }
          });
    }
    
	/**
	 * Alarm banner tick, which re-posts itself every 2000 ms until onPause removes it. Only when
	 * no alarm is animating does it reload alarmDatas and advance to the next alarm.
	 */
	private Runnable connServGetMenuCategroyData = new Runnable() {
		
		@Override
		public void run() {
			if(!pushMsgIsRunning) { //loop start
        		Util.initAlarmListData(DeviceList.this, alarmDatas);
        		if(alarmDatas.size() > 0) {
        			pushMsgIsRunning = true;
        			if (currDisplayPos == -1) { //第一次進來
        				currDisplayPos = 0;
        			}
        			else { //已有初始值
        				// With three alarms the positions run 0, 1, 2, 0; a position beyond a list
        				// that has shrunk also wraps to 0.
        				if (currDisplayPos >= alarmDatas.size() - 1) { // 執行到最後一筆，回歸到第一筆
        					currDisplayPos = 0;
        				}
        				else { //執行到中間某一筆
        					currDisplayPos += 1;
        				}
        			}
        			HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
        			// 多設備顯示 NVR/DVR, Vehicle, IP
        			if (tmp.get("DEVICE_TYPE").equals("16")) {
        				// Type 16 entries add a vehicle line, and events 191 and 192 append
        				// LOCATION to the reason.
        				String reason = tmp.get("REASON");
        				if (tmp.get("EVENTNUM").equals("191") || tmp.get("EVENTNUM").equals("192")) {
        					reason += " " + tmp.get("LOCATION");
        				}
           				// Channels are shown one-based: CHANNEL 0 or an empty CHANNEL gives CH 1,
           				// and CHANNEL 3 gives CH 4.
           				tip.setText(getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + tmp.get("TIME") + "," +
          			    		"CH " + (Integer.valueOf(tmp.get("CHANNEL").equals("") ? "0" : tmp.get("CHANNEL")) + 1)
        						+ " \n" +
        						getResources().getString(R.string.text_vehicle01) + tmp.get("DEVICE_ID") + "," + getResources().getString(R.string.PlayBackAlarmReasonTitle)+ " " + reason);
        			}
        			else { //NVR/DVR, IP
        				tip.setText(getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + tmp.get("TIME") + "," +
        			    		"CH " + (Integer.valueOf(tmp.get("CHANNEL").equals("") ? "0" : tmp.get("CHANNEL")) + 1)
        						+ " \n" +
      						    getResources().getString(R.string.PlayBackAlarmReasonTitle)+ " " + tmp.get("REASON"));
        			}
        			// Restarts the animation chain at step 0: a 1000 ms slide from 68 pixels below
        			// into place.
        			currStatus = 0;
        			time = 1000;
        			moveTip(0, 68, 0, 0);
        		}
			}
			// Re-posted on every tick, whether or not a new alarm was shown.
			mhandler01.postDelayed(connServGetMenuCategroyData, 2000);
			System.gc();
		}
	};
	
	@Override
    public void onResume() {
        super.onResume();
        
        // Reloads the list from files on every resume and restarts the banner tick after 50 ms.
        initDeviceListData(aList);
        adapter.notifyDataSetChanged();
        mhandler01.postDelayed(connServGetMenuCategroyData, 50);
        // A search whose timeout was dropped by onPause, with the servers still set and the
        // handler null, gets a fresh three-second timeout.
        if(DSServer != null && hHandler02 == null){
        	hHandler02 = new Handler();
        	hHandler02.postDelayed(processSearchDeviceData, 3000);
        }
        
    }

    public void onPause() {
    	// Stops any list fetch worker, the banner tick and the pending search timeout. The
    	// discovery servers keep running until onResume re-arms the timeout or onDestroy closes
    	// them.
    	stopGteDeviceList();
    	iscloseGetDeviceList = false;
    	mhandler01.removeCallbacks(connServGetMenuCategroyData);
    	if(hHandler02!=null ){
    		hHandler02.removeCallbacks(processSearchDeviceData);	
    		hHandler02 = null;
    	}
    	super.onPause();

    }
    
    @Override
    protected void onDestroy() {
    	// Closes the discovery servers and interrupts their threads; the adapter and list are
    	// dropped last.
    	if(DSServer != null ){
    		DSServer.close();
    		DSServer.interrupt();
    		DSServer = null;
    	}
    	if(DSDXServer != null ){
    		DSDXServer.close();
    		DSDXServer.interrupt();
    		DSDXServer = null;
    	}
    	adapter = null;
        aList = null;
        super.onDestroy();
    }
    
    private Runnable processSearchDeviceData = new Runnable() {
		
		@Override
		public void run() {
			// Clears its own handler first, so onResume will not queue a second timeout, then
			// closes the servers and shows the results.
			hHandler02.removeCallbacks(processSearchDeviceData);
			hHandler02 = null;
			if (DSClient != null) {
				DSClient = null;
			}
			if(DSServer != null ){
				DSServer.close();
				DSServer.interrupt();
				DSServer = null;
			}
			if(DSDXServer != null ){
				DSDXServer.close();
				DSDXServer.interrupt();
				DSDXServer = null;	
			}
			showDeviceList();

		}
	};
	
	/**
	 * Receives discovery results on the main thread; only what 2 is handled, with msg.obj cast to
	 * a map of TYPE, NAME, IP and STREAMPORT.
	 */
	private Handler MsgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				boolean isSame = false;
				HashMap<String,String> hTmp;
				hTmp = (HashMap<String,String>)msg.obj;
				HashMap<String,String> hTmp02 = new HashMap<String,String>();
				if(hTmp!=null){
					if(hTmp.get("TYPE")!=null){
						
						// map the reported model name to a device type
						if(hTmp.get("TYPE").indexOf("DX-DVR")>=0){
							hTmp02.put("TYPE", "5");
						}else if(hTmp.get("TYPE").indexOf("VIH")>=0|| hTmp.get("TYPE").indexOf("VIT")>=0) {
							hTmp02.put("TYPE", "3");
						}else if(hTmp.get("TYPE").indexOf("NK")>=0 || hTmp.get("TYPE").indexOf("VDH")>=0 || hTmp.get("TYPE").indexOf("TI_NVR")>=0 || hTmp.get("TYPE").indexOf("HI_NK")>=0 || hTmp.get("TYPE").indexOf("HI_CK")>=0) {
							hTmp02.put("TYPE", "4");
						}else if(hTmp.get("TYPE").indexOf("PC200")>=0) {
							hTmp02.put("TYPE", "6");
						}else{
							hTmp02.put("TYPE", "3");
						}
						
						hTmp02.put("NAME", hTmp.get("NAME"));
						hTmp02.put("IP", hTmp.get("IP"));
						hTmp02.put("STREAMPORT", hTmp.get("STREAMPORT"));
						// hTmp02 is given no MAC entry, so duplicates are judged by IP. A result
						// whose IP matches a listed device is dropped, one with a missing or empty
						// IP is always added, and results without TYPE are ignored.
						for(int i = 0; i < aryDeviceList.size(); i++){
							HashMap<String,String> hTmp01 = aryDeviceList.get(i);
							if(hTmp02.get("MAC") == null || hTmp02.get("MAC").equals("")){
								if(hTmp02.get("IP") != null && !hTmp02.get("IP").equals("")){
									if(hTmp02.get("IP").equals(hTmp01.get("IP"))){
										isSame = true;
										break;

									}
								}
							}else{
								if(hTmp02.get("MAC").equals(hTmp01.get("MAC"))){
									isSame = true;
									break;
								}
							}
						}
						if(!isSame)
						aryDeviceList.add(hTmp02);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Called only from the search timeout; it dismisses the search progress dialog and lists each
	 * found device as NAME / IP.
	 */
	private void showDeviceList(){
		pDGetDeviceList.dismiss();
		String[] items = new String[aryDeviceList.size()];
		for(int i=0;i<aryDeviceList.size();i++){
			HashMap<String,String> hTmp = aryDeviceList.get(i);
			items[i] = hTmp.get("NAME") + " / "+hTmp.get("IP");
		}

		builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.list_titlevehicle));
		builder.setSingleChoiceItems(items, -1 ,
			new DialogInterface.OnClickListener() {
				// The picked index follows aryDeviceList order; the device's found type, name,
				// address and stream port are handed to DeviceInfo.
				public void onClick(DialogInterface dialog, int item) {
 				    dialog.dismiss();		 				   
 				   HashMap<String,String> hTmp = aryDeviceList.get(item);

 				   Intent playback = new Intent(DeviceList.this, DeviceInfo.class);
		 		   playback.putExtra("DEVICETYPE", hTmp.get("TYPE"));
 				   playback.putExtra("DEVICENAME", hTmp.get("NAME"));
				   playback.putExtra("DEVICEIP", hTmp.get("IP"));
				   playback.putExtra("STREAMPORT", hTmp.get("STREAMPORT"));
				   startActivity(playback);
				}
		});
		
		builder.create();
		builder.show();


	}
    
    /**
     * Rebuilds the given list in place from the files directory. Every file whose name contains
     * Dev_ and _IP yields one row, named by the text from index 4 up to the first _IP, so
     * Dev_Garage_IP gives Garage.
     */
    private void initDeviceListData(List<HashMap<String, String>> child) {
    	 try {
    		 	child.clear();
				File dir = getApplicationContext().getFilesDir();
				File[] files = dir.listFiles();
				String name = "";

				for (File f : files) {
					if (f.isFile()) {
						String filename = f.getName();
						if (filename.contains("Dev_") && filename.contains("_IP")) {
							name = filename.substring(4, filename.indexOf("_IP"));
							SettingsInfo settingsInfo = new SettingsInfo(name);
							HashMap<String, String> childData = new HashMap<String, String>();
							childData.put("device_name", name);
							String strTmp01 = "";
							// The address shown is the IP, falling back to the UID, then to an
							// empty string.
							if(settingsInfo.getIP() != null && !settingsInfo.getIP().equals("")) {	
								strTmp01 = settingsInfo.getIP();
							}else if(settingsInfo.getUID() != null && !settingsInfo.getUID().equals("")) {
								strTmp01 = settingsInfo.getUID();
							}
							childData.put("device_address", strTmp01);
							if (settingsInfo.getPort() != null) childData.put("stream_port", settingsInfo.getPort());

							// The type defaults to 5 when none is stored, and 5 and unlisted codes
							// get the generic image. A non-numeric type throws, and the catch ends
							// the scan with only the rows read so far.
							int type = 5;
							String typeStr = settingsInfo.getType();
							if(typeStr != null) type = Integer.valueOf(typeStr);  
							int image;
							switch (type) {
							case 1:
								image = R.drawable.device_dvr;
								break;
							case 2:
								image = R.drawable.device_vdvr;
								break;
							case 3:
								image = R.drawable.device_ipcam;
								break;
							case 4:
								image = R.drawable.device_nvr;
								break;
							case 6:
								image = R.drawable.device_pc200;
								break;
							case 8:
								image = R.drawable.device_lex;
								break;
							case 9:
								image = R.drawable.device_nk100;
								break;
							case 10:
								image = R.drawable.device_nvr;
								break;
							case 11:  // WinNVR
								image = R.drawable.device_nvr;
								break;
							case 12:  // DX-1648
								image = R.drawable.device_dvr;
								break;
							case 13:
								image = R.drawable.device_dvr;
								break;
							default:
								image = R.drawable.device_new_dvr;
								break;
							}
							childData.put("device_image", Integer.toString(image));
							child.add(childData);

						}
					}
				}
				
				// Keeps the current device if some row name contains it, and otherwise makes the
				// first row current. Because this is a contains test, a current name Cam counts as
				// found in a row named Cam2; an empty list leaves the current name unchanged.
				boolean found = false;
				for(HashMap<String, String> data : child) {	
				   if(SettingsInfo.getCurrDeviceName()!=null && data.get("device_name").contains(SettingsInfo.getCurrDeviceName())==true){
						found = true;
						break;
					}
				}
				if(!found && child.size() > 0) {
					SettingsInfo.setCurrDeviceName(child.get(0).get("device_name"));
				}
		} catch (Exception e) {
			Log.e("TAG", "AK004:"+e.getMessage());
			e.getStackTrace();
		}
    }
    
    

    /**
     * Deletes each stored file that belongs to a listed name. A file must contain Dev_name_ and
     * that name must own it, so deleting Cam leaves Dev_Cam_2_IP alone while Cam_2 is also a
     * device: both names match, and the longer one owns the file.
     */
    private void deleteDeviceListData(List<String> list) {
    	try {
			File dir = getApplicationContext().getFilesDir();
			File[] files = dir.listFiles();
			fileLoop: for (File f : files) {
				if (f.isFile()) {
					String filename = f.getName();
					for (String name : list) {
						if (filename.contains("Dev_" + name + "_") && name.equals(deviceOwningFile(filename))) {
							f.delete();
							// Moves on to the next file after a delete, so no file is deleted
							// twice.
							continue fileLoop;
						}
					}
				}
			}

    	} catch (Exception e) {
    		e.getStackTrace();
    	}
    }
    
    /**
     * Among the names in aList whose Dev_name_ text appears in the file name, returns the longest,
     * or null when none appears.
     */
    private String deviceOwningFile(String filename) {
    	String owner = null;
    	for (HashMap<String, String> data : aList) {
    		String n = data.get("device_name");
    		if (filename.contains("Dev_" + n + "_") && (owner == null || n.length() > owner.length())) owner = n;
    	}
    	return owner;
    }
    
    /**
     * Removes each named device's saved settings through SaveSetData.
     */
    private void deleteSettingsInfoData(List<String> list) {
    		for (String name : list) {
				saveSetData.removeFile(name);
			}
    }

    /**
     * Makes the row at pos the current device, reloads saved data for the live view's current
     * slot, and replaces settingsInfo with that device's settings, which showChannel and the
     * dialogs then read and update.
     */
    private void setDeviceName(int pos) {
		  String name=aList.get(pos).get("device_name");
		  SettingsInfo.setCurrDeviceName(name);
		  saveSetData.getFile(VacronViewerLive.currImageViewIdx);
		  settingsInfo = new SettingsInfo(name);
    }
    
    /**
     * Type code from settingsInfo, or 5 when none is stored; a non-numeric type throws.
     */
    private int settingsType() {
    	String typeStr = settingsInfo.getType();
    	return typeStr != null ? Integer.valueOf(typeStr) : 5;
    }
    
    /**
     * Switches the main activity to its first tab; any exception is only printed.
     */
    private void gotoLive() {
    	try {
	    	((VacronViewerActivity) VacronViewerActivity.mainActivity).switchTab(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public List<HashMap<String, String>> getaList() {
    	return aList;
    }
    
    /**
     * Runs on getDeviceListTask's worker thread. It makes the row current, works out the channel
     * count, builds the labels for the device type and dismisses the progress dialog, then leaves
     * a single-choice dialog in builder for onPostExecute to show.
     */
    private void showChannel(int position) {
    	
    	int allChannel;
    	iDeviceListPos = position;
    	setDeviceName(iDeviceListPos);
    	item = new ArrayList<CharSequence>();
    	// A stored channel count is used as is; otherwise the type's default from resources is
    	// both stored and used, and unknown types get 1.
    	if(settingsInfo.getSelectChannel() != null && settingsInfo.getSelectChannel().length() > 0) 
    	{		allChannel = Integer.valueOf(settingsInfo.getSelectChannel());
    	}
    	else{
    		switch (settingsType()) {
              case 1:
              	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chldvr));
              	allChannel = Integer.parseInt(getResources().getString(R.string.default_chldvr)); 
              	break;
              case 2:
              	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlvehicle));
              	allChannel = Integer.parseInt(getResources().getString(R.string.default_chlvehicle));
              	break;
              case 3:
              	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlipcame));
              	allChannel = Integer.parseInt(getResources().getString(R.string.default_chlipcame));
              	break;
              case 4:
                	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlnvr));
                	allChannel = Integer.parseInt(getResources().getString(R.string.default_chlnvr));
                	break;
              case 6:
              	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlpc200));
              	allChannel = Integer.parseInt(getResources().getString(R.string.default_chlpc200));
              	break;
              case 8:
              	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chllexcard));
              	allChannel = Integer.parseInt(getResources().getString(R.string.default_chllexcard));
              	break;
              case 9:
              	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlnk100));
              	allChannel = Integer.parseInt(getResources().getString(R.string.default_chlnk100));
              	break;
              case 11:    // WinNVR
              	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlwinnvr));
              	allChannel = Integer.parseInt(getResources().getString(R.string.default_chlwinnvr));
              	break;
              case 12:  // DX-1648
              	settingsInfo.setSelectChannel(getResources().getString(R.string.default_chl1648));
              	allChannel = Integer.parseInt(getResources().getString(R.string.default_chl1648));
              	break;
              default:
                  	settingsInfo.setSelectChannel("1");
                  	allChannel = 1;
                  	break;
			 } 
    	   }    	
    	   
    		String itemChoices[];
            // 是否已经有选项被选定
            int oidChannel = -1;
            // A non-numeric type throws here.
            final int nType = settingsType();

            String listTitle = sListTitle;
            // Type 2 fetches vehicles, 3 lists channels without the all-channel entry, 7 fetches
            // cloud cameras, 8 asks the card for its channel count and 11 fetches WinNVR devices.
            // All other types list the one-screen entry, the all-channel entry and each channel.
            switch (nType) {
            case 2:
            	// 清除上次选择的车辆
            	settingsInfo.setIsClickVehicleID("0");
            	settingsInfo.setVehicleID("");
            	// The flag is set to 0 just above, which sends this switch to the vehicle fetch;
            	// the case 1 branch lists a chosen vehicle's channels.
            	switch (Integer.valueOf(settingsInfo.getIsClickVehicleID())) {
            	case 0:
            		getDeviceListList();
            		listTitle = sListTitleVehicle;
            		break;
            	case 1:
            		// 取得车辆ID
    	            String sVehicleID = settingsInfo.getVehicleID();
    	            settingsInfo.setVehicleID(sVehicleID);
    	        	
    	        	// 清除选项
    	            item.clear();
    	            for (int i = 0; i <= allChannel+1; i++) {
    	            	switch (i) {
    					case 0:
    						item.add(sListOneAllChannel);
    						break;
    					case 1:
    						item.add(sListAllChannel);
    						break;
    					default:
    						item.add(sListChannel + (i-1));
    						break;
    					}
    	            }
    	            break;
            	default:
            		Log.i("Error","取得車輛列表有誤");
            		break;
            	}
            	break;
            case 3:
            	// 清除选项
            	item.clear();
            	// With 4 channels the type 3 list is the one-screen entry followed by channels 1
            	// to 4, five entries in all, because index 1 adds nothing.
            	for (int i = 0; i <= allChannel+1; i++) {
	            	switch (i) {
					case 0:
						item.add(sListOneAllChannel);
						break;
					case 1:
						
						break;
					default:
						item.add(sListChannel + (i-1));
						break;
					}
	            }
            	break;
            case 7:
            	getCloudListList();
            	break;
            case 8:
            	getLexCardChlList();
            	break;
            case 11:
            	getWinNVRDeviceListList();
            	break;
            default:
            	// 清除选项
                item.clear();
                // The loop runs to allChannel+1 inclusive, so 4 channels give six entries: the
                // one-screen entry, the all-channel entry and channels 1 to 4.
                for (int i = 0; i <= allChannel+1; i++) {
	            	switch (i) {
					case 0:
						item.add(sListOneAllChannel);
						break;
					case 1:
						item.add(sListAllChannel);
						break;
					default:
						item.add(sListChannel + (i-1));
						break;
					}
	            }
            }
            pDGetDeviceList.dismiss();
            itemChoices = new String[item.size()];
            itemChoices = item.toArray(itemChoices);
            // Kept so the click listener can turn the picked index back into its label.
            sGetVehicleIDArray = itemChoices;
            
            builder = new AlertDialog.Builder(this);
            builder.setTitle(listTitle);
            // oidChannel stays -1, so nothing is preselected.
            builder.setSingleChoiceItems(itemChoices, oidChannel,
                    new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int item) {
	    					// Dispatches on the type again, reading settingsInfo as it stands when
	    					// the user taps.
	    					switch (settingsType()) {
	    					case 2:
	    		            	switch (Integer.valueOf(settingsInfo.getIsClickVehicleID())) {
	    		    			case 0:
	    			    				try {
	    			    					// Item 0 is the all-vehicles entry; it opens the route
	    			    					// map for every vehicle, with the map class chosen by
	    			    					// the UseBaiduMap setting.
	    			    					if (item == 0) { // All
	    			    						dialog.dismiss();
	    			    						Intent intent = new Intent();
	    				    		            Bundle bundle = new Bundle();
	    				    		            String map = settingsInfo.getUseBaiduMap(); 
	    				    		            if (map != null && map.equalsIgnoreCase("Y")) 
	    				    		            	intent.setClass(DeviceList.this, baiduMapRouteAll.class);                                          
	    				    		            else intent.setClass(DeviceList.this, MapRouteAll.class);
	    				    		            bundle.putSerializable("settingsInfo", settingsInfo);
	    				    		            bundle.putString("isAll", "Y");  
	    				    		            intent.putExtras(bundle);
	    				    		            startActivity(intent);
	    			    					}
	    			    					else {
	    			    						// Item n is a vehicle label; its ID is read from
	    			    						// getDeviceList at n-1, assuming one map per label,
	    			    						// and then the vehicle's own channel list opens.
	    			    						String sTmpKey = sGetVehicleIDArray[item].toString();	    			    				
	    					                    settingsInfo.setDeviceID(sTmpKey);	   
	    					                    String sVehicleID = getDeviceList.get(item-1).get(sTmpKey);
	    					                    settingsInfo.setVehicleID(sVehicleID);

	    		    			    			dialog.dismiss();
	    		    			    			showVehicleChannel(iDeviceListPos, 2);
	    			    					}
	    			    				} catch (Exception e) {
	    			    					e.printStackTrace();
	    			    					dialog.dismiss();
	    			    				}
	    		    				break;
	    		    			case 1:
	    		    				try {
	    		    					VacronViewerLive.bLongClick = true;
	    		                	    // The shown channel is item-2: items 0 and 1 give -2 and
	    		                	    // -1 for the one-screen and all-channel entries, and item
	    		                	    // 2 gives channel index 0.
	    		                	    settingsInfo.setShowChannel((item-2)+"");
	    		                	    Log.i("選擇的頻道",settingsInfo.getShowChannel()+"");
	    		    					dialog.dismiss();
	    		    					gotoLive();
	    		    				} catch (Exception e) {
	    		    					e.printStackTrace();
	    		    					dialog.dismiss();
	    		    				}
	    		    				break;
	    		    			}
	    						break;
	    					case 3:
		    					try {
		    						VacronViewerLive.bLongClick = true;
		    						if(item == 0){
		    							// Type 3 has no all-channel entry, so item 0 gives -2 and
		    							// item k gives k-1; item 1, the first channel, gives 0.
		    							settingsInfo.setShowChannel((item-2)+"");
		    		            	}
		    						else {
		    							settingsInfo.setShowChannel((item-1)+"");
		    						}
		                    	    Log.i("選擇的頻道",settingsInfo.getShowChannel()+"");
			    					dialog.dismiss();
			    					gotoLive(); 
			    				} catch (Exception e) {
			    					e.printStackTrace();
			    					dialog.dismiss();
			    				}
	    						break;
	    					case 7:    // Cloud: the picked camera is the id that live view asks for
	    						VacronViewerLive.bLongClick = true;
	    						settingsInfo.setVehicleID(sGetVehicleIDArray[item]);
	    						settingsInfo.setShowChannel("0");
	    						dialog.dismiss();
	    						gotoLive();
	    						break;
	    					case 11:    // WinNVR
	    						int _iCHNumber	= -1;
    							// Items 0 and 1 give a shown channel of -2 and -1; from item 2 on,
    							// item-2 indexes the device maps, so item 2 is the first device.
    							_iCHNumber = item - 2;
    							try {
    								if (item == 0 || item== 1) { 
    									dialog.dismiss();
    									WinNVR_Data.initData();
    									WinNVR_Data.setVehicleIDArray(sGetVehicleIDArray);
    									WinNVR_Data.setID_List(getWinNVRDeviceList);
    									
    									settingsInfo.setShowChannel(_iCHNumber+"");
    									WinNVR_Data.addALLDevice_winnvr(true);	
    									int totlaeCH = getWinNVRDeviceList.size();
    									// The all-devices view is capped at 36 channels: 40
    									// devices give 36, and 12 give 12.
    									if (totlaeCH > 36) totlaeCH = 36;
    									settingsInfo.setSelectChannel(String.valueOf(totlaeCH));
    									
    									VacronViewerLive.bLongClick = true;
    									gotoLive();	
	    							}
	    							else{ //Channel list
    									String sTmpKey = sGetVehicleIDArray[item].toString();
	    					            // Elements 1, 2 and 3 of the array under the picked key
	    					            // become the vehicle ID, the WinNVR channel count and the
	    					            // WinNVR shown channel.
	    					            Map<String,String[]> map_tmp =  getWinNVRDeviceList.get(_iCHNumber);
							             String[] deviceID_ip_ChCount_ShowCount = map_tmp.get(sTmpKey);
								         settingsInfo.setDeviceID(sTmpKey);
								         settingsInfo.setVehicleID(deviceID_ip_ChCount_ShowCount[1]);
								         settingsInfo.setSelectDeviceChCountWinNVR(deviceID_ip_ChCount_ShowCount[2]);
								         settingsInfo.setShowChannelWinNVR(deviceID_ip_ChCount_ShowCount[3]);
								    	 WinNVR_Data.addALLDevice_winnvr(false);
								    	 
								    	 settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlwinnvr));
								    	 dialog.dismiss();
								    	 showVehicleChannel(iDeviceListPos, 11);						    	 
	    							}
	    					    	 
	    					    }
	    						catch (Exception e) {
	    					    	e.printStackTrace();
	    					    	dialog.dismiss();
	    					    }
	    						
	    						break;
	    					default:
		    					try {
		    						VacronViewerLive.bLongClick = true;
		    						 settingsInfo.setShowChannel((item-2)+"");
		                    		Log.i("選擇的頻道",settingsInfo.getShowChannel()+"");
			    		    		dialog.dismiss();
			    		    		gotoLive(); 
			    				} catch (Exception e) {
			    					e.printStackTrace();
			    					dialog.dismiss();
			    				}
	    						break;
	    					}
    					}
                    });
    }
    
    // 显示上次点击车辆车辆所拥有的频道列表画面
    private void showVehicleChannel(int position, final int deviceType) {
    	// Runs on the UI thread from a dialog click and shows its own dialog. setDeviceName makes
    	// the row current again before the second-level list is built.
    	setDeviceName(position);
        int allChannel;

        // Falls back to the vehicle default channel count, whatever the device type, when no count
        // is stored.
        if(settingsInfo.getSelectChannel() != null && settingsInfo.getSelectChannel().length() > 0) 
    	   allChannel = Integer.valueOf(settingsInfo.getSelectChannel());
        else {
          settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlvehicle));
          allChannel = Integer.parseInt(getResources().getString(R.string.default_chlvehicle));
        }
        item.clear();
        if (deviceType == 2) { // 车载
        	// A vehicle list holds the route map, the one-screen entry, the all-channel entry
        	// (left out for type 11), then the channels, with loop index i giving channel i-2.
        	// With 4 channels and a non-11 type that makes seven entries.
        	for (int i = 0; i <= allChannel+2; i++) {
        		switch (i) {
				case 0:
					item.add(sListOneMap);
					break;
				case 1:
					item.add(sListOneAllChannel);
					break;
				case 2:
					if(Integer.valueOf(settingsInfo.getType()) != 11)
						item.add(sListAllChannel);
					
					break;
				default:
					item.add(sListChannel + (i-2));
					break;
				}
        	}
        }
        else {
        	 // Other device types list the one-screen entry, the all-channel entry unless the type
        	 // is 11, then channels numbered i-1.
        	 for (int i = 0; i <= allChannel+1; i++) {
	            switch (i) {
				case 0:
					item.add(sListOneAllChannel);
					break;
				case 1:
					if(Integer.valueOf(settingsInfo.getType()) != 11)
						item.add(sListAllChannel);
					
					break;
				default:
					item.add(sListChannel + (i-1));
					break;
				}
	        }
        }

        String itemChoices[];
        itemChoices = new String[item.size()];
        itemChoices = item.toArray(itemChoices);
        
        builder = new AlertDialog.Builder(this);
        builder.setTitle(sListTitle);
        builder.setSingleChoiceItems(itemChoices, -1, 
            new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int item) {
    				try {
	    				// Item 0 on a vehicle opens the route map for just this vehicle ID.
	    				if (deviceType == 2) {
	    					if (item == 0) {
	    					    String sVehicleID = settingsInfo.getVehicleID();
	    					    Intent intent = new Intent();
    		    		        Bundle bundle = new Bundle();
    		    		        String map = settingsInfo.getUseBaiduMap();
    		    		        if (map != null && map.equalsIgnoreCase("Y")) 
    		    		           intent.setClass(DeviceList.this, baiduMapRouteAll.class);                                          
    		    		        else intent.setClass(DeviceList.this, MapRouteAll.class);
    		    		        bundle.putSerializable("settingsInfo", settingsInfo);
    		    		        bundle.putString("isAll", "N");
    		        	    	bundle.putString("DeviceID", sVehicleID);
    		    		        intent.putExtras(bundle);
    		    		        dialog.dismiss();
    		    		        startActivity(intent);
	    					}
	    					else {

	    						VacronViewerLive.bLongClick = true;
	    						// Type 11 has no all-channel row, so item 1 (one-screen) gives -2
	    						// and item k from 2 on gives k-2, with channel 0 first. Other
	    						// types use item-3, so items 1, 2 and 3 give -2, -1 and 0.
	    						if(Integer.valueOf(settingsInfo.getType()) == 11){

		    							if(item == 1)
		    								settingsInfo.setShowChannel((item-3)+"");	
		    							else
		    								settingsInfo.setShowChannel((item-2)+"");
		    						
	    						}
	    						else{
	    								settingsInfo.setShowChannel((item-3)+"");
	    						}
	    						
	    						dialog.dismiss();
	    						gotoLive();
	    						
	    					}
	    				}
	    				else {

	    					VacronViewerLive.bLongClick = true;
	    					// For type 11, item 0 gives -2 and item 1, the first channel, gives 0;
	    					// other types use item-2.
	    					if(Integer.valueOf(settingsInfo.getType()) == 11){

    							if(item == 0)
    								settingsInfo.setShowChannel((item-2)+"");	
    							else
    								settingsInfo.setShowChannel((item-1)+"");
    						
    						}
	    					else{
	    							settingsInfo.setShowChannel((item-2)+"");	    						
	    					}
	    					dialog.dismiss();
	    					gotoLive();
	    				}
    				}
    				catch(Exception e) {
    					e.printStackTrace();
    				}
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Cancels the card-channel task and its timer; the fields keep their references.
     */
    private void stopGetLexCardChl() {
		if (getLEXCardChlThread != null) {
			getLEXCardChlThread.cancel();
		}if (m_getLEXCardChlListtimer != null) {
			m_getLEXCardChlListtimer.cancel();
		}
	 }
    
    /**
     * Asks the worker to stop and gives it 50 ms, then cancels the task and its timer and clears
     * both fields so a later fetch starts fresh.
     */
    private void stopGteDeviceList() {
    	if (getDeviceListThread != null) {
    		getDeviceListThread.SetRunning(false);
    		try { Thread.sleep(50); }
    		catch (InterruptedException e) { e.printStackTrace(); }
    		getDeviceListThread.cancel();
    		getDeviceListThread = null;
    	}	
        if (m_etDeviceListimer != null) {
        	m_etDeviceListimer.cancel();
        	m_etDeviceListimer = null;
        }
    }
    
    /**
     * Schedules the worker after 100 ms and waits in a loop for it to finish, leaving early once
     * the progress dialog is no longer showing, as when the user cancels it. The final list, if
     * any, becomes the dialog labels.
     */
    private void getCloudListList() {
		try {
			 getDeviceListThread = new GetVideoThread(this, settingsInfo);
			 m_etDeviceListimer = new Timer();
			 m_etDeviceListimer.schedule(getDeviceListThread, 100);
			 getCloudList = new ArrayList<String>();
			 while (!getDeviceListThread.isGetDeviceListEnd()) {
				 getCloudList = getDeviceListThread.getCloudList();
				 if (!pDGetDeviceList.isShowing()) {
					 getDeviceListThread.SetRunning(false);
					 break;
				 }
			 }
			 getCloudList = getDeviceListThread.getCloudList();
			 if(getCloudList!=null){
				 item.clear();
				 for(int i=0;i<getCloudList.size();i++){
					 String devi = getCloudList.get(i);
					 item.add(devi);
				 }
			 }
			 stopGteDeviceList();
		 }catch (Exception e) {
			 e.printStackTrace();
			 stopGteDeviceList();
			 pDGetDeviceList.dismiss();
		 }

    }
    
    /**
     * Same pattern for the card's channel count: waits until the worker reports it has ended,
     * stores the returned count as text, and lists channels only when the count is above 0. A
     * non-numeric count throws and dismisses the progress dialog.
     */
    private void getLexCardChlList() {
	   	 try {
	    	 	  getLEXCardChlThread = new GetChannelAmountThreadMotion(this, settingsInfo);
		   	      m_getLEXCardChlListtimer = new Timer();
		   	      m_getLEXCardChlListtimer.schedule(getLEXCardChlThread, 100);
		  
			   	  while (!getLEXCardChlThread.isGetLexCardChannelEnd()) {//等待回傳的通道數量
				 }	
	   	  
				 settingsInfo.setSelectChannel(getLEXCardChlThread.getLexCardChl());
					
				 int lexCardChl = Integer.parseInt(settingsInfo.getSelectChannel());  
				 if(lexCardChl > 0) {
					item.clear();	
					for (int i = 0; i <= lexCardChl+1; i++) {
		    	      switch (i) {
						case 0:
							item.add(sListOneAllChannel);
							break;
						case 1:
							item.add(sListAllChannel);
							break;
						default:
							item.add(sListChannel + (i-1));
							break;
						}
		           }
				 }				
				 stopGetLexCardChl();	 
	           }
	   	 catch (Exception e) {
	   		e.printStackTrace();
	   		stopGetLexCardChl();  
	   		pDGetDeviceList.dismiss();
	   	 }
    }
    
    
    /**
     * Waits for the worker to finish, then lists the one-screen and all-channel entries followed
     * by every key of every device map, in list order. An empty result clears the labels and adds
     * nothing.
     */
    private void getWinNVRDeviceListList() {
	   	 try {
		   	  getDeviceListThread = new GetVideoThread(this, settingsInfo);
		   	  m_etDeviceListimer = new Timer();
		   	  m_etDeviceListimer.schedule(getDeviceListThread, 100);
			  getWinNVRDeviceList = new ArrayList<Map<String,String[]>>();
			  while (!getDeviceListThread.isGetDeviceListEnd()) {
   				 getWinNVRDeviceList = getDeviceListThread.getWinNVRDeviceList();   				
   			  }
   			  getWinNVRDeviceList = getDeviceListThread.getWinNVRDeviceList();
   			  
   			  if(getWinNVRDeviceList != null){
    			  item.clear();			 
    			  if(getWinNVRDeviceList.size() > 0) { 
    			  
	   				item.add(sListOneAllChannel);	        
	   				item.add(sListAllChannel);
	   			
    			  
	   				 for(int i = 0; i < getWinNVRDeviceList.size(); i++){				
	   				   Map<String, String[]> map = getWinNVRDeviceList.get(i);
	   				   Iterator iterator = map.keySet().iterator();	   				  				  
	   				    while(iterator.hasNext()){  	
				    	      String key=iterator.next().toString();	
				    	      item.add(key);
	    			     }		   				 
	   				 }
				 }
				
			}
			stopGteDeviceList();
	   	 } 
	   	 catch (Exception e) {
	   		e.printStackTrace();
	   		stopGteDeviceList();  
	   		pDGetDeviceList.dismiss();
	   	 }
    }
    
    /**
     * Waits for the worker, then lists the all-vehicles map entry first and every key of each map
     * after it; an empty list leaves no labels.
     */
    private void getDeviceListList() {
    	 try {
 			 getDeviceListThread = new GetVideoThread(this, settingsInfo);
 			 m_etDeviceListimer = new Timer();
 			 m_etDeviceListimer.schedule(getDeviceListThread, 100);
 			 getDeviceList = new ArrayList<Map<String, String>>();
 			 while (!getDeviceListThread.isGetDeviceListEnd()) {
 				 getDeviceList = getDeviceListThread.getDeviceList();
 			 }
 			 getDeviceList = getDeviceListThread.getDeviceList();
 			 if(getDeviceList!=null){
 				 item.clear();
 				 for(int i=0;i<getDeviceList.size();i++){
 					 Map<String, String> map = getDeviceList.get(i);
 					 if (i == 0) item.add(getResources().getString(R.string.map_all));
      				 Iterator iterator = map.keySet().iterator();
      				    while(iterator.hasNext()) {
      				    	Object deviceID = iterator.next();
      				    	String key=deviceID.toString();
      				    	item.add(key);
      				    }
 				 }
 			 }
 			 stopGteDeviceList();
 		 }catch (Exception e) {
 			 e.printStackTrace();
 			 stopGteDeviceList();
 			 pDGetDeviceList.dismiss();
 		 }
	}
    
    /**
     * Advances the banner step 0, 1, 2, 3; from 3 on it returns to 1.
     */
    private void updateCurrStatus() {
    	if (currStatus < 3) {
    		currStatus ++;
    	}
    	else {
    		currStatus = 1;
    	}
    }
    
    /**
     * Duration for the next moveTip, which each caller sets just before the call.
     */
    private int time;
    /**
     * Animates the banner from (StartX, StartY) to (EndX, EndY) over time ms. Each end advances
     * currStatus and chains the next step: hold in place for 3000 ms, slide 68 px out over 1000 ms
     * while marking the alarm displayed, then clear the banner and free the tick for the next
     * alarm.
     */
    private void moveTip(int StartX, int StartY, int EndX, int EndY) {
    	TranslateAnimation anim = new TranslateAnimation(StartX, EndX, StartY, EndY);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The red background is set at the start of every step, the hold included.
				tip.setBackgroundColor(Color.RED);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				updateCurrStatus();
				switch (currStatus) {
				case 1:
					time = 3000;
					moveTip(0, 0, 0, 0);
					break;
				case 2:
					time = 1000;
					moveTip(0, 0, 0, 68);
					if (alarmDatas.size() > 0) {
						HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
						Util.updateIsDisplayField(DeviceList.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"), tmp.get("STREAMPORT"), tmp.get("DEVICE_ID"));
					}
					break;
				case 3:
					tip.setText("");
					tip.setBackgroundColor(0);
					pushMsgIsRunning = false;
					break;
				}
			}
		});
		anim.setDuration(time);
		tip.startAnimation(anim);
    }
}
