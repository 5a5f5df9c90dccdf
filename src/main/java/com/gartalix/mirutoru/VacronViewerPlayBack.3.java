package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalix.mirutoru.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This activity plays back recordings in a single, four- or nine-window layout chosen from the
 * intent extras. It keeps the screen awake while it is in the foreground.
 */
public class VacronViewerPlayBack extends Activity{

	private TextView tvProcessStatus = null;
	
	private PowerManager mPowerManager = null;
	private PowerManager.WakeLock mWakeLock =null;
	
	private SurfaceView mSurfaceView2 =null;
	private SurfaceView mSurfaceView3 =null;
	private SurfaceView mSurfaceView4 =null;
	private SurfaceView mSurfaceView5 =null;
	
	
	private ImageView imageView1 =null;
	private ImageButton ibtnAction =null;
	private SeekBar seekbar =null;
	private ProgressBar probar = null;
	private LinearLayout llplayAction = null;
	private LinearLayout llplayBack03 = null;
	private TextView RecordListAlarmMsg = null;
	private String playBack_StartTime = "";
	private String playBack_EndTime ="";
	private String playBack_Channel = "";
	private String playBack_IPAddress ="";
	private String Stream_Port = "";
	private String Account = "";
	private String Password = "";
	private String deviceName = "";
	private String recordType = "";
	private String isPush="";
	private String deviceType = "";
	private String playType = "Start";
	private String selectVehicleID = "";
	private String btnStatus = "P";
	private String currPlayTime = "";	
	private boolean canHWDecode = false;
	private String remotePlayBack = "N";
	
    private String sUID = "";
   	private boolean bIsP2P = false;
	
//GPS DVR
	private String VehicleType ="";
	private ArrayList<byte[]> OrgplayBackDataList3GNVR = new ArrayList<byte[]>();
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
	private byte[] start3GNVRData = null;
	private byte[] end3GNVRData = null;
		
	
	
	private LinearLayout ll01 = null;
	private LinearLayout ll02 = null;
	private LinearLayout ll03 = null;
	private LinearLayout llFourWindow = null;
	private LinearLayout llNineWindow = null;
	private LinearLayout llWFour01 = null;
	private LinearLayout llWFour02 = null;	
	
	private LinearLayout ll91 = null;
	private LinearLayout ll81 = null;
	private LinearLayout llW91 = null;
	private LinearLayout llW92 = null;
	private LinearLayout llW93 = null;
	private LinearLayout llW94 = null;	
	private LinearLayout llW81 = null;
	private LinearLayout llW82 = null;	
	
	private LinearLayout llW01 = null;
	private LinearLayout llW02 = null;
	private LinearLayout llW03 = null;
	private LinearLayout llW04 = null;
	
	
	private SurfaceView mSurfaceView21 =null;
	private SurfaceView mSurfaceView22 =null;
	private SurfaceView mSurfaceView23 =null;
	private SurfaceView mSurfaceView25 =null;
	private SurfaceView mSurfaceView26 =null;
	private SurfaceView mSurfaceView27 =null;
	private SurfaceView mSurfaceView28 =null;
	private SurfaceView mSurfaceView29 =null;	

	private LinearLayout llWNine81 = null;
	private LinearLayout llWNine82 = null;
	private LinearLayout llWNine91 = null;
	private LinearLayout llWNine92 = null;
	private LinearLayout llWNine93 = null;		
	
	private ImageView iv01 =null;
	private ImageView iv02 =null;
	private ImageView iv03 =null;
	private ImageView iv04 =null;	
	
	private ImageView iv21 =null;
	private ImageView iv22 =null;
	private ImageView iv23 =null;
	private ImageView iv24 =null;
	private ImageView iv25 =null;
	private ImageView iv26 =null;
	private ImageView iv27 =null;
	private ImageView iv28 =null;
	private ImageView iv29 =null;		
	
	private Bundle bundle =null;
	private String IsFourWindow="N";
	private String IsNineWindow="N";
	private String FourWindowStart  = "";
	private String FourWindowEnd = "";
	private String FourWindowBaseChannel = "";
	private String NineWindowStart = "";
	private String NineWindowEnd = "";
	private String NineWindowBaseChannel = "";
	
	private String isAudio = "N";
    private ImageView currImageView = null;
	
    private String UTC_Start= "";
    private String UTC_End= "";
    private String TZ= "";
    private String ID= "";

    private TextView tvTotalTime =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		
		setContentView(R.layout.playback);
		tvProcessStatus = (TextView) findViewById(R.id.tvProcessStatus);
		tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
		imageView1 = (ImageView)this.findViewById(R.id.imageView001);
		ibtnAction = (ImageButton)this.findViewById(R.id.ibtnAction);
		seekbar = (SeekBar)this.findViewById(R.id.seekBar1);
		probar =(ProgressBar)this.findViewById(R.id.progressBar1);
		llplayAction =(LinearLayout)this.findViewById(R.id.llPlayAction);
		llplayBack03 =(LinearLayout)this.findViewById(R.id.llPlayBack03);
		RecordListAlarmMsg =(TextView)this.findViewById(R.id.tvRecordListAlarmMsg);

		ll01 = (LinearLayout)this.findViewById(R.id.ll01);
		ll02 = (LinearLayout)this.findViewById(R.id.ll02);
		ll03 = (LinearLayout)this.findViewById(R.id.ll03);
		ll91 = (LinearLayout)this.findViewById(R.id.ll91);
		ll81 = (LinearLayout)this.findViewById(R.id.ll81);
		llW01 = (LinearLayout)this.findViewById(R.id.llW01);
		llW02 = (LinearLayout)this.findViewById(R.id.llW02);
		llW03 = (LinearLayout)this.findViewById(R.id.llW03);
		llW04 = (LinearLayout)this.findViewById(R.id.llW04);
		
		llW91 = (LinearLayout)this.findViewById(R.id.llW91);
		llW92 = (LinearLayout)this.findViewById(R.id.llW92);
		llW93 = (LinearLayout)this.findViewById(R.id.llW93);
		llW94 = (LinearLayout)this.findViewById(R.id.llW94);
		llW81 = (LinearLayout)this.findViewById(R.id.llW81);
		llW82 = (LinearLayout)this.findViewById(R.id.llW82);

		llWNine91 = (LinearLayout)this.findViewById(R.id.llWNine91);
		llWNine92 = (LinearLayout)this.findViewById(R.id.llWNine92);
		llWNine93 = (LinearLayout)this.findViewById(R.id.llWNine93);
		llWNine81 = (LinearLayout)this.findViewById(R.id.llWNine81);
		llWNine82 = (LinearLayout)this.findViewById(R.id.llWNine82);
		
		llFourWindow = (LinearLayout)this.findViewById(R.id.llFourWindow);
		llNineWindow = (LinearLayout)this.findViewById(R.id.llNineWindow);
		llWFour01 = (LinearLayout)this.findViewById(R.id.llWFour01);
		llWFour02 = (LinearLayout)this.findViewById(R.id.llWFour02);
		
		iv01 = (ImageView)this.findViewById(R.id.iv01);
		iv02 = (ImageView)this.findViewById(R.id.iv02);
		iv03 = (ImageView)this.findViewById(R.id.iv03);
		iv04 = (ImageView)this.findViewById(R.id.iv04);
		
		iv21 = (ImageView)this.findViewById(R.id.iv21);
		iv22 = (ImageView)this.findViewById(R.id.iv22);
		iv23 = (ImageView)this.findViewById(R.id.iv23);		
		iv24 = (ImageView)this.findViewById(R.id.iv24);
		iv25 = (ImageView)this.findViewById(R.id.iv25);
		iv26 = (ImageView)this.findViewById(R.id.iv26);
		iv27 = (ImageView)this.findViewById(R.id.iv27);
		iv28 = (ImageView)this.findViewById(R.id.iv28);		
		iv29 = (ImageView)this.findViewById(R.id.iv29);				
		
		// The extras are required: the reads from "Channel" onward are outside any try and throw
		// if getExtras returns null.
		bundle = this.getIntent().getExtras();
		
		try
		{
			isPush=(String)bundle.getSerializable("ISPUSH");
		}catch (Exception e)
		{
		}
		
		try
		{ 
			remotePlayBack=(String)bundle.getSerializable("remotePlayBack");
		
			// Any value other than "Y", in any case, including null, becomes "N".
			if (remotePlayBack == null || !remotePlayBack.equalsIgnoreCase("Y"))
			{
				remotePlayBack="N";				
			}
		}catch (Exception e)
		{
			remotePlayBack="N";
		}
	
		playBack_Channel=(String)bundle.getSerializable("Channel");
		playBack_StartTime=(String)bundle.getSerializable("StartDatTime");
		
		playBack_EndTime=(String)bundle.getSerializable("EndDatTime");
		playBack_IPAddress=(String)bundle.getSerializable("IPAddress");
		Stream_Port=(String)bundle.getSerializable("Stream_Port");
		Account=(String)bundle.getSerializable("Account");
		
		Password=(String)bundle.getSerializable("Password");
		deviceName=(String)bundle.getSerializable("deviceName");
		deviceType = (String)bundle.getSerializable("deviceType");
		
		sUID=(String)bundle.getSerializable("UID");
		String sTmpP2P = (String)bundle.getSerializable("ISP2P");

		try
		{
		IsFourWindow=(String)bundle.getSerializable("IsFourWindow");
		// A missing "IsFourWindow" extra makes this throw NullPointerException, which falls back
		// to "N"; the nine-window block below works the same way.
		if (IsFourWindow.equalsIgnoreCase("Y")) 
		{
			FourWindowStart=(String)bundle.getSerializable("FourWindowStart");
			FourWindowEnd=(String)bundle.getSerializable("FourWindowEnd");
			FourWindowBaseChannel=(String)bundle.getSerializable("FourWindowBaseChannel");
		}
		}catch (Exception e)
		{
			IsFourWindow="N";
		}
		try
		{
		IsNineWindow=(String)bundle.getSerializable("IsNineWindow");
		if (IsNineWindow.equalsIgnoreCase("Y")) 
		{
			NineWindowStart=(String)bundle.getSerializable("NineWindowStart");
			NineWindowEnd=(String)bundle.getSerializable("NineWindowEnd");
			NineWindowBaseChannel=(String)bundle.getSerializable("NineWindowBaseChannel");
		}
		}catch (Exception e)
		{
			IsNineWindow="N";
		}
		
		try
		{
			isAudio=(String)bundle.getSerializable("ISAUDIO");
			if (isAudio==null)
			{
				isAudio ="N";
			}
		}catch (Exception e)
		{
			isAudio ="N";
		}
	
	    // deviceType must be present; a null here throws before any of the default handling below.
	    if (deviceType.equals("6"))
	    {
	    	selectVehicleID = (String)bundle.getSerializable("VehicleID");
	    	VehicleType=(String)bundle.getSerializable("VEHICLETYPE");//1=3GNVR 
	    	
	    	if (VehicleType.equals("1"))
	    	{
	    		OrgplayBackDataList3GNVR=(ArrayList<byte[]>)bundle.getSerializable("DATALIST");
	    		// The working list is a shallow clone, so removing entries keeps the bundle's list
	    		// intact, but the byte arrays themselves are shared.
	    		playBackDataList3GNVR = (ArrayList<byte[]>)OrgplayBackDataList3GNVR.clone();
	    		// An empty list leaves start3GNVRData and end3GNVRData null.
	    		if (playBackDataList3GNVR.size() >0)
	    		{
	    			start3GNVRData = playBackDataList3GNVR.get(0);
	    			end3GNVRData = playBackDataList3GNVR.get(playBackDataList3GNVR.size() -1);
	    		}
	    	}
	    }
	    
	    if (deviceType.equals("16"))
	    {
	    	selectVehicleID = (String)bundle.getSerializable("VehicleID");
	    	Log.i("TAG", "A001 selectVehicleID:"+selectVehicleID);	    	
	    }
	    
	    if (deviceType.equals("9"))
	    {
	    	UTC_Start=(String)bundle.getSerializable("START_UTC");
	         UTC_End=(String)bundle.getSerializable("END_UTC");
	         TZ=(String)bundle.getSerializable("TIMEZONE");
	         ID=(String)bundle.getSerializable("ID");
	         
	         // For deviceType "9" the UTC strings replace the start and end times, so playback and
	         // the emptiness check in onResume use them.
	         playBack_StartTime = UTC_Start;
	         playBack_EndTime = UTC_End;
	         
	    }
	    
		// Only "Y", ignoring case, enables P2P; null or anything else means a direct IP
		// connection.
		if (sTmpP2P != null && sTmpP2P.equalsIgnoreCase("Y"))
		{
			bIsP2P = true;
		}else
		{
			bIsP2P = false;	
		}
		
		if (sUID == null)
		{
			sUID = "";
		}
		
		try
		{  		
			recordType =(String)bundle.getSerializable("recordType");
		}catch (Exception e)
		{
		}
		
		// A missing or empty record type defaults to "AMRH".
		if (recordType ==null ||recordType.equals(""))
		{
			recordType= "AMRH";
		}
		
		try
		{
			playType =(String)bundle.getSerializable("PlayType");
		}catch(Exception e)
		{
		}
		
		if (playType ==null ||playType.equals(""))
		{
			playType= "Start";
		}		
	
		// Hardware decoding is only considered for a single window; multi-window playback forces
		// canHWDecode to false.
		if (IsFourWindow.equalsIgnoreCase("N") && IsNineWindow.equalsIgnoreCase("N"))
		{		
			checkOSCanHWDecode();
		}else
		{
			canHWDecode=false;
			// Exactly one container gets D1 and fills the space. Every other one gets D2, which
			// has zero size and zero weight, so it collapses.
			LinearLayout.LayoutParams D1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);	
			LinearLayout.LayoutParams D2 =new LinearLayout.LayoutParams(0, 0);
			   
			D1.weight = 1.2f;
			D2.weight = 0.0f;
			  
			if (canHWDecode)
			{
				if (IsFourWindow.equalsIgnoreCase("Y"))
				{
					mSurfaceView2 = (SurfaceView) this.findViewById(R.id.surfaceView2);
					mSurfaceView2.getHolder().addCallback(new SurfaceHolder.Callback()
					{
						@Override
						public void surfaceDestroyed(SurfaceHolder holder)
						{
						}
						
						@Override
						public void surfaceCreated(SurfaceHolder holder)
						{
						}
						
						@Override
						public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
						{
						}
					});
					
					mSurfaceView3 = (SurfaceView) this.findViewById(R.id.surfaceView3);
					mSurfaceView4 = (SurfaceView) this.findViewById(R.id.surfaceView4);
					mSurfaceView5 = (SurfaceView) this.findViewById(R.id.surfaceView5);				
					llNineWindow.setLayoutParams(D2);
					llFourWindow.setLayoutParams(D2);
					imageView1.setLayoutParams(D2);
					ll81.setLayoutParams(D2);
					ll91.setLayoutParams(D1);
				}

				if (IsNineWindow.equalsIgnoreCase("Y"))
				{
					mSurfaceView21 = (SurfaceView) this.findViewById(R.id.surfaceView21);			
					mSurfaceView21.getHolder().addCallback(new SurfaceHolder.Callback()
					{
						@Override
						public void surfaceDestroyed(SurfaceHolder holder)
						{
						}
						
						@Override
						public void surfaceCreated(SurfaceHolder holder)
						{
						}
						
						@Override
						public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
						{						
						}
					});

					mSurfaceView22 = (SurfaceView) this.findViewById(R.id.surfaceView22);
					mSurfaceView23 = (SurfaceView) this.findViewById(R.id.surfaceView23);
					mSurfaceView25 = (SurfaceView) this.findViewById(R.id.surfaceView25);
					mSurfaceView26 = (SurfaceView) this.findViewById(R.id.surfaceView26);
					mSurfaceView27 = (SurfaceView) this.findViewById(R.id.surfaceView27);
					mSurfaceView28 = (SurfaceView) this.findViewById(R.id.surfaceView28);
					mSurfaceView29 = (SurfaceView) this.findViewById(R.id.surfaceView29);
					
					llNineWindow.setLayoutParams(D2);
					llFourWindow.setLayoutParams(D2);
					imageView1.setLayoutParams(D2);
					ll91.setLayoutParams(D2);
					ll81.setLayoutParams(D1);
				}
			}else
			{
			
			// If both flags are "Y", the nine-window block runs last and its layout wins.
			if (IsFourWindow.equalsIgnoreCase("Y"))
			{
				llFourWindow.setLayoutParams(D1);
				llNineWindow.setLayoutParams(D2);
				imageView1.setLayoutParams(D2);
				ll91.setLayoutParams(D2);
				ll81.setLayoutParams(D2);
			}
			
			if (IsNineWindow.equalsIgnoreCase("Y"))
			{	
				llFourWindow.setLayoutParams(D2);
				llNineWindow.setLayoutParams(D1);
				imageView1.setLayoutParams(D2);
				ll91.setLayoutParams(D2);
				ll81.setLayoutParams(D2);				
			}
			}
			
			if (IsFourWindow.equalsIgnoreCase("Y"))
			{
				singleTofourWindowNormal();
				currImageView = iv01;
				setCurrImageView(1);
			}
			
			// With both flags "Y", this block also runs after the four-window one, so
			// currImageView ends as iv21.
			if (IsNineWindow.equalsIgnoreCase("Y"))
			{
				singleTonineWindowNormal();
				currImageView = iv21;
				setCurrImageView(21);
			}			
			
			setFourImageViewOnClick();
			setNineImageViewOnClick();	
		}
				
		try
		{
			String Time=(String)bundle.getSerializable("TIME");
			// P2P devices are keyed by UID with port "-1", others by IP address and stream port.
			// Any failure, including a missing "TIME", is ignored.
			if (bIsP2P == true)
			{
				Util.updateIsReadField(VacronViewerPlayBack.this,
						sUID,Time,playBack_Channel,"-1", selectVehicleID);
			}else
			{
				Util.updateIsReadField(VacronViewerPlayBack.this,
						playBack_IPAddress,Time,playBack_Channel,Stream_Port, selectVehicleID);
			}
			
		}
		catch (Exception e) {			
		}		

		if (deviceType.equals("9"))
		{
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
			// Parsing and formatting both use UTC, so the only change to the times is the explicit
			// TZ offset, not the device zone.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			// A non-numeric TZ or a start or end string shorter than 19 characters throws here;
			// the exception is swallowed and the total time label stays unset.
			try
			{
				String c1 = "";
				String c2 = "";
				
				// shift the UTC start/end times by the timezone offset in minutes
				Calendar cc = Calendar.getInstance();
				// The slices expect the date in characters 0 to 9 and the time in 11 to 18, with
				// any separator at 10. The UTC formatter then shifts by TZ minutes, e.g. 08:30:00
				// with TZ "480" becomes 16:30:00, and with "-60" becomes 07:30:00.
				cc.setTimeInMillis(sdf.parse(playBack_StartTime.substring(0,10)+" "+ playBack_StartTime.substring(11,19)).getTime());
				cc.add(Calendar.MINUTE, Integer.valueOf(TZ)); 
				c1 = sdf.format(cc.getTime());
				
				cc = Calendar.getInstance();
				cc.setTimeInMillis(sdf.parse(playBack_EndTime.substring(0,10)+" "+ playBack_EndTime.substring(11,19)).getTime());
				cc.add(Calendar.MINUTE, Integer.valueOf(TZ));
				c2 = sdf.format(cc.getTime());					
				
				setTotalTime(c1,c2);
			}catch (Exception e)
			{			
			}			
		}else
		{
			setTotalTime(playBack_StartTime,playBack_EndTime);
		}	
		
		// The "P" status is paired with the stop icon; onPause switches to "S" with the play icon.
		btnStatus = "P";		
		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
		buttonSetting();
		
		mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The wake lock is only created here. onResume acquires it and onPause releases it, each
		// guarded by isHeld. A reference-counted lock needs the guard so it is not acquired twice
		// or released when unheld, which throws.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");
		
		// Remote playback shows the seek bar. Otherwise only the progress bar is shown, and the
		// total time and alarm message are hidden.
		if (remotePlayBack.equals("Y"))
		{
			seekbar.setVisibility(View.VISIBLE);
			probar.setVisibility(View.GONE);
		}else
		{
			seekbar.setVisibility(View.GONE);
			probar.setVisibility(View.VISIBLE);
			tvTotalTime.setVisibility(View.GONE);
			RecordListAlarmMsg.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * The TUTK running flag and the channel and UID state are reset before playback starts;
	 * onPause undoes the same state.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		Util.bLiveIsRunningForTUTK = true;
		Util.initTUTK_Run_Channel();
		Util.clear_p2pDynamic_UID();

		
		if (!mWakeLock.isHeld())
		{
			mWakeLock.acquire();		
		}
		
		setConfigurationChanged();
		
		// Playback starts only when both the IP address and the start time are non-empty;
		// otherwise the video is stopped and the play icon is shown.
		if ((playBack_IPAddress != null && !playBack_IPAddress.equals("")) &&(playBack_StartTime != null && !playBack_StartTime.equals("")))
		{
			playBack();
			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
		}else
		{
			stopVideo("");
			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
		}
	}
	
	/**
	 * Only the codes "1" to "5" change the text; null or any other value leaves it as it was.
	 */
	public void setProcessStatus(String name)
	{
		if (name != null)
		{
			if (name.equals("1"))
			{
				tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction1));
			}else if (name.equals("2"))
			{
				tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction2));
			}else if (name.equals("3"))
			{
				tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction3));
			}else if (name.equals("4"))
			{
				tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction4));
			}else if (name.equals("5"))
			{
				tvProcessStatus.setText(getResources().getString(R.string.Status_authorityInadequate));//Insufficient Privileges
			}
		}
	}

	public void setcurrPlayTime(String playtime)
	{
		currPlayTime = playtime;
	}
	
	/**
	 * Everything from index 11 of each string is kept, e.g. "yyyy-MM-dd HH:mm:ss" inputs give
	 * "HH:mm:ss/HH:mm:ss". A string shorter than 11 characters throws, is logged, and the label is
	 * left unchanged.
	 */
	public void setTotalTime(String currTime,String EndTime)
	{
		try
		{
			String tt = currTime.substring(11, currTime.length()) + "/" + EndTime.substring(11, EndTime.length());
		
			tvTotalTime.setText(tt);			
		}catch (Exception e)
		{
			Log.e("TAG", "VacronViewerPlayBack B01:"+e.getMessage());					
		}
	}
	/**
	 * The video is stopped before the TUTK connection data is cleared, and super.onPause runs
	 * last.
	 */
	@Override
	protected void onPause()
	{
		stopVideo("");	
		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
		btnStatus = "S";
		
		Util.bLiveIsRunningForTUTK = false;
		Util.initTUTK_Run_Channel();
		Util.clearALL_alTUTK_Connect_Data();
		Util.clear_p2pDynamic_UID();

		if (mWakeLock.isHeld())
		{
			mWakeLock.release();
		}		
		
		super.onPause();
	}
}
