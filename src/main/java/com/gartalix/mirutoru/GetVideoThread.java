package com.gartalix.mirutoru;

import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.TextView;
import com.dalravik.G711UCodec;
import com.gartalix.mirutoru.lbs.MapRouteAll;
import com.gartalix.mirutoru.lbs.baiduMapRouteAll;
import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.cpp.avcodec;
import com.googlecode.javacv.cpp.avformat;
import com.googlecode.javacv.cpp.swscale;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * This runs as a TimerTask. Every constructor sets m_running to true.
 */
public class GetVideoThread extends TimerTask {

	private static final int TRANS_VIDEO_FRAME = 1;

	/**
	 * This is static, so the transaction counter is shared by every instance.
	 */
	private static int TransactionNo = 0;

	private static final int CMD_START_REALSTREAM_REQ = 0x0001;
	private static final int CMD_STOP_REALSTREAM_REQ = 0x0002;

	private static final int ProtocolVersion = 0x0001;


	private static final int VMS_PREVIEW = 0x0003;

	static final String TXSERVICE_VERSION = "V100";
	static final String TXSERVICE_TAG = "3GTX";
	

	// Header type
	static final int TXService_Type_Unknown = 0;
	static final int TXService_Type_DevLogin = 1;
	static final int TXService_Type_AppLogin = 2;
	static final int TXVideo_H264_PVOP    =  3;

	static final int CONNECTION_EXCEPTION = 2;  	// error code for connection exception
	static final int TIMEROUT_EXCEPTION = 1;		// error code for transaction timeout exception    

	static final int TXSERVICE_SMALL_TXTSIZ = 32;
	static final int TXSERVICE_LARGE_TXTSIZ = 64;
	static final int TXSERVICE_DOUBLELARGE_TXTSIZ = 128;

	static final String TXSTREAM_VERSION = "V100";
	static final String TXSTREAM_TAG = "3GTS";

	static final String APP_PACKET_VERSION = "V104";
	static final String APP_PACKET_TAG = "3GAP";

	static final int APP_SMALL_TXTSIZ = 32;
	static final int APP_LARGE_TXTSIZ = 64;


// APP_Client_* (From Client)

	static final int APP_Client_QueryServerMainInfo = 112;
	static final int APP_Client_QueryOnlineDeviceInfo = 130;

	static final int APP_Client_ControlDevice = 134;
	static final int APP_Set_P_Action = 22;

	static final int APP_Client_QueryAllRecInfoEx = 83;

	static final int APP_DevInfoInte = 284;
	static final int APP_Server_ReplyResult = 32769;

	static final int APP_Start_VideoStream = 1;

	/**
	 * This is static and public, so it is shared across all instances.
	 */
	public static boolean settingNVRTI = false;
	
	//------ for audio receiving/transmitting----------------------//
	static String relayHost = "";
	static int relayPort = 8900;

	String mIP;
	String mPasswd;
	int mPort;
	String mUserName;

	protected int recBufSize;
	protected boolean m_keep_running;
	protected AudioRecord m_out_red;
	protected int m_out_buf_size;
	protected byte[] m_out_bytes;
	protected AudioTrack m_out_trk;

	int outputWidth;
	int outputHeight;
	boolean isSaveToMP4 = false;
	int fps = 0;
	
	MapRouteAll MapRouteAll_google = null;
	baiduMapRouteAll MapRoute = null;
	
	boolean isMultiWindows = true;
	String isNowFWForWinNVR = "N";
	private boolean bisPlayAudio = false;

	private boolean m_running = false;

	Bitmap m_Bitmap = null;
	VacronViewerLive m_MainActivity = null;
	VacronViewerPlayBack m_PBActivity = null;
	DeviceList m_DeviceListActivity = null;

	SettingsInfo settingsInfo;
	private String m_vehicleId = "";
	boolean isPBCall = false;
	private int frames;
	
	/**
	 * Parser states are grouped per device family in separate value ranges. Keep each value unique
	 * across all groups.
	 */
	final int FIND_00dcH264 = 0x01;
	final int FIND_00dcH264_01dcH264 = 0x02;
	final int FIND_I_FRAME_LEN = 0x03;
	final int FIND_P_FRAME_LEN = 0x04;
	final int FIND_AUDIO_FRAME_LEN = 0x05;
	
	final int RECONNECT = 100;
	final int FIND_FRAME_LEN=0x65;
	
	final int FIND_HEADER = 0xc9;
	final int FIND_DATA = 0xca;
	
	final int FIND_IPCAM_BOUNDARY_STR = 0x12d;
	final int FIND_IPCAM_BOUNDARY = 0x12e;
	final int FIND_IPCAM_FRAME_SIZE = 0x12f;
	final int FIND_IPCAM_FRAME = 0x130;
	
	final int FIND_NVR_BOUNDARY_STR = 0x191;
	final int FIND_NVR_BOUNDARY = 0x192;
	final int FIND_NVR_FRAME_SIZE = 0x193;
	final int FIND_NVR_FRAME = 0x194;
	final int FIND_AUDIO_NVR_FRAME = 0x195;
	
	final int FIND_CLOUD_BOUNDARY_STR = 0x1f5;
	final int FIND_CLOUD_BOUNDARY = 0x1f6;
	final int FIND_CLOUD_FRAME_SIZE = 0x1f7;
	final int FIND_CLOUD_FRAME = 0x1f8;

	final int FIND_PC200_BOUNDARY_STR = 0x259;
	final int FIND_PC200_BOUNDARY = 0x25a;
	final int FIND_PC200_FRAME_SIZE = 0x25b;
	final int FIND_PC200_FRAME = 0x25c;

	String DeviceID="";
	String VehicleID="";
	String Remote="";

	List<Map<String, String>> vDvrList = null;
	List<Map<String, String[]>> vWinNVRList = null;
	Map<String, String[]> vGpsMAp = null;
	Map<String, String[]> vGetGPS = null;

	List<String> cloudList = null;
	
	boolean bGetDeviceList = false;
	boolean bGetDeviceListEnd = false;

	boolean bSetWH = false;

	boolean mFlag =false;


	int mViewIdx = 0;
	int mCH = 0;

	/**
	 * Each instance starts in the connection-exception state.
	 */
	int state = CONNECTION_EXCEPTION;

	Socket clientSocket = null;
	InputStream is = null;
	OutputStream os =null;

	Socket clientSocketXMStreaming = null;
	InputStream isXMStreaming = null;
	OutputStream osXMStreaming =null;
	
	private boolean bNVR = false;
	
	avcodec.AVFrame avFrame = null;

	avcodec.AVCodecContext avCodecContext = null;
	avcodec.AVPicture avPicture = null;
	swscale.SwsContext img_convert_ctx = null;

	boolean initAV=false;
	private avformat.AVFormatContext avFormatContext;
	private boolean isRecording = false;
	
	// for XM product
	boolean XM_login=false;
	String XM_SessionID="";
	boolean XM_isShowVideo=false;

	String sMacAddress = "";

	private FFmpegFrameRecorder recorder;
	
	long frameCount = 0; // for calculate FPS
	
	Date d1 = null;
	Date d2 = null;

	long IFrame_DiffTime = 0;
	int Device_FPS = 0;
	long PFrameCount = 0;
	int PFrame_Gap = 2;
	boolean isCalFPS = false;
	long IFrameCount = 0; // for calculate FPS
	int frameResolution = 0;

	int widthForDxDVR = 352;
	int heightForDxDVR = 288;
	int ThreadID = -1;

	boolean HWDecoder = false;
	private MediaDecoder mDecoder = null;
	private FileOutputStream fos = null;
	private SurfaceView mSurfaceView = null;
	private String h264FileName="";
	boolean haveIFrame = false;
	
	int HW_w = 0;
	int HW_h = 0;
	
	Handler handler = null;
	
	int HWDecoderInitDelayTime = 1500;
	
	G711UCodec G711Decoder = null;
	
	boolean bIsFocusView = false;
	boolean bIsNVRAudioOpen = false;

	TextView crrTextView;

	public GetVideoThread(VacronViewerLive activity,int viewIdx, int ch, SettingsInfo preSetting, int LexCardType){

		m_MainActivity = activity;
		
		settingsInfo = preSetting;
		
		m_running = true;
		mViewIdx = viewIdx;
		mCH = ch;

		// m_MainActivity must be non-null here, or this throws a NullPointerException.
		crrTextView = m_MainActivity.getStatusText(mViewIdx);

	}

	/**
	 * No activity is set, so m_MainActivity and crrTextView stay null. Only type 2 copies the
	 * vehicle ID.
	 */
	public GetVideoThread(int viewIdx,int ch, SettingsInfo preSetting, boolean bisPlay){

		settingsInfo = preSetting;

		m_running = true;
		mViewIdx = viewIdx;
		mCH = ch;
		
		bisPlayAudio = bisPlay;
		
		if(Integer.valueOf(settingsInfo.getType()) == 2)
			m_vehicleId = settingsInfo.getVehicleID();
	
	}

	/**
	 * This is for device-list mode. mViewIdx and mCH stay 0, and no status text view is fetched.
	 */
	public GetVideoThread(DeviceList activity, SettingsInfo preSetting){

		m_DeviceListActivity = activity;

		m_running = true;
		bGetDeviceList = true;

		settingsInfo = preSetting;
	}	
	
	//Hardware decoder
	public GetVideoThread(VacronViewerLive activity, int viewIdx, int ch, SettingsInfo preSetting, Handler hand, int ID)
	{
		m_MainActivity = activity;
		
		m_running = true;
		mViewIdx = viewIdx;
		mCH = ch;
		ThreadID = ID;
		settingsInfo = preSetting;
		
		// Type 4 is the NVR type, as marked in the list below.
		if(Integer.valueOf(settingsInfo.getType()) == 4)
			bNVR = true;
		
		// A null or any value other than "play" (case-insensitive) leaves NVR audio off.
		if(settingsInfo.getIsClickAudio()!=null && settingsInfo.getIsClickAudio().equalsIgnoreCase("play"))
			bIsNVRAudioOpen = true;
		else
			bIsNVRAudioOpen = false;
		handler = hand;
			
		// The hardware decoder is used only when checkSingleVideoAndAndroid41() is true and the
		// device type is one of the listed codes. Any other type skips this block and the layout
		// is left as it is.
		if(m_MainActivity.checkSingleVideoAndAndroid41() &&
				(Integer.valueOf(settingsInfo.getType()) == 4 ||	//NVR
				Integer.valueOf(settingsInfo.getType()) == 9 ||
				Integer.valueOf(settingsInfo.getType()) == 10 ||
				Integer.valueOf(settingsInfo.getType()) == 13 ||
				Integer.valueOf(settingsInfo.getType()) == 3  ||
				Integer.valueOf(settingsInfo.getType()) == 5  ||
				Integer.valueOf(settingsInfo.getType()) == 11  ||
				Integer.valueOf(settingsInfo.getType()) == 14  ||
				Integer.valueOf(settingsInfo.getType()) == 2 ))
		{
			// A null or non-"Y" main-stream setting keeps the software path and resets the live
			// layout to 1x1 with false.
			if(settingsInfo.getMainStream()!=null && settingsInfo.getMainStream().equalsIgnoreCase("Y"))
			{
				HWDecoder = true;
				mSurfaceView = m_MainActivity.initSingleHWMediaDecoder(mViewIdx);
				// The decoder is created with zero width and height. HW_w and HW_h also start at
				// zero.
				mDecoder = new MediaDecoder(mSurfaceView.getHolder(),0,0);
			}
			else
			{
				m_MainActivity.resetLiveViewLayout_1x1(false);
			}
				
		}
		
		// This runs for both decoder paths, after HWDecoder and mDecoder are already set.
		initAV = initAV();
		
		// This needs a non-null activity. The other two non-activity constructors leave
		// crrTextView null.
		crrTextView = m_MainActivity.getStatusText(mViewIdx);

	}
	
}
