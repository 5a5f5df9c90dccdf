package com.gartalix.mirutoru;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;
import com.gartalix.mirutoru.util.SaveSetData;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live viewer activity. Starts the video and GPS threads for the viewer's image views
 * and clears those views.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
  //////////Global Variables//////////
	static int currImageViewIdx = 1;
	/**
	 * "99" selects the nine-view layout in clearView until another type is stored.
	 */
	String m_strChannelType = "99";
  ImageView imageView1 ;
  ImageView imageView2 ;
	ImageView imageView3 ;
  ImageView imageView5 ;
  ImageView imageView6 ;
  ImageView imageView7 ;
  ImageView imageView9 ;
	ImageView imageView10;
	ImageView imageView11;
	private TimerTask mGetGPSReconnectTask = null;
	private Timer mGetGPSReconnectTimer = null;
	private TimerTask mAutoReconnectTask = null;
	private Timer mAutoReconnectTimer = null;
	private Handler Msg01Handler;

	// Clears the image view that shows the given view index, depending on the channel layout type
	private void clearView( int imageCh ) {
		// The layout type is parsed from m_strChannelType on every call, so a non-numeric value
		// throws NumberFormatException here. Types 41-49 spread view indexes over four views and
		// types 92-94 and 99 over nine. Type 160 clears nothing, and any other type clears only
		// imageView1.
		switch ( Integer.valueOf(m_strChannelType) ) {
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
			// In the four-view layouts the view is picked by (imageCh - 1) % 4. For example, 1, 5
			// and 33 clear imageView1, and 7 clears imageView5. Indexes outside 1-36 clear
			// nothing.
			switch ( imageCh ) {
			case 1:
			case 5:
			case 9:
			case 13:
			case 17:
			case 21:
			case 25:
			case 29:
			case 33:
				// Each view must already hold a BitmapDrawable. The cast and the getBitmap call
				// run before the view is cleared.
				if(((BitmapDrawable) imageView1.getDrawable()).getBitmap()!=null){
					imageView1.setImageBitmap(null);
				}
				break;
			case 2:
			case 6:
			case 10:
			case 14:
			case 18:
			case 22:
			case 26:
			case 30:
			case 34:
				if(((BitmapDrawable) imageView2.getDrawable()).getBitmap()!=null){
					imageView2.setImageBitmap(null);
				}
				break;
			case 3:
			case 7:
			case 11:
			case 15:
			case 19:
			case 23:
			case 27:
			case 31:
			case 35:
				if(((BitmapDrawable) imageView5.getDrawable()).getBitmap()!=null){
					imageView5.setImageBitmap(null);
					Log.i("clearView", "setImageBitmap(null)   "+imageCh);
				}
				break;
			case 4:
			case 8:
			case 12:
			case 16:
			case 20:
			case 24:
			case 28:
			case 32:
			case 36:
				if(((BitmapDrawable) imageView6.getDrawable()).getBitmap()!=null){
					imageView6.setImageBitmap(null);
				}
				break;
			}
			break;
		case 92:
		case 93:
		case 94:
		case 99:
			// In the nine-view layouts the view is picked by (imageCh - 1) % 9. For example, 10
			// clears imageView1 and 36 clears imageView11.
			switch ( imageCh ) {
			case 1:
			case 10:
			case 19:
			case 28:
				if(((BitmapDrawable) imageView1.getDrawable()).getBitmap()!=null){
					imageView1.setImageBitmap(null);
				}
				break;
			case 2:
			case 11:
			case 20:
			case 29:
				if(((BitmapDrawable) imageView2.getDrawable()).getBitmap()!=null){
					imageView2.setImageBitmap(null);
				}
				break;
			case 3:
			case 12:
			case 21:
			case 30:
				if(((BitmapDrawable) imageView3.getDrawable()).getBitmap()!=null){
					imageView3.setImageBitmap(null);
				}
				break;
			case 4:
			case 13:
			case 22:
			case 31:
				if(((BitmapDrawable) imageView5.getDrawable()).getBitmap()!=null){
					imageView5.setImageBitmap(null);
				}
				break;
			case 5:
			case 14:
			case 23:
			case 32:
				if(((BitmapDrawable) imageView6.getDrawable()).getBitmap()!=null){
					imageView6.setImageBitmap(null);
				}
				break;
			case 6:
			case 15:
			case 24:
			case 33:
				if(((BitmapDrawable) imageView7.getDrawable()).getBitmap()!=null){
					imageView7.setImageBitmap(null);
				}
				break;
			case 7:
			case 16:
			case 25:
			case 34:
				if(((BitmapDrawable) imageView9.getDrawable()).getBitmap()!=null){
					imageView9.setImageBitmap(null);
				}
				break;
			case 8:
			case 17:
			case 26:
			case 35:
				if(((BitmapDrawable) imageView10.getDrawable()).getBitmap()!=null){
					imageView10.setImageBitmap(null);
				}
				break;
			case 9:
			case 18:
			case 27:
			case 36:
				if(((BitmapDrawable) imageView11.getDrawable()).getBitmap()!=null){
					imageView11.setImageBitmap(null);
				}
				break;
			}
			break;
		case 160:
			break;
		default:
			if(((BitmapDrawable) imageView1.getDrawable()).getBitmap()!=null){
				imageView1.setImageBitmap(null);
			}
			break;
		}
	}

	//////////Spinner play video thread//////////
	SettingsInfo settingsInfoSpinner;
	SettingsInfo settingsInfoGPS;
	void playVideoSpinner(SettingsInfo _settingsInfo, int imageCh) {
		try {
			// When the info is incomplete this stays a fresh empty SettingsInfo. It holds the
			// argument only when a stream starts, and is null otherwise.
			settingsInfoSpinner = new SettingsInfo();
			// The name, IP and port check applies only when NVRUIDSelect is null or "1". Any other
			// NVRUIDSelect value skips it.
			if( (_settingsInfo.getNVRUIDSelect()==null && ( _settingsInfo.getName().length()==0 || _settingsInfo.getIP().length()==0 || _settingsInfo.getPort().length()==0 ) ) ||
					(_settingsInfo.getNVRUIDSelect()!=null && _settingsInfo.getNVRUIDSelect().equals("1") && ( _settingsInfo.getName().length()==0 || _settingsInfo.getIP().length()==0 || _settingsInfo.getPort().length()==0 ) ) )
				Toast.makeText( VacronViewerLive.this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT ).show();
			else if( m_videoThread1==null && m_videoTimer1==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
				settingsInfoSpinner=_settingsInfo;
				switch ( Integer.valueOf(_settingsInfo.getType()) ) {
					case 2:
					case 7:
					case 11:
						m_videoThread1 = new GetVideoThread(VacronViewerLive.this, imageCh, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
						break;
					case 8:
						m_videoThread1 = new GetVideoThread(VacronViewerLive.this, imageCh, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
						break;
					default:
						m_videoThread1 = new GetVideoThread(VacronViewerLive.this, imageCh, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, Integer.valueOf(m_strChannelType));
						m_videoThread1.isNumberChannel(false);
						break;
				}
				m_videoTimer1 = new Timer("VideoTimer1");
				Log.i("m_videoTimer1", "啟動");
				// type 8 runs repeatedly, the others once
				if(Integer.valueOf(_settingsInfo.getType())==8)
					m_videoTimer1.schedule(m_videoThread1, 0, 100);
				else
					m_videoTimer1.schedule(m_videoThread1, 100);
				// Auto reconnect sets iReconnectForThread, so a restart it triggers leaves the
				// status text unchanged.
				if( !iReconnectForThread )
					getStatusText(imageCh).setText(getResources().getString(R.string.Status_creat_connection));
				currVideoThread=m_videoThread1;
			}
			else settingsInfoSpinner = null;
			// The reconnect timer is created only while mAutoReconnectTimer is null. It fires
			// once, 60 s later, and later calls do not re-arm it while the field is still set.
			if(mAutoReconnectTimer==null){
				mAutoReconnectTask = new TimerTask() {
					@Override
					public void run() {
						// The flag is raised around reconnect(false) so the streams it restarts
						// skip the status update.
						iReconnectForThread = true;
						reconnect(false);
						iReconnectForThread = false;
					}
				};
				int TimerSec=1*60000; //60s
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, TimerSec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//////////GPS thread//////////
	SaveSetData saveSetData;
	void playGetGPS(SettingsInfo _settingsInfo, int imageCh) {
		// This keeps the caller's object. The vehicle and device IDs loaded from the saved file
		// are written into it.
		settingsInfoGPS=_settingsInfo;
		saveSetData.getFile(imageCh);
		if(saveSetData.getFileName()) {
			// setChannel is called on the class, not on settingsInfoGPS, so the saved channel
			// applies beyond this instance.
			SettingsInfo.setChannel(String.valueOf(saveSetData.getShowChannel()));
			settingsInfoGPS.setVehicleID(String.valueOf(saveSetData.getVehicle()));
			settingsInfoGPS.setDeviceID(String.valueOf(saveSetData.getDevice()));
		}
		try {
			if(settingsInfoGPS.getName().length()==0 || settingsInfoGPS.getIP().length()==0 || settingsInfoGPS.getPort().length()==0)
				Toast.makeText( VacronViewerLive.this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT ).show();
			else if( m_GetGPSThread ==null && m_GetGPSTimer ==null && Integer.valueOf(settingsInfoGPS.getShowChannel())>=0 ) {
				m_GetGPSThread = new GetVideoThread(VacronViewerLive.this, imageCh, Integer.valueOf(settingsInfoGPS.getShowChannel()), settingsInfoGPS, true);
				m_GetGPSTimer = new Timer("GetGPSTimer");
				m_GetGPSTimer.schedule(m_GetGPSThread, 100);
			}
			if(mGetGPSReconnectTimer==null){
				mGetGPSReconnectTask = new TimerTask() {
					@Override
					public void run() {
						// Polling does nothing until both the GPS thread and its timer exist.
						if( m_GetGPSThread !=null && m_GetGPSTimer !=null ) {
							getGPSArray(m_GetGPSThread, settingsInfoGPS.getVehicleID(), settingsInfoGPS.getDeviceID());
						}
					}
				};
				int TimerSec=3500;
				mGetGPSReconnectTimer = new Timer("GetGPSReconnectTimer");
				// GPS polling starts 1 s after setup and repeats every 3.5 s. It keeps reading the
				// vehicle and device IDs from settingsInfoGPS at each run.
				mGetGPSReconnectTimer.schedule(mGetGPSReconnectTask, 1000, TimerSec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//////////Timer thread控制影像呈現//////////
	private GetVideoThread currVideoThread = null;
	private GetVideoThread m_videoThread1 = null;
	private GetVideoThread m_videoThread2 = null;
	private GetVideoThread m_videoThread5 = null;
	private GetVideoThread m_videoThread6 = null;
	private GetVideoThread m_GetGPSThread = null;
	private Timer m_GetGPSTimer;
	private Timer m_videoTimer1;
	private Timer m_videoTimer2;
	private Timer m_videoTimer5;
	private Timer m_videoTimer6;
	boolean iReconnectForThread;
	boolean isShowVideoView1=true;
	boolean isShowVideoView2=true;
	boolean isShowVideoView5 =true;
	boolean isShowVideoView6 =true;
	void playVideo4(SettingsInfo _settingsInfo, int _currImageViewIdx) {
		Log.i("TAG", "currImageViewIdx:"+currImageViewIdx+",_currImageViewIdx:"+_currImageViewIdx);
		try {
			// The completeness rule matches playVideoSpinner. Incomplete info shows a toast and
			// starts no slot, but the auto-reconnect timer below is still set up.
			if( (_settingsInfo.getNVRUIDSelect()==null && ( _settingsInfo.getName().length()==0 || _settingsInfo.getIP().length()==0 || _settingsInfo.getPort().length()==0 ) ) ||
					(_settingsInfo.getNVRUIDSelect()!=null && _settingsInfo.getNVRUIDSelect().equals("1") && ( _settingsInfo.getName().length()==0 || _settingsInfo.getIP().length()==0 || _settingsInfo.getPort().length()==0 ) ) )
				Toast.makeText( VacronViewerLive.this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT ).show();
			else {
				// View indexes are folded onto four slots by (idx - 1) % 4. The slots map to image
				// views 1, 2, 5 and 6 and to positions 1-4 in the default constructor. For
				// example, idx 7 goes to view 5, position 3. Indexes outside 1-36 start nothing.
				switch (_currImageViewIdx) {
					case 1:
					case 5:
					case 9:
					case 13:
					case 17:
					case 21:
					case 25:
					case 29:
					case 33:
						// A slot starts only if it is shown, has no running thread or timer, and
						// its show channel is 0 or more.
						if( isShowVideoView1 && m_videoThread1 ==null && m_videoTimer1 ==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
							switch ( Integer.valueOf(_settingsInfo.getType()) ) {
							case 2:
							case 7:
							case 11:
								m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
								break;
							case 8:
								m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
								break;
							default:
								m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, 1);
								break;
							}
							m_videoTimer1 = new Timer("VideoTimer1");
							// Type 8 runs repeatedly every 100 ms from the start. The other types
							// run once after 100 ms.
							if(Integer.valueOf(_settingsInfo.getType())==8)
								m_videoTimer1.schedule(m_videoThread1, 0,100);
							else
								m_videoTimer1.schedule(m_videoThread1, 100);
							if( !iReconnectForThread )
								getStatusText(1).setText(getResources().getString(R.string.Status_creat_connection));
							// currVideoThread follows the static currImageViewIdx. It changes only
							// when that index equals this slot's view number.
							if( currImageViewIdx== 1 )
								currVideoThread=m_videoThread1;
						}
						break;

					case 2:
					case 6:
					case 10:
					case 14:
					case 18:
					case 22:
					case 26:
					case 30:
					case 34:
						if( isShowVideoView2 && m_videoThread2 ==null && m_videoTimer2 ==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
							switch ( Integer.valueOf(_settingsInfo.getType()) ) {
							case 2:
							case 7:
							case 11:
								m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
								break;
							case 8:
								m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
								break;
							default:
								m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, 2);
								break;
							}
							m_videoTimer2 = new Timer("VideoTimer2");
							if(Integer.valueOf(_settingsInfo.getType())==8)
								m_videoTimer2.schedule(m_videoThread2, 0,100);
							else
								m_videoTimer2.schedule(m_videoThread2, 100);
							if( !iReconnectForThread )
								getStatusText(2).setText(getResources().getString(R.string.Status_creat_connection));
							if( currImageViewIdx== 2 )
								currVideoThread=m_videoThread2;
						}
						break;

					case 3:
					case 7:
					case 11:
					case 15:
					case 19:
					case 23:
					case 27:
					case 31:
					case 35:
						if( isShowVideoView5 && m_videoThread5 ==null && m_videoTimer5 ==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
							switch ( Integer.valueOf(_settingsInfo.getType()) ) {
							case 2:
							case 7:
							case 11:
								m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
								break;
							case 8:
								m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
								break;
							default:
								m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, 3);
								break;
							}
							m_videoTimer5 = new Timer("m_videoTimer5");
							if(Integer.valueOf(_settingsInfo.getType())==8)
								m_videoTimer5.schedule(m_videoThread5, 0,100);
							else
								m_videoTimer5.schedule(m_videoThread5, 100);
							if( !iReconnectForThread )
								getStatusText(5).setText(getResources().getString(R.string.Status_creat_connection));
							if( currImageViewIdx== 5 )
								currVideoThread=m_videoThread5;
						}
						break;

					case 4:
					case 8:
					case 12:
					case 16:
					case 20:
					case 24:
					case 28:
					case 32:
					case 36:
						if( isShowVideoView6 && m_videoThread6 ==null && m_videoTimer6 ==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
							switch ( Integer.valueOf(_settingsInfo.getType()) ) {
							case 2:
							case 7:
							case 11:
								m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
								break;
							case 8:
								m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
								break;
							default:
								m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, 4);
								break;
							}
							m_videoTimer6 = new Timer("m_videoTimer6");
							if(Integer.valueOf(_settingsInfo.getType())==8)
								m_videoTimer6.schedule(m_videoThread6, 0,100);
							else
								m_videoTimer6.schedule(m_videoThread6, 100);
							if( !iReconnectForThread )
								getStatusText(6).setText(getResources().getString(R.string.Status_creat_connection));
							if( currImageViewIdx== 6 )
								currVideoThread=m_videoThread6;
						}
						break;
				}
			}
			if(mAutoReconnectTimer==null){
				mAutoReconnectTask = new TimerTask() {
					@Override
					public void run() {
						iReconnectForThread = true;
						reconnect(false);
						iReconnectForThread = false;
					}
				};
				int TimerSec=1*60000; //60s
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, TimerSec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
