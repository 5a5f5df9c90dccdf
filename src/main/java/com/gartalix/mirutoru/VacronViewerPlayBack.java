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

/**
 * Playback screen state. It keeps one playback thread field per device type, plus NVR thread
 * arrays sized for the four-pane and nine-pane layouts.
 */
public class VacronViewerPlayBack extends Activity {
	
	private Bundle bundle;
	
	private GetDXDVRPlayBackThread m_videoThread = null;
	private GetNVRPlayBackThread m_NVRvideoThread = null;
	private GetGKPlayBackThread m_GKvideoThread = null;
	private GetIPCamPlayBackThread m_IPCamvideoThread = null;
	//四窗格
	private GetNVRPlayBackThread[] m_NVRvideoThreadFourWindow = new GetNVRPlayBackThread[4];
	//九窗格
	private GetNVRPlayBackThread[] m_NVRvideoThreadNineWindow = new GetNVRPlayBackThread[9];
	private Get3GPlayBackThread m_3GvideoThread = null;
	private GetWINNVRPlayBackThread mWINNVRvideoThread = null;
	
	private SurfaceView mSurfaceView = null;
	
	/**
	 * These four views match the four slots of m_NVRvideoThreadFourWindow.
	 */
	private SurfaceView mSurfaceView2 = null;			//四窗格
	private SurfaceView mSurfaceView3 = null;
	private SurfaceView mSurfaceView4 = null;
	private SurfaceView mSurfaceView5 = null;
	
	/**
	 * These nine views match the nine slots of m_NVRvideoThreadNineWindow.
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
	private LinearLayout ll91 = null;
	private LinearLayout ll81 = null;
	
	private LinearLayout llWFour01 = null;	//四窗格圖
	private LinearLayout llWFour02 = null;
	private LinearLayout llW01 = null;		// w01~W04
	private LinearLayout llW02 = null;
	private LinearLayout llW03 = null;
	private LinearLayout llW04 = null;
	
	private LinearLayout llW91 = null;		// w91~W94
	private LinearLayout llW92 = null;
	private LinearLayout llW93 = null;
	private LinearLayout llW94 = null;
	private LinearLayout llW81 = null;
	private LinearLayout llW82 = null;
	
	//九窗格圖
	private LinearLayout llWNine91 = null;
	private LinearLayout llWNine92 = null;
	private LinearLayout llWNine93 = null;
	
	private LinearLayout llWNine81 = null;
	private LinearLayout llWNine82 = null;
	
	private ImageView imageView1 = null;
	
	private ImageView iv01 = null;
	private ImageView iv02 = null;
	private ImageView iv03 = null;
	private ImageView iv04 = null;
	
	private ImageView iv21 = null;
	private ImageView iv22 = null;
	private ImageView iv23 = null;
	private ImageView iv24 = null;
	private ImageView iv25 = null;
	private ImageView iv26 = null;
	private ImageView iv27 = null;
	private ImageView iv28 = null;
	private ImageView iv29 = null;
	
	private ImageButton ibtnAction = null;
    private SeekBar seekbar=null;
    private ProgressBar probar = null;
    private LinearLayout llplayAction = null;
    private LinearLayout llplayBack03 = null;
    private TextView RecordListAlarmMsg = null;	// 警告字串
    
    private TextView tvProcessStatus = null;
    private TextView tvTotalTime = null;
    
    /**
     * Text fields default to "" instead of null, so string calls on them are safe before they are
     * filled.
     */
    private String playBack_StartTime = "";
    private String playBack_EndTime = "";
    private String playBack_Channel = "";
    private String playBack_IPAddress = "";
    private String Stream_Port = "";
    private String Account = "";
    private String Password = "";
    private String deviceName = "";
    private String recordType = "";
    private String isPush = "";
    private String deviceType = "";
    /**
     * Playback starts with playType "Start" and btnStatus "P".
     */
    private String playType = "Start";
    private String selectVehicleID = "";	// VehicleID
    private String btnStatus = "P";
    private String currPlayTime = "";
    
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    
    /**
     * Stays false unless set, so nothing here assumes hardware decoding.
     */
    private boolean canHWDecode = false;
    private MediaDecoder mDecoder = null;
	/**
	 * mDecoder1 to mDecoder9 make nine decoders, the same count as the nine-pane views; mDecoder
	 * is separate from them.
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
	
    private String remotePlayBack = "N";
    private String sUID = "";
    private boolean bIsP2P = false;
    private boolean is3GPlayBack = false;
    private String VehicleType = "";
    private ArrayList<byte[]> OrgplayBackDataList3GNVR = new ArrayList<byte[]>();  // 3g／網通錄影機 回放
	/**
	 * Both lists start empty rather than null, so they can be read or cleared before any playback
	 * data arrives.
	 */
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();  // 3g／網通錄影機 回放
	
    // 3g／網通錄影機 回放 感應時間用
    private byte[] start3GNVRData = null;	
    /**
     * Both stay null until 3G/NVR playback data is set, so readers must allow for null.
     */
    private byte[] end3GNVRData = null;
    private boolean isTouchSeekBar = false;
    
    // IsFourWindow : Y - 4窗格
    private String IsFourWindow = "N";
    /**
     * Holds "N" by default, the same "Y"/"N" string convention as IsFourWindow.
     */
    private String IsNineWindow = "N";
    private String FourWindowStart = "";
    private String FourWindowEnd = "";
    private String FourWindowBaseChannel = "";
   //九格  
    private String NineWindowStart = "";
    private String NineWindowEnd = "";
    private String NineWindowBaseChannel = "";
    private String isAudio = "N";	//音效
    private String UTC_Start = "";
    private String UTC_End = "";
    private String TZ = "";
    
    private String ID = "";
    
    // 點選　播放、暫停、快進、重播 使用
    private ImageView currImageView = null;
    /**
     * Holds 0 until a tap on a pane image is recorded.
     */
    private long pressedImageViewTime = 0;
    private int currImageViewIdx = 0;
    private boolean isSingle = false;
    private String singleIV = "";
    
    /**
     * Both stay null until the time bytes are built.
     */
    private byte[] bStartTime = null;
    private byte[] bEndTime = null;

}
