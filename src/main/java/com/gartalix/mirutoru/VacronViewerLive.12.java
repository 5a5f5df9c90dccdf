package com.gartalix.mirutoru;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ZoomControls;
import com.gartalix.mirutoru.util.SaveSetData;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
	
   /**
    * Static, so the selected view index is shared by every instance and stays set when the
    * activity is recreated.
    */
   static int	currImageViewIdx = 1;
   
   ToggleButton tbPtzAutoPan;
   /**
    * Picks which auto-pan command ptzAutoPan sends. It is cleared only in gotoPTZ and never
    * flipped by ptzAutoPan itself.
    */
   boolean isAutoPanOpened = false;

   int PTZDeviceType = 0;
   String DeviceID_win = "";
   int PTZChannel;
   ZoomControls zcIris,zcFocus;
   TextView tvIris = null;
   TextView tvFocus = null;
   Spinner spinnerPtzGoto;
   
   /**
    * Parsed with Integer.valueOf wherever it is read, so it must always hold a decimal integer, or
    * those calls throw NumberFormatException.
    */
   String m_strChannelType = "99";

   int currPtzPoint = 0;
   int currPtzSpeed = 5;


	SettingsInfo settingsInfo;
	
	/**
	 * Slots 1 to 36. Which slot a view reads depends on both the view index and m_strChannelType
	 * (see setPTSsettingsInfo).
	 */
	SettingsInfo 
		settingsInfo1, settingsInfo2, settingsInfo3, settingsInfo4,
		settingsInfo5, settingsInfo6, settingsInfo7, settingsInfo8,
		settingsInfo9, settingsInfo10, settingsInfo11, settingsInfo12,
		settingsInfo13, settingsInfo14, settingsInfo15, settingsInfo16,
		
		settingsInfo17, settingsInfo18, settingsInfo19, settingsInfo20,
		settingsInfo21, settingsInfo22, settingsInfo23, settingsInfo24,
		settingsInfo25, settingsInfo26, settingsInfo27, settingsInfo28,
		settingsInfo29, settingsInfo30, settingsInfo31, settingsInfo32,
		
		settingsInfo33, settingsInfo34, settingsInfo35, settingsInfo36;

	SaveSetData saveSetData;
	
	private final List<String> 
			mPtzGotoList, 
			mPtzGotoNVRList, 
			mPtzGotoIPCAMList;

	private ArrayAdapter<String>	mAdapterPtzGoto;

	private TimerTask             mPtzTask;
	private Timer                 mPtzTimer;	

	// Picks the PTZ settings that belong to the given image view for the current channel type.
	private void setPTSsettingsInfo(int _currImageViewIdx){
		// Types from 41 up use per-view slots. Types 42 to 49 give views 1, 2, 5 and 6 four slots
		// starting at 4*(type-41)+1, e.g. type 43 gives 9, 10, 11, 12. Types 92, 93 and 94 give
		// views 1, 2, 3, 5, 6, 7, 9, 10, 11 nine slots starting at 10, 19 and 28. Type 160 maps
		// each view to the slot with the same number. A view and type pair with no case, or a null
		// slot, loads nothing and leaves the previous PTZ fields in place.
		if(Integer.valueOf(m_strChannelType) >= 41) {
			switch(_currImageViewIdx) {
			case 1:
				switch(Integer.valueOf(m_strChannelType)) {
				case 41: case 160: case 99:
                    if(settingsInfo1!=null)
                    setPTZData(settingsInfo1,1);
					break;
				case 49:
					if(settingsInfo33!=null)
                    setPTZData(settingsInfo33,33);
					break;
				case 48:
					if(settingsInfo29!=null)
                    setPTZData(settingsInfo29,29);
					break;
				case 47:
					if(settingsInfo25!=null)
                    setPTZData(settingsInfo25,25);
					break;
				case 46:
					if(settingsInfo21!=null)
                    setPTZData(settingsInfo21,21);
					break;
				case 45:
					if(settingsInfo17!=null)
                    setPTZData(settingsInfo17,17);
					break;
				case 44:
					if(settingsInfo13!=null)
                    setPTZData(settingsInfo13,13);
					break;
				case 43:
					if(settingsInfo9!=null)
                    setPTZData(settingsInfo9,9);
					break;
				case 42:
					if(settingsInfo5!=null)
                    setPTZData(settingsInfo5,5);
					break;
				case 92:
					if(settingsInfo10!=null)
                    setPTZData(settingsInfo10,10);
					break;
				case 93:
					if(settingsInfo19!=null)
                    setPTZData(settingsInfo19,19);
					break;
				case 94:
					if(settingsInfo28!=null)
                    setPTZData(settingsInfo28,28);
					break;
				}
				break;
			case 2:
				switch(Integer.valueOf(m_strChannelType)) {
				case 41: case 160: case 99:
					if(settingsInfo2!=null)
                    setPTZData(settingsInfo2,2);
					break;
				case 49:
					if(settingsInfo34!=null)
                    setPTZData(settingsInfo34,34);
					break;
				case 48:
					if(settingsInfo30!=null)
                    setPTZData(settingsInfo30,30);
					break;
				case 47:
					if(settingsInfo26!=null)
                    setPTZData(settingsInfo26,26);
					break;
				case 46:
					if(settingsInfo22!=null)
                    setPTZData(settingsInfo22,22);
					break;
				case 45:
					if(settingsInfo18!=null)
                    setPTZData(settingsInfo18,18);
					break;
				case 44:
					if(settingsInfo14!=null)
                    setPTZData(settingsInfo14,14);
					break;
				case 43:
					if(settingsInfo10!=null)
                    setPTZData(settingsInfo10,10);
					break;
				case 42:
					if(settingsInfo6!=null)
                    setPTZData(settingsInfo6,6);
					break;
				case 92:
					if(settingsInfo11!=null)
                    setPTZData(settingsInfo11,11);
					break;
				case 93:
					if(settingsInfo20!=null)
                    setPTZData(settingsInfo20,20);
					break;
				case 94:
					if(settingsInfo29!=null)
                    setPTZData(settingsInfo29,29);
					break;
				}
				break;
			case 3:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99: case 160:
					if(settingsInfo3!=null)
                    setPTZData(settingsInfo3,3);
					break;
				case 94:
					if(settingsInfo30!=null)
                    setPTZData(settingsInfo30,30);
					break;
				case 93:
					if(settingsInfo21!=null)
                    setPTZData(settingsInfo21,21);
					break;
				case 92:
					if(settingsInfo12!=null)
                    setPTZData(settingsInfo12,12);
					break;
				}
				break;
			case 4:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 4)
				if(settingsInfo4!=null)
                setPTZData(settingsInfo4,4);
				break;
			// Type 99 skips views 4 and 8, so views 5 to 11 read a slot one or two below their
			// index, e.g. view 9 reads slot 7.
			case 5:
				switch(Integer.valueOf(m_strChannelType)) {
				case 41:
					if(settingsInfo3!=null)
                    setPTZData(settingsInfo3,3);
					break;
				case 99:
					if(settingsInfo4!=null)
                    setPTZData(settingsInfo4,4);
					break;
				case 160:
					if(settingsInfo5!=null)
                    setPTZData(settingsInfo5,5);
					break;
				case 49:
					if(settingsInfo35!=null)
                    setPTZData(settingsInfo35,35);
					break;
				case 48:
					if(settingsInfo31!=null)
                    setPTZData(settingsInfo31,31);
					break;
				case 47:
					if(settingsInfo27!=null)
                    setPTZData(settingsInfo27,27);
					break;
				case 46:
					if(settingsInfo23!=null)
                    setPTZData(settingsInfo23,23);
					break;
				case 45:
					if(settingsInfo19!=null)
                    setPTZData(settingsInfo19,19);
					break;
				case 44:
					if(settingsInfo15!=null)
                    setPTZData(settingsInfo15,15);
					break;
				case 43:
					if(settingsInfo11!=null)
                    setPTZData(settingsInfo11,11);
					break;
				case 42:
					if(settingsInfo7!=null)
                    setPTZData(settingsInfo7,7);
					break;
				case 92:
					if(settingsInfo13!=null)
                    setPTZData(settingsInfo13,13);
					break;
				case 93:
					if(settingsInfo22!=null)
                    setPTZData(settingsInfo22,22);
					break;
				case 94:
					if(settingsInfo31!=null)
                    setPTZData(settingsInfo31,31);
					break;
				}
				break;
			case 6:
				switch(Integer.valueOf(m_strChannelType)) {
				case 41:
					if(settingsInfo4!=null)
                    setPTZData(settingsInfo4,4);
					break;
				case 99:
					if(settingsInfo5!=null)
                    setPTZData(settingsInfo5,5);
					break;
				case 160:
					if(settingsInfo6!=null)
                    setPTZData(settingsInfo6,6);
					break;
				case 49:
					if(settingsInfo36!=null)
                    setPTZData(settingsInfo36,36);
					break;
				case 48:
					if(settingsInfo32!=null)
                    setPTZData(settingsInfo32,32);
					break;
				case 47:
					if(settingsInfo28!=null)
                    setPTZData(settingsInfo28,28);
					break;
				case 46:
					if(settingsInfo24!=null)
                    setPTZData(settingsInfo24,24);
					break;
				case 45:
					if(settingsInfo20!=null)
                    setPTZData(settingsInfo20,20);
					break;
				case 44:
					if(settingsInfo16!=null)
                    setPTZData(settingsInfo16,16);
					break;
				case 43:
					if(settingsInfo12!=null)
                    setPTZData(settingsInfo12,12);
					break;
				case 42:
					if(settingsInfo8!=null)
                    setPTZData(settingsInfo8,8);
					break;
				case 92:
					if(settingsInfo14!=null)
                    setPTZData(settingsInfo14,14);
					break;
				case 93:
					if(settingsInfo23!=null)
                    setPTZData(settingsInfo23,23);
					break;
				case 94:
					if(settingsInfo32!=null)
                    setPTZData(settingsInfo32,32);
					break;
				}
				break;
			case 7:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99:
					if(settingsInfo6!=null)
                    setPTZData(settingsInfo6,6);
					break;
				case 7: case 160:
					if(settingsInfo7!=null)
                    setPTZData(settingsInfo7,7);
					break;
				case 92:
					if(settingsInfo15!=null)
                    setPTZData(settingsInfo15,15);
					break;
				case 93:
					if(settingsInfo24!=null)
                    setPTZData(settingsInfo24,24);
					break;
				case 94:
					if(settingsInfo33!=null)
                    setPTZData(settingsInfo33,33);
					break;
				}
				break;
			case 8:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 8)
				if(settingsInfo8!=null)
                setPTZData(settingsInfo8,8);
				break;
			case 9:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99:
					if(settingsInfo7!=null)
                    setPTZData(settingsInfo7,7);
					break;
				case 9: case 160:
                    if(settingsInfo9!=null)
                    setPTZData(settingsInfo9,9);
					break;
				case 92:
					if(settingsInfo16!=null)
                    setPTZData(settingsInfo16,16);
					break;
				case 93:
					if(settingsInfo25!=null)
                    setPTZData(settingsInfo25,25);
					break;
				case 94:
					if(settingsInfo34!=null)
                    setPTZData(settingsInfo34,34);
					break;
				}
				break;
			case 10:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99:
					if(settingsInfo8!=null)
                    setPTZData(settingsInfo8,8);
					break;
				case 10: case 160:
					if(settingsInfo10!=null)
                    setPTZData(settingsInfo10,10);
					break;
				case 92:
					if(settingsInfo17!=null)
                    setPTZData(settingsInfo17,17);
					break;
				case 93:
					if(settingsInfo26!=null)
                    setPTZData(settingsInfo26,26);
					break;
				case 94:
					if(settingsInfo35!=null)
                    setPTZData(settingsInfo35,35);
					break;
				}
				break;
			case 11:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99:
					if(settingsInfo9!=null)
                    setPTZData(settingsInfo9,9);
					break;
				case 11: case 160:
					if(settingsInfo11!=null)
                    setPTZData(settingsInfo11,11);
					break;
				case 92:
					if(settingsInfo18!=null)
                    setPTZData(settingsInfo18,18);
					break;
				case 93:
					if(settingsInfo27!=null)
                    setPTZData(settingsInfo27,27);
					break;
				case 94:
					if(settingsInfo36!=null)
                    setPTZData(settingsInfo36,36);
					break;
				}
				break;
			case 12:
				// The only view that also calls showChannelBtn, and only for the types that match
				// it.
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 12) {
				showChannelBtn(12);
				if(settingsInfo12!=null)
                setPTZData(settingsInfo12,12);
				}
				break;
			case 13:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 13)
				if(settingsInfo13!=null)
                setPTZData(settingsInfo13,13);
				break;
			case 14:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 14)
				if(settingsInfo14!=null)
                setPTZData(settingsInfo14,14);
				break;
			case 15:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 15)
				if(settingsInfo15!=null)
                setPTZData(settingsInfo15,15);
				break;
			case 16:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 16)
				if(settingsInfo16!=null)
                setPTZData(settingsInfo16,16);
				break;
			}
		}
		else if(settingsInfo!=null){
			// Types below 41 use the single settingsInfo and pass the type itself as the image
			// channel.
			setPTZData(settingsInfo,Integer.valueOf(m_strChannelType));
		}
	}
	
	String PTZIP,PTZPort,PTZAccount,PTZPassword;
	RelativeLayout layoutPTZControlTop;
	/**
	 * Copies connection data from the chosen slot into the fields every PTZ command reads.
	 */
	void setPTZData(SettingsInfo _settingsInfoPTZ,int imageCh) {
	    DeviceID_win = _settingsInfoPTZ.getVehicleID();
	    PTZAccount = _settingsInfoPTZ.getUserAccount();
	    PTZPassword =_settingsInfoPTZ.getUserPassword();
	    // Throws NumberFormatException if the stored type is not a decimal integer. gotoPTZ picks
	    // its layout from this value.
	    PTZDeviceType = Integer.valueOf(_settingsInfoPTZ.getType());
	    PTZIP = _settingsInfoPTZ.getIP();
	    PTZPort = _settingsInfoPTZ.getPort();

	    // PTZChannel changes only when getFileName returns true. Otherwise it keeps the channel
	    // from the last successful load.
	    saveSetData.getFile(imageCh);
	    if(saveSetData.getFileName()) {
	    	PTZChannel = saveSetData.getShowChannel();
	    }
	    
		switch (imageCh) {
			default:
				break;
		}
	}

	void gotoControl() {
		setControlMode(2);
    	
		// Must run before any command, so the commands use this view's IP, port and channel.
		setPTSsettingsInfo(currImageViewIdx);
		updateAdapter(mAdapterPtzGoto, mPtzGotoIPCAMList);
	}
	
    void gotoPTZ() {
    	setControlMode(1);
    	
		// Loads the settings first, because the layout below depends on the PTZDeviceType that
		// setPTZData writes. tbPtzAutoPan, the zoom controls, both labels, layoutPTZControlTop and
		// spinnerPtzGoto must be set by then.
		setPTSsettingsInfo(currImageViewIdx);
		// Resets the toggle and the flag together, so the first ptzAutoPan after entering PTZ
		// sends the start command (15).
		tbPtzAutoPan.setChecked(false);isAutoPanOpened = false;
		spinnerPtzGoto.setVisibility(View.VISIBLE);
	    if(PTZDeviceType == 4) { // NVR
			tbPtzAutoPan.setVisibility(View.GONE);zcFocus.setVisibility(View.GONE);zcIris.setVisibility(View.GONE);tvIris.setVisibility(View.GONE);tvFocus.setVisibility(View.GONE);
			// INVISIBLE keeps the top bar's space in the layout, while the other device types use
			// GONE and drop it.
			layoutPTZControlTop.setVisibility(View.INVISIBLE);
			updateAdapter(mAdapterPtzGoto, mPtzGotoNVRList);
	    }
	    else if(PTZDeviceType == 3) { // IPCAM
			tbPtzAutoPan.setVisibility(View.VISIBLE);zcFocus.setVisibility(View.VISIBLE);zcIris.setVisibility(View.VISIBLE);tvIris.setVisibility(View.VISIBLE);tvFocus.setVisibility(View.VISIBLE);
			layoutPTZControlTop.setVisibility(View.GONE);
			updateAdapter(mAdapterPtzGoto, mPtzGotoIPCAMList);
	    }
	    else if(PTZDeviceType == 2) {
			tbPtzAutoPan.setVisibility(View.GONE);zcFocus.setVisibility(View.VISIBLE);zcIris.setVisibility(View.VISIBLE);tvIris.setVisibility(View.VISIBLE);tvFocus.setVisibility(View.VISIBLE);
			layoutPTZControlTop.setVisibility(View.GONE);
			updateAdapter(mAdapterPtzGoto, mPtzGotoList);
			// Type 2 fills the adapter but hides the goto spinner, so it offers no preset choice.
			spinnerPtzGoto.setVisibility(View.GONE);
	    }
	    else {
			tbPtzAutoPan.setVisibility(View.VISIBLE);zcFocus.setVisibility(View.VISIBLE);zcIris.setVisibility(View.VISIBLE);tvIris.setVisibility(View.VISIBLE);tvFocus.setVisibility(View.VISIBLE);
			layoutPTZControlTop.setVisibility(View.GONE);
			updateAdapter(mAdapterPtzGoto, mPtzGotoList);
    	}
    }
    
    void exitPTZ() {
    	setControlMode(0);
    }
    
    void exitControl() {
    	setControlMode(0);
    }
    
    // Each move sends its start command at once and a stop command (11) after 200 ms.
    void ptzUp() {
    	// PTZControlThread is scheduled as a TimerTask. It takes the channel, point, speed, IP and
    	// port as they are now, so later changes to these fields do not alter a command already
    	// scheduled.
    	mPtzTask = new PTZControlThread(this,PTZChannel,1,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
        
        // Runs on its own Timer. The stop follows the start only because of the 200 ms delay.
        // mPtzTask and mPtzTimer end up holding this stop task, not the start task.
        mPtzTask = new PTZControlThread(this,PTZChannel,11,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
    }
	
    void ptzDown() {
    	mPtzTask = new PTZControlThread(this,PTZChannel,2,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
        
        mPtzTask = new PTZControlThread(this,PTZChannel,11,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
    }
    
    void ptzLeft() {
    	mPtzTask = new PTZControlThread(this,PTZChannel,3,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
        
        mPtzTask = new PTZControlThread(this,PTZChannel,11,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
    }
    
    void ptzRight() {
    	mPtzTask = new PTZControlThread(this,PTZChannel,4,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
        
        mPtzTask = new PTZControlThread(this,PTZChannel,11,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
    }
    
    /**
     * Sends 16 when auto-pan is marked open and 15 otherwise. It does not set isAutoPanOpened, so
     * the caller must keep that flag in step with the toggle, or the same command is sent again.
     */
    void ptzAutoPan() {
    	if(isAutoPanOpened) {
        	mPtzTask = new PTZControlThread(this,PTZChannel,16,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        }
    	else {
    		mPtzTask = new PTZControlThread(this,PTZChannel,15,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
    }
    
    /**
     * Sends the preset held in currPtzPoint. No stop command is scheduled after it, unlike the
     * directional moves.
     */
    void ptzGoto() {
    	mPtzTask = new PTZControlThread(this,PTZChannel,17,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
    }
}
