package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ZoomControls;
import com.gartalix.mirutoru.util.ButtonDownUpUtil;
import com.gartalix.mirutoru.util.SaveSetData;
import com.gartalix.mirutoru.util.Util;
import com.gartalix.mirutoru.util.ViewZoom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Live-view screen for up to 16 video slots, shown as 1, 4 or 9 tiles, with PTZ control,
 * recording, snapshot and a tappable alarm-message line. Each slot n (1..16) has a matching
 * imageViewN, mSurfaceViewN, scrollViewN, hScrollViewN, status texts and tvRecN; keep these in
 * step when adding or renumbering slots.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{
	
    private RelativeLayout relativeLayoutStatus1;
    private RelativeLayout relativeLayoutStatus2;
    private RelativeLayout relativeLayoutStatus3;
    private RelativeLayout relativeLayoutStatus4;
    private RelativeLayout relativeLayoutStatus5;
    private RelativeLayout relativeLayoutStatus6;
    private RelativeLayout relativeLayoutStatus7;
    private RelativeLayout relativeLayoutStatus8;
    private RelativeLayout relativeLayoutStatus9;
    private RelativeLayout relativeLayoutStatus10;
    private RelativeLayout relativeLayoutStatus11;
    private RelativeLayout relativeLayoutStatus12;
    private RelativeLayout relativeLayoutStatus13;
    private RelativeLayout relativeLayoutStatus14;
    private RelativeLayout relativeLayoutStatus15;
    private RelativeLayout relativeLayoutStatus16;
	
    RelativeLayout layoutRowViews1;
    RelativeLayout layoutRowViews2;
    RelativeLayout layoutRowViews3;
    RelativeLayout layoutRowViews4;
    RelativeLayout layoutImageView1;
    RelativeLayout layoutImageView2;
    RelativeLayout layoutImageView3;
    RelativeLayout layoutImageView4;
    RelativeLayout layoutImageView5;
    RelativeLayout layoutImageView6;
    RelativeLayout layoutImageView7;
    RelativeLayout layoutImageView8;
    RelativeLayout layoutImageView9;
    RelativeLayout layoutImageView10;
    RelativeLayout layoutImageView11;
    RelativeLayout layoutImageView12;
    RelativeLayout layoutImageView13;
    RelativeLayout layoutImageView14;
    RelativeLayout layoutImageView15;
    RelativeLayout layoutImageView16;
	
    RelativeLayout layoutADRow;
    LinearLayout layoutPlayControl;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView6;
    ImageView imageView7;
    ImageView imageView8;
    ImageView imageView9;
    ImageView imageView10;
    ImageView imageView11;
    ImageView imageView12;
    ImageView imageView13;
    ImageView imageView14;
    ImageView imageView15;
    ImageView imageView16;
    /**
     * The focused slot index is 1-based and static, so it is shared by all instances and outlives
     * a recreated activity. onCreate overwrites it with the saved view focus when one exists.
     */
    static int currImageViewIdx = 1;
    HorizontalScrollView hScrollView1;
    HorizontalScrollView hScrollView2;
    HorizontalScrollView hScrollView3;
    HorizontalScrollView hScrollView4;
    HorizontalScrollView hScrollView5;
    HorizontalScrollView hScrollView6;
    HorizontalScrollView hScrollView7;
    HorizontalScrollView hScrollView8;
    HorizontalScrollView hScrollView9;
    HorizontalScrollView hScrollView10;
    HorizontalScrollView hScrollView11;
    HorizontalScrollView hScrollView12;
    HorizontalScrollView hScrollView13;
    HorizontalScrollView hScrollView14;
    HorizontalScrollView hScrollView15;
    HorizontalScrollView hScrollView16;
    ImageView pressedImageView;
	
    /**
     * Maps slot number 1..16 to its ImageView. It is filled in onCreate in the same order the
     * click listeners are bound.
     */
    private Map<Integer, ImageView>mapImageView;
	
    ImageButton btnView1;
    ImageButton btnView4;
    ImageButton btnView9;
    ImageButton btnView16;
    ImageButton btnViewFullScreen;
    ImageButton btnMAP;
    ImageButton tbRec;
    RelativeLayout layoutPTZControl;
    RelativeLayout layoutPTZControlTop;
    Button buttonPtzUp;
    Button buttonPtzDown;
    Button buttonPtzLeft;
    Button buttonPtzRight;
    Button buttonExitPTZ;
	
	ImageButton buttonchangchannel;
    ImageButton buttonReconnect;
    ImageButton buttonplaystop;
    ImageButton buttonGotoPTZ;
    ImageButton buttonSnapshot;
	
    ImageButton channelBtn1;
    ImageButton channelBtn2;
    ImageButton channelBtn3;
    ImageButton channelBtn4;
    ImageButton channelBtn5;
    ImageButton channelBtn6;
    ImageButton channelBtn7;
    ImageButton channelBtn8;
    ImageButton channelBtn9;
    ImageButton channelBtn10;
    ImageButton channelBtn11;
    ImageButton channelBtn12;
    ImageButton channelBtn13;
    ImageButton channelBtn14;
    ImageButton channelBtn15;
    ImageButton channelBtn16;
    ImageButton GPSBtn1;
    ImageButton restoreScreenBtn1;
    ImageButton restoreScreenBtn2;
    ImageButton restoreScreenBtn3;
	
	private LinearLayout llayoutControl;
	private ImageButton ib_Control;
	private ImageButton ib_Control_back;
	private ImageButton ib_Control_up;
	private ImageButton ib_Control_stop;
	private ImageButton ib_Control_down;
    int mScreenWidth;
    private ArrayAdapter<String> mAdapterPtzGoto;
    private ArrayAdapter<String> mAdapterChannel;

    /**
     * At most one timer thread runs. The record handler closes and interrupts the old one before
     * starting a new one, so two timers never post to mHandlerRecord at once.
     */
    private RecordTimeThread recordTimeThread;
    Display display;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras may be absent. In that case isLandscapeMode keeps its current value, and a bundle
		// without the key reads as false.
		Bundle bundle = this.getIntent().getExtras(); 
		// The screen is locked to portrait before any layout is inflated, so setContentView below
		// always inflates the portrait layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
		// Marks that this pass comes from onCreate, not from a later lifecycle callback.
		isOnCreate = true;
		if(bundle != null)
		{ 
			isLandscapeMode = bundle.getBoolean("isLandscapeMode", false); 	 
			Log.i("!!bundle","bundle != null");
		} 
		 
		Log.i("!!", "VacronViewerLive onCreate");
		
		//确认下是否转换dvr的数据了
		saveSetData = new SaveSetData(this.getApplicationContext());
		// The device-data conversion runs only while no completion marker is stored. The marker is
		// written only after initDvrToDXDvrDeviceData returns normally. If it throws, the marker
		// stays unset and the conversion is tried again on the next launch.
		if(SettingsInfo.getIsInitChangData() == null)
		{
			try 
			{
				//只做一次转换即可	
				initDvrToDXDvrDeviceData(); 
				SettingsInfo.IsInitData("OK");
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}
		try
		{
			// Restores the last channel layout, focused slot and device name. Any null entry
			// leaves the current field value in place.
			String info = SettingsInfo.getUserChannel();
			if(info != null)
			{
				m_strChannelType = info;
			}
			info = SettingsInfo.getViewFocus();
			if(info != null)
			{
				// A stored focus that is not a number throws NumberFormatException here. That
				// jumps to the catch and also skips restoring the device name below.
				currImageViewIdx = Integer.parseInt(info);
			}
			info = SettingsInfo.getCurrDeviceName();
			if(info != null)
			{
				m_strName = (String)info;
			}
		}
		catch(Exception ex)
		{
			ex.getStackTrace();
		}
		// This runs before setContentView, so orientation-dependent state is set before views are
		// looked up.
		setIsPort();
		setContentView(R.layout.main);
	
		scrollView1 = (android.widget.ScrollView)findViewById(R.id.scrollView1);
		scrollView2 = (android.widget.ScrollView)findViewById(R.id.scrollView2);
		scrollView3 = (android.widget.ScrollView)findViewById(R.id.scrollView3);
		scrollView4 = (android.widget.ScrollView)findViewById(R.id.scrollView4);
		scrollView5 = (android.widget.ScrollView)findViewById(R.id.scrollView5);
		scrollView6 = (android.widget.ScrollView)findViewById(R.id.scrollView6);
		scrollView7 = (android.widget.ScrollView)findViewById(R.id.scrollView7);
		scrollView8 = (android.widget.ScrollView)findViewById(R.id.scrollView8);
		scrollView9 = (android.widget.ScrollView)findViewById(R.id.scrollView9);
		scrollView10 = (android.widget.ScrollView)findViewById(R.id.scrollView10);
		scrollView11 = (android.widget.ScrollView)findViewById(R.id.scrollView11);
		scrollView12 = (android.widget.ScrollView)findViewById(R.id.scrollView12);
		scrollView13 = (android.widget.ScrollView)findViewById(R.id.scrollView13);
		scrollView14 = (android.widget.ScrollView)findViewById(R.id.scrollView14);
		scrollView15 = (android.widget.ScrollView)findViewById(R.id.scrollView15);
		scrollView16 = (android.widget.ScrollView)findViewById(R.id.scrollView16);
		
		hScrollView1 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		hScrollView2 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView2);
		hScrollView3 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView3);
		hScrollView4 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView4);
		hScrollView5 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView5);
		hScrollView6 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView6);
		hScrollView7 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView7);
		hScrollView8 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView8);
		hScrollView9 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView9);
		hScrollView10 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView10);
		hScrollView11 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView11);
		hScrollView12 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView12);
		hScrollView13 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView13);
		hScrollView14 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView14);
		hScrollView15 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView15);
		hScrollView16 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView16);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dDisplay = windowManager.getDefaultDisplay();
		// Hardware decoding is turned on only from API 16 and only when both display sides are
		// over 485 px. For example, 480x800 stays off and 540x960 turns it on. Nothing here sets
		// it back to false.
		if (Build.VERSION.SDK_INT >= 16 && dDisplay.getWidth() > 485 && dDisplay.getHeight() > 485)
		{
			HWDecoder = true;
		}
	
		llayoutControl = (LinearLayout)findViewById(R.id.llayoutControl);
		
		layoutADRow = (RelativeLayout)findViewById(R.id.layoutADRow);
		
		viewPager = (ViewPager)this.findViewById(R.id.viewpager);
		// Page changes in the pager are forced to a fixed 500 ms scroll.
		setViewPagerFixedDuration(viewPager, 500);  
		
		mSurfaceView1 = (SurfaceView)findViewById(R.id.surfaceView1);
		mSurfaceView2 = (SurfaceView)findViewById(R.id.surfaceView2);
		mSurfaceView3 = (SurfaceView)findViewById(R.id.surfaceView3);
		mSurfaceView4 = (SurfaceView)findViewById(R.id.surfaceView4);
		mSurfaceView5 = (SurfaceView)findViewById(R.id.surfaceView5);
		mSurfaceView6 = (SurfaceView)findViewById(R.id.surfaceView6);
		// Slot 7 takes its surface from the view with id surfaceView22, and slot 11 below takes it
		// from surfaceView21. Keep this pairing if the layout ids are renamed.
		mSurfaceView7 = (SurfaceView)findViewById(R.id.surfaceView22);
		mSurfaceView8 = (SurfaceView)findViewById(R.id.surfaceView8);
		mSurfaceView9 = (SurfaceView)findViewById(R.id.surfaceView9);
		mSurfaceView10 = (SurfaceView)findViewById(R.id.surfaceView10);
		mSurfaceView11 = (SurfaceView)findViewById(R.id.surfaceView21);
		mSurfaceView12 = (SurfaceView)findViewById(R.id.surfaceView12);
		mSurfaceView13 = (SurfaceView)findViewById(R.id.surfaceView13);
		mSurfaceView14 = (SurfaceView)findViewById(R.id.surfaceView14);
		mSurfaceView15 = (SurfaceView)findViewById(R.id.surfaceView15);
		mSurfaceView16 = (SurfaceView)findViewById(R.id.surfaceView16);
		
        relativeLayoutStatus1 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus1);
        textStatus1_1 = (TextView)findViewById(R.id.textStatus1_1);
        textStatus1_2 = (TextView)findViewById(R.id.textStatus1_2);
        relativeLayoutStatus2 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus2);
        textStatus2_1 = (TextView)findViewById(R.id.textStatus2_1);
        textStatus2_2 = (TextView)findViewById(R.id.textStatus2_2);
        relativeLayoutStatus3 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus3);
        textStatus3_1 = (TextView)findViewById(R.id.textStatus3_1);
        textStatus3_2 = (TextView)findViewById(R.id.textStatus3_2);
        relativeLayoutStatus4 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus4);
        textStatus4_1 = (TextView)findViewById(R.id.textStatus4_1);
        textStatus4_2 = (TextView)findViewById(R.id.textStatus4_2);
        relativeLayoutStatus5 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus5);
        textStatus5_1 = (TextView)findViewById(R.id.textStatus5_1);
        textStatus5_2 = (TextView)findViewById(R.id.textStatus5_2);
        relativeLayoutStatus6 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus6);
        textStatus6_1 = (TextView)findViewById(R.id.textStatus6_1);
        textStatus6_2 = (TextView)findViewById(R.id.textStatus6_2);
        relativeLayoutStatus7 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus7);
        textStatus7_1 = (TextView)findViewById(R.id.textStatus7_1);
        textStatus7_2 = (TextView)findViewById(R.id.textStatus7_2);
        relativeLayoutStatus8 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus8);
        textStatus8_1 = (TextView)findViewById(R.id.textStatus8_1);
        textStatus8_2 = (TextView)findViewById(R.id.textStatus8_2);
        relativeLayoutStatus9 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus9);
        textStatus9_1 = (TextView)findViewById(R.id.textStatus9_1);
        textStatus9_2 = (TextView)findViewById(R.id.textStatus9_2);
        relativeLayoutStatus10 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus10);
        textStatus10_1 = (TextView)findViewById(R.id.textStatus10_1);
        textStatus10_2 = (TextView)findViewById(R.id.textStatus10_2);
        relativeLayoutStatus11 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus11);
        textStatus11_1 = (TextView)findViewById(R.id.textStatus11_1);
        textStatus11_2 = (TextView)findViewById(R.id.textStatus11_2);
        relativeLayoutStatus12 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus12);
        textStatus12_1 = (TextView)findViewById(R.id.textStatus12_1);
        textStatus12_2 = (TextView)findViewById(R.id.textStatus12_2);
        relativeLayoutStatus13 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus13);
        textStatus13_1 = (TextView)findViewById(R.id.textStatus13_1);
        textStatus13_2 = (TextView)findViewById(R.id.textStatus13_2);
        relativeLayoutStatus14 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus14);
        textStatus14_1 = (TextView)findViewById(R.id.textStatus14_1);
        textStatus14_2 = (TextView)findViewById(R.id.textStatus14_2);
        relativeLayoutStatus15 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus15);
        textStatus15_1 = (TextView)findViewById(R.id.textStatus15_1);
        textStatus15_2 = (TextView)findViewById(R.id.textStatus15_2);
        relativeLayoutStatus16 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus16);
        textStatus16_1 = (TextView)findViewById(R.id.textStatus16_1);
        textStatus16_2 = (TextView)findViewById(R.id.textStatus16_2);

		// The screen width is read from the display field, not from the local dDisplay obtained
		// above.
		mScreenWidth = getWidth(display);
		mapImageView = new HashMap<Integer, ImageView>();
		
		textViewHost = (TextView)findViewById(R.id.textViewHost);
		// The host name line is shown only in portrait.
		if(!isPort)
		{
			textViewHost.setVisibility(View.GONE);
		}
		
		textViewStatus = (TextView)findViewById(R.id.textViewStatus);
		
		layoutRowViews1 = (RelativeLayout)findViewById(R.id.layoutRowViews1);
		layoutRowViews2 = (RelativeLayout)findViewById(R.id.layoutRowViews2);
		layoutRowViews3 = (RelativeLayout)findViewById(R.id.layoutRowViews3);
		layoutRowViews4 = (RelativeLayout)findViewById(R.id.layoutRowViews4);
		
		layoutPlayControl = (LinearLayout)findViewById(R.id.layoutPlayControl);
		layoutPTZControl = (RelativeLayout)findViewById(R.id.layoutPTZControl);
		
		buttonchangchannel = (ImageButton)findViewById(R.id.buttonchangchannel);
		buttonchangchannel.setOnClickListener(new ChangChannelBtnOnClick());
		
		// The control mode is reset to 0 before any buttons that depend on it are wired.
		setControlMode(0);
		
		channelBtn1 = (ImageButton)findViewById(R.id.channelBtn1);
		// Each channel button gets its own listener instance, built with this activity.
		channelBtn1.setOnClickListener(new MyChannelOnClick(this));
		channelBtn2 = (ImageButton)findViewById(R.id.channelBtn2);
		channelBtn2.setOnClickListener(new MyChannelOnClick(this));
		channelBtn3 = (ImageButton)findViewById(R.id.channelBtn3);
		channelBtn3.setOnClickListener(new MyChannelOnClick(this));
		channelBtn4 = (ImageButton)findViewById(R.id.channelBtn4);
		channelBtn4.setOnClickListener(new MyChannelOnClick(this));
		channelBtn5 = (ImageButton)findViewById(R.id.channelBtn5);
		channelBtn5.setOnClickListener(new MyChannelOnClick(this));
		channelBtn6 = (ImageButton)findViewById(R.id.channelBtn6);
		channelBtn6.setOnClickListener(new MyChannelOnClick(this));
		channelBtn7 = (ImageButton)findViewById(R.id.channelBtn7);
		channelBtn7.setOnClickListener(new MyChannelOnClick(this));
		channelBtn8 = (ImageButton)findViewById(R.id.channelBtn8);
		channelBtn8.setOnClickListener(new MyChannelOnClick(this));
		channelBtn9 = (ImageButton)findViewById(R.id.channelBtn9);
		channelBtn9.setOnClickListener(new MyChannelOnClick(this));
		channelBtn10 = (ImageButton)findViewById(R.id.channelBtn10);
		channelBtn10.setOnClickListener(new MyChannelOnClick(this));
		channelBtn11 = (ImageButton)findViewById(R.id.channelBtn11);
		channelBtn11.setOnClickListener(new MyChannelOnClick(this));
		channelBtn12 = (ImageButton)findViewById(R.id.channelBtn12);
		channelBtn12.setOnClickListener(new MyChannelOnClick(this));
		channelBtn13 = (ImageButton)findViewById(R.id.channelBtn13);
		channelBtn13.setOnClickListener(new MyChannelOnClick(this));
		channelBtn14 = (ImageButton)findViewById(R.id.channelBtn14);
		channelBtn14.setOnClickListener(new MyChannelOnClick(this));
		channelBtn15 = (ImageButton)findViewById(R.id.channelBtn15);
		channelBtn15.setOnClickListener(new MyChannelOnClick(this));
		channelBtn16 = (ImageButton)findViewById(R.id.channelBtn16);
		channelBtn16.setOnClickListener(new MyChannelOnClick(this));
		
		btnMAP = (ImageButton)findViewById(R.id.buttonMAP);
		ButtonDownUpUtil.setButtonStateChangeListener(btnMAP);
		btnMAP.setOnClickListener(new GetGPSPosOnClick());
		
		ib_Control = (ImageButton)findViewById(R.id.buttonControl);
		ib_Control.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				gotoControl();
			}
		});
		// Returning false lets the click listener still fire. The touch handler only swaps the
		// pressed and released image.
		ib_Control.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control.setImageResource(R.drawable.control_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control.setImageResource(R.drawable.control_up);
					break;
				}
				return false;
			}
		});
		
		ib_Control_back = (ImageButton)findViewById(R.id.ib_control_back);
		ib_Control_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				exitControl();
				
			}
		});
		ib_Control_back.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control_back.setImageResource(R.drawable.control_back_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control_back.setImageResource(R.drawable.control_back_up);
					break;
				}
				return false;
			}
		});
		
		ib_Control_up = (ImageButton)findViewById(R.id.ib_control_up);
		ib_Control_up.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				upForControl();	
			}
		});
		ib_Control_up.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control_up.setImageResource(R.drawable.control_u_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control_up.setImageResource(R.drawable.control_u_ip);
					break;
				}
				return false;
			}
		});
		
		ib_Control_stop = (ImageButton)findViewById(R.id.ib_control_stop);
		ib_Control_stop.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				stopForControl();
			}
		});
		ib_Control_stop.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control_stop.setImageResource(R.drawable.control_s_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control_stop.setImageResource(R.drawable.control_s_up);
					break;
				}
				return false;
			}
		});
		
		ib_Control_down = (ImageButton)findViewById(R.id.ib_control_down);
		ib_Control_down.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				downForControl();
			}
		});
		ib_Control_down.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control_down.setImageResource(R.drawable.control_d_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control_down.setImageResource(R.drawable.control_d_up);
					break;
				}
				return false;
			}		
		});
		
		btnViewFullScreen = (ImageButton)findViewById(R.id.btnViewFullScreen);
		ButtonDownUpUtil.setButtonStateChangeListener(btnViewFullScreen);
		btnViewFullScreen.setOnClickListener(new FullScreenOnClick());
		
		GPSBtn1 = (ImageButton)findViewById(R.id.gpsBtn1);
		GPSBtn1.setOnClickListener(new GetGPSPosOnClick());
		GPSBtn1.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					GPSBtn1.setImageResource(R.drawable.addlbsdow);
					break;
				case MotionEvent.ACTION_UP:
					GPSBtn1.setImageResource(R.drawable.addlbs);
					break;
				}
				return false;
			}
		});
		
		// All four restore buttons share the same restore behaviour, each through its own listener
		// instance.
		restoreScreenBtn1 = (ImageButton)findViewById(R.id.restoreScreenBtn1);
		restoreScreenBtn1.setOnClickListener(new RestoreScreenOnClick());
		restoreScreenBtn2 = (ImageButton)findViewById(R.id.restoreScreenBtn2);
		restoreScreenBtn2.setOnClickListener(new RestoreScreenOnClick());
		restoreScreenBtn3 = (ImageButton)findViewById(R.id.restoreScreenBtn3);
		restoreScreenBtn3.setOnClickListener(new RestoreScreenOnClick());
		restoreScreenBtn4 = (ImageButton)findViewById(R.id.restoreScreenBtn4);
		restoreScreenBtn4.setOnClickListener(new RestoreScreenOnClick());
		
		btnView1 = (ImageButton)findViewById(R.id.btnView1);
		ButtonDownUpUtil.setButtonStateChangeListener(btnView1);
		// Single view uses channel type "1" and keeps the current focus. prevMultiChannelType is
		// set to 1 only on this path.
		btnView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				m_strChannelType = String.valueOf(1);
				setAllPlay();
				prevMultiChannelType = 1;
				initSpinnerSelection1();
				setCurrImageView(currImageViewIdx);
				channelSpinner = false;
			}		
		});
		btnView1.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnView1.setImageResource(R.drawable.image1dow);
					break;
				case MotionEvent.ACTION_UP:
					btnView1.setImageResource(R.drawable.image1);
					break;
				}
				return false;
			}
		});
		btnView4 = (ImageButton)findViewById(R.id.btnView4);
		ButtonDownUpUtil.setButtonStateChangeListener(btnView4);
		btnView4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The 4-view layout uses type "41" and the 9-view layout uses type "99". Both move
				// the focus back to slot 1.
				m_strChannelType = "41";
				setAllPlay();
				initSpinnerSelection4();
				setCurrImageView(1);
				channelSpinner = false;
			}		
		});
		btnView4.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnView4.setImageResource(R.drawable.image4dow);
					break;
				case MotionEvent.ACTION_UP:
					btnView4.setImageResource(R.drawable.image4);
					break;
				}
				return false;
			}
		});
		btnView9 = (ImageButton)findViewById(R.id.btnView9);
		ButtonDownUpUtil.setButtonStateChangeListener(btnView9);
		btnView9.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				m_strChannelType = "99";
				setAllPlay();
				initSpinnerSelection9();
				setCurrImageView(1);
				channelSpinner = false;
			}		
		});
		btnView9.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnView9.setImageResource(R.drawable.image9dow);
					break;
				case MotionEvent.ACTION_UP:
					btnView9.setImageResource(R.drawable.image9);
					break;
				}
				return false;
			}
		});
		btnView16 = (ImageButton)findViewById(R.id.btnView16);
		ButtonDownUpUtil.setButtonStateChangeListener(btnView16);
		// The 16-view button is wired for its pressed image but does nothing on click.
		btnView16.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//不显示16画面	
			}		
		});

		buttonGotoPTZ = (ImageButton)findViewById(R.id.buttonPTZ);
		buttonGotoPTZ.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gotoPTZ();
			}
			
		});
		buttonGotoPTZ.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					buttonGotoPTZ.setImageResource(R.drawable.btnptzdow);
					break;
				case MotionEvent.ACTION_UP:
					buttonGotoPTZ.setImageResource(R.drawable.btnptz);
					break;
				}
				return false;
			}
		});
		
		buttonplaystop = (ImageButton)findViewById(R.id.buttonplaystop);
		buttonplaystop.setOnClickListener(new PlayStopOnclick());
		imageView1 = (ImageView)findViewById(R.id.ivRight);
		imageView1.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(1, imageView1);
		// A second tap on the same image within 500 ms counts as a double tap. With a last tap at
		// t=1000, a tap at t=1400 passes because 1000 >= 900. A tap at t=1600 fails because 1000 <
		// 1100, and it only moves the focus.
		imageView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					// Channel types below 41 mean single view, so a double tap leaves single view.
					// Types 41 and above ("41", "99") are multi-view, so a double tap enters
					// single view on this slot. A non-numeric channel type throws here.
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(1);
				}
				// The time and view are recorded after every tap, double or not. A third quick tap
				// therefore counts as another double tap against the second one.
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView2 = (ImageView)findViewById(R.id.iv02);
		imageView2.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(2, imageView2);
		imageView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(2);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView3 = (ImageView)findViewById(R.id.iv03);
		imageView3.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(3, imageView3);
		imageView3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(3);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView4 = (ImageView)findViewById(R.id.iv04);
		imageView4.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(4, imageView4);
		imageView4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(4);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView5 = (ImageView)findViewById(R.id.imageView5);
		imageView5.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(5, imageView5);
		imageView5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(5);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView6 = (ImageView)findViewById(R.id.imageView6);
		imageView6.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(6, imageView6);
		imageView6.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(6);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView7 = (ImageView)findViewById(R.id.imageView7);
		imageView7.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(7, imageView7);
		imageView7.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(7);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView8 = (ImageView)findViewById(R.id.imageView8);
		imageView8.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(8, imageView8);
		imageView8.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(8);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView9 = (ImageView)findViewById(R.id.imageView9);
		imageView9.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(9, imageView9);
		imageView9.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(9);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView10 = (ImageView)findViewById(R.id.imageView10);
		imageView10.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(10, imageView10);
		imageView10.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(10);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView11 = (ImageView)findViewById(R.id.imageView11);
		imageView11.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(11, imageView11);
		imageView11.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(11);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView12 = (ImageView)findViewById(R.id.imageView12);
		imageView12.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(12, imageView12);
		imageView12.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(12);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView13 = (ImageView)findViewById(R.id.imageView13);
		imageView13.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(13, imageView13);
		imageView13.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(13);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView14 = (ImageView)findViewById(R.id.imageView14);
		imageView14.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(14, imageView14);
		imageView14.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(14);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView15 = (ImageView)findViewById(R.id.imageView15);
		imageView15.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(15, imageView15);
		imageView15.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(15);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView16 = (ImageView)findViewById(R.id.imageView16);
		imageView16.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(16, imageView16);
		imageView16.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(16);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		
		// Pinch and pan are handled on both the still image and the video surface of each slot.
		// Both use the same pair of scroll containers, so the zoom state follows the slot and not
		// the view type.
		imageView1.setOnTouchListener(new ViewZoom(this, imageView1, scrollView1, hScrollView1));
		imageView2.setOnTouchListener(new ViewZoom(this, imageView2, scrollView2, hScrollView2));
		imageView3.setOnTouchListener(new ViewZoom(this, imageView3, scrollView3, hScrollView3));
		imageView4.setOnTouchListener(new ViewZoom(this, imageView4, scrollView4, hScrollView4));
		imageView5.setOnTouchListener(new ViewZoom(this, imageView5, scrollView5, hScrollView5));
		imageView6.setOnTouchListener(new ViewZoom(this, imageView6, scrollView6, hScrollView6));
		imageView7.setOnTouchListener(new ViewZoom(this, imageView7, scrollView7, hScrollView7));
		imageView8.setOnTouchListener(new ViewZoom(this, imageView8, scrollView8, hScrollView8));
		imageView9.setOnTouchListener(new ViewZoom(this, imageView9, scrollView9, hScrollView9));
		imageView10.setOnTouchListener(new ViewZoom(this, imageView10, scrollView10, hScrollView10));
		imageView11.setOnTouchListener(new ViewZoom(this, imageView11, scrollView11, hScrollView11));
		imageView12.setOnTouchListener(new ViewZoom(this, imageView12, scrollView12, hScrollView12));
		imageView13.setOnTouchListener(new ViewZoom(this, imageView13, scrollView13, hScrollView13));
		imageView14.setOnTouchListener(new ViewZoom(this, imageView14, scrollView14, hScrollView14));
		imageView15.setOnTouchListener(new ViewZoom(this, imageView15, scrollView15, hScrollView15));
		imageView16.setOnTouchListener(new ViewZoom(this, imageView16, scrollView16, hScrollView16));
		mSurfaceView1.setOnTouchListener(new ViewZoom(this, mSurfaceView1, scrollView1, hScrollView1));
		mSurfaceView2.setOnTouchListener(new ViewZoom(this, mSurfaceView2, scrollView2, hScrollView2));
		mSurfaceView3.setOnTouchListener(new ViewZoom(this, mSurfaceView3, scrollView3, hScrollView3));
		mSurfaceView4.setOnTouchListener(new ViewZoom(this, mSurfaceView4, scrollView4, hScrollView4));
		mSurfaceView5.setOnTouchListener(new ViewZoom(this, mSurfaceView5, scrollView5, hScrollView5));
		mSurfaceView6.setOnTouchListener(new ViewZoom(this, mSurfaceView6, scrollView6, hScrollView6));
		mSurfaceView7.setOnTouchListener(new ViewZoom(this, mSurfaceView7, scrollView7, hScrollView7));
		mSurfaceView8.setOnTouchListener(new ViewZoom(this, mSurfaceView8, scrollView8, hScrollView8));
		mSurfaceView9.setOnTouchListener(new ViewZoom(this, mSurfaceView9, scrollView9, hScrollView9));
		mSurfaceView10.setOnTouchListener(new ViewZoom(this, mSurfaceView10, scrollView10, hScrollView10));
		mSurfaceView11.setOnTouchListener(new ViewZoom(this, mSurfaceView11, scrollView11, hScrollView11));
		mSurfaceView12.setOnTouchListener(new ViewZoom(this, mSurfaceView12, scrollView12, hScrollView12));
		mSurfaceView13.setOnTouchListener(new ViewZoom(this, mSurfaceView13, scrollView13, hScrollView13));
		mSurfaceView14.setOnTouchListener(new ViewZoom(this, mSurfaceView14, scrollView14, hScrollView14));
		mSurfaceView15.setOnTouchListener(new ViewZoom(this, mSurfaceView15, scrollView15, hScrollView15));
		mSurfaceView16.setOnTouchListener(new ViewZoom(this, mSurfaceView16, scrollView16, hScrollView16));
		tvRec1 = (TextView)findViewById(R.id.textRec1);
		tvRec2 = (TextView)findViewById(R.id.textRec2);
		tvRec3 = (TextView)findViewById(R.id.textRec3);
		tvRec4 = (TextView)findViewById(R.id.textRec4);
		tvRec5 = (TextView)findViewById(R.id.textRec5);
		tvRec6 = (TextView)findViewById(R.id.textRec6);
		tvRec7 = (TextView)findViewById(R.id.textRec7);
		tvRec8 = (TextView)findViewById(R.id.textRec8);
		tvRec9 = (TextView)findViewById(R.id.textRec9);
		tvRec10 = (TextView)findViewById(R.id.textRec10);
		tvRec11 = (TextView)findViewById(R.id.textRec11);
		tvRec12 = (TextView)findViewById(R.id.textRec12);
		tvRec13 = (TextView)findViewById(R.id.textRec13);
		tvRec14 = (TextView)findViewById(R.id.textRec14);
		tvRec15 = (TextView)findViewById(R.id.textRec15);
		tvRec16 = (TextView)findViewById(R.id.textRec16);
		
		layoutImageView1 = (RelativeLayout)findViewById(R.id.layoutImageView1);
		layoutImageView2 = (RelativeLayout)findViewById(R.id.layoutImageView2);
		layoutImageView3 = (RelativeLayout)findViewById(R.id.layoutImageView3);
		layoutImageView4 = (RelativeLayout)findViewById(R.id.layoutImageView4);
		layoutImageView5 = (RelativeLayout)findViewById(R.id.layoutImageView5);
		layoutImageView6 = (RelativeLayout)findViewById(R.id.layoutImageView6);
		layoutImageView7 = (RelativeLayout)findViewById(R.id.layoutImageView7);
		layoutImageView8 = (RelativeLayout)findViewById(R.id.layoutImageView8);
		layoutImageView9 = (RelativeLayout)findViewById(R.id.layoutImageView9);
		layoutImageView10 = (RelativeLayout)findViewById(R.id.layoutImageView10);
		layoutImageView11 = (RelativeLayout)findViewById(R.id.layoutImageView11);
		layoutImageView12 = (RelativeLayout)findViewById(R.id.layoutImageView12);
		layoutImageView13 = (RelativeLayout)findViewById(R.id.layoutImageView13);
		layoutImageView14 = (RelativeLayout)findViewById(R.id.layoutImageView14);
		layoutImageView15 = (RelativeLayout)findViewById(R.id.layoutImageView15);
		layoutImageView16 = (RelativeLayout)findViewById(R.id.layoutImageView16);

        // getting device current language
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // The device language is kept for use elsewhere in the activity.
        language = conf.locale.getLanguage();
        
        spinnerChannel = (Spinner)findViewById(R.id.spinnerChannel);
        mAdapterChannel = new ArrayAdapter<String>(this, R.layout.myspinner);
        mAdapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChannel.setAdapter(mAdapterChannel);
        spinnerChannel.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.gc();
				return true;
			}
        });
        spinnerChannel.setOnItemSelectedListener(new MyChannelOnItemSelectedListener(this));
        // This replaces the touch listener set just above, since a view holds one touch listener.
        // Each touch event turns isSetBitmap off and starts its own thread that turns it back on
        // after 1 s, including when that thread is interrupted. Returning false lets the spinner
        // still open.
        spinnerChannel.setOnTouchListener(new OnTouchListener() {
        	@Override
			public boolean onTouch(View v, MotionEvent event) {
				isSetBitmap = false;
				new Thread() {
					public void run() {
						try {

							sleep(1000);
							isSetBitmap = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
							isSetBitmap = true;
						}
					}
				}.start();
				return false;
			}
        });
        tbRec = (ImageButton) findViewById(R.id.buttonRecord);
        tbRec.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button's selected state tracks whether a recording is running. Unselected
				// means the click starts one.
				if(!v.isSelected())
				{		
					// A new recording starts only when the previous stop has finished its wait, a
					// video thread exists, and that thread is neither recording nor writing an
					// MP4. Otherwise a toast explains why nothing happened.
					if (isReadyRecord) 
					{
						if (null != currVideoThread
								&& !currVideoThread.isRecording() && !currVideoThread.getIsSaveToMP4())
						{
							startRecord();
							tbRec.setSelected(true);
	                        // Any leftover timer is closed and interrupted before a new one is
	                        // created for this recording.
	                        if (recordTimeThread != null) {              
	                            recordTimeThread.closeRecord();
	                            recordTimeThread.interrupt();
	                            recordTimeThread = null;
	                        }
	                        recordTimeThread = new RecordTimeThread(mHandlerRecord);
	                        recordTimeThread.start();
						}
	                    else
	                    {
	            			Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.record_msg1),
	    							Toast.LENGTH_SHORT).show();
	                    }
					}
					else
					{
						Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.pleasewait),
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				{  
					if(recordTimeThread != null)
					{              
						recordTimeThread.closeRecord();
						recordTimeThread.interrupt();
						recordTimeThread = null;
                    }
					// New recordings are blocked until the background stop below has run and
					// waited 2 s. This spaces out stop and start requests to the video thread.
					isReadyRecord = false;
					tbRec.setSelected(false);				
					// stopRecord runs off the UI thread, so the click handler returns right away.
					new Thread(new Runnable(){

						@Override
						public void run() {
							try {
								stopRecord();
								Thread.sleep(2000);
								isReadyRecord = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}							
						}						
					}).start();		
				}
			}       	
        });        
        buttonReconnect = (ImageButton)findViewById(R.id.buttonReconnect);
        buttonReconnect.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The selected state decides the action. Selected restarts all slots, reconnects
				// and restores the focus. Unselected stops audio and video and clears the
				// play/stop and change-channel buttons.
				if(v.isSelected()){
					setAllPlay();
			        reconnect(true);
			        setCurrImageView(currImageViewIdx);
				}else{
					setAllStop();		
					stopAudio();
					stopVideo(true);
			        buttonplaystop.setSelected(false);
			        buttonchangchannel.setSelected(false);
				}				
			}        	
        });
        buttonSnapshot = (ImageButton)findViewById(R.id.buttonSnapshot);
        ButtonDownUpUtil.setButtonStateChangeListener(buttonSnapshot);
        buttonSnapshot.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				snapshot();
			}        	
        });
		buttonSnapshot.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					buttonSnapshot.setImageResource(R.drawable.snapshotdow);
					break;
				case MotionEvent.ACTION_UP:
					buttonSnapshot.setImageResource(R.drawable.snapshot);
					break;
				}
				return false;
			}
		});
        tvIris = (TextView)findViewById(R.id.textViewIris);
        tvFocus = (TextView)findViewById(R.id.textViewFocus);
        
        layoutPTZControlTop = (RelativeLayout)findViewById(R.id.layoutPTZControlZFIRow0);
        buttonExitPTZ = (Button)findViewById(R.id.buttonPtzBack);
        buttonExitPTZ.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				exitPTZ();
			}         	
        });
        
        buttonPtzUp = (Button)findViewById(R.id.buttonPtzUp);
        buttonPtzUp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// PTZ commands are sent by device type: 1, 2, 3, 4, 5 and 11 each have their own
				// command set. Any other type makes the button do nothing. The zoom, focus and
				// iris controls below use the same mapping.
				switch(PTZDeviceType)
				{
				case 1:
					ptzUp();
					break;
				case 2:
					ptzUpForVDVR();
					break;
				case 3:
					ptzUpForIPCAM();
					break;
				case 4:
					ptzUpForNVR();
					break;
				case 5:
					ptzUpForDX();
					break;
				case 11:
					ptzUpForwinnvr();
					break;
				}				
			}         	
        });
        
        buttonPtzDown = (Button)findViewById(R.id.buttonPtzDown);
        buttonPtzDown.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
			        ptzDown();
					break;
				case 2:
			        ptzDowForVDVR();
					break;
				case 3:
					ptzDownForIPCAM();
					break;
				case 4:
			        ptzDownForNVR();
					break;
				case 5:
			        ptzDownForDX();
					break;		
				case 11:
			        ptzDowForwinnvr();
					break;	
				}				
			}         	
        });
        
        buttonPtzLeft = (Button)findViewById(R.id.buttonPtzLeft);
        buttonPtzLeft.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzLeft();
					break;
				case 2:
					ptzLeftForVDVR();
					break;
				case 3:
					ptzLeftForIPCAM();
					break;
				case 4:
					ptzLeftForNVR();
					break;
				case 5:
					ptzLeftForDX();
					break;
				case 11:
					ptzLeftForwinnvr();
					break;
				}				
			}         	
        });
        
        buttonPtzRight = (Button)findViewById(R.id.buttonPtzRight);
        buttonPtzRight.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzRight();
					break;
				case 2:
					ptzRightForVDVR();
					break;
				case 3:
					ptzRightForIPCAM();
					break;
				case 4:
			        ptzRightForNVR();
					break;
				case 5:
			        ptzRightForDX();
					break;
				case 11:
					ptzRightForwinnvr();
					break;
				}				
			}         	
        });
        
        tbPtzAutoPan = (ToggleButton)findViewById(R.id.toggleButtonPtzAutoPan);
        tbPtzAutoPan.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Auto-pan has no case for types 2 and 4, so those types send nothing.
				// isAutoPanOpened still follows the toggle's checked state.
				switch(PTZDeviceType)
				{
				case 1:
					ptzAutoPan();
					break;
				case 3:
					ptzAutoPanForIPCAM();
					break;
				case 5:
					ptzAutoPanForDX();
					break;
				case 11:
					ptzAutoPanForwinnvr();
					break;
				}			
				isAutoPanOpened = tbPtzAutoPan.isChecked();
			}         	
        });
        
        spinnerPtzGoto = (Spinner)findViewById(R.id.spinnerPtzGotoPreset);
        mAdapterPtzGoto = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        mAdapterPtzGoto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPtzGoto.setAdapter(mAdapterPtzGoto);
        spinnerPtzGoto.setOnItemSelectedListener(new MyPtzGotoOnItemSelectedListener(this));
        // This is called after the adapter and listener are attached, so the initial selection
        // goes through the preset adapter.
        initSpinnerPtzGotoSelection();
        
        zcZoom = (ZoomControls)findViewById(R.id.zoomControlsZoom);
        zcZoom.setOnZoomInClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzZoom(true);
					break;
				case 2:
					ptzZoomInForVDVR();
					break;
				case 3:
					ptzZoomInForIPCAM();
					break;
				case 4:
					ptzZoomInForNVR();
					break;
				case 5:
					ptzZoomForDX(true);
					break;
				case 11:
					ptzZoomInForwinnvr();
					break;
				}				
			}         	
        });
        zcZoom.setOnZoomOutClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzZoom(false);
					break;
				case 2:
					ptzZoomOutForVDVR();
					break;
				case 3:
					ptzZoomOutForIPCAM();
					break;
				case 4:
					ptzZoomOutForNVR();
					break;	
				case 5:
					ptzZoomForDX(false);
					break;
				case 11:
					ptzZoomOutForwinnvr();
					break;
				}				
			}         	
        });     
        
        zcFocus = (ZoomControls)findViewById(R.id.zoomControlsFocus);
        zcFocus.setOnZoomInClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzFocus(true);
					break;
				case 2:
					ptzFocusNearForVDVR();
					break;
				case 3:
					ptzFocusNearForIPCAM();
					break;
				case 4:
					ptzFocusNearForNVR();
					break;
				case 5:
					ptzFocusForDX(true);
					break;
				case 11:
					ptzFocusNearForwinnvr();
					break;
				}				
			}         	
        });
        zcFocus.setOnZoomOutClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzFocus(false);
					break;
				case 2:
					ptzFocusFarForVDVR();
					break;
				case 3:
					ptzFocusFarForIPCAM();
					break;
				case 4:
					ptzFocusFarForNVR();
					break;
				case 5:
					ptzFocusForDX(false);
					break;
				case 11:
					ptzFocusFarForwinnvr();
					break;
				}				
			}         	
        });     
        
        zcIris = (ZoomControls)findViewById(R.id.zoomControlsIris);
        zcIris.setOnZoomInClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzIris(true);
					break;
				case 2:
					ptzIRISOpenForVDVR();
					break;
				case 3:
					ptzIRISOpenForIPCAM();
					break;
				case 4:
					ptzIRISOpenForNVR();
					break;
				case 5:
					ptzIrisForDX(true);
					break;
				case 11:
					ptzIRISOpenForwinnvr();
					break;
				}				
			}         	
        });
        zcIris.setOnZoomOutClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzIris(false);
					break;
				case 2:
					 ptzIRISCloseForVDVR();
					break;
				case 3:
					 ptzIRISCloseForIPCAM();
					break;
				case 4:
					 ptzIRISCloseForNVR();
					break;
				case 5:
					ptzIrisForDX(false);
					break;
				case 11:
					 ptzIRISCloseForwinnvr();
					break;
				}				
			}         	
        });    
        
        // This runs after every view is bound, because the channel selection it sets can call into
        // play and focus code that uses them.
        reSetSelectInitSpinnerChannel();
        // 直播画面中的推送消息文字
        tip = (TextView) findViewById(R.id.tvLiveAlarmMsg);
        tip.setTextColor(Color.WHITE);
        tip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens until at least one alarm is queued. currDisplayPos must be a
                // valid index into alarmDatas.
                if(alarmDatas.size() > 0)
                {
                    HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
                    // The alarm is marked read before choosing between playback and a toast, so it
                    // is marked read even if parsing fails below.
                    Util.updateIsReadField(VacronViewerLive.this, tmp.get("ADDRESS"),tmp.get("TIME"),tmp.get("CHANNEL"),tmp.get("STREAMPORT"),tmp.get("DEVICE_ID"));
                    // Only alarms that pass checkPushVideoPlayBack for their device type and event
                    // number open playback. All others just repeat the tip text as a long toast.
                    if (Util.checkPushVideoPlayBack(tmp.get("DEVICE_TYPE"),tmp.get("EVENTNUM"))) {
                        // applyPattern replaces the default locale pattern. Alarm TIME values must
                        // be in yyyy-MM-dd HH:mm:ss form, or parse throws and only a log line is
                        // written.
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date dtS = sdf.parse(tmp.get("TIME"));
                            Calendar calendarS = Calendar.getInstance();
                            calendarS.setTime(dtS);
                            // The playback window opens 8 s before the alarm and closes 25 s after
                            // it. An alarm at 08:00:00 gives 07:59:52 to 08:00:25, and the
                            // calendar carries the change across minute, hour and day boundaries.
                            calendarS.add(Calendar.SECOND, -8);
                            Date tdtS = calendarS.getTime();
                            String startTime = new String(sdf.format(tdtS));
                            Date dt = sdf.parse(tmp.get("TIME"));
                            //Calendar主要是用来设置和获取日期的，这里用它来加上超时时间
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dt);
                            // 结束时间加25S
                            calendar.add(Calendar.SECOND, 25);
                            //Calendar类的getTime()返回的是Date类型
                            Date tdt = calendar.getTime();
                            //将结束时间保存到字符串endTime中。
                            String endTime = new String(sdf.format(tdt));
                            //开始录像回放
                            Intent playback = new Intent(VacronViewerLive.this,
                                    VacronViewerPlayBack.class);
                            // The playback screen reads these extra keys by name, so they must
                            // match there exactly. Values come straight from the alarm record and
                            // may be null if a key is absent.
                            playback.putExtra("StartDatTime", startTime);
                            playback.putExtra("EndDatTime", endTime);
                            playback.putExtra("IPAddress",tmp.get("ADDRESS"));
                            playback.putExtra("Stream_Port", tmp.get("STREAMPORT"));
                            playback.putExtra("Account", tmp.get("ACCOUNT"));
                            playback.putExtra("Password", tmp.get("PASSWORD"));
                            playback.putExtra("Channel", tmp.get("CHANNEL"));
                            playback.putExtra("deviceName", tmp.get("NAME"));
                            playback.putExtra("deviceType",tmp.get("DEVICE_TYPE"));
                            startActivity(playback);
                        }catch (Exception e) {
                        	Log.e("TAG", "playBackVideo:"+e.getMessage());
    					}
                    }else {
                      //在直播界面上，弹出该推送信息。
                        Toast.makeText(VacronViewerLive.this, tip.getText(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
	}
}
