package com.gartalix.mirutoru;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.gartalix.mirutoru.util.Util;
import java.util.ArrayList;
import java.util.HashMap;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation
{	
    /**
     * channelBtn1 to channelBtn16 match the indexes 1 to 16 that DOFindAttributehandler receives
     * in msg.obj.
     */
    ImageButton channelBtn1,channelBtn2,channelBtn3,channelBtn4,channelBtn5,channelBtn6,channelBtn7,channelBtn8,
    			channelBtn9,channelBtn10,channelBtn11,channelBtn12,channelBtn13,channelBtn14,channelBtn15,channelBtn16;
	ImageButton tbRec;
	private TextView tip;
	private int time;
	private TextView currRecTextView = null;
	
	private final int CONTROL_MODE_PLAY = 0;
	private final int CONTROL_MODE_PTZ = 1;
	private final int CONTROL_MODE_CONTROL = 2;
	
	private final int PTZCONTROL_UP = 1;
	private final int PTZCONTROL_DOWN = 2;
	private final int PTZCONTROL_LEFT = 3;
	private final int PTZCONTROL_RIGHT = 4;
	private final int PTZCONTROL_IRIS_OPEN = 5;
	private final int PTZCONTROL_IRIS_CLOSE = 6;
	private final int PTZCONTROL_ZOOM_IN = 7;
	private final int PTZCONTROL_ZOOM_OUT = 8;
	private final int PTZCONTROL_FOCUS_NEAR = 9;
	private final int PTZCONTROL_FOCUS_FAR = 10;
	private final int PTZCONTROL_STOP = 11;
	private final int PTZCONTROL_PRESET = 12;
	private final int PTZCONTROL_CLEARPRESET = 13;
	private final int PTZCONTROL_CLEARALLPRESET = 14;
	private final int PTZACTION_CRUISE_START = 15;
	private final int PTZACTION_CRUISE_STOP = 16;
	private final int PTZACTION_GOTO_PRESET = 17;
	
	public final String PTZCONTROL_UP_DX = "DirectionUp";
	public final String PTZCONTROL_DOWN_DX = "DirectionDown";
	public final String PTZCONTROL_LEFT_DX = "DirectionLeft";
	public final String PTZCONTROL_RIGHT_DX = "DirectionRight";
	public final String PTZCONTROL_LEFTUP_DX = "DirectionLeftUp";
	/**
	 * Some names do not match their values, for example PTZCONTROL_IRIS_LEFTDOWN_DX holds
	 * "DirectionLeftDown"; go by the value.
	 */
	public final String PTZCONTROL_IRIS_LEFTDOWN_DX = "DirectionLeftDown";
	public final String PTZCONTROL_RIGHTUP_DX = "DirectionRightUp";
	public final String PTZCONTROL_RIGHTDOWN_DX = "DirectionRightDown";
	public final String PTZCONTROL_ZOOM_WIDE_DX = "ZoomWide";
	public final String PTZCONTROL_ZOOM_TILE_DX = "ZoomTile";
	public final String PTZCONTROL_FOCUS_NEAR_DX = "FocusNear";
	public final String PTZCONTROL_FOCUS_FAR_DX = "FocusFar";
	public final String PTZCONTROL_IRIS_LARGE_DX = "IRISLarge";
	public final String PTZCONTROL_IRIS_SMALL_DX = "IRISSmall";
	public final String PTZACTION_CRUISE_GOTO_PRESET_DX = "GotoPreset";
	public final String PTZACTION_CRUISE_SET_PRESET_DX = "SetPreset";
	public final String PTZACTION_CRUISE_CLEAR_PRESET_DX = "ClearPreset";
	public final String PTZACTION_CRUISE_START_DX = "StartTour";
	public final String PTZACTION_CRUISE_STOP_DX = "StopTour";
	public final String PTZACTION_CRUISE_CLEAR_DX = "ClearTour";
	public final String PTZCONTROL_ADD_TOUR_DX = "AddTour";
	public final String PTZCONTROL_DELETE_TOUR_DX = "DeleteTour";
	public final String PTZCONTROL_AUTOPAN_ON_DX = "AutoPanOn";
	public final String PTZCONTROL_AUTOPAN_ON_DX_OFF_DX = "AutoPanOff";
	public final String PTZCONTROL_SET_LIMITLEFT_DX = "SetLimitLeft";
	public final String PTZCONTROL_SET_LIMITRIGHT_DX = "SetLimitRight";
	public final String PTZCONTROL_AUTOSCAN_ON_DX = "AutoScanOn";
	public final String PTZCONTROL_AUTOSCAN_OFF_DX = "AutoScanOff";
	public final String PTZCONTROL_POSITION_DX = "Position";
	public final String PTZCONTROL_MENU_DX = "Menu";
	public final String PTZCONTROL_DEFAULT_DX = "Default";
	
	/**
	 * This numbering differs from the PTZCONTROL_ codes above: here LEFT is 1 and UP is 3, there
	 * UP is 1 and LEFT is 3, so values must not be passed from one set to the other.
	 */
	public final int NVR_PTZCONTROL_STOP = 0;
	public final int NVR_PTZCONTROL_UP = 3;
	public final int NVR_PTZCONTROL_DOWN = 4;
	public final int NVR_PTZCONTROL_LEFT = 1;
	public final int NVR_PTZCONTROL_RIGHT = 2;
	public final int NVR_PTZCONTROL_IRIS_OPEN = 5;
	public final int NVR_PTZCONTROL_IRIS_CLOSE = 6;
	public final int NVR_PTZCONTROL_ZOOM_IN = 7;
	public final int NVR_PTZCONTROL_ZOOM_OUT = 8;
	public final int NVR_PTZCONTROL_FOCUS_NEAR = 9;
	public final int NVR_PTZCONTROL_FOCUS_FAR = 10;
	public final int NVR_PTZCONTROL_LEFT_UP = 21;
	public final int NVR_PTZCONTROL_LEFT_DOWN = 22;
	public final int NVR_PTZCONTROL_RIGHT_UP = 23;
	public final int NVR_PTZCONTROL_RIGHT_DOWN = 24;
	public final int NVR_PTZCONTROL_AUTO_FOCUS = 46;
	public final int NVR_PTZCONTROL_LOCATE_PRESET = 17;
	
	/**
	 * Every mChOfView slot, 1 to 16, starts at -1.
	 */
	int mChOfView1 = -1;
	int mChOfView2 = -1;

	/**
	 * Sets every per-view field before any lifecycle callback runs, and builds the handlers and
	 * the alarm runnable so they exist before anything posts to them.
	 */
	public VacronViewerLive() {
		mChOfView3 = -1;
		mChOfView4 = -1;
		mChOfView5 = -1;
		mChOfView6 = -1;
		mChOfView7 = -1;
		mChOfView8 = -1;
		mChOfView9 = -1;
		mChOfView10 = -1;
		mChOfView11 = -1;
		mChOfView12 = -1;
		mChOfView13 = -1;
		mChOfView14 = -1;
		mChOfView15 = -1;
		mChOfView16 = -1;

		pressedImageViewTime = 0;

		m_videoThread1 = null;
		m_videoThread2 = null;
		m_videoThread3 = null;
		m_videoThread4 = null;
		m_videoThread5 = null;
		m_videoThread6 = null;
		m_videoThread7 = null;
		m_videoThread8 = null;
		m_videoThread9 = null;
		m_videoThread10 = null;
		m_videoThread11 = null;
		m_videoThread12 = null;
		m_videoThread13 = null;
		m_videoThread14 = null;
		m_videoThread15 = null;
		m_videoThread16 = null;
		m_GetGPSThread = null;
		m_GetGPSTimer = null;
		
		isOnCreate=false;
		isFullScreen=false;
		
		m_videoTimer1 = null;
		m_videoTimer2 = null;
		m_videoTimer3 = null;
		m_videoTimer4 = null;
		m_videoTimer5 = null;
		m_videoTimer6 = null;
		m_videoTimer7 = null;
		m_videoTimer8 = null;
		m_videoTimer9 = null;
		m_videoTimer10 = null;
		m_videoTimer11 = null;
		m_videoTimer12 = null;
		m_videoTimer13 = null;
		m_videoTimer14 = null;
		m_videoTimer15 = null;
		m_videoTimer16 = null;
		
		mAutoReconnectTask = null;
		mAutoReconnectTimer = null;
		
		mGetGPSReconnectTask = null;
		mGetGPSReconnectTimer = null;
		
		mShowRecTextTask = null;
		mShowRecTextTimer = null;
		
		mPtzTask = null;
		mPtzTimer = null;
		
		mChannelList = new ArrayList<String>();	
		mPtzGotoList = new ArrayList<String>();	
		mPtzGotoNVRList = new ArrayList<String>();	
		mPtzGotoIPCAMList = new ArrayList<String>();	
		
		isLandscapeMode = false;
		mOrientationEventListener = null;  
		isPort = true;
		
		firstResume=true;
		
		currStatus=0;
		
		mhandler01 = new Handler();
		alarmDatas = new ArrayList<HashMap<String, String>>();
		currDisplayPos = -1;
		pushMsgIsRunning = false;
		
		iReconnectForThread = false;
		
		mSurfaceView1 = null;
		mSurfaceView2 = null;
		mSurfaceView3 = null;
		mSurfaceView4 = null;
		mSurfaceView5 = null;
		mSurfaceView6 = null;
		mSurfaceView7 = null;
		mSurfaceView8 = null;
		mSurfaceView9 = null;
		mSurfaceView10 = null;
		mSurfaceView11 = null;
		mSurfaceView12 = null;
		mSurfaceView13 = null;
		mSurfaceView14 = null;
		mSurfaceView15 = null;
		mSurfaceView16 = null;
		
		currmSurfaceView = null;
		HWDecoder = false;
		isDVR_NVR_Device = false;
		currFilpScreenNum = 1;
		
		language = "";
		
		isReadyRecord=true;

	    DOFindAttributehandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg)
	        {
	            super.handleMessage(msg);
	            
	            ImageButton channelBtn = null;
	            // msg.obj must be a non-null Integer, since unboxing a null throws
	            // NullPointerException and any other type throws ClassCastException. Values 1 to
	            // 16 pick channelBtn1 to channelBtn16; any other value does nothing.
	            int MsgIndex = (Integer) msg.obj;
	            
	            switch(MsgIndex) {
	            case 1: channelBtn = channelBtn1; break;
	            case 2: channelBtn = channelBtn2; break;
	            case 3: channelBtn = channelBtn3; break;
	            case 4: channelBtn = channelBtn4; break;
	            case 5: channelBtn = channelBtn5; break;
	            case 6: channelBtn = channelBtn6; break;
	            case 7: channelBtn = channelBtn7; break;
	            case 8: channelBtn = channelBtn8; break;
	            case 9: channelBtn = channelBtn9; break;
	            case 10: channelBtn = channelBtn10; break;
	            case 11: channelBtn = channelBtn11; break;
	            case 12: channelBtn = channelBtn12; break;
	            case 13: channelBtn = channelBtn13; break;
	            case 14: channelBtn = channelBtn14; break;
	            case 15: channelBtn = channelBtn15; break;
	            case 16: channelBtn = channelBtn16; break;
	            default: break;
	            }
	            
	            if (channelBtn != null) {
	                try {
	                    // The sleep runs on this handler's thread, which is the thread that built
	                    // the activity, so that thread is blocked for 3 seconds before the button
	                    // is hidden.
	                    Thread.sleep (3000);
	                    channelBtn.setVisibility(View.GONE);
	                    channelBtn.setFocusable(true);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    };

		Msg01Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) { 
				super.handleMessage(msg);
				
				switch(msg.what) {
				case 1: {
					// currmSurfaceView must be set before these messages arrive whenever HWDecoder
					// is true.
					if (HWDecoder)
						currmSurfaceView.setBackgroundDrawable(VacronViewerLive.this.getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
				}; break;
				case 2: {
					try {
						// The 300 ms sleep blocks the handler's thread before the normal highlight
						// is restored after case 1 set the black one.
						Thread.sleep (300);
					} catch(Exception ex) {}
					
					if (HWDecoder)
						currmSurfaceView.setBackgroundDrawable(VacronViewerLive.this.getResources().getDrawable(R.drawable.imageview_background_highlight_surface));
				}; break;
				default: break;
				}
			}
		};	

	    connServGetMenuCategroyData = new Runnable() {
	        public void run() {
	        	// While pushMsgIsRunning is true, the alarm list is not reloaded and no tip is
	        	// shown; the runnable still reschedules itself below every 2 seconds.
	        	if (!pushMsgIsRunning) {
		        	Util.initAlarmListData(VacronViewerLive.this, alarmDatas); //update data
		            if (alarmDatas.size() > 0) {
		                pushMsgIsRunning = true;
		                
		                if (currDisplayPos == -1)
		                	currDisplayPos = 0;
		                else {
		                	// Wrapping at the last index also covers a list that shrank since the
		                	// last pass, so get() stays in range. With 3 alarms the positions
		                	// shown are 0, 1, 2, 0, 1, ...
		                	if (currDisplayPos >= (alarmDatas.size()-1))
		                		currDisplayPos = 0;
		                	else
		                		currDisplayPos++;
		                }
		                
		                HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
		                
		                // DEVICE_TYPE, EVENTNUM and CHANNEL must be present in every map, since a
		                // missing key returns null and the equals call then throws.
		                if (tmp.get("DEVICE_TYPE").equals("16"))
		                {
		                	String reason = tmp.get("REASON");
		                	// Only for DEVICE_TYPE "16", events 191 and 192 get LOCATION appended
		                	// to the reason.
		                	if (tmp.get("EVENTNUM").equals("191") || tmp.get("EVENTNUM").equals("192"))
		                		reason = reason+" "+tmp.get("LOCATION");
		                	
		                	tip.setText(
		                			getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + 
		                			getResources().getString(R.string.PlayBackAlarmEventTimeTitle) +" "+ tmp.get("TIME") + "," +
		                			"CH " + (Integer.valueOf((tmp.get("CHANNEL").equals("")) ? "0" : tmp.get("CHANNEL")) + 1) + " \n" +
		                			getResources().getString(R.string.text_vehicle01) +tmp.get("DEVICE_ID") + "," + getResources().getString(R.string.PlayBackAlarmReasonTitle) +" "+ reason);                	}
		                else
		                	tip.setText(
			                			getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + 
			                			getResources().getString(R.string.PlayBackAlarmEventTimeTitle) +" "+ tmp.get("TIME") + "," +
			                			"CH " + (Integer.valueOf((tmp.get("CHANNEL").equals("")) ? "0" : tmp.get("CHANNEL")) + 1) + " \n" +
			                			getResources().getString(R.string.PlayBackAlarmReasonTitle) +" "+ tmp.get("REASON"));
		                
			            currStatus = 0;
			            time = 1000;
			            moveTip(0, 72, 0, 0);
		            }
	        	}
	            mhandler01.postDelayed(connServGetMenuCategroyData, 2 * 1000);
	            System.gc();
	        }
	    };
		
		// Handlers created in the constructor bind to the Looper of the thread running it, which
		// for an Activity is the main thread, so views may be updated in handleMessage.
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be an Object[] holding the target ImageView at index 0 and the
				// Bitmap at index 1.
				Object[] ResData = (Object[])msg.obj;

				switch (msg.what) {
				case 0: {
					((ImageView) ResData[0]).setImageBitmap((Bitmap) ResData[1]);
				}; break;
				default: break;
				}
			}
		};
		
		mHandlerRecord = new Handler() {
		      @Override
		      public void handleMessage(Message msg)
		      {
		          switch (msg.what)
		          {
		          case 0:
		              // Any exception is swallowed, including currRecTextView still being null;
		              // the toast is shown first, so it still appears.
		              try {	              	
		                  Toast.makeText(VacronViewerLive.this, VacronViewerLive.this.getResources().getString(R.string.record_msg2), Toast.LENGTH_SHORT).show();            	
		                  currRecTextView.setVisibility(View.GONE);
		              } catch (Exception e) {
		              }
		              break;
		          case 1:
		              try {
		            	  // Case 1 also clears the record button's selected state, and only when
		            	  // tbRec has been assigned.
		            	  if (tbRec != null)
		            		  tbRec.setSelected(false);
			              
		                  Toast.makeText(VacronViewerLive.this, VacronViewerLive.this.getResources().getString(R.string.record_msg1), Toast.LENGTH_LONG).show(); 
		                  currRecTextView.setVisibility(View.GONE);
		              } catch (Exception e) {
		              }
		              break;
		          default:
		              break;
		          }
		      }
		};
	}
}
