package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.gartalix.mirutoru.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view screen; it follows screen rotation itself, and runs a sliding alarm tip that cycles
 * through three states (currStatus 1 to 3).
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{
	private boolean isCreadAD = false;
	boolean bGoToGPS = false;
	boolean bDestroy = false;
	
	
	/**
	 * Static, so the focused view index is shared by every instance of this activity and survives
	 * recreation. onPause stores it through SettingsInfo.setViewFocus.
	 */
	static int currImageViewIdx = 1;		//現在焦點上的view id
	static ImageView currImageView = null;	//現在焦點上的imageview
	
	//分割畫面用video資料
	String m_strChannelType = "99";	//頻道類型
	/**
	 * Matches the 36 slots settingsInfo1 to settingsInfo36 that reShow can fill.
	 */
	int m_channelAmt = 36;			//最大頻道數
	String m_strName = "";
	int currChannel = 0;				//目前取得影像的頻道	
	
    private GetVideoThread currVideoThread = null;
    private TextView currRecTextView = null;
	
	//計時器
    private TimerTask mShowRecTextTask;
    private Timer mShowRecTextTimer;
	
	boolean isLandscapeMode;//true=橫螢幕，false=直螢幕
    
	/*螢幕轉向 */
	OrientationEventListener mOrientationEventListener;
	/**
	 * Changes only on a real portrait/landscape switch, so repeated sensor or configuration events
	 * for the same direction do no layout work.
	 */
	private boolean isPort;			//isPort是用來過濾重複收到同一個方向事件
	Display display;		//螢幕, 用來求螢幕寬度
	int mScreenWidth;

	private int currStatus;		//跑馬燈狀態, 1~3 循環
	private int time;
	
    /*顯示告警訊息用*/
	Handler mhandler01;
	private Runnable connServGetMenuCategroyData;
	private TextView tip;
	ArrayList<HashMap<String, String>> alarmDatas;
	int currDisplayPos;		//目前顯示在第幾個
	RelativeLayout layoutADRow;
	boolean pushMsgIsRunning;	// 是否跑文章

	

	/*	設定影像資訊	*/
	SettingsInfo settingsInfo = null;
	SettingsInfo settingsInfo1 = null;
	SettingsInfo settingsInfo2 = null;
	SettingsInfo settingsInfo3 = null;
	SettingsInfo settingsInfo4 = null;
	SettingsInfo settingsInfo5 = null;
	SettingsInfo settingsInfo6 = null;
	SettingsInfo settingsInfo7 = null;
	SettingsInfo settingsInfo8 = null;
	SettingsInfo settingsInfo9 = null;
	SettingsInfo settingsInfo10 = null;
	SettingsInfo settingsInfo11 = null;
	SettingsInfo settingsInfo12 = null;
	SettingsInfo settingsInfo13 = null;
	SettingsInfo settingsInfo14 = null;
	SettingsInfo settingsInfo15 = null;
	SettingsInfo settingsInfo16 = null;
	SettingsInfo settingsInfo17 = null;
	SettingsInfo settingsInfo18 = null;
	SettingsInfo settingsInfo19 = null;
	SettingsInfo settingsInfo20 = null;
	SettingsInfo settingsInfo21 = null;
	SettingsInfo settingsInfo22 = null;
	SettingsInfo settingsInfo23 = null;
	SettingsInfo settingsInfo24 = null;
	SettingsInfo settingsInfo25 = null;
	SettingsInfo settingsInfo26 = null;
	SettingsInfo settingsInfo27 = null;
	SettingsInfo settingsInfo28 = null;
	SettingsInfo settingsInfo29 = null;
	SettingsInfo settingsInfo30 = null;
	SettingsInfo settingsInfo31 = null;
	SettingsInfo settingsInfo32 = null;
	SettingsInfo settingsInfo33 = null;
	SettingsInfo settingsInfo34 = null;
	SettingsInfo settingsInfo35 = null;
	SettingsInfo settingsInfo36 = null;
	
              
	TextView textViewHost;
	ImageButton tbRec;
	private int currFilpScreenNum;
	
	public ImageHandler handler;	
    
    
	//將settingsInfo放回對應的位置
	private void reShow(int imageShowId, SettingsInfo _settingsInfo) {
		switch(imageShowId)
		{
		case 1:
			settingsInfo1= _settingsInfo;
			break;
		case 2:
			settingsInfo2= _settingsInfo;
			break;
		case 3:
			settingsInfo3= _settingsInfo;
			break;
		case 4:
			settingsInfo4= _settingsInfo;
			break;
		case 5:
			settingsInfo5= _settingsInfo;
			break;
		case 6:
			settingsInfo6= _settingsInfo;
			break;
		case 7:
			settingsInfo7= _settingsInfo;
			break;
		case 8:
			settingsInfo8= _settingsInfo;
			break;
		case 9:
			settingsInfo9= _settingsInfo;
			break;
		case 10:
			settingsInfo10= _settingsInfo;
			break;
		case 11:
			settingsInfo11= _settingsInfo;
			break;
		case 12:
			settingsInfo12= _settingsInfo;
			break;
		case 13:
			settingsInfo13= _settingsInfo;
			break;
		case 14:
			settingsInfo14= _settingsInfo;
			break;
		case 15:
			settingsInfo15= _settingsInfo;
			break;
		case 16:
			settingsInfo16= _settingsInfo;
			break;
		case 17:
			settingsInfo17= _settingsInfo;
			break;
		case 18:
			settingsInfo18= _settingsInfo;
			break;
		case 19:
			settingsInfo19= _settingsInfo;
			break;
		case 20:
			settingsInfo20= _settingsInfo;
			break;
		case 21:
			settingsInfo21= _settingsInfo;
			break;
		case 22:
			settingsInfo22= _settingsInfo;
			break;
		case 23:
			settingsInfo23= _settingsInfo;
			break;
		case 24:
			settingsInfo24= _settingsInfo;
			break;
		case 25:
			settingsInfo25= _settingsInfo;
			break;
		case 26:
			settingsInfo26= _settingsInfo;
			break;
		case 27:
			settingsInfo27= _settingsInfo;
			break;
		case 28:
			settingsInfo28= _settingsInfo;
			break;
		case 29:
			settingsInfo29= _settingsInfo;
			break;
		case 30:
			settingsInfo30= _settingsInfo;
			break;
		case 31:
			settingsInfo31= _settingsInfo;
			break;
		case 32:
			settingsInfo32= _settingsInfo;
			break;
		case 33:
			settingsInfo33= _settingsInfo;
			break;
		case 34:
			settingsInfo34= _settingsInfo;
			break;
		case 35:
			settingsInfo35= _settingsInfo;
			break;
		case 36:
			settingsInfo36= _settingsInfo;
			break;
		}
	}
	private SurfaceView currmSurfaceView;
	
	
    
	@Override
	public void onPause() {
		// Cancels any pending alarm-tip work before the shutdown below.
		mhandler01.removeCallbacks(connServGetMenuCategroyData);
		Util.bLiveIsRunningForTUTK = false;
		Util.clear_p2pDynamic_UID();
		
		super.onPause();
		// Any exception here is swallowed, so the TUTK state cleanup after the try block always
		// runs.
		try {
			settingsInfo = null;
			stopVideo(true);
			stopAudio();
			SettingsInfo.setViewFocus(Integer.valueOf(currImageViewIdx).toString());
			SettingsInfo.setChannelAmt(Integer.valueOf(m_channelAmt).toString());
			SettingsInfo.setChannel(m_strChannelType);
		} catch (Exception e) {
			e.getStackTrace();
		} 
		Util.initTUTK_Run_Channel();
		Util.clearALL_alTUTK_Connect_Data();
	}
	
	//更新目前狀態, 由本函式更新狀態
	private void updateCurrStatus()
	{
		// Cycles 1 -> 2 -> 3 -> 1.
		if( currStatus < 3 )
			currStatus++;
		else
			currStatus = 1;
	}

	//移動位址
	private void moveTip(int StartX, int StartY, int EndX, int EndY)
	{	
		TranslateAnimation translateAnimation = new TranslateAnimation(StartX, EndX, StartY, EndY);
		
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				tip.setBackgroundColor(Color.RED);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each finished animation moves the tip one state on. States 1 and 2 start the
				// next animation; state 3 hides the tip and ends the chain.
				updateCurrStatus();
				switch(currStatus)
				{
				case 1:
					// time must be set before moveTip, because moveTip reads it in setDuration.
					// State 1 holds the tip still for 3000 ms.
					time = 3000;
					moveTip(0, 0, 0, 0);
					break;
				case 2:
					time = 1000;
					// State 2 slides the tip down 72 px over 1000 ms and marks the current alarm
					// as displayed.
					moveTip(0, 0, 0, 72);
					if( alarmDatas.size() > 0 )
					{
						HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
						Util.updateIsDisplayField(VacronViewerLive.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"), tmp.get("STREAMPORT"), tmp.get("DEVICE_ID"));
					}
					break;
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					pushMsgIsRunning = false;
					break;
				default:
					break;
				}	
			}
		});
		translateAnimation.setDuration(time);
		tip.startAnimation(translateAnimation);
	}
	
	@Override
	public void onStop() {
		// bGoToGPS keeps GPS running through one stop only. It is cleared right after, so the next
		// stop ends GPS.
		if (!bGoToGPS) {
			stopGetGPS();
		}
		bGoToGPS = false;

		//廣告板暫停用
		if (isCreadAD) {
			handler.sendEmptyMessage(2);
		}
		// 廣告板暫停用
		layoutADRow.setVisibility(View.INVISIBLE);

		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		bDestroy = false;

		stopVideo(true);
		stopAudio();
		stopPTZ();

		stopGetGPS();

		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
			// oriChanged is static; resetting it keeps a rotation flag from carrying over into the
			// next instance.
			oriChanged = false;
		}
		finish();
	}
	
	
	//更新adapter的資料
	private void updateAdapter(ArrayAdapter<String> adapter, List<String> list)
	{
		// Clears first, so afterwards the adapter holds exactly the list's items in list order.
		adapter.clear();
		
		for( String string : list )
		{
			adapter.add(string);
		}
	};

	/*-------------autorotate----------------- */
	@Override
	public void setRequestedOrientation() {
	}
	
	 private void setIsPort(){
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		 // On a square display isPort keeps its previous value.
		 if( display.getWidth() > display.getHeight()){
			 isPort = false;
		 }else if( display.getWidth() < display.getHeight()){
			 isPort = true;
		 }
	 }
	
	/* ---------------Orientation---------------- */
	private static boolean oriChanged = false; //是否已做過旋轉判斷
	public void configurationChanged(Configuration newConfig) {
		Log.i("LiveActivity-轉向","~~~~~~~~~~~~~~~~~~~~~~~~");
		Log.i("??更改屏幕方向","??更改屏幕方向");
		super.onConfigurationChanged(newConfig);

		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		
	    // Acts only on an actual switch (isPort guard). Portrait shows the host label and tabs and
	    // sends handler message 1 after MSG_DELAY. Landscape hides them and sends message 2 at
	    // once.
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	if(!isPort){
				isPort = true;
				oriChanged = true;
				isLandscapeMode = false;
				mScreenWidth = getWidth(display);
				resetWH();
	    		textViewHost.setVisibility(View.VISIBLE);
	    		VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
	    		//廣告板暫停用
	    		if( isCreadAD ){
					handler.sendEmptyMessageDelayed(1, ImageHandler.MSG_DELAY);
	    		}
	    	}
	    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	if(isPort){
				isPort = false;
				oriChanged = true;
				isLandscapeMode = true;
				mScreenWidth = getWidth(display);
				resetWH();
				textViewHost.setVisibility(View.GONE);
	    		VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.GONE);
	    		
	    		//廣告板暫停用
	    		if( isCreadAD) {
					handler.sendEmptyMessage(2);
	    		}
				Log.i("2MobileView","PORT -> LAND");
	    	}
	    }
	    Log.i("!!","??更改屏幕方向");
	}
	
	/*========================方向回報處理======================= */
	//初始化方向回報處理
	private void initOrientationListener(){
		mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				
		    	display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
				// Orientation is in degrees, and -1 means unknown; unknown never changes the mode.
				// 60..120 or 245..295 exclusive switches to landscape, and below 40 or above 335
				// switches to portrait. Any other angle keeps the current mode, so the view does
				// not flip near the borders. For example, 270 gives landscape, 350 gives portrait,
				// and 200 leaves the mode unchanged.
				if((orientation>=40&&orientation<=335) || orientation==-1 ){
					if((orientation>245&&orientation<295) || (orientation>60&&orientation<120)){
						if( orientation != -1){
							if(isPort){
								isPort = false;
								oriChanged = true;
								isLandscapeMode = true;
								mScreenWidth = getWidth(display);
								textViewHost.setVisibility(View.GONE);
								resetWH();
							}
						}
					}			
				}else{
					if(!isPort){
						isPort = true;
						oriChanged = true;
						isLandscapeMode = false;
						mScreenWidth = getWidth(display);
						resetWH();
						textViewHost.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	
		// enable Orientation listener
		if (mOrientationEventListener.canDetectOrientation()) {
			mOrientationEventListener.enable();
		} else {
			finish();
		}
	}
	
	//是否需要重新連線, 是由各頻道需要主碼流決定,
	void reconnect( boolean onlyRes ) {
		Log.i("TAG", "resetChannels 重新連線");
		boolean bNeedReconnect = true;
		//如果是同步主碼流
		if( settingsInfo != null && settingsInfo.getType() != null )
		{
			// With one screen shown (currFilpScreenNum == 1), main stream "Y" and one of these
			// device types, the existing connection is kept. Passing onlyRes still forces a
			// reconnect.
			if( ( Integer.valueOf(settingsInfo.getType()) == 4 ||  Integer.valueOf(settingsInfo.getType()) == 10 || Integer.valueOf(settingsInfo.getType()) == 13 || Integer.valueOf(settingsInfo.getType()) == 9 ||
				  Integer.valueOf(settingsInfo.getType()) == 3 || Integer.valueOf(settingsInfo.getType()) == 5 || Integer.valueOf(settingsInfo.getType()) == 14
				  || Integer.valueOf(settingsInfo.getType()) == 2 || Integer.valueOf(settingsInfo.getType()) == 11 ) && settingsInfo.getMainStream() != null && settingsInfo.getMainStream().equalsIgnoreCase("Y") && currFilpScreenNum == 1)
			{
				bNeedReconnect =false; 
			}
		}
		
		if( bNeedReconnect || onlyRes )
		{
			Log.i("TAG", "重新連線");
			resetChannels(onlyRes);
			
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Waits 150 ms after resetChannels before focus is handed back to the
						// video thread.
						Thread.sleep(150);
						if( currVideoThread != null )
							currVideoThread.setIsFocusView(true);
					} catch (Exception  e) {
					}
	
				}
			});
		}else{
			Log.i("TAG", "不重新連線");
		}
		
	}
	
	//截圖
	void snapshot()
	{
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			Toast.makeText(this, "Please insert the SD card!", Toast.LENGTH_LONG).show();
			return;
		}
		
		FileOutputStream out = null;
		try {
			//saved path
			String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/snapshots";
			File dir = new File(file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			// Gives e.g. "<name>_yyyy-MM-dd_HH-mm-ss_ch3.png" for channel 3.
			String filename = String.format("%s_%s_ch%d.png", m_strName, sdf.format(cal.getTime()), currChannel);
			
			File file = new File(dir, filename);
	
			if( currVideoThread.isSingleHighResolution() ) {
				int wh[] = currVideoThread.getSingleHighResolution();
				// A zero or negative size jumps to the failure toast instead of creating a bitmap.
				if (wh[0] <= 0 || wh[1] <= 0) {
					throw new Exception("myself Exception");
				}
				out = new FileOutputStream(file);
				
				// In high-resolution single view the frame is on the SurfaceView, so it is drawn
				// into a bitmap of the stream's reported size. Otherwise the ImageView's bitmap is
				// saved.
				Bitmap b = Bitmap.createBitmap( wh[0], wh[1], Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				currmSurfaceView.draw(c);
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}else {
				out = new FileOutputStream(file);
				BitmapDrawable drawable = (BitmapDrawable) currImageView.getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.close();
			// Nulled so the finally block does not close the stream a second time. The finally
			// block closes it only when an exception came first.
			out = null;
			
			Toast.makeText(this, getResources().getString(R.string.snapshot_saved_succeed), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.snapshot_saved_failed), Toast.LENGTH_LONG).show();
		}finally
		{
			try {
				if( out != null )
				out.close();
			} catch (Exception e) {
			}
		}
	}

	//開始錄影
	void startRecord()
	{
		if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
		{
			Toast.makeText(this, getResources().getString(R.string.insert_sd), Toast.LENGTH_LONG).show();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if( tbRec != null)
					{
						// Without storage the record button is still set to selected.
						tbRec.setSelected(true);
					}
				}
			});
			return;
		}
		if( currVideoThread != null )
		{
			if( !currVideoThread.isRecording())
			{
				currVideoThread.startRecordingToFile();
			}
		}
		
		//文字閃爍效果
        if( mShowRecTextTimer == null )
        {
        	mShowRecTextTask = new TimerTask() {
				
				@Override
				public void run() {
					if( currRecTextView != null )
					{
						// TimerTask runs on the timer thread, so the view change is posted to the
						// UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(currRecTextView.isShown())
								{
									currRecTextView.setVisibility(View.INVISIBLE);
								}else
								{
									currRecTextView.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}
			};
			
			mShowRecTextTimer = new Timer("ShowRecTextTimer");
			// Toggles the REC label every 1000 ms, starting immediately.
			mShowRecTextTimer.schedule(mShowRecTextTask, 0, 1000);
        }
	}

    //結束錄影
	void stopRecord()
    {
        // Blinking stops before the recording is finalized.
        if(mShowRecTextTask != null)
        {
        	mShowRecTextTask.cancel();
        	mShowRecTextTask = null;
        }
        if(mShowRecTextTimer != null)
        {
        	mShowRecTextTimer.cancel();
        	mShowRecTextTimer = null;
        }

        
		if( currVideoThread != null )
		{
			if( currVideoThread.isRecording() )
			{
				Log.i("TAG", "is to MP4 start");
				// what=1 is sent before stopRecordingToFile and what=0 after it, so mHandlerRecord
				// sees both the start and the end of finalizing.
				Message msg = new Message();
				msg.what = 1;
				mHandlerRecord.sendMessage(msg);
				
	        	currVideoThread.stopRecordingToFile();
	        	
				Message msg1 = new Message();
				msg1.what = 0;
				mHandlerRecord.sendMessage(msg1);
	        	
	        	Log.i("TAG", "is to MP4 OK");
			}
		}

        //停止閃爍
        if( currRecTextView != null )
        {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						currRecTextView.setVisibility(View.GONE);
					}
				});
        }
	}
	
	
	private Handler mHandlerRecord;
    

}
