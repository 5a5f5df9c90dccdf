package com.gartalix.mirutoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class VacronViewerPlayBack extends Activity {

	private TextView tvTotalTime;
		
	private GetDXDVRPlayBackThread m_videoThread=null;
	private GetNVRPlayBackThread m_NVRvideoThread=null;
	/**
	 * Slot i plays split window i (0-3), filled by the window index in message 6.
	 */
	private GetNVRPlayBackThread[] m_NVRvideoThreadFourWindow=new GetNVRPlayBackThread[4];
	/**
	 * Slot i plays split window i (0-8).
	 */
	private GetNVRPlayBackThread[] m_NVRvideoThreadNineWindow=new GetNVRPlayBackThread[9];
	private Get3GPlayBackThread m_3GvideoThread=null;	
	private GetWINNVRPlayBackThread mWINNVRvideoThread=null;
	
	private SurfaceView mSurfaceView=null;
	private SurfaceView mSurfaceView2=null;
	private SurfaceView mSurfaceView3=null;
	private SurfaceView mSurfaceView4=null;
	private SurfaceView mSurfaceView5=null;
	private SurfaceView mSurfaceView21=null;
	private SurfaceView mSurfaceView22=null;
	private SurfaceView mSurfaceView23=null;
	private SurfaceView mSurfaceView24=null;
	private SurfaceView mSurfaceView25=null;
	private SurfaceView mSurfaceView26=null;
	private SurfaceView mSurfaceView27=null;
	private SurfaceView mSurfaceView28=null;
	private SurfaceView mSurfaceView29=null;
	
	private ImageButton ibtnAction=null;
	private SeekBar seekbar=null;
	private ProgressBar probar=null;
		
	private String playBack_StartTime="";
	private String playBack_EndTime="";
	private String deviceType="";
		
	/**
	 * "P" or "S". Message 1 with status "4" and message 5 set it to "S".
	 */
	private String btnStatus="P";
	private String currPlayTime="";
		
	private boolean canHWDecode =false;
	
	private MediaDecoder mDecoder = null;
	private MediaDecoder mDecoder1 = null;
	private MediaDecoder mDecoder2 = null;
	private MediaDecoder mDecoder3 = null;
	private MediaDecoder mDecoder4 = null;
	private MediaDecoder mDecoder5 = null;	
	private MediaDecoder mDecoder6 = null;	
	private MediaDecoder mDecoder7 = null;	
	private MediaDecoder mDecoder8 = null;	
	private MediaDecoder mDecoder9 = null;	
	
	private String VehicleType="";
	private String IsFourWindow="N";
	private String IsNineWindow="N";

	/**
	 * Offset from UTC in minutes, parsed with Integer.valueOf. A non-numeric value makes the UTC
	 * conversions fail.
	 */
	private String TZ="";
	
	
	/**處理更新UI的Handler,Start**/
	private Handler Msg01Handler=new Handler(){
		// Runs on the thread that created the handler. what: 1 status, 2 and 8 time update, 3 and
		// 4 errors, 5 end of playback, 6 decoder setup, 7 busy.
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			switch(msg.what){
				// Only the time of day is compared. The first 8 chars of the label ("HH:mm:ss")
				// become HHmmss, and so do chars 11-19 of times[0]. Example: 10:15:30 shown and
				// 10:15:31 received gives 101531 > 101530, so the UI advances. While the label is
				// empty both sides stay "0", so nothing updates.
				case 2:{// 將目前播放時間寫入文字方塊
					String[] times=(String[])msg.obj;
						String f1=(String) tvTotalTime.getText();
						String c1="0",c2="0";
						if(f1!=null && !f1.equals("")){
							c1=f1.substring(0,8).replace(":", "");
							c2=times[0].substring(11,19).replace(":", "");
						}
						
						// A time that is not later than the one shown is dropped, so the label and
						// bars never move backwards.
						if(Integer.valueOf(c2).intValue()>Integer.valueOf(c1).intValue()){
							setTotalTime(times[0],times[1]);
							seekbar.setProgress(timeToProgress(playBack_StartTime,playBack_EndTime,times[0]));
							probar.setProgress(timeToProgress(playBack_StartTime,playBack_EndTime,times[0]));
							setcurrPlayTime(times[0]);
							setProcessStatus("3");
						}
					
					break;
				}
				// The times received are UTC and TZ holds an offset in minutes. Example: TZ "480"
				// turns 02:00:00 into 10:00:00.
				case 8:{
					String[] times01=(String[])msg.obj;
					String f11=(String) tvTotalTime.getText();
					String c1="";
					
					SimpleDateFormat sdf = new SimpleDateFormat();
					sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

						if(f11!=null && !f11.equals("")){
							try {				
								Calendar cc = Calendar.getInstance();  
								// Chars 0-9 and 11-18 are joined with a space so any separator at
								// index 10 still fits the pattern.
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
							// Progress is computed from the unshifted times01[0], not from the
							// shifted label value.
							seekbar.setProgress(timeToProgress(playBack_StartTime.substring(0,10)+ " " +playBack_StartTime.substring(11,19),playBack_EndTime.substring(0,10)+ " " +playBack_EndTime.substring(11,19),times01[0]));
							probar.setProgress(timeToProgress(playBack_StartTime.substring(0,10)+ " " +playBack_StartTime.substring(11,19),playBack_EndTime.substring(0,10)+ " " +playBack_EndTime.substring(11,19),times01[0]));
							setcurrPlayTime(times01[0]);
							setProcessStatus("3");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					
					break;
				}
				// Status "4" means stopped. The button goes back to play and btnStatus becomes "S"
				// before the streams are stopped.
				case 1://更新處理狀態,狀態4時還原控制界面
					String name=(String) msg.obj;
	
					setProcessStatus(name);
					
					if(name.equals("4")){
						ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
						btnStatus="S";
						
						stopVideo("");
					}	
					break;
				case 3: //錯誤訊息
					// Any exception while building or showing the dialog is ignored.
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
				// Retry stops the stream, sleeps 1000 ms on the UI thread and then calls
				// playBack(). This only happens when the DXDVR or single NVR thread exists.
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
				// Both bars are forced to 100 even if the last time update was short of the end.
				case 5: // 影像播放結束
					seekbar.setProgress(100);
					probar.setProgress(100);
					setProcessStatus("4");
					// Only device type "9" reports the end time in UTC, so only its end label is
					// shifted by TZ.
					if(deviceType.equals("9")){
						SimpleDateFormat sdf1 = new SimpleDateFormat();
						sdf1.applyPattern("yyyy-MM-dd HH:mm:ss");
						sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
						
						try {
							Calendar cc1 = Calendar.getInstance();  
							cc1.setTimeInMillis(sdf1.parse(playBack_EndTime.substring(0,10) +" "+ playBack_EndTime.substring(11,19)).getTime());		
							cc1.add(Calendar.MINUTE, Integer.valueOf(TZ)); // 傳回的時間是UTC，加上local time zone
							String c11=sdf1.format(cc1.getTime());
							// On a parse failure the label is left unchanged.
							setTotalTime(c11,c11);
						} catch (Exception e) {
						}
					}else{
						setTotalTime(playBack_EndTime,playBack_EndTime);
					}
					btnStatus="S";
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					stopVideo("");
					// Resets the stored position to the start of the range.
					currPlayTime=playBack_StartTime;
					break;
				// Runs only when hardware decoding is enabled. msg.obj carries {width, height}
				// and, in split mode, the window index at [2].
				case 6: //創建MediaDecoder
					if(canHWDecode){
						if(IsFourWindow.equalsIgnoreCase("N") && IsNineWindow.equalsIgnoreCase("N")){
							// The decoder is built once against the first surface and reused.
							// createDecoder runs on every message, so a new size reconfigures the
							// same object.
							if(mDecoder==null)
								mDecoder = new MediaDecoder(mSurfaceView.getHolder(),VacronViewerPlayBack.this,mSurfaceView.getWidth(),mSurfaceView.getHeight());
							
							int[] wh=(int[])msg.obj;
							if(wh!=null){
								mDecoder.createDecoder(wh[0],wh[1]);
								
								// The decoder goes to the thread of the current device type: "4"
								// is NVR, "6" is WINNVR when VehicleType is "1" and 3G otherwise.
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
							// Split windows are handled only for device type "4". Window index i
							// always uses thread slot i of the matching array.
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
								
								if(IsNineWindow.equalsIgnoreCase("Y")){																								
									int[] wh=(int[])msg.obj;
									// Nine-window index 0 uses mDecoder1, and indices 1-4 reuse
									// mDecoder2-5 from four-window mode. Whichever mode creates
									// one of these first fixes its surface, because it is never
									// rebuilt.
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
					setProcessStatus("1");
					break;
		}
		
	}
	};



}
