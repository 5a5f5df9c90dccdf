package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalix.mirutoru.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VacronViewerPlayBack extends Activity{

	private TextView tvTotalTime;

	private GetDXDVRPlayBackThread m_videoThread = null;
	private GetNVRPlayBackThread m_NVRvideoThread = null;
	private GetNVRPlayBackThread[] m_NVRvideoThreadFourWindow = new GetNVRPlayBackThread[4];
	private GetNVRPlayBackThread[] m_NVRvideoThreadNineWindow = new GetNVRPlayBackThread[9];

	private GetWINNVRPlayBackThread mWINNVRvideoThread = null;

	private LinearLayout ll02 = null;
	private LinearLayout ll03 = null;

	private LinearLayout llWFour01 = null;
	private LinearLayout llWFour02 = null;

	private LinearLayout llW01 = null;
	private LinearLayout llW02 = null;
	private LinearLayout llW03 = null;
	private LinearLayout llW04 = null;

	private LinearLayout llW91 = null;
	private LinearLayout llW92 = null;
	private LinearLayout llW93 = null;
	private LinearLayout llW94 = null;

	private LinearLayout llW81 = null;
	private LinearLayout llW82 = null;

	private LinearLayout llWNine81 = null;
	private LinearLayout llWNine82 = null;

	private ImageButton ibtnAction = null;
	private SeekBar seekbar = null;
	private ProgressBar probar = null;
	private LinearLayout llplayAction = null;
	private LinearLayout llplayBack03 = null;
	private TextView RecordListAlarmMsg = null;

	private String playBack_StartTime = "";
	private String playBack_EndTime = "";
	private String isPush = "";
	private String deviceType = "";
	private String btnStatus = "P";
	private String currPlayTime = "";
	private boolean canHWDecode = false;
	private MediaDecoder mDecoder = null;

	private String remotePlayBack = "N";

	private String VehicleType = "";

	private boolean isTouchSeekBar = false;

	private String IsFourWindow = "N";
	private String IsNineWindow = "N";

	private String TZ = "";

	private boolean isSingle = false;
	private String singleIV = "";
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		setConfigurationChanged();
	}
	/**
	 * Landscape collapses the controls and hides panels by giving them 0x0 layout params. Portrait
	 * restores them with weights. canHWDecode selects which set of panels is sized: llW91..94 and
	 * llW81/82 when true, llW01..04 and llWNine81/82 when false.
	 */
	private void setConfigurationChanged(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llplayAction.setVisibility(View.GONE);
			seekbar.setVisibility(View.GONE);
			probar.setVisibility(View.GONE);
			llplayBack03.setVisibility(View.GONE);
			RecordListAlarmMsg.setVisibility(View.GONE);
			if(canHWDecode){
				if(!IsFourWindow.equalsIgnoreCase("Y") && ! IsNineWindow.equalsIgnoreCase("Y")){
					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
					ll02.setLayoutParams(D1);
					ll03.setLayoutParams(D1);
				}
			}
			if(IsFourWindow.equalsIgnoreCase("Y")){
				if(isSingle){
					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
					LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					D2.weight = 1;
					llW01.setLayoutParams(D1);
					llW02.setLayoutParams(D1);
					llW03.setLayoutParams(D1);
					llW04.setLayoutParams(D1);

					llWFour01.setLayoutParams(D1);
					llWFour02.setLayoutParams(D2);
					// In single view, singleIV "1" or "2" keeps llWFour01 visible. Any other value
					// keeps llWFour02 visible.
					if(singleIV.equals("1") || singleIV.equals("2")){
						llWFour01.setLayoutParams(D2);
						llWFour02.setLayoutParams(D1);
					}else{
						llWFour01.setLayoutParams(D1);
						llWFour02.setLayoutParams(D2);
					}
				}else{
					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
					if(canHWDecode){
						llW91.setLayoutParams(D1);
						llW92.setLayoutParams(D1);
						llW93.setLayoutParams(D1);
						llW94.setLayoutParams(D1);
					}else{
						llW01.setLayoutParams(D1);
						llW02.setLayoutParams(D1);
						llW03.setLayoutParams(D1);
						llW04.setLayoutParams(D1);
					}
				}
			}
			if(IsNineWindow.equalsIgnoreCase("Y") ){
				if(isSingle){
					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
					D1.weight = 0;

					llWNine81.setLayoutParams(D1);
					llWNine82.setLayoutParams(D1);
				}else{
					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
					if(canHWDecode){
						llW81.setLayoutParams(D1);
						llW82.setLayoutParams(D1);
					}else{
						llWNine81.setLayoutParams(D1);
						llWNine82.setLayoutParams(D1);
					}
				}
			}
        }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	llplayAction.setVisibility(View.VISIBLE);
        	if(remotePlayBack.equals("Y")){
            	seekbar.setVisibility(View.VISIBLE);
            	probar.setVisibility(View.GONE);
            	RecordListAlarmMsg.setVisibility(View.VISIBLE);
        	}else{
        		seekbar.setVisibility(View.GONE);
            	probar.setVisibility(View.VISIBLE);
            	// Without remote playback there is no seek bar, so the total time label is hidden
            	// as well.
            	tvTotalTime.setVisibility(View.GONE);
            	RecordListAlarmMsg.setVisibility(View.GONE);
        	}
        	llplayBack03.setVisibility(View.VISIBLE);

        	if(canHWDecode){
        		if(!IsFourWindow.equalsIgnoreCase("Y") && !IsNineWindow.equalsIgnoreCase("Y")){
            		LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    		    	// Portrait weights: 1.5 for single-window hardware decoding, 1.4 for
    		    	// four-window, 1.2 for nine-window, and 2 for the selected panel in single
    		    	// view.
    		    	D1.weight = 1.5f;
            		ll02.setLayoutParams(D1);
            		ll03.setLayoutParams(D1);
        		}
        	}
        	if(IsFourWindow.equalsIgnoreCase("Y")){
        		if(isSingle){
        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            		D1.weight = (float) 2;
            		// In single view only the selected row gets weight 2. The other row keeps the
            		// params it already had.
            		if(singleIV.equals("1") || singleIV.equals("2")){
                		//這裡是 1 or 2
            			llW01.setLayoutParams(D1);
            			llW02.setLayoutParams(D1);
                	}else{
                		llW03.setLayoutParams(D1);
                		llW04.setLayoutParams(D1);
                	}
        		}else{
            		LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            		D1.weight = (float) 1.4;
            		if(canHWDecode){
                		llW91.setLayoutParams(D1);
                		llW92.setLayoutParams(D1);
                		llW93.setLayoutParams(D1);
                		llW94.setLayoutParams(D1);
                	}else{
                		llW01.setLayoutParams(D1);
                		llW02.setLayoutParams(D1);
                		llW03.setLayoutParams(D1);
                		llW04.setLayoutParams(D1);
                	}
        		}
        	
        	}
            if(IsNineWindow.equalsIgnoreCase("Y") ){
            	if(isSingle){
            		LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            		D1.weight = (float) 2;
            		llWNine81.setLayoutParams(D1);
            		llWNine82.setLayoutParams(D1);
            	}else{
            		LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            		D1.weight = (float) 1.2;
            		if(canHWDecode){
                		llW81.setLayoutParams(D1);
                		llW82.setLayoutParams(D1);
                	}else{
                		llWNine81.setLayoutParams(D1);
                		llWNine82.setLayoutParams(D1);
                	}
            	}
            }
        }
	}
	/**
	 * btnStatus "P" means playing and "S" means stopped. Each click toggles it, and the icon then
	 * shows the action the next click will take.
	 */
	private void buttonSetting(){
		ibtnAction.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(btnStatus.equals("P")){
					btnStatus = "S";
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					//SET停止 狀態
					setProcessStatus("4");
					// Device types 4 (NVR) and 6 with VehicleType 1 keep their threads and pause
					// them. Every other type stops the stream outright.
					if(deviceType.equals("4")){
						if(IsFourWindow.equalsIgnoreCase("Y")){
							// Multi-window playback pauses every thread that exists, since empty
							// slots stay null.
							for(int i = 0 ; i < 4; i++){
								if(m_NVRvideoThreadFourWindow[i] != null){
									m_NVRvideoThreadFourWindow[i].setPause();
								}
							}
							return;
						}
						if(IsNineWindow.equalsIgnoreCase("Y")){
							for(int i = 0 ; i < 9; i++){
								if(m_NVRvideoThreadNineWindow[i] != null){
									m_NVRvideoThreadNineWindow[i].setPause();
								}
							}
							return;
						}
						m_NVRvideoThread.setPause();
					}else if(deviceType.equals("6") && VehicleType.equals("1") ){
						mWINNVRvideoThread.setPause();
					}else{
						stopVideo("");
					}
				}else{
					btnStatus = "P";
					if(deviceType.equals("9")){
						SimpleDateFormat sdf = new SimpleDateFormat();
						sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						try{
							Calendar cc = Calendar.getInstance();
							// currPlayTime and playBack_EndTime need at least 19 characters. The
							// character at index 10 is replaced by a space to match the pattern.
							// The UTC value is then shifted by TZ minutes for display. A short
							// string or a non-numeric TZ throws, and the catch skips the whole
							// update.
							cc.setTimeInMillis(sdf.parse(currPlayTime.substring(0, 10) + " " + currPlayTime.substring(11, 19)).getTime());
							cc.add(Calendar.MINUTE, Integer.valueOf(TZ));
							String c1 = sdf.format(cc.getTime());
							Calendar cc1 = Calendar.getInstance();
							cc1.setTimeInMillis(sdf.parse(playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19)).getTime());
							cc1.add(Calendar.MINUTE, Integer.valueOf(TZ));
							String c2 = sdf.format(cc1.getTime());
							setTotalTime(c1,c2);

							// Time labels and progress are refreshed from currPlayTime before
							// playback restarts.
							seekbar.setProgress(timeToProgress(playBack_StartTime.substring(0, 10) + " " + playBack_StartTime.substring(11, 19), playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19), currPlayTime));
							probar.setProgress(timeToProgress(playBack_StartTime.substring(0, 10) + " " + playBack_StartTime.substring(11, 19), playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19), currPlayTime));
						}catch(Exception e){}
					}else{
						setTotalTime(currPlayTime.equals("") ? playBack_StartTime : currPlayTime, playBack_EndTime);
						seekbar.setProgress(timeToProgress(playBack_StartTime, playBack_EndTime, currPlayTime));
						probar.setProgress(timeToProgress(playBack_StartTime, playBack_EndTime, currPlayTime));
					}

					if(deviceType.equals("4")){
						if(!IsFourWindow.equalsIgnoreCase("Y") && !IsNineWindow.equalsIgnoreCase("Y")){
	 						// A single-window NVR thread is reused via setReplay. Four- and
	 						// nine-window modes always start over through playBack.
	 						if(m_NVRvideoThread == null){
	 							playBack();
	 						}else{
	 							m_NVRvideoThread.setReplay();
	 						}
						}else{
							playBack();
						}
					}else if(deviceType.equals("6")){
						if(VehicleType.equals("1")){
							if(mWINNVRvideoThread != null){
								mWINNVRvideoThread.setReplay();
							}else{
								playBack();
							}
						}else{
							playBack();
						}
					}else{
						if(m_videoThread == null){
							playBack();
						}else{
							// Other device types cannot resume, so the stream is stopped and
							// started again 100 ms later on the UI thread.
							stopVideo("");
							try{
								Thread.sleep(100);
							}catch(InterruptedException e){
								e.printStackTrace();
							}
							playBack();
						}
					}


					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
				}
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Only drags update currPlayTime. The setProgress calls made when resuming also
				// fire this listener, but the flag is false then, so currPlayTime is left alone.
				if(isTouchSeekBar){
					if(deviceType.equals("9")){
						SimpleDateFormat sdf = new SimpleDateFormat();
						sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						try{
							Calendar cc = Calendar.getInstance();
							cc.setTimeInMillis(sdf.parse(currPlayTime.substring(0, 10) + " " + currPlayTime.substring(11, 19)).getTime());
							cc.add(Calendar.MINUTE, Integer.valueOf(TZ));
							String c1 = sdf.format(cc.getTime());
							Calendar cc1 = Calendar.getInstance();
							cc1.setTimeInMillis(sdf.parse(playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19)).getTime());
							cc1.add(Calendar.MINUTE, Integer.valueOf(TZ));
							String c2 = sdf.format(cc1.getTime());
							setTotalTime(c1,c2);

							// progressToTime returns "yyyy-MM-dd HH:mm:ss", which is also 19
							// characters, so the substring rebuild above still works on the next
							// call.
							currPlayTime = progressToTime(playBack_StartTime.substring(0, 10) + " " + playBack_StartTime.substring(11, 19), playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19), progress);
						}catch(Exception e){}
					}else{
						currPlayTime = progressToTime(playBack_StartTime, playBack_EndTime, progress);
						setTotalTime(currPlayTime,playBack_EndTime);	
					}
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Set before stopping playback so that every progress change during the drag is
				// captured into currPlayTime.
				isTouchSeekBar = true;
				try{
					if(deviceType.equals("6") && VehicleType.equals("1")){
						if(mWINNVRvideoThread != null){
							mWINNVRvideoThread.setPause();
						}
					}else{
						stopVideo("Y");
					}
				}catch(Exception e){}
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isTouchSeekBar = false;
				// The seek target is handed to the thread before setReplay below, so playback
				// resumes at the dragged time.
				if(deviceType.equals("6") && VehicleType.equals("1")){
					if(mWINNVRvideoThread != null){
						mWINNVRvideoThread.resetTime(currPlayTime);
					}
				}
				// A drag only resumes playback if the button state was playing ("P"). A stopped
				// player stays stopped.
				boolean playing = btnStatus.equals("P");
				try{
					if(playing){
						if(deviceType.equals("6") && VehicleType.equals("1")){
							mWINNVRvideoThread.setReplay();
						}else{
							// Waits 300 ms after the stop done in onStartTrackingTouch before
							// starting a new playback.
							Thread.sleep(300);
							playBack();
						}
					}
				}catch(Exception e){}
			}
		});
	}
	/**
	 * Maps a seek bar position (0 to 100) to a timestamp between startTime and endTime. The
	 * product is computed in long arithmetic and truncated to whole seconds before rounding.
	 * Example: 10:00:00 to 11:00:00 is 3,600,000 ms, and progress 25 gives 25*3600000/100/1000 =
	 * 900 s, or 10:15:00. Returns "" if either string fails to parse.
	 */
	private String progressToTime(String startTime, String endTime, int progress){
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		String currTime = "";
		try{
			Date endDate = sdf.parse(endTime);
			Date startDate = sdf.parse(startTime);
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(endDate);
			Date tendCal = endCal.getTime();
	
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(startDate);
			Date tstartCal = startCal.getTime();
			
			long DiffTime = tendCal.getTime()-tstartCal.getTime();
			float tmp = progress*DiffTime/100/1000;
			int DiffTimeSec = Math.round(tmp);
			Date dtS = sdf.parse(startTime);
			Calendar calendarS = Calendar.getInstance();
			calendarS.setTime(dtS);
			calendarS.add(Calendar.SECOND, DiffTimeSec);
			Date tdtS = calendarS.getTime();
			currTime = new String (sdf.format(tdtS));
		}catch(Exception e){}
		return currTime;
	}
	/**
	 * Inverse of progressToTime, giving a percentage. Example: 10:00:00 to 11:00:00 with currTime
	 * 10:30:00 gives 50. Returns 0 if any string fails to parse, including an empty currTime.
	 */
	private int timeToProgress(String startTime, String endTime, String currTime){
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		int progress = 0;
		try{
			Date endDate = sdf.parse(endTime);
			Date startDate = sdf.parse(startTime);
			Date currDate = sdf.parse(currTime);
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(endDate);
			Date tendCal = endCal.getTime();

			Calendar startCal = Calendar.getInstance();
			startCal.setTime(startDate);
			Date tstartCal = startCal.getTime();

			Calendar currCal = Calendar.getInstance();
			currCal.setTime(currDate);
			Date tcurrCal = currCal.getTime();
			
			long AllDiffTime = tendCal.getTime()-tstartCal.getTime();
			long currDiffTime = tcurrCal.getTime()-tstartCal.getTime();
			float tmp = ((float)currDiffTime/(float)AllDiffTime)*100;
			progress = Math.round(tmp);
		}catch(Exception e){}
		return progress;
	}
	@Override
    protected void onDestroy()
    {
        // Playback is stopped before the decoder is released below.
        stopVideo("");
		// When opened from a push, any running VacronViewerActivity is finished. After a 250 ms
		// wait, a new one is started with ISPUSH set to "Y".
		if(isPush != null && isPush.equals("Y")){
			if(Util.CheckActivityExist(this, "com.fuho.vacronviewer", "VacronViewerActivity")){
				try{
					VacronViewerActivity.mainActivity.finish();
				}catch(Exception e){}
				try{
					Thread.sleep(250);
				}catch(Exception e){}
	        }
		  	Intent intent = new Intent(this, VacronViewerActivity.class);
		  	intent.putExtra("ISPUSH", "Y");
		  	startActivity(intent);
		}
        if (mDecoder != null) {
    		mDecoder.release();
    		mDecoder = null;
    	}

		super.onDestroy();
    }
}
