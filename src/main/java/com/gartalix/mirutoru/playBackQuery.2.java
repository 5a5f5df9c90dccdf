package com.gartalix.mirutoru;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gartalix.mirutoru.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class playBackQuery extends Activity
{
	Button btnDate=null;
	Button btnTimeStart=null;
	Button btnTimeEnd=null;
	Spinner spnDeviceName = null;
	Spinner spnDeviceChannel = null;
	Spinner spnRecordType = null;
	Spinner spnVehicleName = null;
	Spinner spnWindowsChoice = null;
	Button btnPlay=null;
	ArrayAdapter<String> araDeviceName = null;	
	ArrayAdapter<String> araDeviceChannel = null;
	ArrayAdapter<String> araRecordType = null;
	List<String> listDeviceName = null;
	ArrayList<HashMap<String, String>> DeviceNameDatas = null;
	List<String> listDeviceChannel = null;
	List<String> listRecordType = null;
	int DeviceNameChoice = -1;
	LinearLayout llQuery1=null;
	LinearLayout llQuery2=null;
	LinearLayout llVehicle=null;
	LinearLayout llVehicleType=null;
	LinearLayout llWindowsChoice=null;
	LinearLayout llChannel=null;	
	ListView listView = null;
	private int time; 
	private TextView tip;	
	private ArrayList<HashMap<String, Object>> playBackDataList=new ArrayList<HashMap<String, Object>>();		
	ViewAdapter vadapter=null;
	boolean isListPic=false;
	Handler mhandler01 = new Handler();
	QueryNVRVideoDocThread loadNVRDocThread = null;
	QueryDXDVRVideoDocThread loadDVRDocThread = null;	
	boolean isWinNVR_Query=false;
	private Runnable connServGetMenuCategroyData;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.playbackquery);
		
		btnDate=(Button)findViewById(R.id.btnDate);
		btnTimeStart=(Button)findViewById(R.id.btnTimeStart);
		btnTimeEnd=(Button)findViewById(R.id.btnTimeEnd);
		btnPlay=(Button)findViewById(R.id.btnPlay);
		spnDeviceName = (Spinner)findViewById(R.id.spinDeviceName); 
		spnDeviceChannel = (Spinner)findViewById(R.id.spinChannel); 
		spnRecordType  = (Spinner)findViewById(R.id.spinRecordType); 
		spnVehicleName = (Spinner)findViewById(R.id.spinVehicleID); 
		spnWindowsChoice = (Spinner)findViewById(R.id.spinWindowsChoice);		
		llQuery1=(LinearLayout)findViewById(R.id.llPlayBackQuery1);
		llQuery2=(LinearLayout)findViewById(R.id.llPlayBackQuery2);
		llVehicle=(LinearLayout)findViewById(R.id.llVehicleID);
		llVehicleType=(LinearLayout)findViewById(R.id.llVehicleType);
		llWindowsChoice=(LinearLayout)findViewById(R.id.llWindowsChoice);
		llChannel=(LinearLayout)findViewById(R.id.llChannel);	
		listView=(ListView)findViewById(R.id.lvPlayBack);
		
		vadapter=new ViewAdapter(this);				
		vadapter.setTextList(playBackDataList);			
		listView.setAdapter(vadapter);
		
		SimpleDateFormat sdf = new SimpleDateFormat();             
        sdf.applyPattern("yyyy-MM-dd");
        btnDate.setText(sdf.format(new Date()));        
                
        SimpleDateFormat sdf1 = new SimpleDateFormat();             
        sdf1.applyPattern("HH:mm");
        btnTimeEnd.setText(sdf1.format(new Date()));        
        // Start time defaults to the full hour three hours back, or midnight early in the day
        if(Integer.parseInt(btnTimeEnd.getText().toString().substring(0,2))>3)
        {
        	Calendar calendar = Calendar.getInstance();
        	calendar.setTime(new Date());
            // Example: at 14:25 this gives 11:25, shown as "11:00".
            calendar.add(Calendar.HOUR, -3);
            Date tdt= calendar.getTime();
            String time=sdf1.format(tdt);
            btnTimeStart.setText(time.substring(0,2)+":00");
        }
        else
        {
        	btnTimeStart.setText("00:00");
        }	
        
        tip=(TextView)findViewById(R.id.tvDeviceListAlarmMsg);
        tip.setTextColor(Color.WHITE);
        
		buttonSetting();		
	}

	@Override
	protected void onPause()
	{
		// The NVR thread is stopped and dropped here, before ThreadClose runs.
		if(loadNVRDocThread!=null)
		{
			try 
			{
				loadNVRDocThread.setIsRunning(false);
				loadNVRDocThread=null;
			} 
			catch (Exception e)
			{
			}
		}
		mhandler01.removeCallbacks(connServGetMenuCategroyData);
		// Stops any running query threads before the shared TUTK state below is reset.
		ThreadClose();
		Util.bLiveIsRunningForTUTK=false;
		Util.initTUTK_Run_Channel();
		Util.clearALL_alTUTK_Connect_Data();	
		Util.clear_p2pDynamic_UID();
		super.onPause();		
	}	

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("TAG","~~102~~");
    	// While isWinNVR_Query is set, one resume keeps the current spinner contents and
    	// selection; clearing it below makes the next resume reload them.
    	if(!isWinNVR_Query)
    	{ 
    		spinnerSetting();
    	}
    	isWinNVR_Query=false;    	
    	Util.bLiveIsRunningForTUTK=true;
    	Util.initTUTK_Run_Channel();
    	Util.clear_p2pDynamic_UID();
    	
    	// An empty local IP only raises a warning; the rest of resume still runs.
    	if(Util.getMyIp().equals(""))
    	{
    		Toast.makeText(playBackQuery.this,getResources().getString(R.string.tab_playback_NetworkError),
					Toast.LENGTH_LONG).show();    		
    	}
    	mhandler01.postDelayed(connServGetMenuCategroyData,50);
	}	
	
	public void onBackPressed()
	{
		// While the result list is shown, back hides it by shrinking llQuery2 to 0x0 and giving
		// llQuery1 full size, instead of leaving the screen.
		if(isListPic)
		{
			isListPic=false;
			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0,0);
			LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			D2.weight=1;
			llQuery1.setLayoutParams(D2);
			llQuery2.setLayoutParams(D1);			
		}
		else
		{
			ThreadClose();
			super.onBackPressed();
		}
	}
	
	/**
	 * Closes each connection before interrupting its thread. Exceptions are swallowed, and the
	 * fields are nulled, so a second call does nothing.
	 */
	private void ThreadClose()
	{
		try
		{
			if(loadNVRDocThread!=null)
			{
				loadNVRDocThread.closeConnect();
				loadNVRDocThread.interrupt();
				loadNVRDocThread=null;		
			}
			if(loadDVRDocThread!=null)
			{
				loadDVRDocThread.closeConnect();
				loadDVRDocThread.interrupt();
				loadDVRDocThread=null;		
			}
		}
		catch (Exception ex)
		{			
		}		
	}
	
	private void spinnerSetting()
	{
		// listDeviceName and DeviceNameDatas are parallel lists, so the spinner position indexes
		// the matching settings map. DVR entries are added before GK vehicles.
		DeviceNameChoice=-1;
		listDeviceName = new ArrayList<String>();
		DeviceNameDatas = new ArrayList<HashMap<String, String>>();
		loadDVRList(listDeviceName,DeviceNameDatas);
		load_GK_Vehicle_List(listDeviceName,DeviceNameDatas);
		araDeviceName = new ArrayAdapter<String>(this,R.layout.small_spin_text_size,listDeviceName);        
		araDeviceName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDeviceName.setAdapter(araDeviceName);
			if(listDeviceName.size()>0)
			{
				spnDeviceName.setSelection(0);
			}
		
		listDeviceChannel = new ArrayList<String>(); 		
		if(listDeviceName.size()>0)
		{
			// Channel choices come from the first device only; a missing or non-numeric CHANNEL
			// makes Integer.valueOf throw.
			HashMap<String, String> tmp = DeviceNameDatas.get(0);        
			loadChannelList(listDeviceChannel,Integer.valueOf(tmp.get("CHANNEL")));			
		}		
        araDeviceChannel = new ArrayAdapter<String>(this,R.layout.small_spin_text_size,listDeviceChannel);        
        araDeviceChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDeviceChannel.setAdapter(araDeviceChannel);
        	if(listDeviceChannel.size()>0)
        	{
        		spnDeviceChannel.setSelection(0);        		
        	}        				
		
        listRecordType = new ArrayList<String>();
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType01));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType02));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType03));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType04));        
        
        if(DeviceNameDatas.size()>0)
        {
        	// The position is 0 here, since the selection was just reset.
        	HashMap<String, String> hTmp01 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
        	// Types 4, 10 and 13 get a sixth record type on top of the five fixed ones.
        	if(Integer.valueOf(hTmp01.get("TYPE"))==4 || 
        	   Integer.valueOf(hTmp01.get("TYPE"))==10 ||
        	   Integer.valueOf(hTmp01.get("TYPE"))==13)
        	{
	        	listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType05));
        	}
        }
        
        araRecordType = new ArrayAdapter<String>(this,R.layout.small_spin_text_size,listRecordType);        
        araRecordType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRecordType.setAdapter(araRecordType);
        	spnRecordType.setSelection(0);
        
	}
	
	/**
	 * Example: channel 4 gives "CH 1" to "CH 4"; zero or a negative count leaves the list empty.
	 */
	private void loadChannelList(List<String> listdevicechannel,int channel)
	{
			for(int i=0;i<channel;i++)
			{
				listdevicechannel.add("CH " + (i+1));
			}
	}
	
	private void loadDVRList(List<String> listdevicename,ArrayList<HashMap<String, String>> devicenamedatas)
	{		
		HashMap<String, String> tmp=null;				
		try 
		{
			File f=null;
			String filename=null;
			File dir=this.getApplicationContext().getFilesDir();		
			// listFiles gives no set order, so spinner order follows the directory listing. Any
			// exception ends the whole scan and keeps the entries added so far.
			for (File f1 : dir.listFiles()) 
			{
				f=f1;
				if(f.isFile())
				{
					filename=f.getName();
					// Device settings files are named "Dev_<name>_IP..."
					if((filename.contains("Dev_"))&&(filename.contains("_IP")))
					{
						// Assumes the name starts with "Dev_": "Dev_Front_IP1" yields "Front".
						String name=filename.substring(4,filename.indexOf("_IP"));
						SettingsInfo settingsInfo=new SettingsInfo(name);
						if(settingsInfo.getType()!=null && !settingsInfo.getType().equals(""))
						{														
							// Only these types are listed here; type 2 is handled by
							// load_GK_Vehicle_List. A non-numeric type throws and ends the scan.
							if(Integer.valueOf(settingsInfo.getType())==5||
							   Integer.valueOf(settingsInfo.getType())==9||
							   Integer.valueOf(settingsInfo.getType())==4||
							   Integer.valueOf(settingsInfo.getType())==10||
							   Integer.valueOf(settingsInfo.getType())==6||
							   Integer.valueOf(settingsInfo.getType())==11||
							   Integer.valueOf(settingsInfo.getType())==3||
							   Integer.valueOf(settingsInfo.getType())==13)
							{
								tmp = new HashMap<String, String>(); 
								tmp.put("IPADDRESS",settingsInfo.getIP());
								tmp.put("STREAMPORT",settingsInfo.getPort());  
								tmp.put("CHANNEL",settingsInfo.getSelectChannel());
								tmp.put("ACCOUNT",settingsInfo.getUserAccount());  
								tmp.put("PASSWORD",settingsInfo.getUserPassword());
								tmp.put("TYPE",settingsInfo.getType());
								// A null UID is stored as "" so readers of the map get no null.
								tmp.put("UID",settingsInfo.getUID()==null?"":settingsInfo.getUID());
								tmp.put("ISAUDIO",settingsInfo.getIsClickAudio()==null?"N":
												  settingsInfo.getIsClickAudio().equalsIgnoreCase("play")?"Y":"N");
								// P2P is marked only when NVRUIDSelect is exactly "0".
								if(settingsInfo.getNVRUIDSelect()!=null && settingsInfo.getNVRUIDSelect().equals("0"))
								{
									tmp.put("ISP2P","Y");
								}
								else
								{
									tmp.put("ISP2P","N");
								}																
								
								listdevicename.add(name);
								devicenamedatas.add(tmp);
							}
						}
					}
				}
			}				
		}
		catch (Exception e) 
		{			
			Log.e("TAG",e.getMessage());
			e.getStackTrace();  
		}
		
	}
	
	/**
	 * Makes a second pass over the same files and adds only type 2 entries whose VehicleGKSelect
	 * is "G".
	 */
	private void load_GK_Vehicle_List(List<String> listdevicename,ArrayList<HashMap<String, String>> devicenamedatas)
	{
		HashMap<String, String> tmp=null;				
		try 
		{
			File f=null;
			String filename=null;
			File dir=this.getApplicationContext().getFilesDir();		
			for (File f1 : dir.listFiles()) 
			{
				f=f1;
				if(f.isFile())
				{
					filename=f.getName();
					if((filename.contains("Dev_"))&&(filename.contains("_IP")))
					{
						String name=filename.substring(4,filename.indexOf("_IP"));
						SettingsInfo settingsInfo=new SettingsInfo(name);
						if(settingsInfo.getType()!=null && !settingsInfo.getType().equals(""))
						{														
							if(Integer.valueOf(settingsInfo.getType())==2)
							{
								if(settingsInfo.getVehicleGKSelect()!=null && settingsInfo.getVehicleGKSelect().equals("G"))
								{
									tmp = new HashMap<String, String>(); 
									tmp.put("IPADDRESS",settingsInfo.getIP());
									tmp.put("STREAMPORT",settingsInfo.getPort());  
									tmp.put("CHANNEL",settingsInfo.getSelectChannel());
									tmp.put("ACCOUNT",settingsInfo.getUserAccount());  
									tmp.put("PASSWORD",settingsInfo.getUserPassword());
									tmp.put("TYPE",settingsInfo.getType());
									tmp.put("UID",settingsInfo.getUID()==null?"":settingsInfo.getUID());
									tmp.put("ISAUDIO",settingsInfo.getIsClickAudio()==null?"N":
													  settingsInfo.getIsClickAudio().equalsIgnoreCase("play")?"Y":"N");
									// These entries are never P2P. They carry extra HTTPPORT and
									// PBPORT keys, and PBPORT repeats the stream port.
									tmp.put("ISP2P","N");
									tmp.put("HTTPPORT",settingsInfo.getVehicleGKHttpPort());
									tmp.put("PBPORT",settingsInfo.getPort());
									
									listdevicename.add(name);
									devicenamedatas.add(tmp);
								}								
							}
						}
					}
				}
			}				
		}
		catch (Exception e) 
		{			
			Log.e("TAG",e.getMessage());
			e.getStackTrace();  
		}
	}
}
