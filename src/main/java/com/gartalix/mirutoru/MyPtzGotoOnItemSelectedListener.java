/*
 * Sends the PTZ camera to the preset picked in a spinner, choosing the call by the live screen's
 * PTZDeviceType. Unknown types are ignored, and any exception, including one from a non-numeric
 * type, is logged.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class MyPtzGotoOnItemSelectedListener implements 
    AdapterView.OnItemSelectedListener {  
	Activity mActivity;
	
	public MyPtzGotoOnItemSelectedListener(Activity activity){
		  mActivity = activity;
	  }
	
  public void onItemSelected(AdapterView<?> parent, 
      View view, int pos,   
      long id) {  
	 try{ 
	
		switch (Integer.valueOf(((VacronViewerLive)mActivity).PTZDeviceType)) {
		// currPtzPreset_DX holds pos only while ptzGotoForDX runs and is reset to 0 afterwards.
		case 5:
			
			((VacronViewerLive)mActivity).currPtzPreset_DX = pos;
			((VacronViewerLive)mActivity).ptzGotoForDX();
			((VacronViewerLive)mActivity).currPtzPreset_DX = 0;
			break;
		case 1:
			((VacronViewerLive)mActivity).currPtzPoint = pos;
			((VacronViewerLive)mActivity).ptzGoto();	
			break;
		// Types 3, 4 and 11 use 1-based presets: position 0 goes to preset 1.
		case 3:// PTZ for IPCAM
			Log.i("TAG", "pos:"+pos );
			((VacronViewerLive)mActivity).ptzLocateToPresetForIPCAM(pos + 1);
			break;
		case 4://PTZ for NVR
			((VacronViewerLive)mActivity).ptzLocateToPresetForNVR(pos + 1);
			break;
		case 11://PTZ for winnvr
			Log.i("TAG", "pos:"+pos );
			((VacronViewerLive)mActivity).ptzLocateToPresetForwinnvr(pos + 1);
			break; 
		default:
			break; 
		}
	 }catch(Exception e){
		 Log.i("MyPtzGotoOnItemSelectedListener onItemSelected",e.getMessage());
	 }
  }  
 
  public void onNothingSelected(AdapterView parent) {  
    // Do nothing.  
  }  
}
