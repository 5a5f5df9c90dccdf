/*
 * Handles a pick in the live screen's channel spinner. It stops the video and maps the spinner
 * position to a new channel type string, chosen by the group the current type belongs to. It then
 * resets the channels and shows the picked item in a toast.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class MyChannelOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
	Activity mActivity;

	public MyChannelOnItemSelectedListener(Activity activity) {
		this.mActivity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		//点击Spinner后,停止当前的视频
		((VacronViewerLive) mActivity).stopVideo(true);
		// Integer.valueOf throws NumberFormatException on a non-numeric type, and nothing here
		// catches it.
		int _iChannelType = Integer.valueOf(((VacronViewerLive) mActivity).m_strChannelType) ;
		switch (_iChannelType){
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:{
			// Positions 0 to 8 map to "41" to "49"; for example, with "43" current, position 5
			// gives "46". Other positions keep the current value.
			switch(pos){
			case 0:{
				((VacronViewerLive) mActivity).m_strChannelType = "41";
				break;
			}
			case 1:{
				((VacronViewerLive) mActivity).m_strChannelType = "42";
				break;
			}
			case 2:{
				((VacronViewerLive) mActivity).m_strChannelType = "43";
				break;
			}
			case 3:{
				((VacronViewerLive) mActivity).m_strChannelType = "44";
				break;
			}
			case 4:{
				((VacronViewerLive) mActivity).m_strChannelType = "45";
				break;
			}
			case 5:{
				((VacronViewerLive) mActivity).m_strChannelType = "46";
				break;
			}
			case 6:{
				((VacronViewerLive) mActivity).m_strChannelType = "47";
				break;
			}
			case 7:{
				((VacronViewerLive) mActivity).m_strChannelType = "48";
				break;
			}
			case 8:{
				((VacronViewerLive) mActivity).m_strChannelType = "49";
				break;
			}
			}
			break;
		}
		case 92:
		case 93:
		case 94:
		case 99:{
			// Position 0 maps to "99" and positions 1 to 3 to "92" to "94"; other positions keep
			// the current value.
			switch(pos){
			case 0:{
				((VacronViewerLive) mActivity).m_strChannelType = "99";
				break;
			}
			case 1:{
				((VacronViewerLive) mActivity).m_strChannelType = "92";
				break;
			}
			case 2:{
				((VacronViewerLive) mActivity).m_strChannelType = "93";
				break;
			}
			case 3:{
				((VacronViewerLive) mActivity).m_strChannelType = "94";
				break;
			}
			}
			break;
		}
		default:
			// Type 160 stays as is. Any other type becomes the 1-based position, so position 2
			// gives "3", and only this branch sets channelSpinner true while resetChannels runs;
			// it is cleared afterwards.
			if(_iChannelType==160){
				((VacronViewerLive) mActivity).m_strChannelType = "160";
			}
			else 
			{
				((VacronViewerLive) mActivity).m_strChannelType = new Integer(pos + 1).toString();
				((VacronViewerLive) mActivity).channelSpinner = true;
				
			}
			break;
		}
		Log.i("resetChannels重置", "MyChannelOnItemSelectedListener" );
		((VacronViewerLive) mActivity).resetChannels(true);
		Toast.makeText(parent.getContext(),
				"" + parent.getItemAtPosition(pos).toString(), Toast.LENGTH_SHORT).show();
		((VacronViewerLive) mActivity).channelSpinner = false;
	}

	public void onNothingSelected(AdapterView<?> parent) {
		Log.i("onNothingSelected", "onNothingSelected" );
	}
}
