/*
 * Plays back recorded video from several kinds of recorder and drives the whole playback screen.
 * onCreate reads the connection, time range, device kind and layout choice from the intent extras.
 * onResume calls playBack, and onPause and onDestroy call stopVideo. playBack starts a worker
 * thread for deviceType, or, for deviceType "4" with a four- or nine-window layout, one
 * GetNVRPlayBackThread per channel in the chosen range. Msg01Handler is handed to those threads
 * and turns message codes into label, progress and status updates, error dialogs, end of playback,
 * or MediaDecoder creation; refreshImage posts Bitmaps to the ImageViews on the UI thread. The
 * play button, seek bar and double taps change btnStatus, currPlayTime, isSingle and singleIV,
 * which playBack and setConfigurationChanged read back.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import com.gartalix.mirutoru.util.Util;
import android.graphics.Bitmap;
import android.widget.Toast;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import java.util.Date;
import android.os.Build;
import android.view.Display;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

/**
 * Playback screen state. It keeps one playback thread field per device type, plus NVR thread
 * arrays sized for the four-pane and nine-pane layouts.
 * This activity plays back recordings in a single, four- or nine-window layout chosen from the
 * intent extras. It keeps the screen awake while it is in the foreground.
 * Playback screen for several recorder kinds. playBack picks the thread class by exact match on
 * deviceType and shows either one view or a four- or nine-window grid. Frames are drawn either by
 * a MediaDecoder on a SurfaceView, when canHWDecode is true, or as Bitmaps passed to refreshImage.
 * Activity that shows up to four playback streams and switches between a four-window layout and
 * one full-screen view on a double tap.
 * Activity with nine ImageViews and nine GetNVRPlayBackThread slots. Double taps switch between
 * the full grid and one enlarged view, and set each running thread's pass flag to match.
 */
@SuppressWarnings("deprecation")
public class VacronViewerPlayBack extends Activity {
	
	/**
	 * Extras of the launching intent. onCreate reads every setting from it with getSerializable
	 * and a String cast, so a missing key stores null, and only keys read inside a try or followed
	 * by a null check fall back to a default.
	 */
	private Bundle bundle =null;
	
	/**
	 * Created only by playBack for deviceType "5" and only while this field is null; stopVideo
	 * nulls it again, so the next playBack builds a fresh thread starting at currPlayTime.
	 */
	private GetDXDVRPlayBackThread m_videoThread = null;
	/**
	 * Single-view NVR thread for deviceType "4". While it exists the play button resumes it with
	 * setReplay instead of building a new one, and handler codes 3 and 4 test it, together with
	 * m_videoThread, before stopping anything.
	 */
	private GetNVRPlayBackThread m_NVRvideoThread = null;
	/**
	 * Thread for deviceType "16"; it is constructed with selectVehicleID and the audio flag but
	 * without recordType or playType.
	 */
	private GetGKPlayBackThread m_GKvideoThread = null;
	/**
	 * Thread for deviceType "9"; it receives UTC start, end and resume times, the ID extra and the
	 * TZ offset as an int.
	 */
	private GetIPCamPlayBackThread m_IPCamvideoThread = null;
	//四窗格
	/**
	 * Slot i plays split window i (0-3), filled by the window index in message 6.
     * The array lengths cap the grid. A channel range with more than 4 (or 9) entries overruns
     * these arrays in playBack.
   * One playback thread slot per window. Slots may be null, and every loop below checks for null
   * and getRunning before use.
	 */
	private GetNVRPlayBackThread[] m_NVRvideoThreadFourWindow = new GetNVRPlayBackThread[4];
	//九窗格
    //variables for getting thread
	private GetNVRPlayBackThread[] m_NVRvideoThreadNineWindow = new GetNVRPlayBackThread[9];
	/**
	 * Thread for deviceType "6" when VehicleType is "0"; stopping it in stopVideo also clears
	 * is3GPlayBack.
	 */
	private Get3GPlayBackThread m_3GvideoThread = null;
	/**
	 * Created by playBack for deviceType "6" whenever VehicleType is not "0". The pause, seek and
	 * resume paths treat it specially only when VehicleType is "1": they pause it, move it with
	 * resetTime and resume it with setReplay instead of stopping and rebuilding it.
	 */
	private GetWINNVRPlayBackThread mWINNVRvideoThread = null;
	
	/**
	 * Decoder surface for the single view. It is looked up only in checkOSCanHWDecode, so it stays
	 * null whenever hardware decoding is not enabled.
	 */
	private SurfaceView mSurfaceView = null;
	
	/**
	 * Hardware-decoder surfaces for four-window slots 0 to 3, used by mDecoder2 to mDecoder5 in
	 * order; onCreate looks them up only on the canHWDecode branch of the grid layout.
	 */
	private SurfaceView mSurfaceView2 = null;			//四窗格
	private SurfaceView mSurfaceView3 = null;
	private SurfaceView mSurfaceView4 = null;
	private SurfaceView mSurfaceView5 = null;
	
	/**
	 * Hardware-decoder surfaces for nine-window slots 0 to 8, paired with mDecoder1 to mDecoder9
	 * in order by playBack and handler code 6.
	 */
	private SurfaceView mSurfaceView21 = null;			//九窗格
	private SurfaceView mSurfaceView22 = null;
	private SurfaceView mSurfaceView23 = null;
	private SurfaceView mSurfaceView24 = null;
	private SurfaceView mSurfaceView25 = null;
	private SurfaceView mSurfaceView26 = null;
	private SurfaceView mSurfaceView27 = null;
	private SurfaceView mSurfaceView28 = null;
	private SurfaceView mSurfaceView29 = null;
	
	//四窗格
	private LinearLayout ll01 = null;
	private LinearLayout ll02 = null;
	private LinearLayout ll03 = null;
	
	//四窗格
	private LinearLayout llFourWindow = null;
	//九窗格
	private LinearLayout llNineWindow = null;
	/**
	 * Containers of the hardware grid layouts. When onCreate builds a hardware four-window screen
	 * ll91 gets weight 1.2 and ll81 zero size; the nine-window case swaps them.
	 */
	private LinearLayout ll91 = null;
	private LinearLayout ll81 = null;
	
	/**
	 * Two halves of the four-window grid. Enlarging iv01 or iv02 keeps llWFour01 and collapses
	 * llWFour02; enlarging iv03 or iv04 does the reverse, and returning to the grid gives both
	 * weight 1.
	 */
	private LinearLayout llWFour01 = null;	//四窗格圖
	private LinearLayout llWFour02 = null;
	/**
	 * Containers whose weight the layout code switches between 2 (one view enlarged, portrait),
	 * 1.4 (full four-window grid, portrait) and zero (landscape).
	 */
	private LinearLayout llW01 = null;		// w01~W04
	private LinearLayout llW02 = null;
	private LinearLayout llW03 = null;
	private LinearLayout llW04 = null;
	
	/**
	 * Sized by setConfigurationChanged in place of llW01 to llW04 when canHWDecode is true and the
	 * full four-window grid is shown: zero in landscape, weight 1.4 in portrait.
	 */
	private LinearLayout llW91 = null;		// w91~W94
	private LinearLayout llW92 = null;
	private LinearLayout llW93 = null;
	private LinearLayout llW94 = null;
	/**
	 * Hardware-decoding counterparts of llWNine81 and llWNine82 in setConfigurationChanged: zero
	 * size in landscape and weight 1.2 in portrait for the full nine-window grid.
	 */
	private LinearLayout llW81 = null;
	private LinearLayout llW82 = null;
	
	//九窗格圖
	//nine window
	private LinearLayout llWNine91 = null;
	/**
	 * Row containers of the nine-window grid. Enlarging iv21 to iv23 collapses llWNine92 and
	 * llWNine93, iv24 to iv26 collapses llWNine91 and llWNine93, and iv27 to iv29 collapses
	 * llWNine91 and llWNine92.
	 */
	private LinearLayout llWNine92 = null;
	private LinearLayout llWNine93 = null;
	
	/**
	 * Sized by the layout code with weight 2 while one nine-window view is enlarged in portrait,
	 * 1.2 for the full grid in portrait, and zero size in landscape.
	 */
	private LinearLayout llWNine81 = null;
	private LinearLayout llWNine82 = null;
	
	/**
	 * Receives every Bitmap from refreshImage when neither grid layout is active. It is shrunk to
	 * zero size when checkOSCanHWDecode enables hardware decoding and when a grid layout is
	 * chosen.
	 */
	private ImageView imageView1 = null;

  /**
   * Four-window views, filled by refreshImage for slots 0 to 3 and passed to setCurrImageView as
   * indexes 1 to 4.
   */
  private ImageView iv01 = null; //four image with four video play back
	private ImageView iv02 = null;
	private ImageView iv03 = null;
	private ImageView iv04 = null;
	
	/**
	 * Nine-window views: refreshImage puts slot 0 in iv21 through slot 8 in iv29, and their tap
	 * handlers pass 21 to 29 to setCurrImageView.
	 */
	private ImageView iv21 = null;
	private ImageView iv22 = null;
	private ImageView iv23 = null;
	private ImageView iv24 = null;
	private ImageView iv25 = null;
	private ImageView iv26 = null;
	private ImageView iv27 = null;
	private ImageView iv28 = null;
	private ImageView iv29 = null;
	
	/**
	 * Each path that flips btnStatus also sets this drawable: the stop icon for "P" and the play
	 * icon for "S".
	 */
	private ImageButton ibtnAction = null;
    /**
     * Shown only when remotePlayBack is "Y". The code treats progress 0 to 100 as the whole
     * playBack_StartTime to playBack_EndTime range through progressToTime and timeToProgress.
     */
    private SeekBar seekbar=null;
    /**
     * Progress bar shown instead of the seek bar for local playback; every update in this class
     * sets it to the same value as seekbar.
     */
    private ProgressBar probar = null;
    private LinearLayout llplayAction = null;
    private LinearLayout llplayBack03 = null;
    /**
     * Hidden in landscape and for local playback; shown in portrait only when remotePlayBack is
     * "Y".
     */
    private TextView RecordListAlarmMsg = null;	// 警告字串
    
    /**
     * Status text written by setProcessStatus from codes "1" to "5".
     */
    private TextView tvProcessStatus = null;
    /**
     * Holds the "current/end" time text built by setTotalTime. Handler code 2 reads its first
     * eight characters back as the position on screen, so this view also acts as state.
     */
    private TextView tvTotalTime = null;
    
    /**
     * Start of the requested range. For deviceType "9" onCreate replaces it with START_UTC, and
     * that device rebuilds it as substring(0,10) + " " + substring(11,19) before parsing; the
     * other devices parse it directly with the "yyyy-MM-dd HH:mm:ss" pattern.
     */
    private String playBack_StartTime = "";
    private String playBack_EndTime = "";
    /**
     * Channel number as text. playBack parses it with Integer.valueOf and starts a single-view
     * thread only when it is 0 or more.
     */
    private String playBack_Channel = "";
    /**
     * playBack starts nothing and shows a toast when this is empty, and onResume skips playBack
     * when this or playBack_StartTime is null or empty.
     */
    private String playBack_IPAddress = "";
    private String Stream_Port = "";
    /**
     * Passed to the threads as "admin" when null or empty; Password is passed as "" when null.
     */
    private String Account = "";
    private String Password = "";
    private String deviceName = "";
    /**
     * Set to "AMRH" in onCreate when the extra is missing or empty, then passed unchanged to the
     * DX DVR, NVR and IP camera threads.
     */
    private String recordType = "";
    /**
     * When "Y", onDestroy starts VacronViewerActivity again with ISPUSH set to "Y".
     */
    private String isPush = "";
    /**
     * Device kind code from the extras. playBack matches "4", "5", "6", "9" and "16" exactly; any
     * other value starts no thread.
     */
    private String deviceType = "";
    /**
     * Playback starts with playType "Start" and btnStatus "P".
     * Forwarded unchanged to the playback threads. "Start" is what they get unless something else
     * sets it.
     */
    private String playType = "Start";
    /**
     * Read from the extras only for deviceType "6" and "16" and passed to their threads; otherwise
     * it stays "", which is also what updateIsReadField then receives.
     */
    private String selectVehicleID = "";	// VehicleID
    /**
     * Play state: "P" while playing, "S" after a pause, stop or end of playback. The play button
     * reads it to choose between pause and resume, and onStopTrackingTouch restarts playback after
     * a seek only while it is "P".
     */
    private String btnStatus = "P";
    /**
     * Latest position, reported through handler codes 2 and 8 or chosen on the seek bar. playBack
     * passes it as the start position when it is not empty, so a restart resumes here; handler
     * code 5 resets it to playBack_StartTime.
     */
    private String currPlayTime = "";
	
	/**
	 * Screen-bright wake lock created in onCreate, acquired in onResume and released in onPause;
	 * the isHeld checks keep each call from being repeated on a lock in the wrong state.
	 */
	private PowerManager mPowerManager = null;
	private PowerManager.WakeLock mWakeLock =null;
    /**
     * Set only by checkOSCanHWDecode, which onCreate calls for the single layout; grid layouts set
     * it to false. It decides whether playBack and handler code 6 create MediaDecoders and whether
     * stopVideo releases them.
     */
    private boolean canHWDecode	= false;	///< Indicator for feature of HW decoder available.
    /**
     * Decoder for the single view on mSurfaceView; playBack or handler code 6 creates it on first
     * use, and stopVideo or onDestroy releases it.
     */
    private MediaDecoder mDecoder = null;
	/**
	 * mDecoder1 to mDecoder9 feed nine-window slots 0 to 8. mDecoder2 to mDecoder5 are also the
	 * decoders for four-window slots 0 to 3, there bound to mSurfaceView2 to mSurfaceView5.
	 */
	private MediaDecoder mDecoder1 = null;
	private MediaDecoder mDecoder2 = null;
	private MediaDecoder mDecoder3 = null;
	private MediaDecoder mDecoder4 = null;
	//九窗格
	private MediaDecoder mDecoder5 = null;
	private MediaDecoder mDecoder6 = null;
	private MediaDecoder mDecoder7 = null;
	private MediaDecoder mDecoder8 = null;
	private MediaDecoder mDecoder9 = null;
	
    /**
     * Normalised in onCreate to "Y" or "N"; it decides whether the seek bar or the plain progress
     * bar is shown, in onCreate and on every orientation change.
     */
    private String remotePlayBack = "N";
    /**
     * Device UID; onCreate turns a missing extra into "". updateIsReadField receives it in place
     * of the IP address when bIsP2P is true.
     */
    private String sUID = "";
    /**
     * True only when the ISP2P extra equals "Y" ignoring case; passed to the NVR and IP camera
     * threads and used to choose the updateIsReadField key.
     */
    private boolean bIsP2P = false;
    /**
     * Read and written from outside through getPlayBackFlag and setPlayBackFlag; stopVideo clears
     * it when it stops the 3G or WIN NVR thread.
     */
    private boolean is3GPlayBack	= false;	///< Indicator for currently in 3G playback mode.
//GPS DVR
    private String VehicleType = "";
    /**
     * DATALIST as received. onCreate clones it into playBackDataList3GNVR; ArrayList.clone is
     * shallow, so both lists hold the same byte arrays.
     */
    private ArrayList<byte[]> OrgplayBackDataList3GNVR = new ArrayList<byte[]>();  // 3g／網通錄影機 回放
	/**
	 * Both lists start empty rather than null, so they can be read or cleared before any playback
	 * data arrives.
     * This same list instance is handed to every GetWINNVRPlayBackThread created here.
	 */
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();  // 3g／網通錄影機 回放
	
    // 3g／網通錄影機 回放 感應時間用
    private byte[] start3GNVRData = null;	
    /**
     * Set in onCreate to the last entry of the cloned list, only when that list is non-empty;
     * start3GNVRData gets the first entry under the same condition.
     */
    private byte[] end3GNVRData = null;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged converts
     * progress into a time only while the user drags, not when the handler moves the bar.
     */
    private boolean isTouchSeekBar = false;
    
    // IsFourWindow : Y - 4窗格
    private String IsFourWindow = "N";
    /**
     * Read like IsFourWindow: any failure while reading the extra, including a missing key, leaves
     * "N". If both flags are "Y", playBack takes the four-window branch.
     */
    private String IsNineWindow = "N";
    /**
     * First and last channel of the four-window range, as text. playBack starts one thread per
     * channel from first to last inclusive and puts channel FourWindowStart + i in slot i.
     */
    private String FourWindowStart = "";
    private String FourWindowEnd = "";
    /**
     * Channel whose slot receives true in the thread constructor's base-channel argument; its slot
     * index is FourWindowBaseChannel minus FourWindowStart.
     */
    private String FourWindowBaseChannel = "";
   //九格  
    private String NineWindowStart = "";
    /**
     * Nine-window counterparts of FourWindowStart, FourWindowEnd and FourWindowBaseChannel, read
     * only when IsNineWindow is "Y".
     */
    private String NineWindowEnd = "";
    private String NineWindowBaseChannel = "";
    /**
     * Normalised to "Y" or "N" in onCreate. The DX DVR, single NVR, GK and IP camera threads
     * receive equals("Y"), while every grid thread is given false.
     */
    private String isAudio = "N";	//音效
    /**
     * START_UTC and END_UTC extras for deviceType "9"; onCreate copies them into
     * playBack_StartTime and playBack_EndTime, so that device's range and progress math run in
     * UTC.
     */
    private String UTC_Start = "";
    private String UTC_End = "";
    /**
     * Offset in minutes, as text, added to UTC times for display with Calendar.add(MINUTE).
     * Example: "480" turns 02:00:00 UTC into 10:00:00. Where the parse sits inside a try, a
     * non-numeric value skips only that display update.
     */
    private String TZ = "";
    
    /**
     * ID extra for deviceType "9", passed to GetIPCamPlayBackThread.
     */
    private String ID = "";

    // 點選　播放、暫停、快進、重播 使用
    //double click event to make image view larger
    private ImageView currImageView	= null;		///< The currently selected image view
    /**
     * Holds 0 until a tap on a pane image is recorded.
     * Time in ms of the latest tap on any of the nine views, whether it completed a double tap or
     * not.
     */
    private long pressedImageViewTime = 0;
    /**
     * 1 to 4 for the four-window views, 21 to 29 for the nine-window views; setCurrImageView uses
     * a test against 10 to choose which set to reset.
     */
    private int currImageViewIdx 	= 0;		///< The current selected 4/9-window number

  /**
   * isSingle and singleIV change only when a double tap toggles the mode. singleIV keeps its last
   * value after returning to four windows.
     * True while one view is enlarged. Every listener reads and writes this same flag.
   */
  private boolean isSingle = false;  //false=four true=single
  /**
   * Holds "1" to "4", which is one more than the display number the threads report.
	 * One-based slot number as text, read only when isSingle is true. For example, "3" selects
	 * grid slot 2.
   */
  private String singleIV = "";  //now single image view number
    
    private byte[] bStartTime = null;
    private byte[] bEndTime = null;
	
	
	/**處理更新UI的Handler,Start**/
	private Handler Msg01Handler=new Handler(){
		// Runs on the main thread, so it can touch views directly. obj is String[] {current, end}
		// for codes 2 and 8, a status String for code 1, and int[] {width, height, slot} for code
		// 6.
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			switch(msg.what){
				// The time of day is compared, and a later date than currPlayTime is also accepted.
				// The first 8 chars of the label ("HH:mm:ss")
				// become HHmmss, and so do chars 11-19 of times[0]. Example: 10:15:30 shown and
				// 10:15:31 received gives 101531 > 101530, so the UI advances. While the label is
				// empty both sides stay "0", so nothing updates.
				case 2:{// 將目前播放時間寫入文字方塊
					String[] times=(String[])msg.obj;
						String f1=(String) tvTotalTime.getText();
						String c1="0",c2="0";
						boolean laterDay=false;
						if(f1!=null && !f1.equals("")){
							c1=f1.substring(0,8).replace(":", "");
							c2=times[0].substring(11,19).replace(":", "");
							laterDay=currPlayTime.length()>=10 && times[0].substring(0,10).compareTo(currPlayTime.substring(0,10))>0;
						}
						
						// When the position advances, the label, both bars, currPlayTime and the
						// status "3" text change together; an equal or older time leaves all of
						// them untouched.
						if(laterDay || Integer.valueOf(c2).intValue()>Integer.valueOf(c1).intValue()){
							setTotalTime(times[0],times[1]);
							seekbar.setProgress(timeToProgress(playBack_StartTime,playBack_EndTime,times[0]));
							probar.setProgress(timeToProgress(playBack_StartTime,playBack_EndTime,times[0]));
							setcurrPlayTime(times[0]);
							setProcessStatus("3");
						}
					
					break;
				}
				case 8:{
					// Code 8 treats both times as UTC: they are shifted by TZ minutes for the
					// label, while progress is computed from the unshifted value against the
					// rebuilt range.
					String[] times01=(String[])msg.obj;
					String f11=(String) tvTotalTime.getText();
					String c1="";
					
					// The formatter is set to UTC for both parsing and formatting, so the TZ
					// minutes are the only shift. Example: TZ "-300" turns 15:00:00 into 10:00:00
					// on the label.
					SimpleDateFormat sdf = new SimpleDateFormat();
					sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

						// Unlike code 2 there is no newer-than test, so every code 8 message moves
						// the position. While the label is empty, c1 stays "", setTotalTime logs
						// instead of changing the label, and the bars and currPlayTime still
						// update.
						if(f11!=null && !f11.equals("")){
							try {				
								Calendar cc = Calendar.getInstance();  
								cc.setTimeInMillis(sdf.parse(times01[0].substring(0,10)+ " " +times01[0].substring(11,19)).getTime());		
								cc.add(Calendar.MINUTE, Integer.valueOf(TZ)); // 傳回的時間是UTC，加上local time zone
								c1=sdf.format(cc.getTime());
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							f11.substring(0,8).replace(":", "");
							c1.substring(11,19).replace(":", "");
						}
						
						try {
							Calendar cc1 = Calendar.getInstance();  
							cc1.setTimeInMillis(sdf.parse(times01[1].substring(0,10)+ " " +times01[1].substring(11,19)).getTime());		
							cc1.add(Calendar.MINUTE, Integer.valueOf(TZ)); // 傳回的時間是UTC，加上local time zone
							String c2=sdf.format(cc1.getTime());		
							setTotalTime(c1,c2);
							// The range strings are rebuilt with a space at index 10 and cut at 19
							// characters so the "yyyy-MM-dd HH:mm:ss" pattern parses them;
							// times01[0] is passed as it arrived.
							seekbar.setProgress(timeToProgress(playBack_StartTime.substring(0,10)+ " " +playBack_StartTime.substring(11,19),playBack_EndTime.substring(0,10)+ " " +playBack_EndTime.substring(11,19),times01[0]));
							probar.setProgress(timeToProgress(playBack_StartTime.substring(0,10)+ " " +playBack_StartTime.substring(11,19),playBack_EndTime.substring(0,10)+ " " +playBack_EndTime.substring(11,19),times01[0]));
							setcurrPlayTime(times01[0]);
							setProcessStatus("3");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					
					break;
				}
				// Status "4" also resets the stopped state: play icon, btnStatus "S" and every
				// thread stopped. Any other code changes only the status text.
				case 1://更新處理狀態,狀態4時還原控制界面
					String name=(String) msg.obj;
	
					setProcessStatus(name);
					
					if(name.equals("4")){
						ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
						btnStatus="S";
						
						stopVideo("");
					}	
					break;
				// Error dialog that cannot be cancelled. OK shows the play icon and status "4" and
				// stops playback only when the DX DVR or single NVR thread exists; a failure while
				// building the dialog is swallowed.
				case 3: //錯誤訊息
					try{
			            new AlertDialog.Builder(VacronViewerPlayBack.this).setCancelable(false).setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleError)).setMessage(getResources().getString(R.string.PlayBackError01))
			            .setPositiveButton(getResources().getString(R.string.ok), 
			                new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					        		setProcessStatus("4");
			                		if(m_videoThread!=null || m_NVRvideoThread!=null){							
										stopVideo("");
									}
			                	}
			                }).show();		
						}catch(Exception e){ 
			  				
						}
					break;
				// Error dialog with a retry. OK stops, waits and calls playBack, which resumes
				// from currPlayTime; Cancel only stops. Both touch the threads only when
				// m_videoThread or m_NVRvideoThread is set.
				case 4: //錯誤訊息,可重新播放
					try{
			            new AlertDialog.Builder(VacronViewerPlayBack.this).setCancelable(false).setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleError)).setMessage(getResources().getString(R.string.PlayBackError02))
			            .setPositiveButton(getResources().getString(R.string.ok), 
			                new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					        		setProcessStatus("4");
					        		
			                		if(m_videoThread!=null || m_NVRvideoThread!=null){
										stopVideo("");
										try {
											// Gives the stopped threads a second before playBack
											// creates new ones; the UI thread is blocked for that
											// second.
											Thread.sleep(1000);
										} catch (Exception e) {
										}
										playBack();
									}
			                	}
			                })
			            .setNegativeButton(getResources().getString(R.string.cancel), 		                
					            new DialogInterface.OnClickListener() {
						            	public void onClick(DialogInterface dialog, int whichButton) {
						            		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
							        		setProcessStatus("4");
									        if(m_videoThread!=null || m_NVRvideoThread!=null){												
												stopVideo("");
											}
						            	}
					            })
			            .show();		
						}catch(Exception e){ 
			  				
						}
					break;
				// End of recording: both bars jump to 100, the label shows end/end, everything
				// stops, and currPlayTime goes back to the start so the next play begins from the
				// beginning.
				case 5: // 影像播放結束
					seekbar.setProgress(100);
					probar.setProgress(100);
					setProcessStatus("4");
					// For deviceType "9" the end time is UTC, so it is shifted by TZ minutes
					// before display, as in code 8.
					if(deviceType.equals("9")){
						SimpleDateFormat sdf1 = new SimpleDateFormat();
						sdf1.applyPattern("yyyy-MM-dd HH:mm:ss");
						sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
						
						try {
							Calendar cc1 = Calendar.getInstance();  
							cc1.setTimeInMillis(sdf1.parse(playBack_EndTime.substring(0,10) +" "+ playBack_EndTime.substring(11,19)).getTime());		
							cc1.add(Calendar.MINUTE, Integer.valueOf(TZ)); // 傳回的時間是UTC，加上local time zone
							String c11=sdf1.format(cc1.getTime());
							setTotalTime(c11,c11);
						} catch (Exception e) {
						}
					}else{
						setTotalTime(playBack_EndTime,playBack_EndTime);
					}
					btnStatus="S";
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					stopVideo("");
					currPlayTime=playBack_StartTime;
					break;
				// Creates or reuses the decoder on the UI thread, sized to its SurfaceView, calls
				// createDecoder with the stream width and height from obj, and hands it to the
				// thread for that view. Nothing happens when canHWDecode is false.
				case 6: //創建MediaDecoder
					if(canHWDecode){
						// Single view: wh[2] is not read, and a null obj skips createDecoder and
						// the hand-over.
						if(IsFourWindow.equalsIgnoreCase("N") && IsNineWindow.equalsIgnoreCase("N")){
							if(mDecoder==null)
								mDecoder = new MediaDecoder(mSurfaceView.getHolder(),VacronViewerPlayBack.this,mSurfaceView.getWidth(),mSurfaceView.getHeight());
							
							int[] wh=(int[])msg.obj;
							if(wh!=null){
								mDecoder.createDecoder(wh[0],wh[1]);
								
								// For deviceType "6", VehicleType "1" hands the decoder to the WIN
								// NVR thread and any other value to the 3G thread.
								if(deviceType.equals("4")){
									m_NVRvideoThread.setMediaDecoder(mDecoder);
								}
								if(deviceType.equals("6")){
									if(VehicleType.equals("1")){
										mWINNVRvideoThread.setMediaDecoder(mDecoder);
									}else{
										m_3GvideoThread.setMediaDecoder(mDecoder);
									}
								}
								
							}
						}else{ //4或9分割
							// Grid decoders are set up only for deviceType "4". Four-window slot k
							// uses mDecoder(k+2) on mSurfaceView(k+2). Example: obj {1280, 720, 1}
							// creates or reuses mDecoder3 on mSurfaceView3 and gives it to slot 1.
							if(deviceType.equals("4")){ 
								if(IsFourWindow.equalsIgnoreCase("Y")){																								
									int[] wh=(int[])msg.obj;
									if(wh[2]==0){
										if(mDecoder2==null)
											mDecoder2 = new MediaDecoder(mSurfaceView2.getHolder(),VacronViewerPlayBack.this,mSurfaceView2.getWidth(),mSurfaceView2.getHeight());
											
										mDecoder2.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadFourWindow[0].setMediaDecoder(mDecoder2);
									}
									
									if(wh[2]==1){
										if(mDecoder3==null)
											mDecoder3 = new MediaDecoder(mSurfaceView3.getHolder(),VacronViewerPlayBack.this,mSurfaceView3.getWidth(),mSurfaceView3.getHeight());
										
										mDecoder3.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadFourWindow[1].setMediaDecoder(mDecoder3);
									}
									
									if(wh[2]==2){
										if(mDecoder4==null)
											mDecoder4 = new MediaDecoder(mSurfaceView4.getHolder(),VacronViewerPlayBack.this,mSurfaceView4.getWidth(),mSurfaceView4.getHeight());
										
										mDecoder4.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadFourWindow[2].setMediaDecoder(mDecoder4);
									}
									
									if(wh[2]==3){
										if(mDecoder5==null)
											mDecoder5 = new MediaDecoder(mSurfaceView5.getHolder(),VacronViewerPlayBack.this,mSurfaceView5.getWidth(),mSurfaceView5.getHeight());
										
										mDecoder5.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadFourWindow[3].setMediaDecoder(mDecoder5);
									}
								}
								
								// Nine-window slot k uses mDecoder(k+1) on mSurfaceView(21+k), so
								// slot 8 gets mDecoder9 on mSurfaceView29; a slot index outside 0
								// to 8 matches no branch and is ignored.
								if(IsNineWindow.equalsIgnoreCase("Y")){																								
									int[] wh=(int[])msg.obj;
									if(wh[2]==0){
										if(mDecoder1==null)
											mDecoder1 = new MediaDecoder(mSurfaceView21.getHolder(),VacronViewerPlayBack.this,mSurfaceView21.getWidth(),mSurfaceView21.getHeight());
											
										mDecoder1.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[0].setMediaDecoder(mDecoder1);
									}
									
									if(wh[2]==1){
										if(mDecoder2==null)
											mDecoder2 = new MediaDecoder(mSurfaceView22.getHolder(),VacronViewerPlayBack.this,mSurfaceView22.getWidth(),mSurfaceView22.getHeight());
										
										mDecoder2.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[1].setMediaDecoder(mDecoder2);
									}
									
									if(wh[2]==2){
										if(mDecoder3==null)
											mDecoder3 = new MediaDecoder(mSurfaceView23.getHolder(),VacronViewerPlayBack.this,mSurfaceView23.getWidth(),mSurfaceView23.getHeight());
										
										mDecoder3.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[2].setMediaDecoder(mDecoder3);
									}
									
									if(wh[2]==3){
										if(mDecoder4==null)
											mDecoder4 = new MediaDecoder(mSurfaceView24.getHolder(),VacronViewerPlayBack.this,mSurfaceView24.getWidth(),mSurfaceView24.getHeight());
										
										mDecoder4.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[3].setMediaDecoder(mDecoder4);
									}
									
									if(wh[2]==4){
										if(mDecoder5==null)
											mDecoder5 = new MediaDecoder(mSurfaceView25.getHolder(),VacronViewerPlayBack.this,mSurfaceView25.getWidth(),mSurfaceView25.getHeight());
										
										mDecoder5.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[4].setMediaDecoder(mDecoder5);
									}
									
									if(wh[2]==5){
										if(mDecoder6==null)
											mDecoder6 = new MediaDecoder(mSurfaceView26.getHolder(),VacronViewerPlayBack.this,mSurfaceView26.getWidth(),mSurfaceView26.getHeight());
										
										mDecoder6.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[5].setMediaDecoder(mDecoder6);
									}
									
									if(wh[2]==6){
										if(mDecoder7==null)
											mDecoder7 = new MediaDecoder(mSurfaceView27.getHolder(),VacronViewerPlayBack.this,mSurfaceView27.getWidth(),mSurfaceView27.getHeight());
										
										mDecoder7.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[6].setMediaDecoder(mDecoder7);
									}
									
									if(wh[2]==7){
										if(mDecoder8==null)
											mDecoder8 = new MediaDecoder(mSurfaceView28.getHolder(),VacronViewerPlayBack.this,mSurfaceView28.getWidth(),mSurfaceView28.getHeight());
										
										mDecoder8.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[7].setMediaDecoder(mDecoder8);
									}
									
									if(wh[2]==8){
										if(mDecoder9==null)
											mDecoder9 = new MediaDecoder(mSurfaceView29.getHolder(),VacronViewerPlayBack.this,mSurfaceView29.getWidth(),mSurfaceView29.getHeight());
										
										mDecoder9.createDecoder(wh[0],wh[1]);
										m_NVRvideoThreadNineWindow[8].setMediaDecoder(mDecoder9);
									}
								}																
							}
						} //IsFourWindow or IsNineWindow
					}
					
					break;
				case 7: //正在處理
					// Code 7 only switches the status text to code "1".
					setProcessStatus("1");
					break;
		}
		
	}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag and the no-title feature are requested before setContentView, which
		// requestWindowFeature requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   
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
		
		bundle = this.getIntent().getExtras();
		
		try
		{
			// Read inside a try, so a failure leaves isPush at its initial ""; onDestroy acts only
			// on "Y".
			isPush=(String)bundle.getSerializable("ISPUSH");
		}catch (Exception e)
		{
		}
		
		try
		{ 
			// Anything other than "Y" in any case, including a missing extra, becomes "N".
			remotePlayBack=(String)bundle.getSerializable("remotePlayBack");
		
			if (remotePlayBack == null || !remotePlayBack.equalsIgnoreCase("Y"))
			{
				remotePlayBack="N";				
			}
		}catch (Exception e)
		{
			remotePlayBack="N";
		}
	
		// No default is applied to these keys, so a missing one stores null.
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
		// A missing IsFourWindow extra makes equalsIgnoreCase throw on null, and the catch turns
		// that into "N"; the range extras are read only for "Y".
		IsFourWindow=(String)bundle.getSerializable("IsFourWindow");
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
	
	    // deviceType "6" reads its vehicle settings; with VehicleType "1" the thread later gets
	    // the clone, so the list object from the extras stays untouched.
	    if (deviceType.equals("6"))
	    {
	    	selectVehicleID = (String)bundle.getSerializable("VehicleID");
	    	VehicleType=(String)bundle.getSerializable("VEHICLETYPE");//1=3GNVR 
	    	
	    	if (VehicleType.equals("1"))
	    	{
	    		OrgplayBackDataList3GNVR=(ArrayList<byte[]>)bundle.getSerializable("DATALIST");
	    		playBackDataList3GNVR = (ArrayList<byte[]>)OrgplayBackDataList3GNVR.clone();
	    		// Start and end entries come only from a non-empty list; otherwise both stay null.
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
	    
	    // deviceType "9" swaps in the UTC range, so every later time calculation for this device
	    // works in UTC and applies TZ only for display.
	    if (deviceType.equals("9"))
	    {
	    	UTC_Start=(String)bundle.getSerializable("START_UTC");
	         UTC_End=(String)bundle.getSerializable("END_UTC");
	         TZ=(String)bundle.getSerializable("TIMEZONE");
	         ID=(String)bundle.getSerializable("ID");
	         
	         playBack_StartTime = UTC_Start;
	         playBack_EndTime = UTC_End;
	         
	    }
	    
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
	
		// Hardware decoding is checked only for the single view; the grid layouts set canHWDecode
		// to false and show frames as Bitmaps in their ImageViews.
		if (IsFourWindow.equalsIgnoreCase("N") && IsNineWindow.equalsIgnoreCase("N"))
		{		
			checkOSCanHWDecode();
		}else
		{
			canHWDecode=false;
			// D1 takes the remaining space with weight 1.2 and D2 collapses a view to zero size
			// with weight 0; assigning them chooses which of the single view and the two grids is
			// visible.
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
			
			// Software grid: only the chosen grid container gets D1, and the single ImageView and
			// both hardware containers are collapsed.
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
			
			// The grid starts at normal size with its first view highlighted. currImageView is set
			// before setCurrImageView because that method highlights whatever it holds.
			if (IsFourWindow.equalsIgnoreCase("Y"))
			{
				singleTofourWindowNormal();
				currImageView = iv01;
				setCurrImageView(1);
			}
			
			if (IsNineWindow.equalsIgnoreCase("Y"))
			{
				singleTonineWindowNormal();
				currImageView = iv21;
				setCurrImageView(21);
			}			
			
			// Both listener sets are installed whichever grid is chosen.
			setFourImageViewOnClick();
			setNineImageViewOnClick();	
		}
				
		try
		{
			// Marks the record as read through Util. P2P devices are keyed by UID with "-1" in the
			// port argument, others by IP address and stream port; the TIME extra is passed as is,
			// and any failure is ignored.
			String Time=(String)bundle.getSerializable("TIME");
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

		// The label shows local times: for deviceType "9" the UTC range is shifted by TZ minutes
		// first. Example: start 01:00:00 with TZ "480" shows 09:00:00.
		if (deviceType.equals("9"))
		{
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			try
			{
				String c1 = "";
				String c2 = "";
				
				// shift the UTC start/end times by the timezone offset in minutes
				Calendar cc = Calendar.getInstance();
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
		
		// The screen opens in the playing state; onResume then calls playBack.
		btnStatus = "P";		
		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
		buttonSetting();
		
		mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");
		
		// Remote playback shows the seek bar; local playback shows the plain progress bar and
		// hides the time label and the alarm text.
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
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Sets the shared Util flag and resets its channel and UID records before playback;
		// onPause clears the flag and the same records.
		Util.bLiveIsRunningForTUTK = true;
		Util.initTUTK_Run_Channel();
		Util.clear_p2pDynamic_UID();

		
		if (!mWakeLock.isHeld())
		{
			mWakeLock.acquire();		
		}
		
		// Applies the layout for the current orientation before playback starts.
		setConfigurationChanged();
		
		// playBack runs on each resume; because onPause stops all threads, it resumes from
		// currPlayTime. Without an address or start time this only makes sure nothing runs.
		if ((playBack_IPAddress != null && !playBack_IPAddress.equals("")) &&(playBack_StartTime != null && !playBack_StartTime.equals("")))
		{
			btnStatus = "P";
			playBack();
			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
		}else
		{
			stopVideo("");
			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
		}
	}
	
	/**
	 * Codes "1" to "4" map to PlayBackAction1 to PlayBackAction4 and "5" to the
	 * insufficient-privileges text; null and any other code leave the text as it is.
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
	 * Shows "current/end" using each string from index 11 on, the time-of-day part of "yyyy-MM-dd
	 * HH:mm:ss". Example: "yyyy-MM-dd 10:15:30" and "yyyy-MM-dd 11:00:00" give
	 * "10:15:30/11:00:00". A string shorter than 11 characters, including "", throws, so the label
	 * keeps its old text and only a log line is written.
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
	@Override
	protected void onPause()
	{
		// Stops playback and leaves the stopped state, so onResume's playBack resumes from
		// currPlayTime; the Util records and the wake lock are released before super.onPause.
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
	
    /**
     * Stops each playback thread that exists, nulls its field so playBack can create a new one,
     * and releases all decoders when canHWDecode is true. isProgressAction reaches only the DX DVR
     * thread; onStartTrackingTouch passes "Y", the other callers "". Each single-view thread adds
     * a 200 ms sleep on the caller's thread, up to 1.2 s in total.
     */
    private void stopVideo(String isProgressAction)
    {
        try
        {
            if (m_videoThread != null)
            {
                // The running flag is cleared first; 200 ms later the thread is interrupted and
                // the field dropped.
                m_videoThread.setRunning(false,isProgressAction);
                Thread.sleep(200);
                m_videoThread.interrupt();
                m_videoThread = null;
            }

            if (m_NVRvideoThread != null)
            { 
                m_NVRvideoThread.setRunning(false); 
                Thread.sleep(200);
                m_NVRvideoThread.interrupt();
                m_NVRvideoThread = null;
            }
            
            if (m_3GvideoThread != null)
            { 
                m_3GvideoThread.setRunning(false); 
                is3GPlayBack=false;
                Thread.sleep(200);
                m_3GvideoThread.interrupt();
                m_3GvideoThread = null;
            }
            
            if (mWINNVRvideoThread != null)
            { 
                mWINNVRvideoThread.setRunning(false); 
                is3GPlayBack=false;
                Thread.sleep(200);
                mWINNVRvideoThread.interrupt();
                mWINNVRvideoThread = null;
            }
            
            if (m_GKvideoThread != null)
            { 
                m_GKvideoThread.setRunning(false); 
                Thread.sleep(200);
                m_GKvideoThread.interrupt();
                m_GKvideoThread = null;
            }
            
            if (m_IPCamvideoThread != null)
            { 
                m_IPCamvideoThread.setRunning(false); 
                Thread.sleep(200);
                m_IPCamvideoThread.interrupt();
                m_IPCamvideoThread = null;
            }

            
            // Grid threads are stopped without a pause, each in its own try, so one failure does
            // not keep the remaining slots from being cleared.
            for(int i=0;i<4;i++)
            {
            	if(m_NVRvideoThreadFourWindow[i]!=null)
            	{
		            try
		            { 
		            	
		            	m_NVRvideoThreadFourWindow[i].setRunning(false); 
		            	m_NVRvideoThreadFourWindow[i].interrupt();
		            	m_NVRvideoThreadFourWindow[i] = null;
		            }catch(Exception e){}
	            }
            }
            
            for(int i=0;i<9;i++)
            {
            	if(m_NVRvideoThreadNineWindow[i]!=null)
            	{
		            try 
		            {
		            	m_NVRvideoThreadNineWindow[i].setRunning(false); 
		            	m_NVRvideoThreadNineWindow[i].interrupt();
		            	m_NVRvideoThreadNineWindow[i] = null;
		            	
		            }catch(Exception e){}
	            }
            }

            // Decoders are released only when hardware decoding was enabled; onDestroy releases
            // mDecoder again if it is still set.
            if (canHWDecode)
            {
             	if (mDecoder!=null)
             	{
                 	mDecoder.release();
                    mDecoder = null;
                }
             	
             	if (mDecoder1!=null)
             	{
                 	mDecoder1.release();
                    mDecoder1 = null;
                }
             	
             	if (mDecoder2!=null)
             	{
                 	mDecoder2.release();
                    mDecoder2 = null;
                }
             	
             	if (mDecoder3!=null)
             	{
                 	mDecoder3.release();
                    mDecoder3 = null;
                }
             	
             	if (mDecoder4!=null)
             	{
                 	mDecoder4.release();
                    mDecoder4 = null;
                }
             	
             	if (mDecoder5!=null)
             	{
                 	mDecoder5.release();
                    mDecoder5 = null;
                }
             	
             	if (mDecoder6!=null)
             	{
                 	mDecoder6.release();
                    mDecoder6 = null;
                }
             	
             	if (mDecoder7!=null)
             	{
                 	mDecoder7.release();
                    mDecoder7 = null;
                }
             	if (mDecoder8!=null)
             	{
                 	mDecoder8.release();
                    mDecoder8 = null;
                }
             	if (mDecoder9!=null)
             	{
                 	mDecoder9.release();
                    mDecoder9 = null;
                }
            }
        } catch (Exception e1) { };
    }
    
    /**
     * Posts the Bitmap to the UI thread and puts it in the view for slot num of the active grid,
     * or in imageView1 when no grid is active. The bitmap and slot are copied into finals for the
     * Runnable, and a slot outside 0 to 3 (four-window) or 0 to 8 (nine-window) changes nothing.
     */
    public void refreshImage(Bitmap viewbitmap,boolean isfourwindow,int num)
    {
    	final Bitmap bitmap = viewbitmap;
    	
    	final int Num = num;
    	
    	if(IsFourWindow.equals("Y"))
    	{
    		runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				if(Num==0)
    				{
    					iv01.setImageBitmap(bitmap);
    				}
    				else
    					if(Num==1)
    					{
    						iv02.setImageBitmap(bitmap);
    					}
    					else
    						if(Num==2)
    						{
        						iv03.setImageBitmap(bitmap);
        					}
    						else
    							if(Num==3)
        						{
            						iv04.setImageBitmap(bitmap);
            					}
    			}
    		});	
    	}else
    		if(IsNineWindow.equals("Y"))
    		{
    			runOnUiThread(new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					if(Num==0)
    					{
    						iv21.setImageBitmap(bitmap);
    					}
    					else
    						if(Num==1)
    						{
    							iv22.setImageBitmap(bitmap);
    						}
    						else
    							if(Num==2)
    							{
        							iv23.setImageBitmap(bitmap);
        						}
    							else
    								if(Num==3)
        							{
        								iv24.setImageBitmap(bitmap);
        							}
    								else
    									if(Num==4)
        								{
        									iv25.setImageBitmap(bitmap);
        								}
    									else
    										if(Num==5)
        									{
        										iv26.setImageBitmap(bitmap);
        									}
    										else
    											if(Num==6)
        										{
        									
        											iv27.setImageBitmap(bitmap);
        										}
    											else
    												if(Num==7)
        											{
        												iv28.setImageBitmap(bitmap);
        											}
    												else
    													if(Num==8)
        												{
        													iv29.setImageBitmap(bitmap);
        												}
    				}
    		});	
    	}
    	else
    	{
    		runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				imageView1.setImageBitmap(bitmap);
    			}
    		});	
    	}
    }
        
    /**
     * Starts playback for deviceType, passing currPlayTime as the start position when it is set
     * and playBack_StartTime otherwise, along with the original start and end. Single-view threads
     * are created only while their field is null, so a second call while one runs does nothing;
     * grid slots are replaced on each call.
     */
    private void playBack()
    {
		try
		{
			// Blocks the caller for 200 ms before any decoder or thread is created.
			Thread.sleep(200);
		}
		catch (InterruptedException e) {}
    	
    	// With hardware decoding, decoders are created for every surface of the active layout
    	// before the threads, so the constructors receive them; handler code 6 later calls
    	// createDecoder on them with the stream size.
    	if(canHWDecode)
    	{
	    	if(IsFourWindow.equalsIgnoreCase("N")&&IsNineWindow.equalsIgnoreCase("N"))
	    	{
		    	if (mDecoder==null)
		    	{
		        	mDecoder = new MediaDecoder(	mSurfaceView.getHolder(),
		        	                                this,
		        	                        		mSurfaceView.getWidth(),
		        	            			        mSurfaceView.getHeight());
		    	}
	    	}
	    	else
	    	{
	    		if(IsFourWindow.equalsIgnoreCase("Y"))
	    		{
			    	if (mDecoder2==null)
			    	{
			        	mDecoder2 = new MediaDecoder(	mSurfaceView2.getHolder(),
			        	                                this,
			        	                        		mSurfaceView2.getWidth(),
			        	            			        mSurfaceView2.getHeight());
			    	}
	
			    	if (mDecoder3==null)
			    	{
			        	mDecoder3 = new MediaDecoder(	mSurfaceView3.getHolder(),
			        	                                this,
			        	                        		mSurfaceView3.getWidth(),
			        	            			        mSurfaceView3.getHeight());
			    	}
	
			    	if (mDecoder4==null)
			    	{
			        	mDecoder4 = new MediaDecoder(	mSurfaceView4.getHolder(),
			        	                                this,
			        	                        		mSurfaceView4.getWidth(),
			        	            			        mSurfaceView4.getHeight());
			    	}
	
			    	if (mDecoder5==null)
			    	{
			        	mDecoder5 = new MediaDecoder(	mSurfaceView5.getHolder(),
			        	                                this,
			        	                        		mSurfaceView5.getWidth(),
			        	            			        mSurfaceView5.getHeight());
			    	}
	    		}
    		
	    		
	    		if(IsNineWindow.equalsIgnoreCase("Y"))
	    		{
			    	if (mDecoder1==null)
			    	{
			        	mDecoder1= new MediaDecoder(	mSurfaceView21.getHolder(),
			        	                                this,
			        	                        		mSurfaceView21.getWidth(),
			        	            			        mSurfaceView21.getHeight());
			    	}
			    	if (mDecoder2==null)
			    	{
			        	mDecoder2 = new MediaDecoder(	mSurfaceView22.getHolder(),
			        	                                this,
			        	                        		mSurfaceView22.getWidth(),
			        	            			        mSurfaceView22.getHeight());
			    	}
			    	if (mDecoder3==null)
			    	{
			        	mDecoder3 = new MediaDecoder(	mSurfaceView23.getHolder(),
			        	                                this,
			        	                        		mSurfaceView23.getWidth(),
			        	            			        mSurfaceView23.getHeight());
			    	}
			    	if (mDecoder4==null)
			    	{
			        	mDecoder4 = new MediaDecoder(	mSurfaceView24.getHolder(),
			        	                                this,
			        	                        		mSurfaceView24.getWidth(),
			        	            			        mSurfaceView24.getHeight());
			    	}
			    	if (mDecoder5==null)
			    	{
			        	mDecoder5 = new MediaDecoder(	mSurfaceView25.getHolder(),
			        	                                this,
			        	                        		mSurfaceView25.getWidth(),
			        	            			        mSurfaceView25.getHeight());
			    	}
			    	if (mDecoder6==null)
			    	{
			        	mDecoder6 = new MediaDecoder(	mSurfaceView26.getHolder(),
			        	                                this,
			        	                        		mSurfaceView26.getWidth(),
			        	            			        mSurfaceView26.getHeight());
			    	}
			    	
			    	
			    	
			    	if (mDecoder7==null)
			    	{
			        	mDecoder7 = new MediaDecoder(	mSurfaceView27.getHolder(),
			        	                                this,
			        	                        		mSurfaceView27.getWidth(),
			        	            			        mSurfaceView27.getHeight());
			    	}
			    	if (mDecoder8==null)
			    	{
			        	mDecoder8 = new MediaDecoder(	mSurfaceView28.getHolder(),
			        	                                this,
			        	                        		mSurfaceView28.getWidth(),
			        	            			        mSurfaceView28.getHeight());
			    	}
			    	if (mDecoder9==null)
			    	{
			        	mDecoder9 = new MediaDecoder(	mSurfaceView29.getHolder(),
			        	                                this,
			        	                        		mSurfaceView29.getWidth(),
			        	            			        mSurfaceView29.getHeight());
			    	}
	    		}
	    	}
    	}
    	
		// deviceType "5": DX DVR thread. A negative channel starts nothing, and an empty address
		// shows a toast instead.
		if(deviceType.equals("5"))
		{	
    		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
    		{
    			if( m_videoThread == null&&Integer.valueOf(playBack_Channel)>=0)
    			{
   					m_videoThread = new GetDXDVRPlayBackThread( this,
        	            								            playBack_IPAddress,
        	            								            Stream_Port,
               													(Account == null || Account.equals("")) ? "admin" : Account,
                                            					(Password == null) ? "" : Password,
               													playBack_Channel,
               													currPlayTime.equals("")?playBack_StartTime:currPlayTime,
        	                                                    playBack_EndTime,
        	                                                    Msg01Handler,
        	                                                    playBack_StartTime,
        	                                                    recordType,
        	                                                    playType,
        	                                                    canHWDecode,
        	                                                    mDecoder,
        	                                                    (isAudio==null)?false:(isAudio.equals("Y")));
   					m_videoThread.start();
    			}
    		}
    		else
    		{
    			Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    		}
    	}
		
    	if(deviceType.equals("4"))
    	{	
    		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
    		{
    			if(IsFourWindow.equalsIgnoreCase("Y"))
        		{
    				// Slot i plays channel ss+i for i from 0 to ee-ss. Example: FourWindowStart
    				// "5", FourWindowEnd "8", FourWindowBaseChannel "6" put channels 5 to 8 in
    				// slots 0 to 3, and only slot 1 gets true for the base-channel argument.
    				int ss=Integer.valueOf(FourWindowStart);
    				int ee=Integer.valueOf(FourWindowEnd);
    				
    				for(int i=0;i<=(ee-ss);i++)
            		{
    					// A thread still in the slot is told to stop and dropped without interrupt
    					// or wait; a pause followed by the play button reaches here with the
    					// paused threads still in place.
    					if(m_NVRvideoThreadFourWindow[i]!= null)
    					{
    						m_NVRvideoThreadFourWindow[i].setRunning(false);
    						m_NVRvideoThreadFourWindow[i] = null;
    					}
	                	
    					// With hardware decoding slot i gets its own decoder, mDecoder2 to
    					// mDecoder5; otherwise each slot gets mDecoder, which playBack leaves null
    					// when hardware decoding is off.
    					if(canHWDecode)
	                	{
    						m_NVRvideoThreadFourWindow[i] = new GetNVRPlayBackThread(   this,
                                    																		playBack_IPAddress,
                                    																		Stream_Port,
	                    																					(Account == null || Account.equals(""))? "admin":Account,
	                    																					(Password == null)? "" : Password,
	                    																					String.valueOf(ss+i),
	                    																					currPlayTime.equals("")?playBack_StartTime:currPlayTime,
	                    																					playBack_EndTime,
	                    																					Msg01Handler,
	                    																					playBack_StartTime,
	                    																					recordType,
	                    																					playType,
	                    																					canHWDecode,
	                    																					(i==0)?mDecoder2:(i==1)?mDecoder3:(i==2)?mDecoder4:mDecoder5,
	                    																					bIsP2P,
	                    																					sUID,
	                    																					true,
	                    																					(i==(Integer.valueOf(FourWindowBaseChannel)-ss)),
	                    																					i,
	                    																					false);
	                	}
                    	else
                    	{
                    		m_NVRvideoThreadFourWindow[i] = new GetNVRPlayBackThread(   this,
                                																		playBack_IPAddress,
                                																		Stream_Port,
	                	   																				(Account == null || Account.equals(""))? "admin":Account,
	                	   																				(Password == null)? "" : Password,
	                	   																				String.valueOf(ss+i),
	                	   																				currPlayTime.equals("")?playBack_StartTime:currPlayTime,
																		                            playBack_EndTime,
																		                            Msg01Handler,
																		                            playBack_StartTime,
																		                            recordType,
																		                            playType,
																		                            canHWDecode,
																		                            mDecoder,
																		                            bIsP2P,
																		                            sUID,
																		                            true,
																		                            (i==(Integer.valueOf(FourWindowBaseChannel)-ss)),
																		                            i,
																		                            false);
                    	}
	                	// Grid threads run at minimum priority. If a view is enlarged, the new
	                	// threads get the pass flags the double-tap handlers set: false for slot
	                	// singleIV-1 and true for the rest, so "4" leaves only slot 3 false.
	                	m_NVRvideoThreadFourWindow[i].setPriority(Thread.MIN_PRIORITY);
	                	m_NVRvideoThreadFourWindow[i].start();
	                	
	                	if(isSingle)
	                	{
		                	if((Integer.valueOf(singleIV)-1)==i)
		                	{
		                		m_NVRvideoThreadFourWindow[i].setPass(false);
		                	}
		                	else
		                	{
		                		m_NVRvideoThreadFourWindow[i].setPass(true);
		                	}
	                	}
            		} 
        		}
        		else
        			if(IsNineWindow.equalsIgnoreCase("Y"))
            		{
    	    			// Same loop as the four-window case for channels NineWindowStart to
    	    			// NineWindowEnd, with mDecoder1 to mDecoder9 for slots 0 to 8 under
    	    			// hardware decoding.
    	    			int ss=Integer.valueOf(NineWindowStart);
        				int ee=Integer.valueOf(NineWindowEnd);
    	        		
        				for(int i=0;i<=(ee-ss);i++)
	            		{
        					if(m_NVRvideoThreadNineWindow[i]!=null)
        					{
	    	        			m_NVRvideoThreadNineWindow[i].setRunning(false);
	    	            		m_NVRvideoThreadNineWindow[i] = null;	
        					}
    	            		
	    	                if(canHWDecode)
		                	{	
		                	    m_NVRvideoThreadNineWindow[i] = new GetNVRPlayBackThread(   this,
		                	                                                                playBack_IPAddress,
		                	                                                                Stream_Port,
		                																	(Account == null || Account.equals(""))? "admin":Account,
		                																	(Password == null)? "" : Password,
		                																	String.valueOf(ss+i),
		                																	currPlayTime.equals("")?playBack_StartTime:currPlayTime,
		                																	playBack_EndTime,
																	                        Msg01Handler,
																	                        playBack_StartTime,
																	                        recordType,
																	                        playType,
																	                        canHWDecode,
																	                        (i==0)?mDecoder1:(i==1)?mDecoder2:(i==2)?mDecoder3:
																	                        	(i==3)?mDecoder4:(i==4)?mDecoder5:(i==5)?mDecoder6:
																	                        		(i==6)?mDecoder7:(i==7)?mDecoder8:mDecoder9,
																	                        bIsP2P,
																	                        sUID,
																	                        true,
																	                        (i==(Integer.valueOf(NineWindowBaseChannel)-ss)),
																	                        i,
																	                        false);
		                	}
    	                	else
                        	{
	                    		m_NVRvideoThreadNineWindow[i] = new GetNVRPlayBackThread(   this,
                        		                                                            playBack_IPAddress,
                        		                                                            Stream_Port,
                	                                                    					(Account == null || Account.equals(""))? "admin":Account,
                	                                                    					(Password == null)? "" : Password,
                	                                                    					String.valueOf(ss+i),
                	                                                    					currPlayTime.equals("")?playBack_StartTime:currPlayTime,
																			                playBack_EndTime,
																			                Msg01Handler,
																			                playBack_StartTime,
																			                recordType,
																			                playType,
																			                canHWDecode,
																			                mDecoder,
																			                bIsP2P,
																			                sUID,
																			                true,
																			                (i==(Integer.valueOf(NineWindowBaseChannel)-ss)),
																			                i,
																			                false);
                        	}
		                	m_NVRvideoThreadNineWindow[i].setPriority(Thread.MIN_PRIORITY);
		                	m_NVRvideoThreadNineWindow[i].start();
		                	
		                	if(isSingle)
		                	{
			                	if((Integer.valueOf(singleIV)-1)==i)
			                	{
			                		m_NVRvideoThreadNineWindow[i].setPass(false);
			                	}
			                	else
			                	{
			                		m_NVRvideoThreadNineWindow[i].setPass(true);
			                	}
		                	}
	            		} 
        			}
    		
	        		else
	        		{
						Log.i("TAG","playBack_Channel:"+playBack_Channel);
						
		        		// Created only when no single NVR thread exists, so after a pause the play
		        		// button resumes the existing one with setReplay and does not come here.
		        		if( m_NVRvideoThread == null&&Integer.valueOf(playBack_Channel)>=0)
		        		{
		    				
		   					m_NVRvideoThread = new GetNVRPlayBackThread(   this,
		        	                                                       playBack_IPAddress,
							                                                   Stream_Port,
							                                                   (Account == null || Account.equals("")) ? "admin" : Account,
							                                                   (Password == null) ? "" : Password,
							                                                   playBack_Channel,
							                                                   currPlayTime.equals("")? playBack_StartTime:currPlayTime,
							                                                   playBack_EndTime, 
							                                                   Msg01Handler,
							                                                   playBack_StartTime,
							                                                   recordType,
							                                                   playType,
							                                                   canHWDecode,
							                                                   mDecoder,
							                                                   bIsP2P,
							                                                   sUID,false,true,0,isAudio.equals("Y"));
							
		   					m_NVRvideoThread.start();
		        			
		        		}
	        		}
        		}
    		else
    		{
    			Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    		}
    	}
    	
    	if(deviceType.equals("6"))
     	{
    		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
    		{
    			if(VehicleType.equals("0"))
    			{
	    			// VehicleType "0": the 3G thread gets the vehicle ID, the channel as an int
	    			// and the resume position as its last argument.
	    			if( m_3GvideoThread == null&&Integer.valueOf(playBack_Channel)>=0)
					{
	   					m_3GvideoThread = new Get3GPlayBackThread(this,
																	playBack_IPAddress,
	        													Stream_Port,
	            	                                            (Account == null || Account.equals(""))?  "admin":Account,
											                    (Password == null)?  "" : Password,
	            	                                            selectVehicleID,
	            	                                            Integer.valueOf(playBack_Channel),
	            	                                            playBack_StartTime,
	            	                                            playBack_EndTime,
						                                        canHWDecode,
					                                            mDecoder,
				                        						Msg01Handler,
				                        						currPlayTime.equals("")?playBack_StartTime:currPlayTime);
	            	
	   					m_3GvideoThread.start();
	    			}
    			}
    			else
    			{
    				// Any other VehicleType: the WIN NVR thread gets the cloned recording list and
    				// the full range but not currPlayTime; for VehicleType "1" the seek bar moves
    				// it with resetTime instead.
    				mWINNVRvideoThread = new GetWINNVRPlayBackThread ( this,
	        	                                           				playBack_IPAddress,
	        	                                           				Stream_Port,
	        	                                           				canHWDecode,
				                                                        mDecoder,
				                                                        Msg01Handler,
				                                                        playBackDataList3GNVR,
				                                                        playBack_StartTime,
				                                                        playBack_EndTime);
	   				mWINNVRvideoThread.start();
    			}
    		}
    		else
    		{
    			Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    		}
	    }
        if(deviceType.equals("16"))
         	{	
        		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
        		{
        			if( m_GKvideoThread == null&&Integer.valueOf(playBack_Channel)>=0)
        			{
       					// GK thread; it starts at currPlayTime when set and gets the vehicle ID
       					// and audio flag.
       					m_GKvideoThread = new GetGKPlayBackThread( this,
            	            								            playBack_IPAddress,
            	            								            Stream_Port,
             													(Account == null || Account.equals("")) ? "admin" : Account,
                                            					(Password == null) ? "" : Password,
                                            					playBack_Channel,
                                            					currPlayTime.equals("")?playBack_StartTime:currPlayTime,
            	                                                playBack_EndTime,
            	                                                Msg01Handler,
            	                                                playBack_StartTime,
            	                                                canHWDecode,
            	                                                mDecoder,
            	                                                selectVehicleID,
            	                                                isAudio.equals("Y"));
       					m_GKvideoThread.start();
        			}
        		}
        		else
    			{
    				Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    			}
        	}
   
        if(deviceType.equals("9"))
     	{	
    		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
    		{
    			Log.i("TAG","Q001 "+currPlayTime+","+playBack_StartTime+","+playBack_EndTime);
    			// IP camera thread. Its start, end and resume times are all UTC, and it also
    			// receives the ID extra and the TZ offset as an int.
    			if( m_IPCamvideoThread == null&&Integer.valueOf(playBack_Channel)>=0)
    			{
   					m_IPCamvideoThread = new GetIPCamPlayBackThread( this,
   																	playBack_IPAddress,
																	Stream_Port,
																	(Account == null || Account.equals(""))? "admin":Account,
																	(Password == null)? "" : Password,
																	playBack_Channel,
																	currPlayTime.equals("")?playBack_StartTime:currPlayTime,
																	playBack_EndTime,
																	Msg01Handler,
																	playBack_StartTime,
																	recordType,
																	playType,
																	canHWDecode,
																	mDecoder,
																	bIsP2P,
																	sUID,true,0,isAudio.equals("Y"),
																	ID,Integer.valueOf(TZ));
    					m_IPCamvideoThread.start();
    			}
    		}
    		else
    		{
    			Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    		}
    	}
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		setConfigurationChanged();
	}
	/**
	 * Landscape hides every control and the progress widgets and collapses the grid containers;
	 * portrait restores them with the same weights the double-tap handlers use. It reads isSingle
	 * and singleIV, so rotating while a view is enlarged keeps the single-view sizing.
	 */
	private void setConfigurationChanged(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llplayAction.setVisibility(View.GONE);
			seekbar.setVisibility(View.GONE);
			probar.setVisibility(View.GONE);
			llplayBack03.setVisibility(View.GONE);
			RecordListAlarmMsg.setVisibility(View.GONE);
			// Single hardware view in landscape: ll02 and ll03 collapse to zero, and portrait
			// gives them weight 1.5 again.
			if(canHWDecode){
				if(!IsFourWindow.equalsIgnoreCase("Y") && ! IsNineWindow.equalsIgnoreCase("Y")){
					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
					ll02.setLayoutParams(D1);
					ll03.setLayoutParams(D1);
				}
			}
			if(IsFourWindow.equalsIgnoreCase("Y")){
				// Enlarged four-window view in landscape: llW01 to llW04 collapse, and only the
				// half for the enlarged slot keeps weight 1, llWFour01 for "1" and "2", llWFour02
				// for "3" and "4".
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
				// Enlarged nine-window view in landscape collapses llWNine81 and llWNine82; the
				// full grid collapses llW81 and llW82 under hardware decoding, or llWNine81 and
				// llWNine82 otherwise.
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
        	// Portrait brings back the seek bar and alarm text for remote playback, or the plain
        	// progress bar for local playback with the time label hidden.
        	if(remotePlayBack.equals("Y")){
            	seekbar.setVisibility(View.VISIBLE);
            	probar.setVisibility(View.GONE);
            	RecordListAlarmMsg.setVisibility(View.VISIBLE);
        	}else{
        		seekbar.setVisibility(View.GONE);
            	probar.setVisibility(View.VISIBLE);
            	tvTotalTime.setVisibility(View.GONE);
            	RecordListAlarmMsg.setVisibility(View.GONE);
        	}
        	llplayBack03.setVisibility(View.VISIBLE);

        	if(canHWDecode){
        		if(!IsFourWindow.equalsIgnoreCase("Y") && !IsNineWindow.equalsIgnoreCase("Y")){
            		LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    		    	D1.weight = 1.5f;
            		ll02.setLayoutParams(D1);
            		ll03.setLayoutParams(D1);
        		}
        	}
        	// Portrait four-window: an enlarged view gives weight 2 to the pair of llW containers
        	// on its half; the full grid gives weight 1.4 to llW91 to llW94 under hardware
        	// decoding or to llW01 to llW04 otherwise.
        	if(IsFourWindow.equalsIgnoreCase("Y")){
        		if(isSingle){
        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            		D1.weight = (float) 2;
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
            // Portrait nine-window: weight 2 on llWNine81 and llWNine82 while one view is
            // enlarged, 1.2 for the full grid on the hardware or software pair.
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
	 * Wires the play/stop button and the seek bar. Both read and change btnStatus and
	 * currPlayTime, and both depend on playBack resuming from currPlayTime.
	 */
	private void buttonSetting(){
		ibtnAction.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Pause: NVR threads (all grid slots or the single one) and, with VehicleType "1",
				// the WIN NVR thread are paused and kept; any other device is stopped, so its
				// resume builds a new thread.
				if(btnStatus.equals("P")){
					btnStatus = "S";
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					//SET停止 狀態
					setProcessStatus("4");
					if(deviceType.equals("4")){
						if(IsFourWindow.equalsIgnoreCase("Y")){
							for(int i = 0 ; i < 4; i++){
								if(m_NVRvideoThreadFourWindow[i] != null){
									m_NVRvideoThreadFourWindow[i].setPause();
								}
							}
							// The icon and status were already updated above, so returning here
							// only skips the single-view check.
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
						if(m_NVRvideoThread != null){
							m_NVRvideoThread.setPause();
						}
					}else if(deviceType.equals("6") && VehicleType.equals("1") ){
						if(mWINNVRvideoThread != null){
							mWINNVRvideoThread.setPause();
						}
					}else{
						stopVideo("");
					}
				}else{
					// Resume: the stored position is first shown on the label and bars, then
					// playback restarts.
					btnStatus = "P";
					// For deviceType "9" currPlayTime is UTC: the label is shifted by TZ minutes
					// while progress is computed in UTC. An empty currPlayTime makes substring
					// throw, so the display update is skipped.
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

							seekbar.setProgress(timeToProgress(playBack_StartTime.substring(0, 10) + " " + playBack_StartTime.substring(11, 19), playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19), currPlayTime));
							probar.setProgress(timeToProgress(playBack_StartTime.substring(0, 10) + " " + playBack_StartTime.substring(11, 19), playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19), currPlayTime));
						}catch(Exception e){}
					}else{
						// With an empty currPlayTime the label shows the start time and
						// timeToProgress cannot parse "" and returns 0.
						setTotalTime(currPlayTime.equals("") ? playBack_StartTime : currPlayTime, playBack_EndTime);
						seekbar.setProgress(timeToProgress(playBack_StartTime, playBack_EndTime, currPlayTime));
						probar.setProgress(timeToProgress(playBack_StartTime, playBack_EndTime, currPlayTime));
					}

					// A paused single NVR thread resumes with setReplay; grid layouts go through
					// playBack, which replaces each slot's thread.
					if(deviceType.equals("4")){
						if(!IsFourWindow.equalsIgnoreCase("Y") && !IsNineWindow.equalsIgnoreCase("Y")){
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
						// When a DX DVR thread still exists it is stopped, 100 ms pass and
						// playBack starts a new one; otherwise playBack starts directly from
						// currPlayTime.
						if(m_videoThread == null){
							playBack();
						}else{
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
				// While dragging, progress becomes the new currPlayTime so the label follows the
				// thumb. Example: progress 50 on a 10:00:00 to 11:00:00 range gives 10:30:00.
				if(isTouchSeekBar){
					if(deviceType.equals("9")){
						SimpleDateFormat sdf = new SimpleDateFormat();
						sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						try{
							// progressToTime returns "yyyy-MM-dd HH:mm:ss", which is also 19
							// characters, so the substring rebuild below still works.
							currPlayTime = progressToTime(playBack_StartTime.substring(0, 10) + " " + playBack_StartTime.substring(11, 19), playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19), progress);
							Calendar cc = Calendar.getInstance();
							cc.setTimeInMillis(sdf.parse(currPlayTime.substring(0, 10) + " " + currPlayTime.substring(11, 19)).getTime());
							cc.add(Calendar.MINUTE, Integer.valueOf(TZ));
							String c1 = sdf.format(cc.getTime());
							Calendar cc1 = Calendar.getInstance();
							cc1.setTimeInMillis(sdf.parse(playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19)).getTime());
							cc1.add(Calendar.MINUTE, Integer.valueOf(TZ));
							String c2 = sdf.format(cc1.getTime());
							setTotalTime(c1,c2);
						}catch(Exception e){}
					}else{
						// Other devices show the new position directly; an unparsable range makes
						// progressToTime return "" and setTotalTime then only logs.
						currPlayTime = progressToTime(playBack_StartTime, playBack_EndTime, progress);
						setTotalTime(currPlayTime,playBack_EndTime);	
					}
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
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
				if(deviceType.equals("6") && VehicleType.equals("1")){
					if(mWINNVRvideoThread != null){
						mWINNVRvideoThread.resetTime(currPlayTime);
					}
				}
				boolean playing = btnStatus.equals("P");
				try{
					if(playing){
						if(deviceType.equals("6") && VehicleType.equals("1")){
							mWINNVRvideoThread.setReplay();
						}else{
							Thread.sleep(300);
							playBack();
						}
					}
				}catch(Exception e){}
			}
		});
	}
	/**
	 * Maps progress 0 to 100 onto the range and returns "yyyy-MM-dd HH:mm:ss", parsed and
	 * formatted in the default time zone. progress*DiffTime/100/1000 is long arithmetic, so
	 * seconds are truncated before Math.round. Example: a 10:00:00 to 11:00:00 range is 3,600,000
	 * ms; progress 25 gives 25*3,600,000/100/1000 = 900 s, so 10:15:00. Any parse failure returns
	 * "".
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
	 * Returns the elapsed share of the range times 100, rounded. Example: 10:15:00 in 10:00:00 to
	 * 11:00:00 gives 900,000/3,600,000*100 = 25. A time after the end gives more than 100, a
	 * zero-length range with the current time at the start gives NaN, which Math.round turns into
	 * 0, and any parse failure, such as an empty currTime, returns 0.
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
        // Stops playback first. For a push-launched screen it then finishes the main activity if
        // Util finds it running, waits 250 ms and starts VacronViewerActivity again with ISPUSH
        // "Y".
        stopVideo("");
		if(isPush != null && isPush.equals("Y")){
			if(Util.CheckActivityExist(this, "com.gartalix.mirutoru", "VacronViewerActivity")){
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



    public void setPlayBackFlag(boolean isplayback)
    {
        // Lets outside code mark 3G playback as active; stopVideo resets the flag when it stops
        // the 3G or WIN NVR thread.
        this.is3GPlayBack = isplayback;
    }// setPlayBackFlag

    public boolean getPlayBackFlag()
    {
        return this.is3GPlayBack;
    }// getPlayBackFlag

    /**
     * Check OS can support HW decode or not, if support, draw Surface view and set OS flag for display mode
     */
    private void checkOSCanHWDecode()
    {
        //------------------------------------------------------------------------
        //Check decode function
        //------------------------------------------------------------------------
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display D		= wm.getDefaultDisplay();
        Log.i("TAG", "Screen width:" + D.getWidth());
        Log.i("TAG", "Screen height:" + D.getHeight());
        Log.i("TAG", "SDK:"+android.os.Build.VERSION.SDK_INT);

        // Hardware decoding needs API level 16 or newer and a display larger than 485 pixels on
        // both sides. Example: a 480 by 800 display fails because 480 is not above 485.
        if ((android.os.Build.VERSION.SDK_INT >= 16) &&
                (D.getWidth() > 485) && (D.getHeight() > 485)){
            canHWDecode	= true;

            //------------------------------------------------------------------------
            //SurfaceView to display decoder image
            //------------------------------------------------------------------------
            mSurfaceView = (SurfaceView)findViewById(R.id.surfaceView1);   ///< Preview image interface
            // The callback is empty; the surface is reached through its holder, which playBack and
            // handler code 6 pass to MediaDecoder.
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
            {
                @Override
                public void surfaceDestroyed(SurfaceHolder arg0) {
                    ///Do Nothing
                }
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    ///Do Nothing
                }
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {
                    ///Do Nothing
                }
            });

            // The surface row ll01 takes the space with weight 1.2 and imageView1 collapses to
            // zero size.
            LinearLayout.LayoutParams D1	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(0, 0);

            D1.weight		= (float) 1.2;
            D2.weight		= (float) 0.0;
            ll01.setLayoutParams(D1);
            imageView1.setLayoutParams(D2);
        }
        else
        {
            canHWDecode = false;
        }
    }// end of checkOSCanHWDecode

    /**
     * Set current 4/9-grip image view
     * @param idx - New index of image view, indicates that user press which grid.
     */

    private void setCurrImageView(int idx)
    {
        // 4 Grid
        if (idx < 10)
        {
            // Indexes below 10 reset the four-window views, anything else the nine-window views;
            // then currImageView, which the caller must set first, gets the highlight.
            iv01.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv02.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv03.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv04.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        }
        // 9 Grid
        else
        {
            iv21.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv22.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv23.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv24.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv25.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv26.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv27.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv28.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv29.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        }

        currImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight));
        currImageViewIdx = idx;
    }// end of setCurrImageView

    /**
     * Show 4-image layout (Single -> 4-image)
     */


    private void singleTofourWindowNormal()
    {
        // All four views get fill size and weight 1, undoing singleTofourWindowHidden.
        LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        D2.weight		= (float) 1.0;
        iv01.setLayoutParams(D2);
        iv02.setLayoutParams(D2);
        iv03.setLayoutParams(D2);
        iv04.setLayoutParams(D2);
    }

    /**
     * Hide the 4-grid image views (4-image -> Single).
     */

    private void singleTofourWindowHidden()
    {
        // Zero size and weight collapse all four views; the caller then gives the enlarged view
        // its own parameters.
        LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(0, 0);
        D2.weight		= (float) 0.0;
        iv01.setLayoutParams(D2);
        iv02.setLayoutParams(D2);
        iv03.setLayoutParams(D2);
        iv04.setLayoutParams(D2);
    }

    /**
     * Show 9-image layout (Single -> 9-image)
     */

    private void singleTonineWindowNormal()
    {
        // All nine views get fill size and weight 1, undoing singleTonineWindowHidden.
        LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        D2.weight		= (float) 1.0;
        iv21.setLayoutParams(D2);
        iv22.setLayoutParams(D2);
        iv23.setLayoutParams(D2);
        iv24.setLayoutParams(D2);
        iv25.setLayoutParams(D2);
        iv26.setLayoutParams(D2);
        iv27.setLayoutParams(D2);
        iv28.setLayoutParams(D2);
        iv29.setLayoutParams(D2);
    }

    /**
     * Hide the 9-grid image views (9-image -> Single).
     */

    private void singleTonineWindowHidden()
    {
        // Zero size and weight collapse all nine views before the caller enlarges one of them.
        LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(0, 0);
        D2.weight		= (float) 0.0;
        iv21.setLayoutParams(D2);
        iv22.setLayoutParams(D2);
        iv23.setLayoutParams(D2);
        iv24.setLayoutParams(D2);
        iv25.setLayoutParams(D2);
        iv26.setLayoutParams(D2);
        iv27.setLayoutParams(D2);
        iv28.setLayoutParams(D2);
        iv29.setLayoutParams(D2);
    }

  /**
   * Installs the same double-tap logic on iv01 to iv04. A tap on a view other than currImageView,
   * or more than 500 ms after the last tap, only selects and highlights it. A second tap on the
   * selected view within 500 ms toggles between the grid and that view enlarged, with separate
   * weights for landscape and portrait, and updates each running slot thread's pass flag.
   */
  private void setFourImageViewOnClick(){
    //image view 01 click event
    iv01.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        long newTime = System.currentTimeMillis();
        //now select(click) the same image view and time <= 500ms , set full screen mode
        if(pressedImageViewTime >= (newTime - 500) && currImageView == (ImageView) v){
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //landscape mode
            // Landscape back to the grid: llW01 to llW04 stay collapsed and both halves get weight
            // 1.
            if(isSingle){ //now is single image mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D2);

              singleTofourWindowNormal(); //four image mode

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              // Landscape enlarge: all four views collapse, llWFour02 collapses while llWFour01
              // keeps weight 1, and iv01 alone gets fill size.
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D1);
              iv01.setLayoutParams(D2);
              isSingle = true;
              singleIV = "1";

              //change single mode play back
              for(int i = 0; i < 4; i++){
                // Only the thread whose getDispNum() is 0 keeps pass false; every other running
                // thread gets true. The match is on getDispNum, not on the array index.
                if(m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 0)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }

          } else {  //portrait mode
            // Portrait back to the grid: both halves weight 1 and llW01 to llW04 weight 1.4, the
            // same weights setConfigurationChanged uses for the portrait grid.
            if(isSingle) { //now is single(full screen) mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 1.4f;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D1);

              llW01.setLayoutParams(D2);
              llW02.setLayoutParams(D2);
              llW03.setLayoutParams(D2);
              llW04.setLayoutParams(D2);

              singleTofourWindowNormal();

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else {//now is four image mode goto single(full screen) mode
              // Portrait enlarge: llWFour02 collapses and llW01 and llW02 get weight 2, as
              // setConfigurationChanged gives them for singleIV "1" and "2".
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 0;
              D3.weight = 2;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D2);

              llW01.setLayoutParams(D3);
              llW02.setLayoutParams(D3);

              iv01.setLayoutParams(D1);
              singleIV = "1";
              isSingle = true; //single mode full screen

              //change single mode play back
              for (int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 0)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          }
        } else {
          // Single tap: select and highlight the view, recording index 1 in currImageViewIdx.
          currImageView = (ImageView) v;
          setCurrImageView(1); //show one image frame
        }
        // Recorded on every tap, so a third quick tap on the same view toggles the layout back.
        pressedImageViewTime = newTime;
      }
    });

    //image view 02 click event
    iv02.setOnClickListener(new View.OnClickListener() {
      // Same toggle as iv01 for the second view: it stays in the llWFour01 half, sets singleIV "2"
      // and keeps pass false only for the thread whose getDispNum() is 1.
      @Override
      public void onClick(View v) {
        long newTime = System.currentTimeMillis();

        //now select(click) the same image view and time <= 500ms , set full screen mode
        if(pressedImageViewTime >= (newTime - 500) && currImageView == (ImageView) v){
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //landscape mode
            if(isSingle){ //now is single image mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D2);

              singleTofourWindowNormal(); //four image mode

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D1);
              // iv02 alone gets fill size; iv01 stays collapsed from singleTofourWindowHidden.
              iv02.setLayoutParams(D2);
              singleIV = "2";
              isSingle = true;

              //change single mode play back
              for(int i = 0; i < 4; i++){
                if(m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 1)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          } else {  //portrait mode
            if(isSingle) { //now is single(full screen) mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 1.4f;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D1);

              llW01.setLayoutParams(D2);
              llW02.setLayoutParams(D2);
              llW03.setLayoutParams(D2);
              llW04.setLayoutParams(D2);

              singleTofourWindowNormal();

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden();

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 0;
              D3.weight = 2;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D2);

              llW01.setLayoutParams(D3);
              llW02.setLayoutParams(D3);

              iv02.setLayoutParams(D1);
              singleIV = "2";
              isSingle = true;

              //change single mode play back
              for (int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 1)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          }
        } else {
          currImageView = (ImageView) v;
          // Single tap on iv02 records index 2 and moves the highlight there.
          setCurrImageView(2); //show one image frame
        }
        pressedImageViewTime = newTime;
      }
    });

    //image view 03 click event
    iv03.setOnClickListener(new View.OnClickListener() {
      // Same toggle for the third view, which uses the other half: enlarging collapses llWFour01
      // and gives llWFour02 the space, with singleIV "3" and pass false only for getDispNum() 2.
      @Override
      public void onClick(View v) {
        long newTime = System.currentTimeMillis();

        //now select(click) the same image view and time <= 500ms , set full screen mode
        if(pressedImageViewTime >= (newTime - 500) && currImageView == (ImageView) v){
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //landscape mode
            if(isSingle){ //now is single image mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D2);

              singleTofourWindowNormal(); //four image mode

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              // llWFour02 gets the space here, matching setConfigurationChanged for singleIV "3"
              // and "4".
              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D2);
              iv03.setLayoutParams(D2);
              singleIV = "3";
              isSingle = true;

              //change single mode play back
              for(int i = 0; i < 4; i++){
                if(m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 2)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          } else {  //portrait mode
            if(isSingle) { //now is single(full screen) mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 1.4f;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D1);

              llW01.setLayoutParams(D2);
              llW02.setLayoutParams(D2);
              llW03.setLayoutParams(D2);
              llW04.setLayoutParams(D2);

              singleTofourWindowNormal();

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden();

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 0;
              D3.weight = 2;

              // Portrait enlarge for the lower half: llWFour01 gets weight 0, llWFour02 weight 1,
              // and llW03 and llW04 weight 2.
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D1);

              llW03.setLayoutParams(D3);
              llW04.setLayoutParams(D3);

              iv03.setLayoutParams(D1);
              singleIV = "3";
              isSingle = true;

              //change single mode play back
              for (int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 2)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          }
        } else {
          currImageView = (ImageView) v;
          setCurrImageView(3); //show one image frame
        }
        pressedImageViewTime = newTime;
      }
    });

    //image view 04 click event
    iv04.setOnClickListener(new View.OnClickListener() {
      // Same toggle for the fourth view: lower half like iv03, singleIV "4" and pass false only
      // for the thread whose getDispNum() is 3.
      @Override
      public void onClick(View v) {
        long newTime = System.currentTimeMillis();

        //now select(click) the same image view and time <= 500ms , set full screen mode
        if(pressedImageViewTime >= (newTime - 500) && currImageView == (ImageView) v){
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //landscape mode
            if(isSingle){ //now is single image mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D2);

              singleTofourWindowNormal(); //four image mode

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D2);

              // iv04 alone gets fill size inside llWFour02.
              iv04.setLayoutParams(D2);
              singleIV = "4";
              isSingle = true;

              //change single mode play back
              for(int i = 0; i < 4; i++){
                if(m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 3)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          } else {  //portrait mode
            if(isSingle) { //now is single(full screen) mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 1.4f;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D1);

              llW01.setLayoutParams(D2);
              llW02.setLayoutParams(D2);
              llW03.setLayoutParams(D2);
              llW04.setLayoutParams(D2);

              singleTofourWindowNormal();

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden();

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 0;
              D3.weight = 2;

              // Portrait enlarge for iv04 collapses llWFour01 and gives llW03 and llW04 weight 2,
              // matching the portrait single-view sizing in setConfigurationChanged.
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D1);

              llW03.setLayoutParams(D3);
              llW04.setLayoutParams(D3);

              iv04.setLayoutParams(D1);
              singleIV = "4";
              isSingle = true;

              //change single mode play back
              for (int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 3)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          }
        } else {
          currImageView = (ImageView) v;
          setCurrImageView(4); //show one image frame
        }
        pressedImageViewTime = newTime;
      }
    });
  }
	
	// A double tap on one of the nine views toggles between showing it alone and showing the whole grid.
	private void setNineImageViewOnClick() {
    	// Same toggle as the four-window views over all nine slots. Enlarging iv21 in landscape
    	// collapses rows llWNine92 and llWNine93; portrait also sets llWNine81 and llWNine82 to
    	// weight 2, and returning to the grid sets them to 1.2.
    	this.iv21.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	//點擊事件
            	long newTime = System.currentTimeMillis();
            	// Shares pressedImageViewTime and currImageView with the four-window listeners,
            	// using the same 500 ms window.
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
                		if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine92.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			// Leaving the single view clears pass on every running slot; null
    		        			// slots and stopped threads are skipped.
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        // iv21 gets fill size after singleTonineWindowHidden collapsed all
            		        // nine views.
            		        iv21.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			
                			isSingle = true;
                			singleIV="1";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			// Matched by getDispNum(), 0 for iv21 up to 8 for iv29; every
        		        			// other running thread gets pass true.
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==0){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
        					singleTonineWindowNormal();
        					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D2.weight = (float) 1.2;
                	        
                	        llWNine92.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			llWNine81.setLayoutParams(D2);
                			llWNine82.setLayoutParams(D2);
                			
                			for(int i=0;i<9;i++){
            		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
            		        		m_NVRvideoThreadNineWindow[i].setPass(false);
            		        	}
            		        }
                			isSingle=false;
        				}else{
        					singleTonineWindowHidden();
        					
        					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv21.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			
        					isSingle = true;
        					singleIV="1";
        					for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==0){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
        				}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		// Single tap: index 21 marks a nine-window view, so setCurrImageView resets
            		// iv21 to iv29 before the highlight.
            		setCurrImageView(21);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Top row, second view: same rows as iv21 collapse and return, singleIV "2" and pass false
    	// only for getDispNum() 1.
    	this.iv22.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine92.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv22.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="2";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==1){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine92.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv22.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			
    	        			isSingle = true;
    	        			singleIV="2";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==1){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(22);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Top row, third view: llWNine92 and llWNine93 collapse when enlarged, singleIV "3" and
    	// pass false only for getDispNum() 2.
    	this.iv23.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine92.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv23.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			
                			isSingle = true;
                			singleIV="3";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==2){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine92.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			isSingle=false;
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv23.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
    	        			isSingle = true;
    	        			singleIV="3";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==2){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(23);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Middle row, first view: enlarging collapses llWNine91 and llWNine93 and returning
    	// restores those two, with singleIV "4" and pass false only for getDispNum() 3.
    	this.iv24.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			// Back to the grid from a middle-row view: only llWNine91 and
                			// llWNine93 need their weight back, since those are the rows this
                			// view's enlarge path collapsed.
                			llWNine91.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv24.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="4";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==3){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			isSingle=false;
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv24.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
    	        			isSingle = true;
    	        			singleIV="4";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==3){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(24);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Middle row, second view: same rows as iv24, singleIV "5" and pass false only for
    	// getDispNum() 4.
    	this.iv25.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv25.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="5";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==4){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv25.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
    	        			isSingle = true;
    	        			singleIV="5";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==4){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(25);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Middle row, third view: same rows as iv24, singleIV "6" and pass false only for
    	// getDispNum() 5.
    	this.iv26.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv26.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			
                			isSingle = true;
                			singleIV="6";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==5){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv26.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
    	        			isSingle = true;
    	        			singleIV="6";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==5){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(26);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Bottom row, first view: enlarging collapses llWNine91 and llWNine92 and returning
    	// restores them, with singleIV "7" and pass false only for getDispNum() 6.
    	this.iv27.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv27.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="7";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==6){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine92.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv27.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			isSingle = true;
                			singleIV="7";
                			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==6){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(27);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Bottom row, second view: same rows as iv27, singleIV "8" and pass false only for
    	// getDispNum() 7.
    	this.iv28.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv28.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="8";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==7){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine92.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv28.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			isSingle = true;
                			singleIV="8";
                			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==7){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(28);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Bottom row, third view: same rows as iv27, singleIV "9" and pass false only for
    	// getDispNum() 8.
    	this.iv29.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv29.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="9";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==8){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine92.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        // Portrait enlarge: iv29 gets fill size, the top and middle rows
                	        // collapse, and llWNine81 and llWNine82 take weight 2.
                	        iv29.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			isSingle = true;
                			singleIV="9";
                			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==8){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(29);
            	}
            	// Recorded on every tap, whether it selected the view or toggled the layout.
            	pressedImageViewTime = newTime;
            	
            }
        });
    }
}
