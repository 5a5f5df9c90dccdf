package com.gartalix.mirutoru;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.Toast;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	
	/**
	 * Each slot owns one Timer and one GetVideoThread. GetVideoThread is handed to Timer.schedule,
	 * so it is a TimerTask. Index n in the names matches view index n in playVideo16.
	 */
	private Timer m_GetGPSTimer;
	private GetVideoThread m_GetGPSThread;
	private Timer m_videoTimer1;
	private GetVideoThread m_videoThread1;
	private Timer m_videoTimer2;
	private GetVideoThread m_videoThread2;
	private Timer m_videoTimer3;
	private GetVideoThread m_videoThread3;
	private Timer m_videoTimer4;
	private GetVideoThread m_videoThread4;
	private Timer m_videoTimer5;
	private GetVideoThread m_videoThread5;
	private Timer m_videoTimer6;
	private GetVideoThread m_videoThread6;
	private Timer m_videoTimer7;
	private GetVideoThread m_videoThread7;
	private Timer m_videoTimer8;
	private GetVideoThread m_videoThread8;
	private Timer m_videoTimer9;
	private GetVideoThread m_videoThread9;
	private Timer m_videoTimer10;
	private GetVideoThread m_videoThread10;
	private Timer m_videoTimer11;
	private GetVideoThread m_videoThread11;
	private Timer m_videoTimer12;
	private GetVideoThread m_videoThread12;
	private Timer m_videoTimer13;
	private GetVideoThread m_videoThread13;
	private Timer m_videoTimer14;
	private GetVideoThread m_videoThread14;
	private Timer m_videoTimer15;
	private GetVideoThread m_videoThread15;
	private Timer m_videoTimer16;
	private GetVideoThread m_videoThread16;
	/**
	 * setAllPlay resets this button to unselected.
	 */
	ImageButton buttonReconnect;
	
	/**
	 * When a slot's flag is false, playVideo16 skips that slot. All 16 start as true.
	 */
	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView3 = true;
	boolean isShowVideoView4 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;
	boolean isShowVideoView7 = true;
	boolean isShowVideoView8 = true;
	boolean isShowVideoView9 = true;
	boolean isShowVideoView10 = true;
	boolean isShowVideoView11 = true;
	boolean isShowVideoView12 = true;
	boolean isShowVideoView13 = true;
	boolean isShowVideoView14 = true;
	boolean isShowVideoView15 = true;
	boolean isShowVideoView16 = true;
	private Timer mAutoReconnectTimer;
	private TimerTask mAutoReconnectTask;
	private Timer mGetGPSReconnectTimer;
	private TimerTask mGetGPSReconnectTask;
	/**
	 * This is true only while the auto-reconnect task is inside reconnect(false).
	 */
	boolean iReconnectForThread = false;
	
	
	
	/**
	 * The same handler is passed to every GetVideoThread, for all 16 slots.
	 */
	private Handler Msg01Handler;
	/**
	 * Starts the stream for one of the 16 view slots, numbered 1 to 16. Each case differs from the
	 * others only in which numbered fields it uses, so a change to one case must be copied to all
	 * 16.
	 */
	void playVideo16(SettingsInfo _settingsInfo,int _currImageViewIdx) {
		try {
			// The completeness check applies only when getNVRUIDSelect() is null or equals "1";
			// any other non-null value skips it, and then an empty name, IP or port does not stop
			// a stream from starting. When the check fails, only the toast is shown, and neither a
			// stream nor the reconnect timer is started.
			if ((_settingsInfo.getNVRUIDSelect() == null &&
					(_settingsInfo.getName().length() == 0 ||
					_settingsInfo.getIP().length() == 0 ||
					_settingsInfo.getPort().length() == 0))
					||
					((_settingsInfo.getNVRUIDSelect() != null &&
					_settingsInfo.getNVRUIDSelect().equals("1")) &&
					(_settingsInfo.getName().length() == 0 ||
					_settingsInfo.getIP().length() == 0 ||
					_settingsInfo.getPort().length() == 0))) {
				
				Toast.makeText(
						this,
						getResources()
								.getString(
										R.string.warning_device_info_not_complete),
						Toast.LENGTH_SHORT).show();
				
			} else {

				switch(_currImageViewIdx) {
				case 1:
					
					// A slot starts only while its view is shown and both its thread and timer
					// fields are null. A second call for a slot that is already running therefore
					// does nothing. Stopping a slot must null both fields, or it can never be
					// restarted.
					if (this.isShowVideoView1
							&& m_videoThread1 == null
							&& m_videoTimer1 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							// Types 2, 7 and 11 use the constructor that takes the vehicle ID.
							// Every other type uses the one that takes a trailing slot number,
							// which here always equals the view index.
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread1 = new GetVideoThread(
										this,
										1,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread1 = new GetVideoThread(
										this,
										1,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										1);
							}
							// Each slot gets its own Timer, and so its own background thread. The
							// GetVideoThread runs once, 100 ms after scheduling. A TimerTask
							// cannot be scheduled twice, so a restart needs a new GetVideoThread
							// instance.
							m_videoTimer1 = new Timer("videoTimer1");
							m_videoTimer1.schedule(m_videoThread1, 100);
						}
						
						
					}
					break;
				case 2:
					
					if (this.isShowVideoView2
							&& m_videoThread2 == null
							&& m_videoTimer2 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread2 = new GetVideoThread(
										this,
										2,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread2 = new GetVideoThread(
										this,
										2,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										2);
							}
							m_videoTimer2 = new Timer("videoTimer2");
							m_videoTimer2.schedule(m_videoThread2, 100);
						}
						
						
					}
					break;
				case 3:
					
					if (this.isShowVideoView3
							&& m_videoThread3 == null
							&& m_videoTimer3 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread3 = new GetVideoThread(
										this,
										3,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread3 = new GetVideoThread(
										this,
										3,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										3);
							}
							m_videoTimer3 = new Timer("videoTimer3");
							m_videoTimer3.schedule(m_videoThread3, 100);
						}
						
						
					}
					break;
				case 4:
					
					if (this.isShowVideoView4
							&& m_videoThread4 == null
							&& m_videoTimer4 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread4 = new GetVideoThread(
										this,
										4,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread4 = new GetVideoThread(
										this,
										4,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										4);
							}
							m_videoTimer4 = new Timer("videoTimer4");
							m_videoTimer4.schedule(m_videoThread4, 100);
						}
						
						
					}
					break;
				case 5:
					
					if (this.isShowVideoView5
							&& m_videoThread5 == null
							&& m_videoTimer5 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread5 = new GetVideoThread(
										this,
										5,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread5 = new GetVideoThread(
										this,
										5,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										5);
							}
							m_videoTimer5 = new Timer("videoTimer5");
							m_videoTimer5.schedule(m_videoThread5, 100);
						}
						
						
					}
					break;
				case 6:
					
					if (this.isShowVideoView6
							&& m_videoThread6 == null
							&& m_videoTimer6 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread6 = new GetVideoThread(
										this,
										6,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread6 = new GetVideoThread(
										this,
										6,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										6);
							}
							m_videoTimer6 = new Timer("videoTimer6");
							m_videoTimer6.schedule(m_videoThread6, 100);
						}
						
						
					}
					break;
				case 7:
					
					if (this.isShowVideoView7
							&& m_videoThread7 == null
							&& m_videoTimer7 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread7 = new GetVideoThread(
										this,
										7,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread7 = new GetVideoThread(
										this,
										7,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										7);
							}
							m_videoTimer7 = new Timer("videoTimer7");
							m_videoTimer7.schedule(m_videoThread7, 100);
						}
						
						
					}
					break;
				case 8:
					
					if (this.isShowVideoView8
							&& m_videoThread8 == null
							&& m_videoTimer8 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread8 = new GetVideoThread(
										this,
										8,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread8 = new GetVideoThread(
										this,
										8,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										8);
							}
							m_videoTimer8 = new Timer("videoTimer8");
							m_videoTimer8.schedule(m_videoThread8, 100);
						}
						
						
					}
					break;
				case 9:
					
					if (this.isShowVideoView9
							&& m_videoThread9 == null
							&& m_videoTimer9 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread9 = new GetVideoThread(
										this,
										9,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread9 = new GetVideoThread(
										this,
										9,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										9);
							}
							m_videoTimer9 = new Timer("videoTimer9");
							m_videoTimer9.schedule(m_videoThread9, 100);
						}
						
						
					}
					break;
				case 10:
					
					if (this.isShowVideoView10
							&& m_videoThread10 == null
							&& m_videoTimer10 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread10 = new GetVideoThread(
										this,
										10,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread10 = new GetVideoThread(
										this,
										10,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										10);
							}
							m_videoTimer10 = new Timer("videoTimer10");
							m_videoTimer10.schedule(m_videoThread10, 100);
						}
						
						
					}
					break;
				case 11:
					
					if (this.isShowVideoView11
							&& m_videoThread11 == null
							&& m_videoTimer11 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread11 = new GetVideoThread(
										this,
										11,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread11 = new GetVideoThread(
										this,
										11,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										11);
							}
							m_videoTimer11 = new Timer("videoTimer11");
							m_videoTimer11.schedule(m_videoThread11, 100);
						}
						
						
					}
					break;
				case 12:
					
					if (this.isShowVideoView12
							&& m_videoThread12 == null
							&& m_videoTimer12 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread12 = new GetVideoThread(
										this,
										12,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread12 = new GetVideoThread(
										this,
										12,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										12);
							}
							m_videoTimer12 = new Timer("videoTimer12");
							m_videoTimer12.schedule(m_videoThread12, 100);
						}
						
						
					}
					break;
				case 13:
					
					if (this.isShowVideoView13
							&& m_videoThread13 == null
							&& m_videoTimer13 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread13 = new GetVideoThread(
										this,
										13,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread13 = new GetVideoThread(
										this,
										13,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										13);
							}
							m_videoTimer13 = new Timer("videoTimer13");
							m_videoTimer13.schedule(m_videoThread13, 100);
						}
						
						
					}
					break;
				case 14:
					
					if (this.isShowVideoView14
							&& m_videoThread14 == null
							&& m_videoTimer14 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread14 = new GetVideoThread(
										this,
										14,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread14 = new GetVideoThread(
										this,
										14,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										14);
							}
							m_videoTimer14 = new Timer("videoTimer14");
							m_videoTimer14.schedule(m_videoThread14, 100);
						}
						
						
					}
					break;
				case 15:
					
					if (this.isShowVideoView15
							&& m_videoThread15 == null
							&& m_videoTimer15 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread15 = new GetVideoThread(
										this,
										15,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread15 = new GetVideoThread(
										this,
										15,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										15);
							}
							m_videoTimer15 = new Timer("videoTimer15");
							m_videoTimer15.schedule(m_videoThread15, 100);
						}
						
						
					}
					break;
				case 16:
					
					if (this.isShowVideoView16
							&& m_videoThread16 == null
							&& m_videoTimer16 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread16 = new GetVideoThread(
										this,
										16,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread16 = new GetVideoThread(
										this,
										16,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										16);
							}
							m_videoTimer16 = new Timer("videoTimer16");
							m_videoTimer16.schedule(m_videoThread16, 100);
						}
						
						
					}
					break;
				}
				
				
				// The reconnect task is armed only while mAutoReconnectTimer is null, and this
				// method never resets it. So however many slots are started, at most one pending
				// reconnect exists. The switch never throws for an index outside 1 to 16, so such
				// an index starts no stream but still arms this timer.
				if (mAutoReconnectTimer == null) {
					mAutoReconnectTask = new TimerTask() {
						
						@Override
						public void run() {
							// This runs on the AutoReconnectTimer thread, not the UI thread. The
							// flag is true only for the duration of reconnect(false) as called
							// from here.
							iReconnectForThread = true;
							reconnect(false);
							iReconnectForThread = false;
						}
					};
					// 1000 ms × 60 = 60000 ms, so the reconnect runs once, one minute after the
					// first successful call. It is not a repeating schedule.
					long delay = 1000L * 60;
					mAutoReconnectTimer = new Timer("AutoReconnectTimer");
					mAutoReconnectTimer.schedule(mAutoReconnectTask, delay);
				}
			
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The order matters. Cancelling the reconnect task and its timer first means no queued run
	 * fires after this point. Then the GPS task is told to stop, given time to notice, and only
	 * after that cancelled.
	 */
	void stopGetGPS() {
		
		if(mGetGPSReconnectTask != null)
		{
			mGetGPSReconnectTask.cancel();
			mGetGPSReconnectTask = null;
		}
		if(mGetGPSReconnectTimer != null)
		{
			mGetGPSReconnectTimer.cancel();
			mGetGPSReconnectTimer = null;
		}
		if (m_GetGPSThread != null) {
			// This flag asks the running loop to end. The 50 ms sleep gives it a chance to see the
			// flag before cancel(), which only prevents future runs and does not interrupt one
			// already running. The sleep blocks whichever thread calls this method.
			m_GetGPSThread.SetRunning(false);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_GetGPSThread.cancel();
			// The fields are nulled so that a later start creates fresh objects. A cancelled Timer
			// or TimerTask cannot be scheduled again.
			m_GetGPSThread = null;
		}
		if (m_GetGPSTimer != null) {
			m_GetGPSTimer.cancel();
			m_GetGPSTimer = null;
		}
	}

	/**
	 * This only marks every slot as shown again, so the next playVideo16 call for any slot passes
	 * its visibility check. It starts no stream itself. buttonReconnect must already be set, or
	 * the last line throws.
	 */
	void setAllPlay() {
		isShowVideoView1 = true;
		isShowVideoView2 = true;
		isShowVideoView3 = true;
		isShowVideoView4 = true;
		isShowVideoView5 = true;
		isShowVideoView6 = true;
		isShowVideoView7 = true;
		isShowVideoView8 = true;
		isShowVideoView9 = true;
		isShowVideoView10 = true;
		isShowVideoView11 = true;
		isShowVideoView12 = true;
		isShowVideoView13 = true;
		isShowVideoView14 = true;
		isShowVideoView15 = true;
		isShowVideoView16 = true;
		
		buttonReconnect.setSelected(false);
	}

	
}
