package com.gartalix.mirutoru;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.gartalix.mirutoru.util.SaveSetData;
import java.util.Timer;

@SuppressLint({ "HandlerLeak", "UseValueOf" })
public class VacronViewerLive extends Activity  implements Orientation.IRequestedOrientation{		
	
	ImageButton buttonGotoPTZ,btnMAP;
	private ImageButton ib_Control;
	TextView textViewHost;	
	String m_strName = "";
	int currChannel = 0;
	
	SettingsInfo settingsInfo;

	SaveSetData saveSetData;
	

	private SurfaceView currmSurfaceView;
	private SurfaceView mSurfaceView1;
	private SurfaceView mSurfaceView2;
	private SurfaceView mSurfaceView3;
	private SurfaceView mSurfaceView4;
	private SurfaceView mSurfaceView5;
	private SurfaceView mSurfaceView6;
	private SurfaceView mSurfaceView7;
	private SurfaceView mSurfaceView8;
	private SurfaceView mSurfaceView9;
	private SurfaceView mSurfaceView10;
	private SurfaceView mSurfaceView11;
	private SurfaceView mSurfaceView12;
	private SurfaceView mSurfaceView13;
	private SurfaceView mSurfaceView14;
	private SurfaceView mSurfaceView15;
	private SurfaceView mSurfaceView16;
	
	boolean iReconnectForThread;
	String m_strChannelType="99";
	private boolean HWDecoder;
	
	static int currImageViewIdx = 1;
	public boolean m_bIsOpenAudio = false;
	private GetVideoThread currAudioThread = null;
	private Timer mAudioTimer = null;
	
	public boolean checkSingleVideoAndAndroid41()
	{
		boolean rtnValue = false;
		if (HWDecoder == true) {
			// Throws NumberFormatException if m_strChannelType is not numeric. The default "99"
			// makes this false, so the result is true only with the hardware decoder on and a type
			// below 41.
			if (Integer.valueOf(m_strChannelType).intValue() < 41) {
				rtnValue = true;
			}
		}
		return rtnValue;
	}
	// Ids 1 to 16 map to the matching surface. Any other id returns null and also clears
	// currmSurfaceView.
	public SurfaceView initSingleHWMediaDecoder(int videoID) {
		SurfaceView mmSurfaceView = null;

		switch (videoID) {
		case 1:
			mmSurfaceView = mSurfaceView1;
			break;
		case 2:
			mmSurfaceView = mSurfaceView2;
			break;
		case 3:
			mmSurfaceView = mSurfaceView3;
			break;
		case 4:
			mmSurfaceView = mSurfaceView4;
			break;
		case 5:
			mmSurfaceView = mSurfaceView5;
			break;
		case 6:
			mmSurfaceView = mSurfaceView6;
			break;
		case 7:
			mmSurfaceView = mSurfaceView7;
			break;
		case 8:
			mmSurfaceView = mSurfaceView8;
			break;
		case 9:
			mmSurfaceView = mSurfaceView9;
			break;
		case 10:
			mmSurfaceView = mSurfaceView10;
			break;
		case 11:
			mmSurfaceView = mSurfaceView11;
			break;
		case 12:
			mmSurfaceView = mSurfaceView12;
			break;
		case 13:
			mmSurfaceView = mSurfaceView13;
			break;
		case 14:
			mmSurfaceView = mSurfaceView14;
			break;
		case 15:
			mmSurfaceView = mSurfaceView15;
			break;
		case 16:
			mmSurfaceView = mSurfaceView16;
			break;
		default:
			break;
		}
		currmSurfaceView = mmSurfaceView;
		return mmSurfaceView;
	}
	// True only for type 1. A null settings object, an unparseable type or any other exception
	// gives false.
	private boolean showPlayBackVideo(SettingsInfo _settingsInfo){
		boolean result = true;
		try
		{
			if(_settingsInfo != null) 
			{
				if(Integer.valueOf(_settingsInfo.getType()) == 1)
				{
										
				}
				else
				{
					result= false;
				}
				
			}
			else
			{
				result= false;
			}
		} catch(Exception e)
		{
			e.getStackTrace();	
			result=false;
		}
		return result;
	}
	// This only ever makes the button visible and never hides it. A null settings object ends up
	// as false through the catch.
	private boolean showPlayBackBtn(SettingsInfo _settingsInfo,ImageButton _imageButton){
		boolean result = true;
		try
		{
			if(Integer.valueOf(_settingsInfo.getType()) == 1)
			{
				_imageButton.setVisibility(View.VISIBLE);
								
			}
			else
			{
				result= false;
			}
		} catch(Exception e)
		{
			e.getStackTrace();	
			result=false;
		}
		return result;
	}
	
	private void closeSettingBtn(){
		buttonGotoPTZ.setVisibility(View.INVISIBLE);
		btnMAP.setVisibility(View.INVISIBLE);
		ib_Control.setVisibility(View.INVISIBLE);
	}
	private void isOpenAudio(SettingsInfo _settingsInfo,int imageVirwindex){
		try {
			// Runs before the type checks so that any earlier audio task is stopped even when this
			// call returns early.
			stopAudio();
			int iType;
			if (_settingsInfo.getType() == null || _settingsInfo.getType().equalsIgnoreCase("null") || _settingsInfo.getType().equalsIgnoreCase("")) {
				return;
			}
			iType = Integer.parseInt(_settingsInfo.getType());
			if (_settingsInfo.getIsClickAudio() == null || _settingsInfo.getIsClickAudio().equals("")) {
				// Writes the default back into the shared settings object, so later reads see
				// "stop".
				_settingsInfo.setIsClickAudio("stop");
			}
			if ((_settingsInfo.getIsClickAudio().equals("play") && iType == 5) || 
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 4) || 
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 10) ||
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 6) ||
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 2) || 
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 13)) {
				m_bIsOpenAudio = true;
				Log.i("TAG", "audio on");
				
			} else {
				m_bIsOpenAudio = false;
			}
			if (m_bIsOpenAudio == true) {
				// currChannel is one-based, so the thread gets the zero-based channel. The task
				// starts about 100 ms after scheduling.
				currAudioThread = new GetVideoThread(currImageViewIdx, currChannel - 1, _settingsInfo, m_bIsOpenAudio);
				mAudioTimer = new Timer("mAudioTimer");
				mAudioTimer.schedule(currAudioThread, 100);

			}
			
		} catch (Exception e) {
			e.getStackTrace();
			
			Log.e("Audio Error", e.getMessage());
		}
		
	}
	
	// Does nothing and returns false while a reconnect is in progress. Otherwise all extra buttons
	// are hidden first and then re-shown by type. The result is false only when an exception is
	// caught.
	private boolean showSettingBtn(SettingsInfo _settingsInfo,int imageVirwindex){
		boolean result = false;
		if (iReconnectForThread == false) {
			closeSettingBtn();
			exitPTZ();
			Log.i("關閉按鈕", "關閉按鈕");
			SettingsInfo mSettingsInfo = _settingsInfo;
			String deviceName = mSettingsInfo.getName();
			if (deviceName != null) {
				m_strName = deviceName;
			}
			
			try{
				
				saveSetData.getFile(imageVirwindex);
				if (saveSetData.getFileName() == true) {

					textViewHost.setText(mSettingsInfo.getName() + "-" + "CH"
							+ (saveSetData.getShowChannel() + 1));
					// The stored channel is zero-based and shown one-based: a stored 0 is
					// displayed as "CH1".
					currChannel = saveSetData.getShowChannel() + 1;

					switch (Integer.valueOf(mSettingsInfo.getType() )){
					case 1:
						// RTSP 連線不顯示 PTZ 按鈕
						if(mSettingsInfo.getIsRtsp().equals("Y")==false)
							showPTZBtn(mSettingsInfo);
					break;
					case 2:
						saveSetData.getFile(imageVirwindex);
						if (saveSetData.getFileName() == true) {

							if (saveSetData.getDevice() != "") {
								m_strName = deviceName + "_"+ saveSetData.getDevice();
								currChannel = saveSetData.getShowChannel() + 1;
								textViewHost.setText(mSettingsInfo.getName() + "-"
										+ saveSetData.getDevice() + "-"+ "CH"+ (saveSetData.getShowChannel() + 1));
							}

							// Set on the SettingsInfo class rather than on mSettingsInfo, still
							// zero-based.
							SettingsInfo.setChannel(String.valueOf(saveSetData.getShowChannel()));
							mSettingsInfo.setVehicleID(String.valueOf(saveSetData.getVehicle()));
							mSettingsInfo.setDeviceID(String.valueOf(saveSetData.getDevice()));
							mSettingsInfo.getDeviceID();
							mSettingsInfo.getVehicleID();

							showMAPbtn(mSettingsInfo);
							showPTZBtn(mSettingsInfo);
						}
						
						

						break;
					case 3:
							showPTZBtn(mSettingsInfo);
							showControlBtn(mSettingsInfo);
						break;				
							
	
					case 4:
											
							// Type 4 shows PTZ only when NVRUIDSelect is "1".
							if (mSettingsInfo.getNVRUIDSelect().equals("1"))
								showPTZBtn(mSettingsInfo);
						break;		
						
					case 5:
							showPTZBtn(mSettingsInfo);
						break;					
					case 11:
						
							saveSetData.getFile(imageVirwindex);
							if (saveSetData.getFileName() == true) {
								if (saveSetData.getDevice() != ""){
									m_strName = deviceName + "_"+ saveSetData.getDevice();
									currChannel = saveSetData.getShowChannel() + 1;
									textViewHost.setText(mSettingsInfo.getName() + "-" + saveSetData.getDevice());

								}

							}
							showPTZBtn(mSettingsInfo);
						break;							
					default:
							// Unknown types keep every extra button hidden.
							closeSettingBtn();
						Log.i("default", "關閉按鈕");
						break;
					} 
				}
				result = true;
			} catch(Exception e) {
				e.getStackTrace();
				Log.i("Error", "顯示附加按鍵錯誤" + e.getMessage());
				Log.i("Error", "顯示附加按鍵錯誤showSettingBtn()");				
			}
			
		}
		return result;
	}
	// Leaves PTZ mode before hiding the button when the device has no name. Always returns true.
	private boolean showPTZBtn(SettingsInfo _settingsInfo){
		SettingsInfo mSettingsInfo = _settingsInfo;
		if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
			buttonGotoPTZ.setVisibility(View.VISIBLE);
		} else{
			exitPTZ();
			buttonGotoPTZ.setVisibility(View.INVISIBLE);
		}									
		return true;
	}
	
	// Acts only when the device has no name: it leaves control mode and hides the button. Always
	// returns true.
	private boolean showControlBtn(SettingsInfo _settingsInfo){
		SettingsInfo mSettingsInfo = _settingsInfo;
		if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
			
		} else{
			exitControl();
			ib_Control.setVisibility(View.INVISIBLE);
		}									
		return true;
	}
	
	// Returns false only for a null settings object.
	private boolean showMAPbtn(SettingsInfo _settingsInfo){
		boolean result = false;
		SettingsInfo mSettingsInfo = _settingsInfo;
		if(mSettingsInfo != null){			
			if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
				btnMAP.setVisibility(View.VISIBLE);
			} else{
				btnMAP.setVisibility(View.INVISIBLE);
			}
			result = true;
		}
		return result;		
	}
	
	
	
}
