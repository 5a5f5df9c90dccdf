package com.gartalix.mirutoru;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ZoomControls;
import com.gartalix.mirutoru.util.SaveSetData;
import java.util.Map;
import java.util.Timer;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation  {
	private static final String LOG_TAG = "AD";
	// Control modes and PTZ command codes, assigned at construction
	private final int CONTROL_MODE_PLAY;
	private final int CONTROL_MODE_PTZ;
	private final int CONTROL_MODE_CONTROL;

	private final int PTZCONTROL_UP;
	private final int PTZCONTROL_DOWN;
	private final int PTZCONTROL_LEFT;
	private final int PTZCONTROL_RIGHT;
	private final int PTZCONTROL_IRIS_OPEN;
	private final int PTZCONTROL_IRIS_CLOSE;
	private final int PTZCONTROL_ZOOM_IN;
	private final int PTZCONTROL_ZOOM_OUT;
	private final int PTZCONTROL_FOCUS_NEAR;
	private final int PTZCONTROL_FOCUS_FAR;
	private final int PTZCONTROL_STOP;

	private final int PTZCONTROL_PRESET;
	private final int PTZCONTROL_CLEARPRESET;
	private final int PTZCONTROL_CLEARALLPRESET;

	private final int PTZACTION_CRUISE_START;
	private final int PTZACTION_CRUISE_STOP;
	private final int PTZACTION_GOTO_PRESET;

	/**
	 * Like the int codes above, these are blank finals. Every constructor must assign each one
	 * exactly once or the class does not compile.
	 */
	public final String PTZCONTROL_UP_DX;
	public final String PTZCONTROL_DOWN_DX;
	public final String PTZCONTROL_LEFT_DX;
	public final String PTZCONTROL_RIGHT_DX;
	public final String PTZCONTROL_LEFTUP_DX;
	public final String PTZCONTROL_IRIS_LEFTDOWN_DX;
	public final String PTZCONTROL_RIGHTUP_DX;
	public final String PTZCONTROL_RIGHTDOWN_DX;
	
	public final String PTZCONTROL_ZOOM_WIDE_DX;
	public final String PTZCONTROL_ZOOM_TILE_DX;
	public final String PTZCONTROL_FOCUS_NEAR_DX;
	public final String PTZCONTROL_FOCUS_FAR_DX;


	public final String PTZCONTROL_IRIS_LARGE_DX;
	public final String PTZCONTROL_IRIS_SMALL_DX;


	public final String PTZACTION_CRUISE_GOTO_PRESET_DX;
	public final String PTZACTION_CRUISE_SET_PRESET_DX;
	public final String PTZACTION_CRUISE_CLEAR_PRESET_DX;
	public final String PTZACTION_CRUISE_START_DX;
	public final String PTZACTION_CRUISE_STOP_DX;
	public final String PTZACTION_CRUISE_CLEAR_DX;
	public final String PTZCONTROL_ADD_TOUR_DX;
	public final String PTZCONTROL_DELETE_TOUR_DX;
	public final String PTZCONTROL_AUTOPAN_ON_DX;
	public final String PTZCONTROL_AUTOPAN_ON_DX_OFF_DX;
	public final String PTZCONTROL_SET_LIMITLEFT_DX;
	public final String PTZCONTROL_SET_LIMITRIGHT_DX;
	public final String PTZCONTROL_AUTOSCAN_ON_DX;
	public final String PTZCONTROL_AUTOSCAN_OFF_DX;
	
	public final String PTZCONTROL_POSITION_DX;
	public final String PTZCONTROL_MENU_DX;
	
	public final String PTZCONTROL_DEFAULT_DX;
	
	/**
	 * These are also blank finals, assigned at construction like the fields above.
	 */
	public final int NVR_PTZCONTROL_STOP;
	// 云台控制
	public final int NVR_PTZCONTROL_UP;
	public final int NVR_PTZCONTROL_DOWN;
	public final int NVR_PTZCONTROL_LEFT;
	public final int NVR_PTZCONTROL_RIGHT;
	public final int NVR_PTZCONTROL_LEFT_UP;
	public final int NVR_PTZCONTROL_LEFT_DOWN;
	public final int NVR_PTZCONTROL_RIGHT_UP;
	public final int NVR_PTZCONTROL_RIGHT_DOWN;
	// 镜头控制
	public final int NVR_PTZCONTROL_ZOOM_OUT;
	public final int NVR_PTZCONTROL_ZOOM_IN;
	public final int NVR_PTZCONTROL_FOCUS_NEAR;
	public final int NVR_PTZCONTROL_FOCUS_FAR;
	public final int NVR_PTZCONTROL_IRIS_OPEN;
	public final int NVR_PTZCONTROL_IRIS_CLOSE;
	// 预置位定位
	public final int NVR_PTZCONTROL_LOCATE_PRESET;
	// 自动聚焦
	public final int NVR_PTZCONTROL_AUTO_FOCUS;
	
	///////
	static final int IMAXCHANNEL = 36;
	/**
	 * Channels are numbered from 1, so the valid range is 1 to 36 inclusive.
	 */
	static final int IMINCHANNEL = 1;	
	// 单屏切换
	static final int IMAGEVIEW1 = 1;
	static final int IMAGEVIEW2 = 2;
	static final int IMAGEVIEW3 = 3;
	static final int IMAGEVIEW4 = 4;
	static final int IMAGEVIEW5 = 5;
	static final int IMAGEVIEW6 = 6;
	static final int IMAGEVIEW7 = 7;
	static final int IMAGEVIEW8 = 8;
	static final int IMAGEVIEW9 = 9;
	static final int IMAGEVIEW10 = 10;
	static final int IMAGEVIEW11 = 11;
	static final int IMAGEVIEW12 = 12;
	static final int IMAGEVIEW13 = 13;
	static final int IMAGEVIEW14 = 14;
	static final int IMAGEVIEW15 = 15;
	static final int IMAGEVIEW16 = 16;
	static final int IMAGEVIEW17 = 17;
	static final int IMAGEVIEW18 = 18;
	static final int IMAGEVIEW19 = 19;
	static final int IMAGEVIEW20 = 20;
	static final int IMAGEVIEW21 = 21;
	static final int IMAGEVIEW22 = 22;
	static final int IMAGEVIEW23 = 23;
	static final int IMAGEVIEW24 = 24;
	static final int IMAGEVIEW25 = 25;	
	static final int IMAGEVIEW26 = 26;
	static final int IMAGEVIEW27 = 27;
	static final int IMAGEVIEW28 = 28;
	static final int IMAGEVIEW29 = 29;
	static final int IMAGEVIEW30 = 30;
	static final int IMAGEVIEW31 = 31;
	static final int IMAGEVIEW32 = 32;
	static final int IMAGEVIEW33 = 33;
	static final int IMAGEVIEW34 = 34;
	static final int IMAGEVIEW35 = 35;
	static final int IMAGEVIEW36 = 36;		

	// 多屏模式
	static final int IIMAGE41 = 41;
	static final int IIMAGE42 = 42;
	static final int IIMAGE43 = 43;
	static final int IIMAGE44 = 44;
	static final int IIMAGE45 = 45;
	static final int IIMAGE46 = 46;
	static final int IIMAGE47 = 47;
	static final int IIMAGE48 = 48;
	static final int IIMAGE49 = 49;
	
	/**
	 * This layout's code is 160, not 16, so it stays clear of IMAGEVIEW16 and the rest of the 1–36
	 * range.
	 */
	static final String SIMAGE16 = "160";	
	static final int IIMAGE16 = 160;
	
	/**
	 * These are the string forms of IMAXCHANNEL and IMINCHANNEL and must be changed together with
	 * them.
	 */
	static final String SMAXCHANNEL = "36";
	static final String SMINCHANNEL = "1";
	
	/**
	 * Each string must equal the IIMAGE value with the same suffix (for example "41" and 41). All
	 * of these codes lie above 36, outside the single-view range.
	 */
	static final String SIMAGE41 = "41";
	static final String SIMAGE42 = "42";
	static final String SIMAGE43 = "43";
	static final String SIMAGE44 = "44";
	static final String SIMAGE45 = "45";
	static final String SIMAGE46 = "46";
	static final String SIMAGE47 = "47";
	static final String SIMAGE48 = "48";
	static final String SIMAGE49 = "49";
	static final String SIMAGE91 = "91";
	static final String SIMAGE92 = "92";
	static final String SIMAGE93 = "93";
	static final String SIMAGE94 = "94";
	static final String SIMAGE99 = "99";

	/**
	 * These are the numeric twins of SIMAGE91 to SIMAGE99. Keep both forms in step when a value
	 * changes.
	 */
	static final int IIMAGE91 = 91;
	static final int IIMAGE92 = 92;
	static final int IIMAGE93 = 93;
	static final int IIMAGE94 = 94;
	static final int IIMAGE99 = 99;
	
	protected Object _image;
	
	RelativeLayout layoutRowViews1;
	RelativeLayout layoutRowViews2;
	RelativeLayout layoutRowViews3;
	RelativeLayout layoutRowViews4;
	RelativeLayout layoutPTZControl;
	LinearLayout layoutPlayControl;
	
	ImageButton btnMAP;
	
	RelativeLayout layoutPTZControlTop;
	ImageView addImage1, imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6, imageView7, imageView8, imageView9,
			imageView10, imageView11, imageView12, imageView13, imageView14,
			imageView15, imageView16;
	
	RelativeLayout layoutADRow;
	RelativeLayout layoutImageView1, layoutImageView2, layoutImageView3,
			layoutImageView4, layoutImageView5, layoutImageView6,
			layoutImageView7, layoutImageView8, layoutImageView9,
			layoutImageView10, layoutImageView11, layoutImageView12,
			layoutImageView13, layoutImageView14, layoutImageView15,
			layoutImageView16;

	private RelativeLayout relativeLayoutStatus1, relativeLayoutStatus2,
			relativeLayoutStatus3, relativeLayoutStatus4,
			relativeLayoutStatus5, relativeLayoutStatus6,
			relativeLayoutStatus7, relativeLayoutStatus8,
			relativeLayoutStatus9, relativeLayoutStatus10,
			relativeLayoutStatus11, relativeLayoutStatus12,
			relativeLayoutStatus13, relativeLayoutStatus14,
			relativeLayoutStatus15, relativeLayoutStatus16;	
	private TextView textStatus1_1, textStatus2_1, textStatus3_1, textStatus4_1,
			textStatus5_1, textStatus6_1, textStatus7_1, textStatus8_1,
			textStatus9_1, textStatus10_1, textStatus11_1, textStatus12_1,
			textStatus13_1, textStatus14_1, textStatus15_1, textStatus16_1;
	private TextView textStatus1_2, textStatus2_2, textStatus3_2, textStatus4_2,
			textStatus5_2, textStatus6_2, textStatus7_2, textStatus8_2,
			textStatus9_2, textStatus10_2, textStatus11_2, textStatus12_2,
			textStatus13_2, textStatus14_2, textStatus15_2, textStatus16_2;	
	
	ImageButton buttonchangchannel;
	ImageButton buttonplaystop;	
	
	ImageButton btnView1;
	ImageButton btnView4;
	ImageButton btnView9;
	ImageButton btnView16;
	ImageButton btnViewFullScreen;
	
	private ImageButton ib_Control;
	/**
	 * These are consecutive codes from 0 to 16, with stop as 0.
	 */
	static final int VDVR_PTZCONTROL_STOP = 0;
	static final int VDVR_PTZCONTROL_TOP = 1;
	static final int VDVR_PTZCONTROL_BUTTOM = 2;
	static final int VDVR_PTZCONTROL_LEFT = 3;
	static final int VDVR_PTZCONTROL_RIGHT = 4;
	static final int VDVR_PTZCONTROL_LEFT_TOP = 5;
	static final int VDVR_PTZCONTROL_LEFT_BUTTOM = 6;
	static final int VDVR_PTZCONTROL_RIGHT_TOP = 7;
	static final int VDVR_PTZCONTROL_RIGHT_BUTTOM = 8;
	static final int VDVR_PTZCONTROL_ZOOMOUT = 9;
	static final int VDVR_PTZCONTROL_ZOOMIN = 10;
	static final int VDVR_PTZCONTROL_FOCUSFAR = 11;
	static final int VDVR_PTZCONTROL_FOCUSNEAR = 12;
	static final int VDVR_PTZCONTROL_IRISOPEN = 13;
	static final int VDVR_PTZCONTROL_IRISCLOSE = 14;
	static final int VDVR_PTZCONTROL_LIGHTOPEN = 15;
	static final int VDVR_PTZCONTROL_LIGHTCLOSE = 16;
	ZoomControls zcZoom,zcFocus,zcIris;
	private LinearLayout llayoutControl;
	
	private ImageButton ib_Control_up;  
	private ImageButton ib_Control_stop;  
	private ImageButton ib_Control_down;  
	private ImageButton ib_Control_back;  	
	
	
	ImageButton GPSBtn1;
	
	
	// 显示录像
	TextView tvRec1, tvRec2, tvRec3, tvRec4, tvRec5, tvRec6, tvRec7, tvRec8,
			tvRec9, tvRec10, tvRec11, tvRec12, tvRec13, tvRec14, tvRec15,
			tvRec16;
	
	
	Display display;
	int mScreenHeight;
	int mScreenWidth;
		
	SaveSetData saveSetData;
	
	/**
	 * This is static, so the value is shared by every instance of this activity and survives its
	 * recreation within the process.
	 */
	static boolean bLongClick = false;
	private boolean isCreadAD = false;
	HorizontalScrollView hScrollView1, hScrollView2, hScrollView3,
			hScrollView4, hScrollView5, hScrollView6, hScrollView7,
			hScrollView8, hScrollView9, hScrollView10, hScrollView11,
			hScrollView12, hScrollView13, hScrollView14, hScrollView15,
			hScrollView16;
	android.widget.ScrollView scrollView1, scrollView2, scrollView3,
			scrollView4, scrollView5, scrollView6, scrollView7,
			scrollView8, scrollView9, scrollView10, scrollView11,
			scrollView12, scrollView13, scrollView14, scrollView15,
			scrollView16;
	
	/**
	 * This and the index below are static and shared across instances, unlike pressedImageView.
	 */
	static ImageView currImageView;
	/**
	 * It starts at 1, the IMAGEVIEW1 code.
	 */
	static int currImageViewIdx = 1;
	ImageView pressedImageView;
	
	ImageButton playbackBtn1, playbackBtn2, playbackBtn3, playbackBtn4,
			playbackBtn5, playbackBtn6, playbackBtn7, playbackBtn8,
			playbackBtn9, playbackBtn10, playbackBtn11, playbackBtn12,
			playbackBtn13, playbackBtn14, playbackBtn15, playbackBtn16;
	ImageButton restoreScreenBtn1, restoreScreenBtn2, restoreScreenBtn3,
			restoreScreenBtn4;
	
	boolean isSetImageDrawableBlackicon = false;
	
	
	/**
	 * These default to 0, which is below IMINCHANNEL, until a channel is assigned.
	 */
	int mChOfView1,mChOfView2,mChOfView3,mChOfView4,mChOfView5,mChOfView6,mChOfView7,mChOfView8,mChOfView9,mChOfView10,mChOfView11,mChOfView12,
		mChOfView13,mChOfView14,mChOfView15,mChOfView16;
	
	boolean isReseumetShowBtn;
	   

	int viewLayoutHeight = 0;
	int viewLayoutWidth = 0;
	boolean m_bFrameMode = false; 
	

	/**
	 * This static array has five entries. Writes made through one instance are seen by every later
	 * one.
	 */
	static String[] XYGPSPosition = { "0000.0000", "0000.0000", "", "000.0",
			"0"};
	
	boolean bIsClickPlayBtn = false;
	
	boolean isShowVideoView1=true;
	boolean isShowVideoView2=true;
	boolean isShowVideoView3=true;
	boolean isShowVideoView4=true;
	boolean isShowVideoView5=true;
	boolean isShowVideoView6=true;
	boolean isShowVideoView7=true;
	boolean isShowVideoView8=true;
	boolean isShowVideoView9=true;
	boolean isShowVideoView10=true;
	boolean isShowVideoView11=true;
	boolean isShowVideoView12=true;
	boolean isShowVideoView13=true;
	boolean isShowVideoView14=true;
	boolean isShowVideoView15=true;
	boolean isShowVideoView16=true;
	boolean isSetBitmap = true;
	long pressedImageViewTime;
	

	/** GPS 开始 */
	String isVehicleGPS = "0";
	/**
	 * This is static, so it outlives the activity instance that set it.
	 */
	private static boolean oriChanged = false; 

	boolean bGoToGPS = false;	
     
    SettingsInfo settingsInfo , settingsInfo1 , settingsInfo2 , settingsInfo3 ,
			settingsInfo4 , settingsInfo5 , settingsInfo6 , settingsInfo7 ,
			settingsInfo8 , settingsInfo9 , settingsInfo10 , settingsInfo11 ,
			settingsInfo12 , settingsInfo13 , settingsInfo14 , settingsInfo15 ,
			settingsInfo16 , settingsInfo17 , settingsInfo18 , settingsInfo19 ,
			settingsInfo20 , settingsInfo21 , settingsInfo22 , settingsInfo23 ,
			settingsInfo24 , settingsInfo25 , settingsInfo26 , settingsInfo27 ,
			settingsInfo28 , settingsInfo29 , settingsInfo30 , settingsInfo31 ,
			settingsInfo32 , settingsInfo33 , settingsInfo34 , settingsInfo35 ,
			settingsInfo36 , settingsInfoGPS , settingsInfoSpinner;
    
    
    boolean bDestroy = false;
	
		
 
	private Map<Integer, ImageView> mapImageView;

	public ImageHandler handler = null;
	
	
	
	/**
	 * It starts at -1, outside the 1–36 channel range.
	 */
	private int chennelId = -1;

	boolean channelSpinner = false;
	Spinner spinnerChannel;
	private ArrayAdapter<String> mAdapterChannel;

	int reSingleVireID = 0;
	
	TextView tvIris = null;
	TextView tvFocus = null;

	// 声音 开始
	/** 是否打开音频 TRUE:打开;FALSE:关闭 */
	public boolean m_bIsOpenAudio = false;

	/** 音频线程 */
	private GetVideoThread currAudioThread = null;

	private Timer mAudioTimer = null;

	/**
	 * This starts as "99", the same code as SIMAGE99.
	 */
	String m_strChannelType = "99";
	/**
	 * This starts at the full 36 channels.
	 */
	int m_channelAmt = IMAXCHANNEL; 
	/**
	 * This is parsed from SIMAGE99, so it starts at 99, equal to IIMAGE99 and to m_strChannelType.
	 */
	int prevMultiChannelType = Integer.valueOf(SIMAGE99);

	/** Wifi的名称和DeviceID */
	String m_strName = "";
	String m_strDeviceId = "";

	
	/************************** PTZ ***********/
	
	// current channel
	int currChannel = 0;
	int currPtzPoint = 0;
	int currPtzSpeed = 5;
	int currPtzSpees_DX = 5;
	int PTZChannel;
	String PTZIP;
	String PTZPort;
	String PTZAccount;
	String PTZPassword;
	ImageButton buttonGotoPTZ;
	Button buttonExitPTZ;
	TextView textViewHost;
	TextView textViewStatus;
	ImageButton buttonReconnect;
	ImageButton buttonSnapshot;
	Button buttonStopConnecting;
	int PTZDeviceType = 0;
	String DeviceID_win = "";	
	String DeviceID_VDVR = "";
	int currPtzMultiple_DX = 1;
	int currPtzPreset_DX = 0;
	int currPtzTour_DX = 0;

	private int time;
	ToggleButton tbPtzAutoPan;
	boolean isAutoPanOpened = false;
	Spinner spinnerPtzGoto;
	private ArrayAdapter<String> mAdapterPtzGoto;
	
	Button buttonPtzUp;
	Button buttonPtzDown;
	Button buttonPtzLeft;
	Button buttonPtzRight;

	/** 当前视频线程 */
	private GetVideoThread currVideoThread = null;

	private GetVideoThread m_videoThread1, m_videoThread2, m_videoThread3,
			m_videoThread4, m_videoThread5;
	
	ImageButton tbRec;

	private TextView currRecTextView = null;
	ImageButton channelBtn1,channelBtn2,channelBtn3,channelBtn4,channelBtn5,channelBtn6,channelBtn7,channelBtn8,channelBtn9,channelBtn10,
				channelBtn11,channelBtn12,channelBtn13,channelBtn14,channelBtn15,channelBtn16;
	
	/** Stops the recording once the maximum recording time has passed. */
	class RecordTimeThread extends Thread{  
			
			private boolean isRecording;
			Handler handler;                       
			/**
			 * 3 * 60 * 1000 = 180000 ms, the delay between run starting and the one check of
			 * isRecording.
			 */
			private long maxVisibleTime = 3 * 60 * 1000; // 3 min
							
			public RecordTimeThread(Handler handler){                    
					this.handler = handler;           
			}                        
			
			/**
			 * This only cancels the stop if it is called after run has set isRecording to true. A
			 * call made before the thread starts running is overwritten.
			 */
			public void closeRecord(){                    
					this.isRecording = false;           
			}                        
			
			@Override                   
			public void run() {              
					// The thread was built without a Runnable, so Thread.run has no target to call
					// here.
					super.run();                     
					
					// This is set at the top of run, not in the constructor, so each run begins
					// armed regardless of earlier closeRecord calls.
					isRecording = true;                     
					try                         {                             
						Thread.sleep(maxVisibleTime);       
						// The flag is read once, after the sleep. Calling closeRecord and then
						// starting another recording within the same 3 minutes still lets this
						// thread stop it.
						if (isRecording) {
							// This runs on this background thread, not on the thread that started
							// the recording.
							stopRecord();
						}
					}catch (Exception e) {                             
					}          
			}  
      
	}

	private RecordTimeThread recordTimeThread;

	private TextView tip;
	private ViewPager viewPager;
	
}
