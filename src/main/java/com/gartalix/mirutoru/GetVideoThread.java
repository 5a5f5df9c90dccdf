/*
 * Pulls live video for one viewer slot, and for some device kinds audio, GPS data or device lists.
 * run() switches on the numeric device type in settingsInfo and calls one run* loop. That loop
 * connects, sends a request built by a static InitRequest* method, finds its protocol's frame
 * markers and passes each complete H.264 frame to UpdateFrame (FFmpeg decode, RGB bitmap,
 * refreshImage) or to the MediaDecoder. Most loops share clientSocket, is, os and state: a null
 * socket means "connect and send the request", and state picks the parse step. CloseConnection
 * nulls the socket so the next pass reconnects, and errors post status text, pause and retry until
 * m_running turns false.
 */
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
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import com.dalravik.G711ACodec;
import com.gartalix.mirutoru.jni.nativeG726Audio;
import com.gartalix.mirutoru.jni.nativefaadAudio;
import com.gartalix.mirutoru.util.Util;
import com.googlecode.javacpp.BytePointer;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Environment;
import com.googlecode.javacpp.PointerPointer;
import java.io.File;
import org.jcodec.codecs.h264.MappedH264ES;
import org.jcodec.common.FileChannelWrapper;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import static com.googlecode.javacv.cpp.avcodec.*;
import static com.googlecode.javacv.cpp.avformat.*;
import static com.googlecode.javacv.cpp.avutil.*;
import static com.googlecode.javacv.cpp.swscale.*;

// 連線設備、登入並接收即時影像串流的計時工作
/**
 * This runs as a TimerTask. Every constructor sets m_running to true.
 *
 * Timer task that connects to a DVR, reads its H.264 video stream and passes
 * the frames on for display, reconnecting and showing a status text on errors.
 *
 * This TimerTask holds per-view streaming state. runPC200 and runVacron4G each loop until
 * m_running turns false, then release their resources.
 *
 * Reads video and audio streams from NVR and cloud sources over sockets, decodes the frames
 * and pushes them to the viewer.
 */
@SuppressWarnings("unused")
public class GetVideoThread extends TimerTask {

	private static final int TRANS_VIDEO_FRAME = 1;

	/**
	 * This is static, so the transaction counter is shared by every instance.
	 * This counter is shared by every request builder, and each call uses up one number.
	 * InitRequest writes it big-endian, while the XM builders write it little-endian.
	 */
	private static int TransactionNo = 0;

	private static final int CMD_START_REALSTREAM_REQ = 0x0001;
	private static final int CMD_STOP_REALSTREAM_REQ = 0x0002;

	private static final int ProtocolVersion = 0x0001;


	private static final int VMS_PREVIEW = 0x0003;

	/**
	 * The WinNVR and VDVR request builders write this same tag and version as the literals "3GTX"
	 * and "V100" instead of reading these constants. The relay and list parsers look for "3GAP"
	 * followed by V103, V104 or V105 in an 8-byte sliding window.
	 */
	static final String TXSERVICE_VERSION = "V100";
	static final String TXSERVICE_TAG = "3GTX";
	

	// Header type
	static final int TXService_Type_Unknown = 0;
	static final int TXService_Type_DevLogin = 1;
	static final int TXService_Type_AppLogin = 2;
	static final int TXVideo_H264_PVOP    =  3;

	static final int CONNECTION_EXCEPTION = 2;  	// error code for connection exception
	static final int TIMEROUT_EXCEPTION = 1;		// error code for transaction timeout exception    

	/**
	 * The builders use these widths as literal numbers: 32-byte slots for user name, password and
	 * timestamp, 64 bytes for device ids and 128 bytes for the reserved blocks in the WinNVR
	 * request.
	 */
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
	/**
	 * These codes appear as plain numbers in the 3GAP builders. The field they label msgLEN
	 * carries 112, 130, 83 or 134, and 284 is the subid of the list requests. The req type is 1
	 * for the relay lookup and 22 for PTZ. 32769 (0x8001) is the reply type that every 3GAP parser
	 * requires before it reads further.
	 */
	static final int APP_Client_QueryOnlineDeviceInfo = 130;

	static final int APP_Client_ControlDevice = 134;
	static final int APP_Set_P_Action = 22;

	static final int APP_Client_QueryAllRecInfoEx = 83;

	static final int APP_DevInfoInte = 284;
	static final int APP_Server_ReplyResult = 32769;

	static final int APP_Start_VideoStream = 1;

	public static boolean settingNVRTI = false;
	
	//------ for audio receiving/transmitting----------------------//
	static String relayHost = "";
	/**
	 * Static, so all instances share one relay address. runVDVR_GetRelaySrvAddr and
	 * runWinNVR_GetRelaySrvAddr write it, then runVDVR, runAudioVDVR and runWinNVR connect to it,
	 * and a later lookup by any instance replaces the value for all of them. When a lookup gives
	 * up, each method resets it to the device IP with its own default port.
	 */
	static int relayPort = 8900;

	String mIP;
	String mPasswd;
	int mPort;
	String mUserName;

	/**
	 * Only the audio members below are used in this class: m_out_trk is the single AudioTrack that
	 * playAudio creates and stopAudio releases, and m_out_bytes holds the current audio packet.
	 */
	protected int recBufSize;
	protected boolean m_keep_running;
	protected AudioRecord m_out_red;
	protected int m_out_buf_size;
	/** 오디오 재생에 필요한 멤버 변수. */
	protected byte[] m_out_bytes;
	//for A00 voice to play
	protected AudioTrack m_out_trk;

	/**
	 * Size of the RGB picture the scaler produces and of the bitmaps built from it. initAV starts
	 * it at 352x288, and setAvCodecContextWH replaces it with the decoder size taken from the
	 * first SPS.
	 */
	int outputWidth;
	int outputHeight;
	/**
	 * True only while stopRecordingToFile is turning the raw H.264 file into an MP4, so callers
	 * can tell that saving is still in progress.
	 */
	boolean isSaveToMP4 = false;
	/**
	 * Frame rate taken from an "X-Framerate:" part header in runIPCamTI. stopRecordingToFile uses
	 * it as the MP4 time scale, or 25 while it is 0.
	 */
	int fps = 0;
	
	MapRouteAll MapRouteAll_google = null;
	baiduMapRouteAll MapRoute = null;
	
	boolean isMultiWindows = true;
	String isNowFWForWinNVR = "N";
	/**
	 * Set only by the (viewIdx, ch, settings, boolean) constructor. When true, run() starts the
	 * audio loop of the device type instead of the video loop.
	 */
	private boolean bisPlayAudio = false;

	/**
	 * Loop flag. Every constructor sets it, other threads clear it with SetRunning(false), and
	 * some loops clear it themselves on a final answer such as a wrong password or a channel
	 * number the device does not have.
	 */
	private boolean m_running = false;

	/**
	 * Only runLEXCard uses this; it holds the last JPEG image decoded from that stream.
	 */
	Bitmap m_Bitmap = null;
	/**
	 * Which activity is set depends on the constructor. The status-text and refresh calls in the
	 * video loops go through m_MainActivity, so those loops need one of the live-view
	 * constructors.
	 */
	VacronViewerLive m_MainActivity = null;
	VacronViewerPlayBack m_PBActivity = null;
	DeviceList m_DeviceListActivity = null;

	SettingsInfo settingsInfo;
	private String m_vehicleId = "";
	// WinNVR: the camera's channel count, read with the device id (the slots share the setting).
	private String m_chCountWinNVR = null;
	/**
	 * When true, UpdateFrame hands bitmaps to m_PBActivity instead of m_MainActivity.
	 */
	boolean isPBCall = false;
	private int frames;
	
	/**
	 * State codes for the parse loops. runNVRTI uses the FIND_NVR_* names and RECONNECT; the other
	 * loops write the same values as literals. For example 0x12d = 301 and 0x259 = 601 are the
	 * start states of runIPCamTI and runPC200, 0x191 = 401 is that of runNVRTIAudio, 0x1f5 = 501
	 * that of runCloud, and 0xc9 = 201 that of the relay and list lookups.
	 */
	final int FIND_00dcH264 = 0x01;
	final int FIND_00dcH264_01dcH264 = 0x02;
	final int FIND_I_FRAME_LEN = 0x03;
	final int FIND_P_FRAME_LEN = 0x04;
	final int FIND_AUDIO_FRAME_LEN = 0x05;
	
	/**
	 * 100 ends a connection in every loop: the switch's default branch (or case 100) closes the
	 * socket, shows an error, pauses and lets the next pass reconnect.
	 */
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

	/**
	 * Scratch values of the list parsers, cleared before each entry so one entry's id never leaks
	 * into the next.
	 */
	String DeviceID="";
	String VehicleID="";
	String Remote="";

	/**
	 * Each map holds one entry, and its direction depends on mFlag. In GPS mode the key is
	 * DeviceID and the value VehicleID; in list mode the key is VehicleID and the value DeviceID.
	 * runVDVR_GetDeviceList swaps in a whole new list under the object lock, and getDeviceList
	 * reads it under that lock.
	 */
	List<Map<String, String>> vDvrList = null;
	/**
	 * One-entry maps whose key is a sort label ("NN-[name channel-NN]") and whose value holds
	 * VehicleID, DeviceID, channel count, channel number and alias, in that order.
	 */
	List<Map<String, String[]>> vWinNVRList = null;
	/**
	 * DeviceID to {latitude, longitude, field 8, N/S, E/W} from the GPS text. The first two become
	 * decimal degrees when they match the expected digit layout; vGetGPS keeps the last non-null
	 * map that getGpsMap returned.
	 */
	Map<String, String[]> vGpsMAp = null;
	Map<String, String[]> vGetGPS = null;

	/**
	 * Raw reply lines of the cloud "getlist" request, header lines included, in arrival order.
	 */
	List<String> cloudList = null;
	
	/**
	 * Set by the DeviceList constructor; run() then fetches lists instead of video.
	 * bGetDeviceListEnd tells a polling caller that a list loop has finished and is set on
	 * failures as well, so it does not mean success. mFlag, set by the GPS constructor, keeps
	 * runVDVR_GetDeviceList polling positions about every 3 s.
	 */
	boolean bGetDeviceList = false;
	//取得所有WinNVR Devicelist是否結束
	boolean bGetDeviceListEnd = false;

	//是不是抓過寬高了
	boolean bSetWH = false;

	//是否重新抓取目前資料
	boolean mFlag =false;


	/**
	 * mCH is zero-based. Requests that count channels from 1 add 1 (InitRequest_VDVR, the relay
	 * lookup), InitRequest turns it into the bit mask 1 << mCH, and the HTTP URLs use it
	 * unchanged.
	 */
	int mViewIdx = 0;
	int mCH = 0;

	/**
	 * Starts at 2, which several loops treat as "scan for the next header". Each loop sets its own
	 * start state when it connects, so this value matters only before the first connect.
	 */
	int state = CONNECTION_EXCEPTION;

	/**
	 * The connection shared by whichever run* loop is active. A null clientSocket makes the loop
	 * connect and send its request; CloseConnection sets clientSocket and is back to null but
	 * leaves os until the next connect replaces it.
	 */
	Socket clientSocket = null;
	InputStream is = null;
	OutputStream os =null;

	/** XM. */
	/** ID/PW 로그인하고 날라오는 SessionID를 통해 Ch.별로 Socket 맺는다. */
	Socket clientSocketXMStreaming = null;
	/** XM Streaming Port. */
	InputStream isXMStreaming = null;
	/** XM Streaming Port. */
	OutputStream osXMStreaming =null;
	
	/**
	 * True when the device type is 4; set only in the Handler constructor.
	 */
	private boolean bNVR = false;
	
	/**
	 * FFmpeg objects of the software path. initAV allocates the codec context and the frame,
	 * setupScaler reallocates avPicture and img_convert_ctx whenever the size changes, and FreeAV
	 * or FreeAV_Rtsp frees all of them when a loop ends.
	 */
	avcodec.AVFrame avFrame = null;

	avcodec.AVCodecContext avCodecContext = null;
	avcodec.AVPicture avPicture = null;
	swscale.SwsContext img_convert_ctx = null;

	/**
	 * Result of initAV in the Handler constructor; false means some FFmpeg step failed and the
	 * software path has no working context.
	 */
	boolean initAV=false;
	/* for rtsp */
	private avformat.AVFormatContext avFormatContext;
	// 是否錄影
	//	whether or not the recorder is running
	private boolean isRecording = false;
	
	// for XM product
	/** XM ID/PW 로그인. */
	boolean XM_login=false;
	/** XM ID/PW 로그인 SessionID. */
	String XM_SessionID="";
	boolean XM_isShowVideo=false;

	/**
	 * WiFi MAC address without colons, sent as app_mac in the cloud requests.
	 */
	String sMacAddress = "";

	/**
	 * Set by startRecordingToFile on the software path only; getRecorder hands it out so the
	 * caller can add frames.
	 */
	private FFmpegFrameRecorder recorder;
	
	/**
	 * Counts frames passed to UpdateFrame for device types 3, 4, 6 and 11. It drives the
	 * every-PFrame_Gap-th-frame bitmap choice and wraps to 0 after 1000.
	 */
	long frameCount = 0; // for calculate FPS
	
	Date d1 = null;
	Date d2 = null;

	long IFrame_DiffTime = 0;
	int Device_FPS = 0;
	long PFrameCount = 0;
	/**
	 * On the type 3/4/6/11 path only every PFrame_Gap-th frame becomes a bitmap. It starts at 2
	 * and is recomputed once, when UpdateFrame measures Device_FPS.
	 */
	int PFrame_Gap = 2;
	boolean isCalFPS = false;
	long IFrameCount = 0; // for calculate FPS
	int frameResolution = 0;

	int widthForDxDVR = 352;
	int heightForDxDVR = 288;
	/**
	 * Passed to TUTKClient.start by the P2P paths; -1 when the thread was built without an id.
	 */
	int ThreadID = -1;

	/**
	 * Set only by the Handler constructor, when checkSingleVideoAndAndroid41() is true, the type
	 * is one of 2, 3, 4, 5, 9, 10, 11, 13 or 14, and main stream is "Y". Frames then go to
	 * mDecoder and a SurfaceView instead of UpdateFrame.
	 */
	boolean HWDecoder = false;
	//硬體解碼
	//264 decode
	private MediaDecoder mDecoder = null;
	/**
	 * Raw H.264 output while recording on the hardware path; only wirteToH264File writes it, and
	 * stopRecordingToFile closes it and muxes it into an MP4.
	 */
	private FileOutputStream fos = null;
	private SurfaceView mSurfaceView = null;
	private String h264FileName="";
	// 錄影時保證第一次會先有 I frame
	boolean haveIFrame = false;
	
	/**
	 * Size from the last SPS read, returned by getSingleHighResolution; the hardware decoder is
	 * created at this size.
	 */
	int HW_w = 0;
	int HW_h = 0;
	
	/**
	 * Receives a Message with what = 2 once, after the first hardware-decoded frame of a loop.
	 */
	Handler handler = null;
	
	/**
	 * Pause in milliseconds after MediaDecoder.createDecoder, before the first doDecode call.
	 */
	int HWDecoderInitDelayTime = 1500;
	
	//解碼物件
	G711UCodec G711Decoder = null;
	
	boolean bIsFocusView = false;
	boolean bIsNVRAudioOpen = false;

	/**
	 * Status TextView of this slot. The constructors without a live-view activity leave it null,
	 * so only loops run from the live-view constructors may show status.
	 */
	TextView crrTextView;

	/**
	 * Live view without a Handler. Unlike the Handler constructor it neither calls initAV nor sets
	 * up a hardware decoder; LexCardType is not stored.
	 */
	public GetVideoThread(VacronViewerLive activity,int viewIdx, int ch, SettingsInfo preSetting, int LexCardType){

		m_MainActivity = activity;
		
		settingsInfo = preSetting;
		
		m_running = true;
		mViewIdx = viewIdx;
		mCH = ch;

		crrTextView = m_MainActivity.getStatusText(mViewIdx);

	}

	/**
	 * Used for audio and for the vehicle DVR without an activity, so m_MainActivity and
	 * crrTextView stay null. bisPlay selects the audio loops in run(). getType must be a numeric
	 * string, or Integer.valueOf throws NumberFormatException here.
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
	 * Device-list mode: run() fetches device lists (types 2, 7 and 11) instead of video, and the
	 * results are read through the getters after isGetDeviceListEnd turns true.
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
		// Live view with a Handler, used for the hardware-decoding single view and for all the
		// software-decoding types.
		m_MainActivity = activity;
		
		m_running = true;
		mViewIdx = viewIdx;
		mCH = ch;
		ThreadID = ID;
		settingsInfo = preSetting;
		
		if(Integer.valueOf(settingsInfo.getType()) == 4)
			bNVR = true;
		
		// Audio counts as opened only when the settings hold "play" (case ignored); null or any
		// other value means closed.
		if(settingsInfo.getIsClickAudio()!=null && settingsInfo.getIsClickAudio().equalsIgnoreCase("play"))
			bIsNVRAudioOpen = true;
		else
			bIsNVRAudioOpen = false;
		handler = hand;
			
		// Hardware decoding is set up only for a single view and for the listed type numbers. A
		// main stream "Y" creates the decoder on the view's SurfaceView; any other value resets
		// the layout to 1x1 and keeps software decoding.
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
			if(settingsInfo.getMainStream()!=null && settingsInfo.getMainStream().equalsIgnoreCase("Y"))
			{
				HWDecoder = true;
				mSurfaceView = m_MainActivity.initSingleHWMediaDecoder(mViewIdx);
				// The 0 x 0 size is a placeholder; each loop calls createDecoder with the width
				// and height from the first SPS it sees.
				mDecoder = new MediaDecoder(mSurfaceView.getHolder(),0,0);
			}
			else
			{
				m_MainActivity.resetLiveViewLayout_1x1(false);
			}
				
		}
		
		// Runs on the hardware path too, so the FFmpeg context exists whichever decoder a loop
		// ends up using.
		initAV = initAV();
		
		crrTextView = m_MainActivity.getStatusText(mViewIdx);

	}
	
	/**
	 * Prepares the software H.264 decoder: it registers the FFmpeg formats, looks up decoder id
	 * 28, closes any earlier context, allocates a context and a frame, and opens the codec. It
	 * returns true only when all of these succeed; on failure it returns false and leaves whatever
	 * it allocated in the fields for FreeAV.
	 */
	boolean initAV(){
	 avformat.av_register_all();

     // 28 = H.264 decoder id
     avcodec.AVCodec avCodec = avcodec.avcodec_find_decoder(28);
     if (avCodec != null) {
         if (avCodecContext != null) {
        	 int avclose = avcodec.avcodec_close(avCodecContext);
        	 Log.i("initAV","avclose = "+avclose);
         }
         avCodecContext = avcodec.avcodec_alloc_context2(0);
         if (avCodecContext != null) {        	 
             avFrame = avcodec.avcodec_alloc_frame();
             if (avFrame != null) {
                 if (avcodec.avcodec_open(avCodecContext, avCodec) >= 0) {
                                          
                     // These 352x288 values only fill outputWidth/outputHeight until
                     // setAvCodecContextWH sets the size from the first SPS and rebuilds the
                     // scaler.
                     avCodecContext.width(352);
                     avCodecContext.height(288);
                     // 0 = YUV420P pixel format
                     avCodecContext.pix_fmt(0);

                     outputWidth = avCodecContext.width();
                     outputHeight = avCodecContext.height();
            		 // The Java wrapper is created here, but its pixel buffer is allocated only in
            		 // setupScaler, once the output size is known.
            		 avPicture = new avcodec.AVPicture();            		 
                 	Log.i("TAG","avCodecContext.width:"+avCodecContext.width()+",avCodecContext.height:"+avCodecContext.height());
                     return true;
                 }
             }
         }
     }
     return false;
	}
    
    public void SetParams(Activity MainActivity)
    {

    }
    /**
     * Called from other threads to stop the loop. The loops check m_running between reads, so a
     * blocked socket read ends only when it returns data, times out or the socket is closed.
     */
    public void SetRunning(boolean running)
    {
        this.m_running = running;
    }
    public boolean getRunning()
    {
        return this.m_running;
    }

    /**
     * True when the settings select UID mode (NVRUIDSelect "0") with a non-empty UID. runNVRTI
     * then streams through the P2P client of runVacron4G instead of a socket; runIPCamTI tests the
     * same condition inline.
     */
    public boolean isP2PConnect()
    {
    	boolean rtnValue = false;

        if(
                (settingsInfo.getUID() != null) &&
                        (settingsInfo.getNVRUIDSelect() != null) &&
                        (settingsInfo.getNVRUIDSelect().equals("0")) &&
                        (settingsInfo.getUID().equals("") == false)
                )
        {
        	rtnValue = true;
        }

        return rtnValue;
    }

    /**
     * Plain byte search for findstr[0..findlen) in buf[0..bufsize). direction 0 scans from the
     * front and returns the first match, any other value scans from the back and returns the last
     * one, and -1 means none. Example: buf "ab$$c$$" with bufsize 7 and findstr "$$" gives 2
     * forward and 5 backward.
     */
    private int findfrombuffer(byte[] buf, int bufsize, byte[] findstr, int findlen, int direction)
    {
    	int i,j;
    	
    	if(direction == 0){
    		for(i = 0;i <= bufsize - findlen; i++){
    			for(j = 0;j < findlen; j++){
    				if(buf[i+j] != findstr[j]){
    					break;
    				}
    				// j reaches findlen - 1 only after every earlier byte matched, so returning
    				// here means the whole pattern was found at i.
    				if(j == findlen - 1){
    					return i;
    				}
    			}
    		}
    	}else{
    		for(i = bufsize - findlen;i >= 0; i--){
    			for(j = 0;j < findlen; j++){
    				if(buf[i+j] != findstr[j]){
    					break;
    				}
    				if(j == findlen - 1){
    					return i;
    				}
    			}
    		}
    	}    	
    	return -1;
    }
	
	/**
	 * Little-endian despite the loop order: each pass stores the current top byte at the next
	 * lower index. So 1000 (0x3E8) becomes {E8, 03, 00, 00}, and copying only the first 2 bytes,
	 * as the XM builders do for the message id, keeps the low 16 bits in little-endian order.
	 */
	private static byte[] toByteArray2(int x){
	    byte[] res = new byte[4];
	    for(int i = 3; i >= 0; i--){
	        res[i] = Integer.valueOf(x >>> 24).byteValue();
	        x <<= 8;
	    }
	    return res;
	}
	/**
	 * Inverse of toByteArray2: reads x[0..3] as little-endian, for example {0x01, 0x80, 0, 0}
	 * gives 0x8001 = 32769. The array needs at least 4 bytes, and a set top bit in x[3] gives a
	 * negative int.
	 */
	public static int toInt2(byte[] x){
	    int res = 0;
	    for(int i = 3; i >= 0; i--){
	        res = (res << 8) | (0xFF & x[i]);
	    }
	    return res;
	}
	
	/**
	 * Builds the XM login request: a 20-byte header followed by JSON. Byte 0 is 0xFF and byte 1 is
	 * 0x01, bytes 4-7 (session) stay zero before login, bytes 8-11 hold TransactionNo, bytes 14-15
	 * the message id 1000 and bytes 16-19 the JSON length, all little-endian; JSON starts at byte
	 * 20. The whole 500-byte array is sent, so the JSON must stay under 480 bytes or arraycopy
	 * throws.
	 */
	public static byte[] InitRequestXM_Login(String userAccount, String userPassword)
	{
		String m_userAccount = "admin";
		String m_userPassword = "";
		// Account and password are used only when both are non-empty; otherwise the login goes out
		// as "admin" with an empty password.
		if(userAccount.equals("") == false && userPassword.equals("") == false)
		{
			m_userAccount = userAccount;
			m_userPassword = userPassword;
		}

		
	   byte[] data = new byte[500];
	   for(int i = 0; i < 500; i++)
	   {
		  data[i] = 0;
	   }

	   int pos = 0;
	   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
	   pos+=1;
	   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
	   pos+=1;
	   // Bytes 2 and 3 stay zero, and the next four (session id) are left zero because no session
	   // exists before login.
	   pos+=1;
	   pos+=1;
	   pos+=4;
	   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
	   TransactionNo++;
	   pos+=4;
	   pos+=1;
	   pos+=1;
	   // Only the low two bytes of 1000 are copied, which is E8 03 on the wire.
	   System.arraycopy(toByteArray2(1000), 0, data, pos, 2);
	   pos+=2;
	   
	   String str = String.format("%s%s%s%s%s%s%s%s%s%s", "{",
								  " \"EncryptType\" : \"None\",",
								  " \"LoginType\" : \"DVRIP-Mobile\",",
								  " \"PassWord\" : \"", m_userPassword, "\",", 
								  " \"UserName\" : \"", m_userAccount, "\"",
								  "}");
	   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	   
	   pos+=4;
	   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
	   
	   return data;
	}
	
	/**
	 * Same 20-byte header with message id 1020, asking for "SystemInfo". The session id fills
	 * bytes 4-7 as described at hexToBytes2.
	 */
	public static byte[] InitRequest_SYSINFO_REQ(String sessionId)
	{		
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   // replace removes every "0x", not just a leading one. The remaining text needs at least
		   // 8 hex digits, or the 4-byte arraycopy from hexToBytes2's shorter result throws.
		   String s = sessionId.replace("0x", "");
		   // hexToBytes2 reverses the byte order, so a session "0x0000001A" lands in bytes 4-7 as
		   // {1A, 00, 00, 00}: the hex text is read big-endian and written little-endian, like the
		   // other header fields.
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1020), 0, data, pos, 2);
		   pos+=2;
		   
		   String str = String.format("%s%s%s%s%s%s", "{",
				   " \"SessionID\" : \"0x", s, "\",",
				   " \"Name\" : \"SystemInfo\"",
				   "}");
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}
	
	/**
	 * Keepalive on the command socket, message id 1006. runDVR_XM sends its keepalive through
	 * Util.InitRequestXM_KeepAlive every 30 seconds; runDVR_XMAudio sends this one once per
	 * connect.
	 */
	public static byte[] InitRequestXM_KeepAlive(String sessionId)
	{
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1006), 0, data, pos, 2);
		   pos+=2;
		   
		   String str = String.format("%s%s%s%s%s%s", "{",
								  " \"Name\" : \"KeepAlive\",",
								  " \"SessionID\" : \"0x", s, "\"",
								  "}");
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}	
	
	/**
	 * Asks for the user list (message id 1472); isShowvideo reads the AuthorityList of such a
	 * reply.
	 */
	public static byte[] InitRequestXM_USERS_GET(String sessionId)
	{
	   byte[] data = new byte[500];
	   for(int i = 0; i < 500; i++)
	   {
		  data[i] = 0;
	   }

	   int pos = 0;
	   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
	   pos+=1;
	   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
	   pos+=1;
	   pos+=1;
	   pos+=1;
	   
	   String s = sessionId.replace("0x", "");
	   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
	   pos+=4;
	   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
	   TransactionNo++;
	   pos+=4;
	   pos+=1;
	   pos+=1;
	   System.arraycopy(toByteArray2(1472), 0, data, pos, 2);
	   pos+=2;
	   
	   String str = String.format("%s%s%s%s%s", "{",
				  " \"SessionID\" : \"0x", s, "\"",
				  "}");
	   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
	   pos+=4;
	   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
	
	return data;
	}
	
	/**
	 * Logout request, message id 1001, with an empty Name.
	 */
	public static byte[] InitRequestXM_Logout(String sessionId)
	{
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1001), 0, data, pos, 2);
		   pos+=2;
		   
		   String str = String.format("%s%s%s%s%s%s", "{",
				   "\"Name\" : \"\",",
								  "\"SessionID\" : \"0x", s, "\"",
								  "}");
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}

	/**
	 * 
	 * @param channel ch1 = 0, ch2 = 1, ...
	 * @param isMainStream True->MainStream, False->SubStream
	 */
	public static byte[] InitRequestXM_LiveStreamingClaim(int channel, String sessionId, boolean isMainStream)
	{
		   // Claim request, message id 1413, sent on the streaming socket before Start. Main
		   // stream for the hardware path, "Extra" for the software and audio paths; channel is
		   // zero-based.
		   byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1413), 0, data, pos, 2);
		   pos+=2;		
		   
		   String str;
		   if (isMainStream)
		   {
			   str = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Claim\", \"Parameter\" : { \"Channel\" : " + channel + ", \"StreamType\" : \"Main\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + s + "\"}";
		   }
		   else
		   {
			   str = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Claim\", \"Parameter\" : { \"Channel\" : " + channel + ", \"StreamType\" : \"Extra\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + s + "\"}";
		   }
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}
	
	/**
	 * 
	 * @param channel ch1 = 0, ch2 = 1, ...
	 * @param isMainStream True->MainStream, False->SubStream
	 */
	public static byte[] InitRequestXM_LiveStreamingStart(int channel, String sessionId, boolean isMainStream)
	{
		// Start request, message id 1410, sent on the command socket after Claim succeeded on the
		// streaming socket. Its reply is a 20-byte header followed by JSON whose Ret is checked.
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1410), 0, data, pos, 2);
		   pos+=2;		
		   
		   String str;
		   if (isMainStream)
		   {
			   str = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Start\", \"Parameter\" : { \"Channel\" : " + channel + ", \"CombinMode\" : \"NONE\", \"StreamType\" : \"Main\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + s + "\"}";
		   }
		   else
		   {
			   str = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Start\", \"Parameter\" : { \"Channel\" : " + channel + ", \"CombinMode\" : \"NONE\", \"StreamType\" : \"Extra\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + s + "\"}";
		   }
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}
	

	/**
	 * 
	 * @param channel ch1 = 0, ch2 = 1, ...
	 */
	public static byte[] InitRequestXM_LiveStreamingStop(int channel, String sessionId)
	{
		// Stop uses the same message id 1410 as Start; the JSON Action field tells them apart.
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1410), 0, data, pos, 2);
		   pos+=2;		
		   
		   String str = String.format("%s%s%s%s%s%s%d%s%s%s%s%s%s%s%s%s%s", "{", 
				   " \"Name\" : \"OPMonitor\",",
				   " \"OPMonitor\" : {",
				   " \"Action\" : \"Stop\",",
				   " \"Parameter\" : {",
				   " \"Channel\" : ", channel, ",",
				   " \"CombinMode\" : \"NONE\",",
				   " \"StreamType\" : \"Sub\",",
				   " \"TransMode\" : \"TCP\"",
				   "}",
				   "},",
				   " \"SessionID\" : \"0x", s, "\"",
				   "}");
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}
	
	/**
	 * Parses pairs of hex digits in order, so "1A2B" gives {0x1A, 0x2B}. An odd last digit is
	 * dropped, and a non-hex character makes Character.digit return -1, which produces a byte
	 * without any exception.
	 */
	public static byte[] hexToBytes(String hexString) 
	{
	     char[] hex = hexString.toCharArray();
	     //转rawData长度减半
	     int length = hex.length / 2;
	     byte[] rawData = new byte[length];
	     for (int i = 0; i < length; i++) 
	     {
	      //先将hex数据转成10进制numeric
	      int high = Character.digit(hex[i * 2], 16);
	      int low = Character.digit(hex[i * 2 + 1], 16);
	      //将第一个值的二进制值左平移4位,高位在前低位在后
	      int value = (high << 4) | low;
	      //其值大于127(0111 1111)时
	      if (value > 127) 
	      {
	       //其第1bit值为1，即表示其值为负数
	       value -= 256;
	      }
	      //将其转换成byte类型
	      rawData[i] = (byte) value;
	     }
	     return rawData;
	}
	
	/**
	 * Same parsing as hexToBytes, but the bytes are stored in reverse: "0000001A" gives {0x1A, 0,
	 * 0, 0}, the little-endian form the XM headers carry.
	 */
	public static byte[] hexToBytes2(String hexString) 
	{
	     char[] hex = hexString.toCharArray();
	     //转rawData长度减半
	     int length = hex.length / 2;
	     byte[] rawData = new byte[length];
	     for (int i = 0; i < length; i++) 
	     {
	      //先将hex数据转成10进制numeric
	      int high = Character.digit(hex[i * 2], 16);
	      int low = Character.digit(hex[i * 2 + 1], 16);
	      //将第一个值的二进制值左平移4位,高位在前低位在后
	      int value = (high << 4) | low;
	      //其值大于127(0111 1111)时
	      if (value > 127) 
	      {
	       //其第1bit值为1，即表示其值为负数
	       value -= 256;
	      }
	      //将其转换成byte类型，倒序存放
	      rawData[length - 1 - i] = (byte) value;
	     }
	     return rawData;
	}
	
	/**
	 * Two lowercase hex digits per byte, for example {0x0F, 0xA0} gives "0fa0". A null array
	 * throws inside the try and yields "".
	 */
	public static String getHexString(byte[] raw)
	{
	  try 
	  {
	   final String HEXES = "0123456789abcdef";    //十六进制编码表
	   StringBuilder hex = new StringBuilder(2 * raw.length);  //长度加倍

	   //遍历数组，转成16进制的，每个占两位
	   for (byte b : raw) 
	   {
	    hex.append(HEXES.charAt((b & 0xF0) >> 4))
	      .append(HEXES.charAt((b & 0x0F)));
	   }
	   return hex.toString();
	  }
	  catch (Exception e)
	  {
		  e.getMessage();
	  }
	  
	  return "";
	 }
	
	public static byte[] hexStringToByteArray(String s) 
	{
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        // Same result as hexToBytes for valid input. An odd length makes charAt(i + 1) throw
	        // StringIndexOutOfBoundsException on the last digit.
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}

	/**
	 * Returns null instead of throwing when data is not valid JSON, so callers must check for
	 * null.
	 */
	JSONObject getJosnFormat(String data) {
		JSONObject object = null;
		try {
			object = new JSONObject(data);
		} catch (Exception e) {
		}
		return object;
	}

    /**
     * Only upper-case hex digits map to 0-15; any other character gives indexOf -1, which becomes
     * (byte) 0xFF.
     */
    private static byte charToByte(char c) {
       return (byte) "0123456789ABCDEF".indexOf(c);
    }    

    /**
     * Concatenates the arrays in list order; an empty list gives an empty array.
     */
    public static byte[] sysCopy(List<byte[]> srcArrays) {
        int len = 0;
        for (byte[] srcArray:srcArrays) {
            len += srcArray.length;
        }
        byte[] destArray = new byte[len];
        int destLen = 0;
        for (byte[] srcArray:srcArrays) {
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
            destLen += srcArray.length;
        }
        return destArray;
    }
    
	/**
	 * 
	 * @param channel ch1 = 0, ch2 = 1, ...
	 */
	public static byte[] InitRequest(int channel, String id, String pwd)
	{
		// Fixed 500-byte login and start request of runDVR48, big-endian because ByteBuffer
		// defaults to that order. The 4-byte words at bytes 0-36 hold 1, 3, TransactionNo, 0,
		// 0x68, 1, 0x54, the channel mask, 1 and 0; the account goes at byte 40 and the password
		// at byte 72.
		byte[] data = new byte[500];
		for(int i = 0; i < 500; i++)
		{
			data[i] = 0;
		}
		
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x01).array(), 0, data, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x03).array(), 0, data, 4, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(TransactionNo).array(), 0, data, 8, 4);//trancaction No.
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x00).array(), 0, data, 12, 4);//reserved
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x68).array(), 0, data, 16, 4);
		// The counter advances after its value was copied, so this request carries the old number
		// and the next request of any kind gets the next one.
		TransactionNo++;
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x01).array(), 0, data, 20, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x54).array(), 0, data, 24, 4);
		// One bit per channel: mCH 2 gives 1 << 2 = 4. mCH 31 or more wraps, because Java masks
		// the shift count to 5 bits.
		System.arraycopy(ByteBuffer.allocate(4).putInt(1<<channel).array(), 0, data, 28, 4);//video channel
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x01).array(), 0, data, 32, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x00).array(), 0, data, 36, 4);
		// The account slot is 32 bytes (40-71). A longer account is partly overwritten by the
		// password copy, and strings that run past byte 500 make arraycopy throw.
		System.arraycopy(id.getBytes(), 0, data, 40, id.getBytes().length);//account
		System.arraycopy(pwd.getBytes(), 0, data, 72, pwd.getBytes().length);//password
		
		return data;
	}
	
	/**
	 * 76-byte login of runDVR1648. A big-endian total of 72 (76 minus this 4-byte field) is
	 * followed by a zero word, then the entries runDVR1648 parses: little-endian type and length,
	 * then the value. Type 0x28 has length 4 and value {5, 0, 0, 0}; type 0x29 has length 0x38 =
	 * 56, which spans bytes 20-75.
	 */
	private byte[] DVR1648InitRequest(int channel, String account, String pwd)
	{
		byte[] data = new byte[76];
		for(int i = 0; i < 76; i++)
		{
			data[i] = 0;
		}
		int totalSize = 72;
		System.arraycopy(ByteBuffer.allocate(4).putInt(totalSize).array(), 0, data, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, data, 4, 4);
		data[8] = 0x28;
		data[9] = 0x00;
		data[10] = 0x04;
		data[11] = 0x00;
		data[12] = 0x05;
		data[13] = 0x00;
		data[14] = 0x00;
		data[15] = 0x00;
		data[16] = 0x29;
		data[17] = 0x00;
		data[18] = 0x38;
		data[19] = 0x00;
		
		// The 56-byte value is account (bytes 20-51), password (52-67), a zero word (68-71) and
		// the channel bytes (72-75). Longer strings are cut to 32 and 16 bytes so they cannot
		// spill into the next field.
		if(account.getBytes().length > 32)
		{
			System.arraycopy(account.getBytes(), 0, data, 20, 32);
		}
		else
		{
			System.arraycopy(account.getBytes(), 0, data, 20, account.getBytes().length);//account
		}
		if(pwd.getBytes().length > 16)
		{
			System.arraycopy(pwd.getBytes(), 0, data, 52, 16);//password
		}
		else
		{
			System.arraycopy(pwd.getBytes(), 0, data, 52, pwd.getBytes().length);//password
		}
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, data, 68, 4);
		
		data[72] = 0x00;
		// Zero-based channel in one byte; values above 255 keep only the low 8 bits.
		data[73] = (byte) (channel & 0xFF);
		data[74] = 0x00;
		data[75] = 0x00;
		
		return data;
	}
	
	/**
	 * HTTP GET asking the camera to change its codec resolution to prmt. channel and type are not
	 * used. The request must stay under 500 bytes, and the zero padding after it is sent as well.
	 */
	public static byte[] InitRequest_IPCamSetPrmt(int channel, String host, String username_pwd_base64, int type, String prmt)
	{
		String request = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s", 
				"GET /vb.htm?videocodec=1&videocodeccombo=2&videocodecres=",
				prmt,
				"&framerate2=2&bitrate2=512&framerate1=0&t=1341462333 HTTP/1.1\r\n",
				"User-Agent: DemoViewer for Android\r\n",
				"Accept: */*\r\n",
				"Authorization: Basic ",
				username_pwd_base64,
				"\r\n",
				"Range: bytes=0-\r\n",
				"Host: ",
				host,
				"\r\n",
				"Connection: close\r\n",
				"\r\n");
		
		
		byte[] data = new byte[500];
		for(int i = 0; i < 500; i++)
		{
			data[i] = 0;
		}
		
		System.arraycopy(request.getBytes(), 0, data, 0, request.getBytes().length);

		
		return data;
	}

    /**
     * Camera stream requests by type: 2 asks for /video0.m4v, 1 for /ipcam/avccif.m4v and 0 for
     * the resolution query; any other type leaves the text empty, so only zeros are sent.
     * runIPCamTI uses 2 on the hardware path while the last SPS size was within 2000x1100, and 1
     * otherwise.
     */
    public static byte[] InitRequest_IPCamTI(int channel, String host, String username_pwd_base64, int type) {
        String requestData = "";
        if (type == 2) {
            requestData = "GET /video0.m4v?t=1341462333 HTTP/1.1\r\nUser-Agent: VacronViewer for Android\r\nAccept: */*\r\nAuthorization: Basic " + username_pwd_base64 + "\r\nRange: bytes=0-\r\nHost: " + host + "\r\nConnection: close\r\n\r\n";
        }
        if (type == 1) {
            requestData = String.format(
                    "%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /ipcam/avccif.m4v?t=1341462333 HTTP/1.1\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        } else if (type == 0) { // get video resolution
            requestData = String.format(
                    "%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /vb.htm?videocodec&videocodeccombo&videocodecres HTTP/1.1\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");

        }

        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy(requestData.getBytes(), 0, btRequest, 0,
                requestData.getBytes().length);

        return btRequest;
    }

    /**
     * Only type 1 builds a request (GET /videocif<channel>.m4v); with any other type all 500 bytes
     * are zero. The channel is zero-based, so the first channel is videocif0.
     */
    public static byte[] InitRequest_Pc200(int channel, String host, String username_pwd_base64, int type) {
        String requestData = "";
        if (type == 1) {
            requestData = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /videocif", channel, ".m4v?t=1341462333 HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        }

        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy(requestData.getBytes(), 0, btRequest, 0,
                requestData.getBytes().length);

        return btRequest;
    }

    /**
     * Type 1 is the /videocif<channel> URL the NVR loops try first; type 0, the /video<channel>
     * URL, is what runNVRTI and runNVRTIAudio switch to after the first connection closes before
     * any header line arrives.
     */
    public static byte[] InitRequest_NVRTI(int channel, String host, String username_pwd_base64, int type) {
        String requestData = "";
        if (type == 1) {
            requestData = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /videocif", channel, ".m4v?t=1341462333 HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        } else if (type == 0) {
            requestData = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /video", channel, ".m4v?t=1341462333 HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        }

        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy(requestData.getBytes(), 0, btRequest, 0,
                requestData.getBytes().length);

        return btRequest;
    }

    /**
     * Type 1 asks the cloud for the stream of device cloudId; type 0 asks for the device list
     * ("command=getlist"), whose reply runCloud stores line by line. Both carry this phone's MAC
     * as app_mac.
     */
    public static byte[] InitRequest_Cloud(String cloudId, String host, String username_pwd_base64, int type, String _myMacAddress) {
        String requestData = "";
        if (type == 1) {
            requestData = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /ipcam/avccif.m4v?app_mac=", _myMacAddress, "&req_mac=", cloudId, "   HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        } else if (type == 0) {
            requestData = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /ipcam/avccif.m4v?app_mac=", _myMacAddress, "&command=getlist   HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        }
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy(requestData.getBytes(), 0, btRequest, 0,
                requestData.getBytes().length);

        return btRequest;
    }

    /**
     * 510-byte WinNVR stream request. "3GTX" and "V100" come first, then message id 2 and the
     * value 490 little-endian, user (32), password (32), timestamp (32) and device id (64) from
     * byte 16. req_type 2, stream_type 1 and the channel byte follow at bytes 176-178, then
     * reserved blocks, the user and password again at 439 and 471, and req_gop_change 1 at byte
     * 503.
     */
    public static byte[] InitRequest_WinNVR(int channel, String username, String pwd, String device_id, String timestamp, int deviceChCount) {
        int intAddr = 0;
        byte[] btRequest = new byte[510];
        for (int i = 0; i < 510; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GTX".getBytes(), 0, btRequest, intAddr,
                "3GTX".getBytes().length);
        intAddr += "3GTX".getBytes().length;
        System.arraycopy("V100".getBytes(), 0, btRequest, intAddr,
                "V100".getBytes().length);
        intAddr += "V100".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(2), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(490), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //device id
        System.arraycopy(device_id.getBytes(), 0, btRequest, intAddr,
                device_id.getBytes().length);
        intAddr += 64;

        //req_type
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 2).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;
        //stream_type
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 1).array(), 0, btRequest, intAddr,
                1);
        // The channel byte is channel + deviceChCount, for example mCH 1 with a count of 4 sends
        // 5. The (byte) cast keeps only the low 8 bits of larger sums.
        intAddr += 1;
        //channel
        System.arraycopy(ByteBuffer.allocate(1).put((byte) (channel + deviceChCount)).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;
        //expand
        intAddr += 128;
        //req_port
        intAddr += 2;
        //skipped, left zero
        intAddr += 128;
        // After 128 + 2 + 128 + 2 reserved zero bytes (179 to 439), the credentials are written a
        // second time.
        intAddr += 2;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;
        //req_gop_change
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 1).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;

        return btRequest;
    }

    /**
     * 3GTX stream request for the vehicle DVR relay. The 16-byte header holds the tag, version, id
     * 2 and length 164, which is exactly the 180 bytes used minus that header. User, password,
     * timestamp and device id follow from byte 16, then req_type 2 at 176, stream type at 177,
     * channel + 1 at 178 and audio index 0 at 179.
     */
    public static byte[] InitRequest_VDVR(int channel, String username, String pwd, String device_id, String timestamp, boolean isaudio) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GTX".getBytes(), 0, btRequest, intAddr,
                "3GTX".getBytes().length);
        intAddr += "3GTX".getBytes().length;
        System.arraycopy("V100".getBytes(), 0, btRequest, intAddr,
                "V100".getBytes().length);
        intAddr += "V100".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(2), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(164), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //device id
        System.arraycopy(device_id.getBytes(), 0, btRequest, intAddr,
                device_id.getBytes().length);
        intAddr += 64;

        //req_type
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 2).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;
        // The two branches differ only in the stream type byte: 2 asks for audio and 1 for video;
        // the channel byte is mCH + 1 either way.
        if (isaudio) {
            //stream_type
            System.arraycopy(ByteBuffer.allocate(1).put((byte) 2).array(), 0, btRequest, intAddr,
                    1);
            intAddr += 1;
            //channel
            System.arraycopy(ByteBuffer.allocate(1).put((byte) (channel + 1)).array(), 0, btRequest, intAddr,
                    1);
            intAddr += 1;
        } else {
            //stream_type
            System.arraycopy(ByteBuffer.allocate(1).put((byte) 1).array(), 0, btRequest, intAddr,
                    1);
            intAddr += 1;
            //channel
            System.arraycopy(ByteBuffer.allocate(1).put((byte) (channel + 1)).array(), 0, btRequest, intAddr,
                    1);
            intAddr += 1;
        }
        //audioIdx
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 0).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;

        return btRequest;
    }

    /**
     * 3GAP relay lookup. Little-endian words: id 1, command 134, subid 84; then user, password and
     * timestamp (32 bytes each), asr 1, platform 84, req type 1, the 64-byte device id, channel +
     * 1 and two zero words, ending at byte 204. The reply is parsed by runVDVR_GetRelaySrvAddr and
     * runWinNVR_GetRelaySrvAddr.
     */
    public static byte[] InitRequest_VDVR_GetRelaySrvAddr(int channel, String username, String pwd, String device_id, String timestamp) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(134), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(84), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //asr
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //platform type
        System.arraycopy(toByteArray2(84), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //req type
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        //device id
        System.arraycopy(device_id.getBytes(), 0, btRequest, intAddr,
                device_id.getBytes().length);
        intAddr += 64;

        System.arraycopy(toByteArray2(channel + 1), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        return btRequest;
    }

    /**
     * Same layout as the relay lookup but with req type 22, followed by a 4-byte value whose first
     * byte is the PTZ command.
     */
    public static byte[] InitRequest_VDVR_PTZ(int channel, String username, String pwd, String device_id, String timestamp, int value_PTZ) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(134), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(84), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //asr
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //platform type
        System.arraycopy(toByteArray2(84), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //req type
        System.arraycopy(toByteArray2(22), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        //device id
        System.arraycopy(device_id.getBytes(), 0, btRequest, intAddr,
                device_id.getBytes().length);
        intAddr += 64;

        System.arraycopy(toByteArray2(channel + 1), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        // (byte) keeps the low 8 bits of value_PTZ; the other three bytes are fixed at 255, 17 and
        // 0.
        byte[] vaule = {(byte) value_PTZ, (byte) 255, (byte) 17, (byte) 0};
        System.arraycopy(vaule, 0, btRequest, intAddr,
                4);
        intAddr += 4;
        byte[] vaule2 = new byte[4];
        vaule[0] = (byte) 0;
        vaule[1] = (byte) 0;
        vaule[2] = (byte) 0;
        vaule[3] = (byte) 1;
        System.arraycopy(vaule2, 0, btRequest, intAddr,
                4);
        intAddr += 4;

        return btRequest;
    }

    /**
     * 3GAP device-list request: id 1, command 130, subid 284, then user, password and timestamp;
     * the channel word at byte 116 is 0. runVDVR_GetDeviceList reads its reply.
     */
    public static byte[] InitRequest_VDVR_GetDeviceList(String username, String pwd, String timestamp) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(130), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(284), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //channel
        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);

        return btRequest;
    }

    /**
     * Same frame as the device-list request but with id 5 and command 112; runWinNVR_GetServerInfo
     * reads the version string from the reply.
     */
    public static byte[] InitRequest_VDVR_GetWinNVRServerInfo(String username, String pwd, String timestamp) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(5), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(112), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(284), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //channel
        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);

        return btRequest;
    }

    /**
     * Id 5 with command 83; the reply is the per-channel list runWinNVR_GetDeviceList parses.
     */
    public static byte[] InitRequest_VDVR_GetWinNVRList(String username, String pwd, String timestamp) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(5), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(83), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(284), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //channel
        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);

        return btRequest;
    }

    /**
     * Software decoding of an RTSP stream through FFmpeg: it opens the URL (credentials in it,
     * "?tcp" at the end), probes briefly, takes the first video stream and passes each of its
     * packets to UpdateFrame. There is no reconnect loop: after an error or the end of the stream
     * it frees everything and returns, and run() ends.
     */
    @SuppressWarnings("deprecation")
    private void runAvetch() {
        boolean isCloseFile = false;
        boolean isSetWH = false;
        avcodec.avcodec_init();
        avcodec.avcodec_register_all();
        avFormatContext = new avformat.AVFormatContext();
        //--------Open Stream---------
        String fileName = "rtsp://" + settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword() + "@" + settingsInfo.getIP()
                + ":" + settingsInfo.getPort() + "/live/h264/pc/ch" + (mCH + 1) + "?tcp";
        try {
            // A failed open throws into the catch below with isCloseFile still false, so
            // FreeAV_Rtsp frees the bare context instead of closing an input that was never
            // opened.
            if (avformat.av_open_input_file(avFormatContext, fileName, null, 0, null) != 0) {
                isCloseFile = false;
                throw new RuntimeException("avformat_open_input failed");
            }
            isCloseFile = true;
            // Small analyze and probe limits keep av_find_stream_info short; a negative result is
            // only logged and reading goes on.
            avFormatContext.max_analyze_duration(1000);
            avFormatContext.probesize(2048);
            int index_st = avformat.av_find_stream_info(avFormatContext);
            if (index_st < 0) {
                Log.i("TAG", "avformat_find_stream_info error!");
            }
            //read video stream index
            int vedio_stream = -1;
            // codec_type 0 is video. With no video stream vedio_stream stays -1, no packet
            // matches, and the loop just drains packets until the stream ends or m_running turns
            // false.
            for (int i = 0; i < avFormatContext.nb_streams(); i++) {
                // codec type 0 is video
                if (avFormatContext.streams(i).codec().codec_type() == 0) {
                    vedio_stream = i;
                    break;
                }
            }
            //Create Packet
            avcodec.AVPacket packet = new avcodec.AVPacket();
            avcodec.av_init_packet(packet);
            packet.data(null);
            packet.size(0);
            //Read Frame
            while (avformat.av_read_frame(avFormatContext, packet) >= 0 && m_running) {
                // The AVStream objects are not used for decoding; only packets of the video stream
                // index go on.
                @SuppressWarnings("unused")
                avformat.AVStream stream = new avformat.AVStream();
                stream = avFormatContext.streams(packet.stream_index());
                if (packet.stream_index() == vedio_stream) {
                    packet.pos(-1);
                    BytePointer dd = packet.data();
                    int m_AVpacket_size = packet.size();
                    byte[] videoData = new byte[m_AVpacket_size];
                    dd.get(videoData);
                    // Until an SPS is found, each packet's first NAL unit is checked. Packets
                    // whose first unit is not an SPS are still decoded, at whatever size the
                    // context has.
                    if (!isSetWH) {
                        ByteBuffer buff = ByteBuffer.wrap(videoData);
                        ByteBuffer buf01 = H264Utils.nextNALUnit(buff);

                        if (buf01 == null) continue;
                        NALUnit head = NALUnit.read(buf01);
                        NALUnitType nalType = head.type;

                        // *** get SPS ******************************************************************************
                        if (nalType.getValue() == 7) {
                            SeqParameterSet sps = SeqParameterSet.read(buf01);
                            // Macroblocks are 16 pixels, so pic_width_in_mbs_minus1 = 79 gives 80
                            // << 4 = 1280. Cropping is not applied, so a 1080-line stream reports
                            // 68 × 16 = 1088.
                            int spsW = (sps.pic_width_in_mbs_minus1 + 1) << 4;
                            int spsH = (sps.pic_height_in_map_units_minus1 + 1) << 4;
                            Log.i("TAG", "w:" + spsW + ",h:" + spsH);
                            // Either dimension above 0 is accepted, and the scaler is rebuilt at
                            // that size once.
                            if (spsW > 0 || spsH > 0) {
                                setAvCodecContextWH(spsW, spsH);
                                isSetWH = true;
                            }
                        }
                    }

                    UpdateFrame(videoData, m_AVpacket_size);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (m_running && m_MainActivity != null)
                setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);

        }
        // Close codec context and close input video file(rtsp)
        CloseConnection();
        // Frees the scaler, picture, frame and codec context, then closes or frees the format
        // context depending on whether the open succeeded.
        FreeAV_Rtsp(isCloseFile);
    }

	@Override
	public void run() {
		// Type values select the loop: 1 AVTECH-style, 2 vehicle DVR relay, 3 IP camera, 4 and 13
		// NVR, 5 and 9 XM, 6 PC200, 7 cloud, 8 LEX card, 10 CK, 11 WinNVR, 12 DVR1648, 14 the P2P
		// 4G camera. Unknown numbers do nothing.
		try {
			Log.i("GetVideoThread-run", "3run~~~~~~~~~~"+mViewIdx);
			// A null type does nothing. A non-numeric type makes Integer.valueOf throw, which the
			// catch below only logs.
			if(settingsInfo.getType() == null) {
				
			}
			else {
				Log.i("TAG", "settingsInfo.getType():" + settingsInfo.getType());
				switch (Integer.valueOf(settingsInfo.getType())) {
				case 1:	/** AVTECH. */
					// isRtsp null or "N" uses the proprietary protocol and "Y" uses RTSP. Any
					// other value probes the capability CGI first and, on success, stores "Y" so
					// later calls in this object go straight to RTSP. runDVR48 stores "N" as soon
					// as it receives a byte.
					if(settingsInfo.getIsRtsp() == null || settingsInfo.getIsRtsp().equals("N")) {
						runDVR48();
					}
					else if (settingsInfo.getIsRtsp().equals("Y")) {
						runAvetch();
					}
					else {
						Log.d("TAG", "AVTECHHttpAction !!!!!" + " 1");
						boolean jsonResponse = ServerUtilities.AVTECHHttpAction("http://"+settingsInfo.getIP()+":"+settingsInfo.getPort()+"/cgi-bin/nobody/Capability.cgi", settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), "action=get");
						if (jsonResponse){
							settingsInfo.setIsRtsp("Y");
							
							runAvetch();	
						}
						else {
							runDVR48();
						}
					}
					break;
				case 2:	/** VDVR. */
					// List mode and GPS polling share runVDVR_GetDeviceList. Video or audio needs
					// the relay address first, and a false result (m_running turned off during the
					// lookup) starts nothing.
					if(bGetDeviceList || mFlag){
						runVDVR_GetDeviceList();
					}
					else if(runVDVR_GetRelaySrvAddr()) {
						if(bisPlayAudio){
							Log.d("TAG", "runAudioVDVR() 001");
							runAudioVDVR();
						}
						else{
							Log.d("TAG", "runVDVR() 002");
							runVDVR();
						}
					}
					else {
						Log.d("TAG", "no runVDVR_GetRelaySrvAddr() 003");
					}
					break;

				case 3:	/** IPcam(TI). */
					// This camera type has a single stream, so only the view for channel 0 runs
					// it; other channels end immediately.
					if(mCH == 0){
						runIPCamTI();
					}
					break;
				case 4:
				case 13:
					if(bisPlayAudio){
						runNVRTIAudio();						
					}
					else{
						runNVRTI();
					}
					break;
				case 5:	/** DVR_XM. */
				case 9:
					if(bisPlayAudio){
						runDVR_XMAudio();						
					}
					else{
						runDVR_XM();						
					}
					break;
				// PC200 and CK audio use the same multipart audio loop as the NVR.
				case 6:	/** PC200. */
					if(bisPlayAudio){
						runNVRTIAudio();
					}
					else{
						runPC200();
					}
					break;
				case 7:	/** Cloud. */
					runCloud();
					break;
				case 8:	/** DVR_LEX. */
					runLEXCard();
					break;
				case 10:/** CK. */
					if(bisPlayAudio){
						runNVRTIAudio();
					}
					else{
						runCK();
					}
					break;
				case 11:/** DVR_Win. */
					// The device list needs the server version first, because isNowFWForWinNVR
					// decides the entry layout. Live video needs the relay address, which falls
					// back to the device address after three failed connects.
					if(bGetDeviceList){
						//only dvr win
						if(runWinNVR_GetServerInfo()){
							runWinNVR_GetDeviceList();
						}
					}else{
						//if exist relay server, connect
						if(runWinNVR_GetRelaySrvAddr()){
							runWinNVR();
						}
					}
					break;
				case 12:/** DVR1648. */
					runDVR1648();
					break;
				case 14:/** Vacron4G. */
					runVacron4G();
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			Log.i("Tag", "run error");
		}

		// Releases the hardware decoder after whichever loop ran, including when a loop already
		// released it and left the field null.
		try {
			if(mDecoder != null) {
				mDecoder.release();
				mDecoder = null;
			}
		} catch(Exception e) {
		}
	}
	


	/**
	 * Single-shot reader, without a retry loop. It sends "101^user^password^channel$$boundary\r\n"
	 * and then reads JPEG images, each ending in the same boundary text, and shows them until the
	 * stream ends or m_running turns false. On any error it shows a status text, sleeps about
	 * three seconds and returns.
	 */
	void runLEXCard() {
		if (m_running) {
			byte[] imageData = new byte[8192];
			int recv_pos = 0;

			int findpos;
			boolean isConnect= false;

			try {
				clientSocket = new Socket();
				clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
				isConnect= true;
				// These local streams hide the fields, so CloseConnection only closes the socket
				// here; the explicit closes below handle the normal end.
				InputStream is = clientSocket.getInputStream();
				OutputStream os = clientSocket.getOutputStream();

				String str = "101^" + settingsInfo.getUserAccount() + "^" + settingsInfo.getUserPassword() + "^" + (mCH + 1)
						+ "$$boundary\r\n";

				os.write(str.getBytes());

				// Reads at most 1024 bytes at a time, so recv_pos must stay at or below 7168 for
				// the next read to fit in the 8192-byte buffer.
				int len = is.read(imageData, recv_pos, 1024);
				while (len != -1 && m_running) {
					recv_pos += len;

					// 7168 + 1024 = 8192, so resetting here keeps the next read inside the array;
					// the partial data already buffered is dropped.
					if (recv_pos > 7168) {
						recv_pos = 0;
					}

					// Searches from the back, so with two boundaries in the buffer the image
					// before the last one is shown. findpos 0 (a boundary at the very start) does
					// not count as a match.
					findpos = findfrombuffer(imageData, recv_pos, "$$boundary\r\n".getBytes(),
							"$$boundary\r\n".length(), 1);
					if (findpos > 0) {

						// The first 4 bytes before each image are skipped; the image runs from
						// byte 4 up to the boundary.
						m_Bitmap = BitmapFactory.decodeByteArray(imageData, 4, findpos - 4);
						if (m_Bitmap != null) {

							if (!crrTextView.getText().equals("")) {
								setStatusText("", crrTextView);
							}					
							m_MainActivity.refreshImage(mViewIdx, m_Bitmap);
						}

						// Bytes received after the boundary in the same read start the next frame.
						int tail = recv_pos - (findpos + "$$boundary\r\n".length());
						// Moving the tail to the front keeps recv_pos equal to the bytes still
						// buffered, so the next read appends after them.
						System.arraycopy(imageData, findpos + "$$boundary\r\n".length(), imageData, 0, tail);
						recv_pos = tail;

						// In frame mode a single image is enough.
						if (m_MainActivity.m_bFrameMode) {
							m_running = false;
							break;
						}
					}
					len = is.read(imageData, recv_pos, 1024);
				}

				is.close();
				clientSocket.close();

			} catch (SocketTimeoutException e) {
				// The catches map exception types to status texts; each ends with a pause and then
				// the method returns.
				CloseConnection();
				try {
					if (m_running) {
						showStatusTextException(isConnect,1);
						Thread.sleep(2000);
						setStatusText(m_MainActivity
								.getResources().getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					} else
						Thread.sleep(3000);
				} catch (Exception ex) {ex.printStackTrace();}
			} catch (ConnectException e) {
				CloseConnection();
				try {

					if (m_running) {
						if (!Util.haveInternet(m_MainActivity)) {
							setStatusText(m_MainActivity.getResources().
									getString(R.string.Status_Network_no_connect), crrTextView);
						} else {
							showStatusTextException(isConnect, 2);
						}
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources()
								.getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					} else
						Thread.sleep(3000);
				} catch (Exception ex) {ex.printStackTrace();}
			} catch (UnknownHostException e_hostIsUnresolved) {
				e_hostIsUnresolved.printStackTrace();
				CloseConnection();
				try {
					if (m_running) {
						if (!Util.haveInternet(m_MainActivity)) {
							setStatusText(m_MainActivity.getResources().
									getString(R.string.Status_Network_no_connect), crrTextView);
						} else {							
							setStatusText(m_MainActivity.getResources().
									getString(R.string.Status_hostIsUnresolved), crrTextView);
						}
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().
								getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					} else
						Thread.sleep(3000);
				} catch (Exception ex) {ex.printStackTrace();}
			} catch (SocketException e) {
				CloseConnection();
				try {
					if (m_running) {
						setStatusText(m_MainActivity.getResources()
								.getString(R.string.Status_noRouteToHost), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources()
								.getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					} else
						Thread.sleep(3000);
				} catch (Exception ex) {ex.printStackTrace();}
			} catch (Exception e) {
				Log.d("MobileView", "Exception_GetVideo : " + e.getMessage());
				e.printStackTrace();
				try {
					if (m_running) {
						setStatusText(m_MainActivity.getResources().
								getString(R.string.Status_connection_error), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().
								getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					} else
						Thread.sleep(3000);
				} catch (Exception ex) {}
			}
		}
	}

	/**
	 * Plays the live audio stream of an XM DVR.
	 */
	void runDVR_XMAudio() {
		// Loop that connects, logs in, claims and starts the substream, then reads audio packets
		// from the streaming socket and plays them as G.711 A-law at 8 kHz. state 2 scans for the
		// audio marker 00 00 01 FA, state 5 reads one packet, and any other state logs out and
		// reconnects.
		String str = "";
		DataInputStream din = null;
	    byte[] headerData = new byte[4]; 
	    byte[] oneByte = new byte[1];
	    byte[] lenBytes = new byte[4];
		byte[] tempData = new byte[1024];
		byte[] headerA = new byte[4]; 
	    headerA[2] = 0x01; 
	    headerA[3] = (byte) 0xFA;
	    int len;
		int count;
		int sum;
		int i;

		byte [] cmd;
		
		// Creates the track before the loop; playAudio does nothing while m_out_trk exists, and
		// the call after each connect recreates the track that the exception path stopped.
		playAudio(8000);
		while(m_running){
			try {
				// Connect, log in and start the live stream when not connected yet.
				if(clientSocket == null) {
					playAudio(8000);
					state = 2;
					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					// The login reply is a 20-byte header followed by JSON; Ret "100" means
					// success and supplies the SessionID used by every later request.
					if (!XM_login) {
						cmd = InitRequestXM_Login(settingsInfo.getUserAccount(), settingsInfo.getUserPassword());
						os.write(cmd);
						len = is.read(tempData, 0, tempData.length);
						if(len > 0) {
							str = new String(tempData, 20, len - 20);

							JSONObject jsonObj = new JSONObject(str);
							String Ret = jsonObj.getString("Ret");
							if (Ret.compareTo("100") == 0)
							{
								XM_login = true;
								XM_SessionID = jsonObj.getString("SessionID");
							}
							else {
								state = 100; 
							}
						}
					}					
					
					// The keepalive reply is read and dropped. A second socket to the same host
					// and port then carries the media, while the first keeps the command exchange.
					if(XM_login) {
						cmd = InitRequestXM_KeepAlive(XM_SessionID);
						os.write(cmd);
						len = is.read(tempData, 0, tempData.length);
						str = new String(tempData, 20, len - 20);

						clientSocketXMStreaming = new Socket(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()));
						isXMStreaming = clientSocketXMStreaming.getInputStream();
						osXMStreaming = clientSocketXMStreaming.getOutputStream();
						din = new DataInputStream(isXMStreaming);
							
						// Claim goes on the streaming socket and Start on the command socket.
						// Start's reply is read as a 20-byte header and then a JSON body in a
						// separate read, and Ret "107" stops the loop for good.
						cmd = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID, false);
						osXMStreaming.write(cmd);
						len = isXMStreaming.read(tempData, 0, tempData.length);
						if(len > 0) {
							str = new String(tempData, 20, len - 20);

							cmd = InitRequestXM_LiveStreamingStart(mCH, XM_SessionID, false);
							os.write(cmd);
							len = is.read(tempData, 0, 20);
							if(len == 20) {
								str = new String(tempData, 20, len - 20);
								
								len = is.read(tempData, 0, tempData.length);
								if(len > 0) {
									str = new String(tempData, 0, len);
									
									JSONObject jsonObj = new JSONObject(str);
									String Ret = jsonObj.getString("Ret");
									if (Ret.compareTo("107") == 0) {
										m_running = false;
										state = 100;

										Log.e("TAG", "C003");
										break;
									}
								}
								else {
									state = 100; 
								}
							}
							else {
								state = 100; 
							}
						}
						else {
							state = 100; 
						}
					}
				}

				switch(state){
					case 2:
						// Look for the audio packet header one byte at a time.
						len = isXMStreaming.read(oneByte, 0, 1);
						// Slides a 4-byte window one byte at a time, so the marker is found at any
						// offset, even across packet boundaries.
						if (len == 1) {
							for (i = 0; i < headerData.length - 1; i++) {
								headerData[i] = headerData[i + 1];
							}
							
							headerData[headerData.length - 1] = oneByte[0];
							if(Arrays.equals(headerData, headerA)) {
								state = 5;
							}
						}
						else if (len < 0){
							state = 100;
						}						
						break;
						
					case 5:
						// Two bytes after the marker are skipped; the next two hold the payload
						// length.
						len = isXMStreaming.read(tempData, 0, 2);
						if(len != 2) {
							state = 100;
							break;
						}

						len = isXMStreaming.read(lenBytes, 0, 2);
						if(len < 0) {
							state = 100;
							break;
						}
						
						// Only lenBytes[0..1] are ever written, so the upper bytes stay 0 and this
						// is a 16-bit little-endian length. {0x40, 0x01} gives 320 bytes, which is
						// 320 samples or 40 ms at 8 kHz.
						count = toInt2(lenBytes);
						sum = count;
						m_out_bytes = new byte[count];
				        // read may return less than asked; the loop keeps going until the whole
				        // payload is in, or the stream ends and len becomes -1.
				        while (sum > 0 && len >= 0) {
				        	len = din.read(m_out_bytes, count - sum, sum);
				        	sum -= len;
				        }
				        
						if(len < 0) {
							state = 100;
						}
						else if (m_out_trk != null) {
							processAudioBuffer(m_out_bytes);
						}
						state = 2;
						break;
						
					// State 100 (failed login, claim or start) and the end of the stream come
					// here. Clearing XM_login forces a fresh login on the next connect.
					default:
						XM_login = false;
						CloseConnection();
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						
				}
				
			} catch (Exception e) {
				// Any exception also stops the track; the next connect creates a new one with
				// playAudio.
				Log.i("audio", "Exception");
				stopAudio();
				e.printStackTrace();
				XM_login = false;
				CloseConnection();
				try {
					Thread.sleep(2000);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		CloseConnection();	
	}
	
	private void runDVR_XM()
	{
			// Grows to the largest frame length seen, since one frame may span several payloads.
			int maxVideoDataSize = 1024*32;
			byte []videoData = new byte[maxVideoDataSize];
			
			byte []headerData = new byte[4];
			byte []oneByte = new byte[1];
			byte []lenBytes = new byte[4];
			int dataLength = 0;

			byte []tempData = new byte[1024];
			byte []headerI = {0, 0, 1, (byte) 0xfc};
			byte []headerP = {0, 0, 1, (byte) 0xfd};
			byte []headerA = {0, 0, 1, (byte) 0xfa};
			byte []headerPic = {0, 0, 1, (byte) 0xfe};
			byte []headerMsg = {0, 0, 1, (byte) 0xf9};

			boolean isFrist = true;
			// The 8-byte start of every packet on the streaming socket: 0xFF, 0x01, 0 or 1, 0 and
			// the four session bytes. It is the same 20-byte header the request builders write,
			// and bytes 8-15 are skipped before the length at 16-19.
			byte []socketHead = new byte[8];
			byte []socketHeadAlt = new byte[8];
			byte []widthBytes = new byte[4], heightBytes = new byte[4];
			byte []socketHeadData = new byte[8];
			byte []payloadLengthBytes = new byte[4];
			// Covers the sequence number and message id of the packet header, which are not
			// needed.
			byte []skipBuf = new byte[8]; // 用來略過 8 bytes 資料
			byte[] payload = new byte[1024*32];
			int currLoadSize = 0;
			
			boolean isIFrame = false,  isPFrame = false,  isAFrame = false;
			int frameHeadSize = 0;
			
			boolean clearBlackScreen = true;
						
			long beginTime = new Date().getTime();
			long keepAliveCurrTime = beginTime;

			// A keepalive goes out on the command socket when more than 30 s passed since the last
			// one.
			int diffTime = 1000*30; // 超過 30 秒就送保活指令
			boolean isFristDecode = true;
			boolean isHWcreateDecoder = false;
			int len;
			byte[] cmd;
			
			boolean isConnect = false;
			
			while (m_running)
			{
				try
				{
					beginTime = new Date().getTime();

					// Labeled block: "break frame" skips the stream parsing for this pass and
					// still runs the keepalive check after it.
					frame:
					{
					if (clientSocket == null)
					{
						isConnect = false; isFrist = true;
						state = 2;
						clientSocket = new Socket();
						// 3 s connect timeout; a refused or unanswered connect ends in the
						// ConnectException or SocketTimeoutException catch.
						clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
						isConnect = true;
						
						// 取得傳輸資料的串流
						is = clientSocket.getInputStream();
						os = clientSocket.getOutputStream();
						
						if(!XM_login)
						{
							Log.i("TAG","userid:"+settingsInfo.getUserAccount());
							cmd = InitRequestXM_Login(settingsInfo.getUserAccount(), (settingsInfo.getUserPassword()==null?"":settingsInfo.getUserPassword()));
							os.write(cmd);
	
							len = is.read(tempData, 0, tempData.length );
							if( len > 0) 
							{
								String data = new String(tempData, 20, len-20);
								JSONObject jsonObj = new JSONObject(data);
								String Ret = jsonObj.getString("Ret");

								if(Ret.compareTo("100") == 0)
								{
									Log.i("TAG","100");
									XM_login = true;
									XM_SessionID = jsonObj.getString("SessionID");
									// ChannelNum counts from 1, so "4" allows mCH 0-3. A higher
									// mCH shows the channel error and stops the loop.
									int deviceChannel = Integer.valueOf(jsonObj.getString("ChannelNum"))-1;
									if(mCH > deviceChannel ) // 通道檢查
									{
										setStatusText(m_MainActivity.getResources().getString(R.string.Status_channelout), crrTextView);
										m_running =false; // 離線
										state = 100;
										Log.e("TAG","C002");
										// continue goes back to the while test, which fails now
										// that m_running is false.
										continue; // 略過不做解碼
									}
								}
								else if(Ret.compareTo("203") == 0 || Ret.compareTo("205") == 0  )
								{
									// Ret 203 or 205 stops the loop with the account/password
									// message; any other non-100 value only forces a reconnect.
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_acc_pwd_error), crrTextView);
									m_running =false; // 離線
									state = 100;
								}
								else
								{
									state = 100;
								}
							}
						}
						
						if(XM_login)
						{
							cmd = InitRequestXM_KeepAlive(XM_SessionID);
							os.write(cmd);
							
							len = is.read(tempData, 0, tempData.length );
							String rptString = new String(tempData, 20, len-20);
							
							clientSocketXMStreaming = new Socket(settingsInfo.getIP() , Integer.valueOf(settingsInfo.getPort()));
							// 100 KB receive buffer and a 10 s read timeout. A stream that stalls
							// longer raises SocketTimeoutException, which reconnects with the
							// timeout message.
							clientSocketXMStreaming.setReceiveBufferSize(1024*100);
							clientSocketXMStreaming.setSoTimeout(1000*10);
							isXMStreaming = clientSocketXMStreaming.getInputStream();
							osXMStreaming = clientSocketXMStreaming.getOutputStream();
	
							DataInputStream dis = new DataInputStream(isXMStreaming);
							// The hardware path asks for the main stream and the software path for
							// the substream ("Extra").
							if(HWDecoder)
								cmd = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID, true);
							else
								cmd = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID, false);
							
							osXMStreaming.write(cmd);

							len = isXMStreaming.read(tempData, 0, tempData.length );
							if( len > 0) 
							{
								String data = new String(tempData, 20, len-20);
								
								if(HWDecoder) // 使用 HW
									cmd = InitRequestXM_LiveStreamingStart(mCH, XM_SessionID, true);
								else
									cmd = InitRequestXM_LiveStreamingStart(mCH, XM_SessionID, false);
								
								// Drops the "0x" prefix; the session bytes go into bytes 4-7 of
								// both accepted packet headers in the order Util.hexToBytes2
								// returns them.
								byte []socketSession = Util.hexToBytes2(XM_SessionID.substring(2, XM_SessionID.length()));
								
								//-------------------------------------------------
								// 串流封包起始標頭 : 0xFF, 0x01, 類型, 0x00 + 4 bytes session id
								socketHead[0] = (byte)0xFF; socketHead[1] = 0x01;
								// The third header byte may be 0 or 1, so two header variants are
								// matched.
								socketHead[2] = 0x0000000;  socketHead[3] = 0x00;
								socketHead[4] = socketSession[0];  socketHead[5] = socketSession[1]; 
								socketHead[6] = socketSession[2];  socketHead[7] = socketSession[3];	
	
								socketHeadAlt[0] = (byte)0xFF; socketHeadAlt[1] = 0x01;
								socketHeadAlt[2] = 0x01;       socketHeadAlt[3] = 0x00;
								socketHeadAlt[4] = socketSession[0];  socketHeadAlt[5] = socketSession[1]; 
								socketHeadAlt[6] = socketSession[2];  socketHeadAlt[7] = socketSession[3];			
								
								// Start goes on the command socket only after the claim reply
								// arrived on the streaming socket.
								os.write(cmd);
								
								// The 20-byte reply header must arrive in one read; a short read
								// forces a reconnect.
								len = is.read(tempData, 0, 20);
								if( len == 20) 
								{
									byte []vdoheader = new byte[8];
									System.arraycopy(tempData, 0, vdoheader, 0, 8);
									String Hex = getHexString(vdoheader);
								}
								else
								{
									state = 100;
									Log.i("TAG","~~~~~~~~~InitRequestXM_LiveStreamingStart err~~~~~~~~~~~~~~"+mViewIdx);
								}
								
								len = is.read(tempData, 0, tempData.length );
								if( len > 0) 
								{
									String rptData = new String(tempData, 0, len);
									JSONObject jsonObj = new JSONObject(rptData);
									String Ret = jsonObj.getString("Ret");

									// Ret "107" shows the insufficient-authority message and stops
									// the loop.
									if(Ret.compareTo("107") == 0)
									{										
										setStatusText(m_MainActivity.getResources().getString(R.string.Status_authorityInadequate), crrTextView);
										m_running =false; // 離線
										state = 100;
										Log.e("TAG","C003");
										continue; 
									}
								}
								else
								{
									state = 100;
								}
							}
							else
							{
								state = 100;
								Log.i("TAG","~~~~~~~~~InitRequestXM_LiveStreamingClaim err~~~~~~~~~~~~~~"+mViewIdx);
							}
						}
					}
					
					if (state == 100)
					{
						Log.i("TAG","state == RECONNECT");
						break frame;
					}
					
					// One byte at a time into an 8-byte window, so a packet header is found at any
					// offset.
					len = isXMStreaming.read(oneByte, 0, 1);
		
					if(len == 1)
					{
						for (int i = 0; i < socketHeadData.length - 1; i++)
							socketHeadData[i] = socketHeadData[i + 1];
	
						socketHeadData[socketHeadData.length - 1] = (byte) (oneByte[0] & 0xff);
					}
					
					if(	(Arrays.equals(socketHeadData, socketHead))  || 
						(Arrays.equals(socketHeadData, socketHeadAlt)) )
					{				
						// Clears the window so the same bytes cannot match again.
						for(int i=0; i < socketHeadData.length; i++ )
							socketHeadData[i]=0;  // 重置標頭比對緩衝
						
						readFully(isXMStreaming, skipBuf, 8);
						readFully(isXMStreaming, payloadLengthBytes, 4);
	
						int toBeLoadSize = Util.toInt2(payloadLengthBytes);
						// The payload must fit the 32 KB buffer; a larger or negative length
						// throws, which reconnects through the generic catch.
						if (toBeLoadSize < 0 || toBeLoadSize > payload.length)
							throw new IOException("Invalid payload length: " + toBeLoadSize);

						int left = toBeLoadSize;
						len = 0;
						int offset = 0;
						// read may return fewer bytes than asked; len becomes -1 when the stream
						// ends.
						while (left > 0 && len >= 0) {
							len = isXMStreaming.read(payload, offset, left);
							left -= len;
							offset += len;
						}
						
						if(len < 0)
						{
							XM_login = false;
							CloseConnection();
							try {
								Thread.sleep(300);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
	
						offset = 0;
						
						// One payload can hold the end of one frame and the start of the next, so
						// this loop runs again whenever isAgain is set.
						while (true)
						{
							boolean isAgain = false;
							
							headerData[0] = payload[offset];
							headerData[1] = payload[offset+1];
							headerData[2] = payload[offset+2];
							headerData[3] = payload[offset + 3];
	
							if(Arrays.equals(headerData, headerI) )
							{
								isPFrame = false; isAFrame = false;
								isIFrame = true;
								// The frame-type flags survive between payloads. A payload that
								// only continues the current frame matches no marker, keeps the
								// flags and is copied with frameHeadSize 0 (reset at the end of
								// each pass).
								frameHeadSize = 16;
								
								lenBytes[0] = payload[offset+12];
								lenBytes[1] = payload[offset+13];
								lenBytes[2] = payload[offset+14];
								lenBytes[3] = payload[offset+15];
								
								dataLength = toInt2(lenBytes);
								
								// Grows the frame buffer to the announced length. The old contents
								// are not copied, which is fine because currLoadSize restarts at
								// 0.
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}
							else if(Arrays.equals(headerData, headerP))
							{
								isIFrame = false; isAFrame = false;
								isPFrame = true;
								frameHeadSize = 8;
								
								lenBytes[0] = payload[offset+4]; // 記錄 影格大小
								lenBytes[1] = payload[offset+5];
								lenBytes[2] = payload[offset+6];
								lenBytes[3] = payload[offset+7];
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}
							else if(Arrays.equals(headerData, headerA))
							{
								isIFrame = false; isPFrame = false;
								isAFrame = true;
								frameHeadSize = 8;
								
								lenBytes[0] = payload[offset+6]; // 記錄 影格大小
								lenBytes[1] = payload[offset+7];
								lenBytes[2] = 0;
								lenBytes[3] = 0;
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}
							else if(Arrays.equals(headerData, headerPic))
							{
								isIFrame = false; isPFrame = false; isAFrame = true;
								frameHeadSize = 16;
								
								lenBytes[0] = payload[offset+12]; // 記錄 影格大小
								lenBytes[1] = payload[offset+13];
								lenBytes[2] = payload[offset+14];
								lenBytes[3] = payload[offset+15];
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}
							else if(Arrays.equals(headerData, headerMsg))
							{
								isIFrame = false; isPFrame = false; isAFrame = true;
								frameHeadSize = 8;
								
								lenBytes[0] = payload[offset+6]; // 記錄 影格大小
								lenBytes[1] = payload[offset+7];
								lenBytes[2] = 0;
								lenBytes[3] = 0;
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}		
							
							// Nothing to copy when no frame has started yet or the payload was
							// empty.
							if (!(isIFrame || isPFrame || isAFrame) || toBeLoadSize <= 0 )
							{
								Log.i("TAG","isFrist:"+isFrist+",isIFrame:"+isIFrame+",isPFrame:"+isPFrame+",left:"+toBeLoadSize);
								break;// 確認封包解析解出有影像資料
							}
							
							int copyLength;
							// Decides whether this payload holds more than the current frame still
							// needs. Example: toBeLoadSize 1000, offset 0, a 16-byte header,
							// dataLength 600: 984 > 600, so 600 bytes are copied, offset moves to
							// 616, and the next pass reads the marker there.
							if ((toBeLoadSize - offset - frameHeadSize) > (dataLength - currLoadSize))
							{
								isAgain = true;
								
								copyLength = dataLength - currLoadSize;
								System.arraycopy(payload, frameHeadSize + offset , videoData, currLoadSize, copyLength);
								offset = offset + copyLength+ frameHeadSize;
							}
							else
							{
								// Otherwise all remaining bytes belong to the current frame; the
								// two copy calls below copy the same range.
								copyLength = toBeLoadSize - offset - frameHeadSize;
								if(offset > 0)
									System.arraycopy(payload, frameHeadSize + offset , videoData, currLoadSize, copyLength);
								else
									System.arraycopy(payload, frameHeadSize , videoData, currLoadSize, copyLength);
							}
							currLoadSize += copyLength;			
							
							if(isFrist && isIFrame) //初始化
							{
								int mWidth = 352;
								int mHeight = 288;	
								
								ByteBuffer buf = ByteBuffer.wrap(videoData);
								buf = H264Utils.nextNALUnit(buf);
								if(buf !=null)
								{
									NALUnit nu = NALUnit.read(buf);
									NALUnitType Type = nu.type;
									if(Type.getValue() == 7)	// sps
									{
										// 由 SPS 取得解析度
										SeqParameterSet sps = SeqParameterSet.read(buf);
			
										int width = (sps.pic_width_in_mbs_minus1 + 1) << 4;
										int height = (sps.pic_height_in_map_units_minus1 + 1) << 4;
	
										if(width > 0 && height > 0)
										{
											mWidth = width;
											mHeight = height;
										}
										else
										{
											widthBytes[0] = payload[offset+6];
											widthBytes[1] = 0;
											widthBytes[2] = 0;
											widthBytes[3] = 0;
											
											width = Math.abs(Util.toInt2(widthBytes)*8);
											
											heightBytes[0] = payload[offset+7];
											heightBytes[1] = 0;
											heightBytes[2] = 0;
											heightBytes[3] = 0;
											
											height = Math.abs(Util.toInt2(heightBytes)*8);
											
											if(width > 0 && height > 0)
											{
												mWidth = width;
												mHeight = height;
											}
										}	
				
										// The hardware decoder is created only once per loop run,
										// followed by HWDecoderInitDelayTime ms of waiting before
										// the first doDecode.
										if (HWDecoder)
										{
											if(!isHWcreateDecoder)
											{
												mDecoder.createDecoder(mWidth, mHeight);
												Thread.sleep(HWDecoderInitDelayTime);
												isHWcreateDecoder = true;
											}
										}
										else
										{
											setAvCodecContextWH(width, height); // 軟體解碼設定解析度
										}
				
										isFrist = false;
										isFristDecode = true;
									}
								}
							}
							
							// A frame is decoded only when all dataLength bytes have arrived, and
							// only after the size was set up.
							if(!isFrist && currLoadSize == dataLength ) 
							{
								if(isIFrame || isPFrame )
								{
									if ( !HWDecoder )
									{
										UpdateFrame(videoData, currLoadSize); // 影格更新
									}
									else 
									{
										if(isFristDecode)
										{
											// The first hardware decode is retried up to 10000
											// times, until doDecode returns true; later frames get
											// a single call.
											for(int j = 0; j<10000;j++)
												if(mDecoder.doDecode(videoData, currLoadSize) )
													break;
											
											isFristDecode=false;
											if(!crrTextView.getText().equals(""))
												setStatusText("", crrTextView);
										}
										else
										{
											mDecoder.doDecode(videoData, currLoadSize);
										}
										
										// The Handler gets what = 2 once per loop run, after the
										// first hardware-decoded frame.
										if(clearBlackScreen)
										{
											Message msg = new Message();
											msg.what = 2;
											handler.sendMessage(msg);// 通知清除黑畫面
											clearBlackScreen = false;
										}	
										
										if (isRecording) {
											if (haveIFrame == true) {
												wirteToH264File(videoData, currLoadSize);
											} else if (isIFrame) {
												wirteToH264File(videoData, currLoadSize);
												haveIFrame = true;
											}
										}
									}
									// Only video frames reset the flags, so the next payload must
									// start with a marker again.
									isIFrame = false;	isPFrame = false; isAFrame = false;
								}
							}
							
							frameHeadSize = 0;
							if (!isAgain) break;
						}
					}
					}
					
					// beginTime was taken at the top of this pass, so the keepalive goes out on
					// the first pass that starts more than 30 s after the last one; its reply is
					// read and dropped.
					if( beginTime - keepAliveCurrTime > diffTime) // 每 30秒 送保活指令
					{
						cmd = Util.InitRequestXM_KeepAlive(XM_SessionID);
						os.write(cmd);
						
						is.read(tempData, 0, tempData.length);
						keepAliveCurrTime = new Date().getTime();
					}
				}
				catch(ConnectException e) {
					e.printStackTrace();
					Log.e("TAG","ConnectException");
					CloseConnection();
					// do { } while (false) runs once; continue jumps to its false condition, so it
					// only skips the status messages when stopping.
					do
					{
						try {
							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}					
							else
							{
								if(!Util.haveInternet(m_MainActivity))
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);	
								else
									showStatusTextException(isConnect, 2);
									
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);	
								Thread.sleep(1000*1);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);	
				} 
				catch(UnknownHostException e) {
					e.printStackTrace();
					Log.e("TAG","UnknownHostException");
					
					CloseConnection();
					
					do
					{
						try {

							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}
							else
							{
								if(!Util.haveInternet(m_MainActivity))
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);	
								else
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved), crrTextView);
										
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);		
								Thread.sleep(1000*1);
								
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);
				}
				catch(SocketTimeoutException e) {
					Log.e("TAG","SocketTimeoutException");
					e.printStackTrace();
					CloseConnection();
					do
					{
						try {
							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}					
							else
							{
								showStatusTextException(isConnect, 1);
								
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);	
								Thread.sleep(1000*1);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);
					
					
				} catch(SocketException e) 
				{
					e.printStackTrace();
					Log.e("TAG","SocketException");
					CloseConnection();
					do
					{
						try {
							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}					
							else
							{
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);	
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);	
								Thread.sleep(1000*1);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);
				}	
				catch (Exception e) {
					e.printStackTrace();
					Log.e("TAG","Exception:"+ e.getMessage());		
					
					XM_login = false;
					CloseConnection();
					
					do
					{
						try {
							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}					
							else
							{
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);	
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);	
								Thread.sleep(1000*1);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);
				}			
			}// while(m_running)
			
			// The decoder is released here, and run() repeats the check after this method returns.
			if (mDecoder != null) {
				mDecoder.release();
				mDecoder = null;
			}
			
			CloseConnection();
			FreeAV();	
	}

	/**
	 * Proprietary DVR stream: it sends InitRequest, then scans byte by byte for "0dcH264" (state
	 * 3) or "1dcH264" (state 4). Each marker is followed by a 4-byte little-endian length, a short
	 * header and the H.264 frame, which goes to UpdateFrame; any other state reconnects.
	 */
	private void runDVR48()
	{
		int videoDataLen = 128*1024;
		byte[] videoData = new byte[videoDataLen];
		byte[] videoData2 = new byte[28];
		byte[] headerData = new byte[7];
		byte[] oneByte = new byte[1];
		byte[] lenBytes = new byte[4];

		boolean isSetWH = false;
		int w = 0, h = 0;
		boolean isConnect = false;

		while (m_running)
		{
			int len;
			try
			{
				if (clientSocket == null)
				{
					isConnect = false;
					// Rebuilds the scaler on every reconnect with the current decoder size, so the
					// FFmpeg context must already exist.
					setupScaler();
					state = 2;
					Log.i("dvr","重連");
					clientSocket = new Socket();
					// 3 second connect timeout
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3 * 1000);
					isConnect = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					byte[] cmd = InitRequest(mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword());
					os.write(cmd);
				}
				switch (state)
				{
					case 2:
						// scan byte by byte for a frame header marker
						len = is.read(oneByte, 0, 1);
						if (len == 1)
						{
							// Any received byte marks this device as non-RTSP, so run() uses this
							// method directly afterwards instead of probing.
							settingsInfo.setIsRtsp("N");
							for (int i = 0; i < headerData.length - 1; i++)
								headerData[i] = headerData[i + 1];

							headerData[headerData.length - 1] = oneByte[0];

							if (Arrays.equals(headerData, "0dcH264".getBytes()))
							{
								state = 3;
							} else if (Arrays.equals(headerData, "1dcH264".getBytes()))
							{
								state = 4;
							}
						} else if (len < 0)
						{
							state = 100;
						}
						break;

					case 3:
					{
						// read 4 bytes for length
						if (is.read(lenBytes, 0, 4) < 0)
						{
							state = 100;
							break;
						}
						// Little-endian payload length; a partial 4-byte read is not retried.
						int dataLength = toInt2(lenBytes);

						if (dataLength > videoDataLen)
						{
							videoDataLen = dataLength;
							videoData = new byte[videoDataLen];
						}
						// State 3 frames have 28 header bytes after the length, which are skipped
						// before the payload.
						len = is.read(videoData2, 0, 28);

						if (len < 0)
						{
							state = 100;
							break;
						}

						int left = dataLength;
						int read = 0;

						while (left > 0 && len >= 0)
						{
							len = is.read(videoData, read, left);
							// Each chunk read is followed by a 20 ms pause, so a frame arriving in
							// five chunks spends 100 ms in this loop.
							Thread.sleep(20);
							left -= len;
							read += len;
						}

						if (len < 0)
						{
							state = 100;
							break;
						}
						// Only a frame whose full announced length arrived is decoded; state 2
						// then resumes the marker scan.
						if (read > 0 && read == dataLength)
						{
							if (!isSetWH)
							{
								ByteBuffer buf = ByteBuffer.wrap(videoData);
								ByteBuffer buf01 = H264Utils.nextNALUnit(buf);
								if (buf01 != null)
								{
									NALUnitType nalType = NALUnit.read(buf01).type;
									if (nalType.getValue() == 7)
									{
										SeqParameterSet sps = SeqParameterSet.read(buf01);
										w = ((sps.pic_width_in_mbs_minus1 + 1) << 4);
										h = ((sps.pic_height_in_map_units_minus1 + 1) << 4);
									}
								}
								// Either dimension above 0 sets the size once. A state 3 frame
								// without an SPS at its start leaves the size unset, and the check
								// runs again on the next one.
								if (w > 0 || h > 0)
								{

									Log.i("TAG", "width:" + w + ",Height:" + h);
									HW_w = w;
									HW_h = h;
									isSetWH = true;
									setAvCodecContextWH(w, h);
								}
							}
							UpdateFrame(videoData, read);
						}
						state = 2;
					}
						break;
					case 4:
					{
						// read 4 bytes for length
						if (is.read(lenBytes, 0, 4) < 0)
						{
							state = 100;
							break;
						}
						int dataLength = toInt2(lenBytes);

						if (dataLength > videoDataLen)
						{
							videoDataLen = dataLength;
							videoData = new byte[videoDataLen];
						}
						// State 4 frames have 12 header bytes, read into videoData and then
						// overwritten by the payload.
						len = is.read(videoData, 0, 12);
						if (len < 0)
						{
							state = 100;
							break;
						}

						int left = dataLength;
						int read = 0;

						while (left > 0 && len >= 0)
						{
							len = is.read(videoData, read, left);
							left -= len;
							read += len;
						}

						if (len < 0)
						{
							state = 100;
							break;
						}

						if (read > 0 && read == dataLength)
						{
							UpdateFrame(videoData, read);
						}
						state = 2;
					}
						break;
					// Any state other than 2, 3 and 4 (100 on end of stream) closes, shows the
					// error and waits before the next pass reconnects.
					default:
						CloseConnection();
						try
						{
							if (m_running)
							{
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
								Thread.sleep(2000);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
								Thread.sleep(1000);
							}
							else
							{
								Thread.sleep(3000);
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
				}
			}
			catch (SocketTimeoutException e)
			{
				// ConnectException is a subclass of SocketException, so its catch must stay before
				// the SocketException one. SocketTimeoutException and UnknownHostException are
				// separate IOException branches, and their order does not matter.
				CloseConnection();

				try
				{
					if (m_running)
					{
						showStatusTextException(isConnect,1);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (ConnectException e)
			{
				CloseConnection();

				try
				{
					if (m_running)
					{
						if(!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
						else
							showStatusTextException(isConnect,2);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (UnknownHostException e_hostIsUnresolved)
			{
				e_hostIsUnresolved.printStackTrace();
				CloseConnection();

				try
				{
					if (m_running)
					{
						if(!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
						else
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved),crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch(java.net.SocketException e)
			{
				CloseConnection();

				try
				{
					if (m_running)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost),crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				CloseConnection();
				try
				{
					if (m_running)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		CloseConnection();
		FreeAV();
	}

	/**
	 * DVR1648 stream: each packet is a 4-byte big-endian length followed by that many bytes. From
	 * byte 4 on the packet holds type/length/value entries. Login and version answers only set
	 * flags; I-frame entries (type 100) set the size and are decoded, and P-frame entries (type
	 * 102) are decoded once the size is known.
	 */
	private void runDVR1648()
	{
		Log.i("runDVR","~~~~~~~~~~~~~");
		byte bOwspPacketHeader_Length[] = new byte[4];
		// Starts at 96 KB and grows to the largest packet announced.
		int iOwspPacketHeader_Data_Len = 96 * 1024;
		byte bOwspPacketHeader_Data[] = new byte[iOwspPacketHeader_Data_Len];

		byte bTLV_Type[] = new byte[2];
		byte bTLV_Length[] = new byte[2];
		int iTLV_Value_Data_Len = 64 * 1024;
		byte bTLV_Value[] = new byte[iTLV_Value_Data_Len];

		boolean isVersionOK = false;
		boolean isAccountOK_1 = false;
		boolean isAccountOK_2 = false;
		boolean isSetWH = false;
		int i, w = 0, h = 0;
		// The types are compared as 2-byte arrays with a zero high byte, matching the
		// little-endian types DVR1648InitRequest writes.
		byte[] TLV_T_VERSION_INFO_REQUEST = new byte[2];
		TLV_T_VERSION_INFO_REQUEST[0] = 40;
		byte[] TLV_T_VERSION_INFO_RESPONSE = new byte[2];
		TLV_T_VERSION_INFO_RESPONSE[0] = 41;
		byte[] TLV_T_LOGIN_ANSWER = new byte[2];
		TLV_T_LOGIN_ANSWER[0] = 42;
		byte[] TLV_T_STREAM_FORMAT_INFO = new byte[2];
		TLV_T_STREAM_FORMAT_INFO[0] = (byte) 199;
		byte[] TLV_T_TYPE_99 = new byte[2];
		TLV_T_TYPE_99[0] = 99;
		byte[] TLV_T_VIDEO_IFRAME_DATA = new byte[2];
		TLV_T_VIDEO_IFRAME_DATA[0] = (byte) 100;
		byte[] TLV_T_AUDIO_IFRAME_DATA = new byte[2];
		TLV_T_AUDIO_IFRAME_DATA[0]= (byte) 101;
		byte[] TLV_T_VIDEO_PFRAME_DATA = new byte[2];
		TLV_T_VIDEO_PFRAME_DATA[0] = (byte) 102;
		// Only the first byte of an answer value is compared; 1 means success, and the other codes
		// are not checked.
		byte[] RESPONSECODE_SUCC = {1};
		byte[] RESPONSECODE_ERROR = {2};
		byte[] RESPONSECODE_INVALID_UID = {4};
		byte[] RESPONSECODE_CONNECATION_FAIL = {5};
		byte[] RESPONSECODE_INVALID_MAC = {6};
		byte[] RESPONSECODE_INVALID_IP = {7};
		byte[] RESPONSECODE_INVALID_PASSWORD = {8};
		byte[] RESPONSECODE_NOPRIVILEGE = {9};
		byte[] RESPONSECODE_USER_NOT_FIND = {10};
		byte[] RESPONSECODE_APP_ERR = {11};
		byte[] RESPONSECODE_PACKET_ERR = {12};

		boolean isConnect = false;

		while (m_running)
		{
			try
			{
				if (clientSocket == null)
				{
					isConnect = false;
					isVersionOK = false;
					isAccountOK_1 = false;
					isAccountOK_2 = false;
					isSetWH = false;
					clientSocket = new Socket();
					// 3 second connect timeout
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3 * 1000);
					isConnect = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					byte[] cmd = DVR1648InitRequest(mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword());
					os.write(cmd);
				}

				// A partial read of 1-3 bytes is neither used nor treated as an error; -1 closes
				// the connection.
				int len = is.read(bOwspPacketHeader_Length, 0, 4);
				if (len == 4)
				{
					// Read as big-endian, like the total length DVR1648InitRequest writes.
					int iOwspPacketHeader_Length = Util.byteArrayToInt_big_endian(bOwspPacketHeader_Length);
					if (iOwspPacketHeader_Length > iOwspPacketHeader_Data_Len)
					{
						iOwspPacketHeader_Data_Len = iOwspPacketHeader_Length;
						bOwspPacketHeader_Data = new byte[iOwspPacketHeader_Data_Len];
					}
					int read = 0;
					len = iOwspPacketHeader_Length;
					int offset = 0;
					// Reads until the whole packet is in or read returns -1.
					while (len > 0 && read >= 0)
					{
						read = is.read(bOwspPacketHeader_Data, offset, len);
						len -= read;
						offset += read;
					}

					// TLV entries start after the first 4 bytes of the packet
					i = 4;
					// Walks the entries one after another: 2 bytes of type, 2 bytes of length
					// (zero-extended to 4 and decoded by Util.byteArrayToInt_little_endian), then
					// the value.
					while (i < iOwspPacketHeader_Length)
					{
						System.arraycopy(bOwspPacketHeader_Data, i, bTLV_Type, 0, 2);
						i += 2;
						System.arraycopy(bOwspPacketHeader_Data, i, bTLV_Length, 0, 2);
						i += 2;
						byte tmpLength[] = new byte[4];
						for (int idx = 0; idx < tmpLength.length; idx++)
							tmpLength[idx] = 0;
						System.arraycopy(bTLV_Length, 0, tmpLength, 0, 2);
						int ibTLV_length = Util.byteArrayToInt_little_endian(tmpLength);
						// The value buffer grows to fit the longest entry.
						if (ibTLV_length > iTLV_Value_Data_Len)
						{
							iTLV_Value_Data_Len = ibTLV_length;
							bTLV_Value = new byte[iTLV_Value_Data_Len];
						}
						// The value is copied out of the packet, and i moves past it to the next
						// entry.
						System.arraycopy(bOwspPacketHeader_Data, i, bTLV_Value, 0, ibTLV_length);
						i += ibTLV_length;

						{
							if (!isVersionOK && Arrays.equals(bTLV_Type, TLV_T_VERSION_INFO_REQUEST))
							{
								byte tmpValue[] = new byte[1];
								tmpValue[0] = bTLV_Value[0];
								if (Arrays.equals(tmpValue, RESPONSECODE_SUCC))
								{
									isVersionOK = true;
									Log.i("TAG", "TLV_T_VERSION_INFO_REQUEST OK !!");
								}
							}
							if (Arrays.equals(bTLV_Type, TLV_T_STREAM_FORMAT_INFO))
							{
								byte tmp[] = new byte[4];
								for (int idx = 0; idx < tmp.length; idx++)
									tmp[idx] = 0;
								// Byte 16 of the stream-format value is logged as the frame rate;
								// nothing else reads it.
								tmp[0] = bTLV_Value[16];
								int fps = Util.byteArrayToInt_little_endian(tmp);

								Log.i("TAG", "FPS:" + fps);
							}

							// Both login flags are set by the same first successful login answer,
							// since the two checks test the same type and byte.
							if (!isAccountOK_1 && Arrays.equals(bTLV_Type, TLV_T_LOGIN_ANSWER))
							{
								byte tmpValue[] = new byte[1];
								tmpValue[0] = bTLV_Value[0];
								if (Arrays.equals(tmpValue, RESPONSECODE_SUCC))
								{
									isAccountOK_1 = true;
									Log.i("TAG", "TLV_T_LOGIN_ANSWER 1 OK !!");
								}
							}
							if (!isAccountOK_2 && Arrays.equals(bTLV_Type, TLV_T_LOGIN_ANSWER))
							{
								byte tmpValue[] = new byte[1];
								tmpValue[0] = bTLV_Value[0];
								if (Arrays.equals(tmpValue, RESPONSECODE_SUCC))
								{
									isAccountOK_2 = true;
									Log.i("TAG", "TLV_T_LOGIN_ANSWER 2 OK !!");
								}
							}

							if (Arrays.equals(bTLV_Type, TLV_T_VIDEO_IFRAME_DATA))
							{
								// Frames arriving before the size is known are not decoded.
								if (!isSetWH)
								{
									ByteBuffer buf = ByteBuffer.wrap(bTLV_Value);
									ByteBuffer buf01 = H264Utils.nextNALUnit(buf);
									if (buf01 != null)
									{
										NALUnitType nalType = NALUnit.read(buf01).type;
										if (nalType.getValue() == 7)
										{
											SeqParameterSet sps = SeqParameterSet.read(buf01);
											w = ((sps.pic_width_in_mbs_minus1 + 1) << 4);
											h = ((sps.pic_height_in_map_units_minus1 + 1) << 4);

											if (w == 0 || h == 0)
											{
												// A zero dimension leaves the entry loop and drops
												// the rest of this packet.
												break;
											}
										}
									}
									if (w > 0 || h > 0)
									{
										Log.i("TAG", "w:" + w + ",h:" + h);
										HW_w = w;
										HW_h = h;
										setAvCodecContextWH(w, h);
										isSetWH = true;
									}
								}

								if (isSetWH)
									UpdateFrame(bTLV_Value, ibTLV_length);
							}

							if (Arrays.equals(bTLV_Type, TLV_T_VIDEO_PFRAME_DATA) && isSetWH)
								UpdateFrame(bTLV_Value, ibTLV_length);
						}

					} // end while
				}
				else if (len < 0)
				{
					CloseConnection();
				}
			}
			catch (SocketTimeoutException e)
			{
				Log.e("TAG", "SocketTimeoutException");
				CloseConnection();
				try
				{
					if (m_running)
					{
						showStatusTextException(isConnect,1);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (ConnectException e)
			{
				Log.e("TAG", "ConnectException");
				CloseConnection();
				try
				{
					if (m_running)
					{
						if(!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
						else
							showStatusTextException(isConnect,2);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (UnknownHostException e_hostIsUnresolved)
			{
				Log.e("TAG", "UnknownHostException");
				e_hostIsUnresolved.printStackTrace();
				CloseConnection();
				try
				{
					if (m_running)
					{
						if(!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
						else
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved),crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (SocketException e)
			{
				Log.e("TAG", "SocketException");
				CloseConnection();
				try
				{
					if (m_running)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost),crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (Exception e)
			{
				Log.e("TAG", "Exception");
				e.printStackTrace();
				CloseConnection();
				try
				{
					if (m_running)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		CloseConnection();
		FreeAV();
	}

	/**
	 * Asks the server for the relay address of this vehicle and channel. It returns true with
	 * relayHost/relayPort set from the reply, or true with the device IP and port 8900 after three
	 * failed connects, and false only when m_running turns off. State 201 scans for the 3GAP
	 * header, and state 202 reads the address.
	 */
	boolean runVDVR_GetRelaySrvAddr() {
		byte[] m_RX_Header = new byte[8];
		byte[] tempRX = new byte[1];
		byte[] m_RX_PacketType = new byte[4];
		byte[] m_RX_DataLength = new byte[4];
		byte[] Token = new byte[200];
		int data_length = 0;
		int packet_kind;
		boolean connectionStatus = false;
		int count = 0;

		// Defaults that are kept when the lookup gives up.
		relayHost = settingsInfo.getIP();
		relayPort = 8900;

		while (m_running) {
			try {
				if (clientSocket == null) {
					connectionStatus = false;

					// 如果連線數量大於、等於三條就斷線
					if (count >= 3) {
						// count rises only in the SocketException catch. ConnectException, though
						// a SocketException, is caught earlier and does not count, so only other
						// socket errors lead to this fallback.
						relayHost = settingsInfo.getIP();
						relayPort = 8900;
						CloseConnection();
						return true;
					} else {
						state = 201; // When starting the connection, jump to
										// 201 directly
					}

					clientSocket = new Socket();
					// 30 s connect timeout.
					clientSocket.connect(new InetSocketAddress(settingsInfo
							.getIP(), Integer.valueOf(
							settingsInfo.getPort()).intValue()), 30000);
					connectionStatus = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					// Last 8 digits of the Unix time in seconds, prefixed with the account:
					// 1234567890 s gives "admin-34567890" for account admin.
					String currentDateTimeString = String.valueOf((System
							.currentTimeMillis() / 1000));
					if (currentDateTimeString.length() > 8)
						currentDateTimeString = currentDateTimeString
								.substring(currentDateTimeString.length() - 8);
					currentDateTimeString = settingsInfo.getUserAccount() + "-"
							+ currentDateTimeString;

					byte[] first = InitRequest_VDVR_GetRelaySrvAddr(mCH,
							settingsInfo.getUserAccount(),
							settingsInfo.getUserPassword(), m_vehicleId,
							currentDateTimeString);

					os.write(first);
				}

				boolean bIsV103 = false;
				boolean bIsV104 = false;
				boolean bIsV105 = false;

				switch (state) {
				case 201: {
					// Slides an 8-byte window one byte at a time until "3GAPV103", "3GAPV104" or
					// "3GAPV105" appears.
					int ret = is.read(tempRX, 0, 1);
					if (ret == 1) {
						// Slide the 8-byte window until a known protocol header appears
						for (int i = 0; i < m_RX_Header.length - 1; i++) {
							m_RX_Header[i] = m_RX_Header[i + 1];
						}
						m_RX_Header[m_RX_Header.length - 1] = tempRX[0];
						String m_check_head104 = "3GAPV104";
						String m_check_head105 = "3GAPV105";
						String m_check_head103 = "3GAPV103";
						if (Arrays
								.equals(m_RX_Header, m_check_head104.getBytes()))
							bIsV104 = true;
						else
							bIsV104 = false;
						if (Arrays
								.equals(m_RX_Header, m_check_head105.getBytes()))
							bIsV105 = true;
						else
							bIsV105 = false;
						if (Arrays
								.equals(m_RX_Header, m_check_head103.getBytes()))
							bIsV103 = true;
						else
							bIsV103 = false;
						if (bIsV104 || bIsV105 || bIsV103) {
							// After the header: a 4-byte token, the 4-byte reply type (must be
							// 0x8001), the 4-byte length (at least 8) and 104 more bytes that are
							// skipped.
							ret = is.read(Token, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							ret = is.read(m_RX_PacketType, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							packet_kind = toInt2(m_RX_PacketType);
							if (packet_kind != 0x8001) {
								state = 100;
								break;
							}

							ret = is.read(m_RX_DataLength, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							data_length = toInt2(m_RX_DataLength);
							if (data_length < 8) {
								state = 100;
								break;
							}

							ret = is.read(Token, 0, 104);
							if (ret < 104) {
								state = 100;
								break;
							}

							state = 202;
							break;
						}
					} else if (ret < 0) {
						state = 100;
					}
				}
					break;

				// Skips data_length - 8 further bytes, then reads the four IPv4 bytes and a 4-byte
				// little-endian port.
				case 202: {

					// Keeps the skip within the 200-byte Token buffer; a longer reply reconnects
					// instead.
					if (data_length - 8 > Token.length) {
						state = 100;
						break;
					}

					int ret = is.read(Token, 0, data_length - 8);
					if (ret < (data_length - 8)) {
						state = 100;
						break;
					}

					boolean getip = true;
					int[] ip = new int[4];

					for (int x = 0; x < 4; x++) {
						ret = is.read(tempRX, 0, 1);
						if (ret < 1) {
							getip = false;
							state = 100;
							break;
						}
						ip[x] = tempRX[0] & 0xff;
					}

					if (!getip) {
						state = 100;
						break;
					}

					relayHost = String.format("%d.%d.%d.%d", ip[0], ip[1],
							ip[2], ip[3]);

					ret = is.read(m_RX_DataLength, 0, 4);
					if (ret < 0) {
						state = 100;
						break;
					}

					// Little-endian: {0xC4, 0x22, 0, 0} gives 0x22C4 = 8900.
					relayPort = toInt2(m_RX_DataLength);

					// Closes only the command socket. The fields now hold the relay the stream
					// loop connects to.
					CloseConnection2();
					return true;
				}

				// Any other state closes, shows the error, waits 3 s and reconnects.
				default:
					CloseConnection();

					try {
						if (m_running) {
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(
													R.string.Status_connection_error),
									crrTextView);
							Thread.sleep(2000);
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(R.string.Status_reconnection),
									crrTextView);
							Thread.sleep(1000);
						} else {
							Thread.sleep(3000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (SocketTimeoutException e) {
				CloseConnection();

				try {
					if (m_running) {
						showStatusTextException(connectionStatus, 1);
						Thread.sleep(2000);

						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);

						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (ConnectException e) {

				CloseConnection();

				try {
					if (m_running) {

						if (!Util.haveInternet(m_MainActivity)) {
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(
													R.string.Status_Network_no_connect),
									crrTextView);
						} else {
							showStatusTextException(connectionStatus, 2);
						}
						Thread.sleep(2000);
						
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);
						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (UnknownHostException e_hostIsUnresolved) {
				e_hostIsUnresolved.printStackTrace();

				CloseConnection();

				try {
					if (m_running) {
						if (!Util.haveInternet(m_MainActivity)) {
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(
													R.string.Status_Network_no_connect),
									crrTextView);
						} else {
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(
													R.string.Status_hostIsUnresolved),
									crrTextView);
						}
						Thread.sleep(2000);
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);
						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (SocketException e) {
				count++;
				CloseConnection();
				
				try {
					if (m_running) {
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(
												R.string.Status_noRouteToHost),
								crrTextView);
						Thread.sleep(2000);

						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);
						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				CloseConnection();

				try {
					if (m_running) {
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(
												R.string.Status_connection_error),
								crrTextView);
						Thread.sleep(2000);
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);

						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		CloseConnection();
		FreeAV();
		return false;
	}

	/**
	 * Fetches the vehicle list, or in GPS mode (mFlag) the vehicles with positions. The reply is a
	 * 3GAP header, a device count and one length-prefixed entry per device, and the finished list
	 * and map replace the old ones under the lock. List mode returns after one reply; GPS mode
	 * reconnects about every 3 s until m_running turns false.
	 */
	boolean runVDVR_GetDeviceList() {

		// One 15 s deadline for the wait loops below, counted from the start of the call.
		long currentTimeOut = System.currentTimeMillis() + (15 * 1000);
		byte[] m_RX_Header = new byte[8];
		byte[] tempRX = new byte[1];
		byte[] Dummy0 = new byte[16];
		byte[] Token = new byte[200];

		int count = 0;
		vGpsMAp = new HashMap<String, String[]>();
		vGetGPS = new HashMap<String, String[]>();

		while (m_running) {
			try {
				if (clientSocket == null) {
					// Created only when absent; the list from an earlier round stays visible until
					// a new one replaces it.
					if (vDvrList == null)
						vDvrList = new ArrayList<Map<String, String>>();
					
					state = 201;
					clientSocket = new Socket();

					if (mFlag == true) {
						clientSocket
								.connect(new InetSocketAddress(settingsInfo
										.getIP(), Integer.valueOf(
										settingsInfo.getPort()).intValue()), 30000);
					} else {
						clientSocket
								.connect(new InetSocketAddress(settingsInfo
										.getIP(), Integer.valueOf(
										settingsInfo.getPort()).intValue()), 30000);
					}

					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					String currentDateTimeString = String
							.valueOf((System.currentTimeMillis() / 1000));
					if (currentDateTimeString.length() > 8)
						currentDateTimeString = currentDateTimeString
								.substring(currentDateTimeString.length() - 8);
					currentDateTimeString = settingsInfo.getUserAccount() + "-"
							+ currentDateTimeString;

					// Waits 200 ms after connecting before sending the request.
					Thread.sleep(200);
					byte[] first = InitRequest_VDVR_GetDeviceList(
							settingsInfo.getUserAccount(),
							settingsInfo.getUserPassword(),
							currentDateTimeString);
					os.write(first);
					os.flush();

				}

				boolean bIsV103 = false;
				boolean bIsV104 = false;
				boolean bIsV105 = false;
				int ret;

				switch (state) {
				case 201: {
					ret = is.read(tempRX, 0, 1);

					if (ret == 1) {
						// Slide the 8-byte window until a known protocol header appears
						for (int i = 0; i < m_RX_Header.length - 1; i++) {
							m_RX_Header[i] = m_RX_Header[i + 1];
						}
						m_RX_Header[m_RX_Header.length - 1] = tempRX[0];

						String m_check_head104 = "3GAPV104";
						String m_check_head105 = "3GAPV105";
						String m_check_head103 = "3GAPV103";
						if (Arrays
								.equals(m_RX_Header, m_check_head104.getBytes()))
							bIsV104 = true;
						else
							bIsV104 = false;
						if (Arrays
								.equals(m_RX_Header, m_check_head105.getBytes()))
							bIsV105 = true;
						else
							bIsV105 = false;
						if (Arrays
								.equals(m_RX_Header, m_check_head103.getBytes()))
							bIsV103 = true;
						else
							bIsV103 = false;

						if (bIsV104 || bIsV105 || bIsV103) {

							// Header fields: a 4-byte token, type 0x8001, a length of at least 8,
							// 100 skipped bytes, then the device count.
							ret = is.read(Token, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							ret = is.read(Dummy0, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							int packet_kind2 = toInt2(Dummy0);
							if (packet_kind2 != 0x8001) {
								state = 100;
								break;
							}

							ret = is.read(Dummy0, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							int data_length2 = toInt2(Dummy0);
							if (data_length2 < 8) {
								state = 100;
								break;
							}

							int sk = 100;

							ret = is.read(Token, 0, sk);
							if (ret < sk) {
								state = 100;
								break;
							}

							ret = is.read(Dummy0, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							count = toInt2(Dummy0);

							state = 202;
							break;
						}
					} else if (ret < 0) {
						state = 100;
						break;
					}
				}

					break;

				case 202: {

					Log.i("車子數量", "count : " + count);

					List<Map<String, String>> newDvrList = new ArrayList<Map<String, String>>();
					Map<String, String[]> newGpsMap = new HashMap<String, String[]>();
					long currentTime;

					int countTest = 0;
					int dataLength;
					int icount = 0;
					int av = is.available();

					// Wait until the buffered data splits evenly among the devices
					while (count != 0 && (av % count != 0 || av == 0)) {
						currentTime = System.currentTimeMillis();
						Thread.sleep(100);
						av = is.available();
						if (icount >= 20 || !m_running
								|| currentTimeOut <= currentTime) {
							break;
						}
						icount++;
					}

					for (int j = 0; j < count; j++) {
						DeviceID = "";
						VehicleID = "";
						Remote = "";
						// Each entry starts with a 4-byte little-endian length. Fewer than 4
						// buffered bytes ends the round with state 100.
						if (is.available() < 4) {
							state = 100;
							break;
						}
						is.read(Dummy0, 0, 4);

						dataLength = toInt2(Dummy0);
						icount = 0;
						// Waits up to 50 × 100 ms for more than dataLength bytes, except for the
						// last entry, whose data is read as is.
						while (is.available() <= dataLength) {
							currentTime = System.currentTimeMillis();
							Thread.sleep(100);
							if ((count == j + 1) || icount >= 50 || !m_running
									|| currentTimeOut <= currentTime) {
								break;
							}
							icount++;
						}

						for (int x = 0; x < Token.length; x++) {
							Token[x] = 0;
						}

						// A 64-byte NUL-padded device id and then a 32-byte vehicle name; each
						// string ends at the first zero byte.
						ret = is.read(Token, 0, 64);

						if (ret < 64) {
							state = 100;
							break;
						}
						int sk;
						for (sk = 0; sk < Token.length; sk++) {
							if (Token[sk] == 0)
								break;
						}

						DeviceID = new String(Token, 0, sk, "UTF-8");

						for (int x = 0; x < Token.length; x++) {
							Token[x] = 0;
						}

						ret = is.read(Token, 0, 32);

						if (ret < 32) {
							state = 100;
							break;
						}

						for (sk = 0; sk < Token.length; sk++) {
							if (Token[sk] == 0)
								break;
						}

						VehicleID = new String(Token, 0, sk, "UTF-8");

						if (mFlag == false) {
							// The entry length counts its own 4 bytes: 4 + 64 + 32 = 100 bytes are
							// read, so dataLength - 100 bytes remain to skip, and they must fit
							// Token.
							int readSize = dataLength - 100;
							if (readSize < 0 || readSize > Token.length) {
								state = 100;
								break;
							}
							ret = is.read(Token, 0, readSize);
							if (ret < readSize) {
								state = 100;
								break;
							}
						}

						if (mFlag == true) {
							// GPS mode reads 40 and 12 bytes that are skipped, then 128 bytes of
							// comma-separated GPS text.
							int readSize = 40;
							ret = is.read(Token, 0, readSize);
							if (ret < readSize) {
								state = 100;
								break;
							}

							readSize = 12;
							ret = is.read(Token, 0, readSize);
							if (ret < readSize) {
								state = 100;
								break;
							}

							for (int x = 0; x < Token.length; x++) {
								Token[x] = 0;
							}

							ret = is.read(Token, 0, 128);

							if (ret < 128) {
								state = 100;
								break;
							}
							for (sk = 0; sk < Token.length; sk++) {
								if (Token[sk] == 0)
									break;
							}

							String gpsData = new String(Token, 0, sk, "UTF-8");
							String[] gpsFields = gpsData.split(",");
							Log.i("全部GPS Data", gpsData);

							// Entries with fewer than 9 fields are left out of both the list and
							// the map. Fields 3 and 5 give latitude and longitude, 4 and 6 the
							// hemispheres, and field 8 is kept as well.
							if (gpsFields.length >= 9) {
								String[] gpsValue = { gpsFields[3], gpsFields[5],
										gpsFields[8], gpsFields[4], gpsFields[6] };
								
								// GPS 點位轉換
								int indexxt = gpsValue[0].indexOf(".");
								// Degrees and minutes with the dot at index 4: "2503.1234" gives
								// 25 + 3.1234/60 = 25.052057; "S" makes it negative. Other layouts
								// keep the raw text.
								if (indexxt == 4) {
									double mJ = 0;
									if (gpsValue[3].equals("S")) {
										mJ = (Double.parseDouble(gpsValue[0]
												.substring(0, 2)) + (Double
												.parseDouble(gpsValue[0]
														.substring(2)) / 60.0)) * -1;
									} else {
										mJ = Double.parseDouble(gpsValue[0]
												.substring(0, 2))
												+ (Double.parseDouble(gpsValue[0]
														.substring(2)) / 60.0);
									}
									gpsValue[0] = String.valueOf(mJ);
								}

								int indext = gpsValue[1].indexOf(".");
								// Longitude has three degree digits with the dot at index 5:
								// "12130.5000" gives 121 + 30.5/60 = 121.508333; "W" makes it
								// negative.
								if (indext == 5) {
									double mW = 0;
									if (gpsValue[4].equals("W")) {
										mW = (Double.parseDouble(gpsValue[1]
												.substring(0, 3)) + (Double
												.parseDouble(gpsValue[1]
														.substring(3)) / 60.0)) * -1;
									} else {
										mW = Double.parseDouble(gpsValue[1]
												.substring(0, 3))
												+ (Double.parseDouble(gpsValue[1]
														.substring(3)) / 60.0);
									}
									
									gpsValue[1] = String.valueOf(mW);
								}

								Map<String, String> item = new HashMap<String, String>();
								item.put(DeviceID, VehicleID);
								newDvrList.add(item);
								newGpsMap.put(DeviceID, gpsValue);

							}

							if (ret < readSize) {
								state = 100;
								break;
							}
							// 4 + 64 + 32 + 40 + 12 + 128 = 280 bytes are read per entry, so an
							// entry of 284 bytes or more has dataLength - 280 extra bytes. They
							// are skipped into the 16-byte Dummy0 buffer, which caps them at 16.
							if (dataLength >= 284) {
								int skipSize = dataLength - 280;
								if (skipSize > Dummy0.length) {
									state = 100;
									break;
								}
								ret = is.read(Dummy0, 0, skipSize);
								if (ret < skipSize) {
									state = 100;
									break;
								}
							}
						} else {
							// List mode maps the vehicle name to the device id, the reverse of GPS
							// mode.
							Map<String, String> item = new HashMap<String, String>();
							item.put(VehicleID, DeviceID);
							newDvrList.add(item);
						}
						countTest = j;
					}

					// Swaps the whole list and map under the same lock that getDeviceList and
					// getGpsMap use, so readers see a complete round.
					synchronized (this) {
						vDvrList = newDvrList;
						vGpsMAp = newGpsMap;
					}
					Log.i("countTest : ", countTest + "");

					// GPS mode goes to state 100, whose default branch closes, waits 2.94 s and
					// reconnects for the next round.
					if (mFlag == true) {
						state = 100;
						break;
					}

					bGetDeviceListEnd = true;
					CloseConnection2();
					return true;
				}

				default:
					try {
						if (mFlag == true) {
							CloseConnection2();
							Thread.sleep(2940);
							break;
						} else {
							CloseConnection();
							bGetDeviceListEnd = true;
							return false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any exception ends list mode with false. GPS mode waits 2 s and tries again.
				bGetDeviceListEnd = true;
				e.printStackTrace();

				CloseConnection();

				if (mFlag == true) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else {
					return false;
				}
			}
		}

		bGetDeviceListEnd = true;
		CloseConnection();
		FreeAV();
		return false;
	}

	/**
	 * Unsigned value of a byte: (byte) 0xC8 gives 200.
	 */
	public static int unsignedToBytes(byte b) {
		return b & 0xFF;
	}
	
	/**
	 * WinNVR form of the relay lookup: the default port is 23889, the vehicle id comes from the
	 * settings, and a different amount is skipped before the address. It returns true with the
	 * relay or, after three SocketExceptions, with the device address, and false only when
	 * stopped.
	 */
	boolean runWinNVR_GetRelaySrvAddr(){
		byte[] cmds = null;
		byte[] responseheader  = new byte[8];
		byte[] responseFlag  = new byte[1];
		byte[] responseLength  = new byte[4];
		byte[] responseType  = new byte[4];
		byte[] responseServerMsg  = new byte[200];
		int length = 0;
		int result = 0;
		int connagaincount = 0;

		relayHost  = settingsInfo.getIP();
		relayPort = 23889;            	   
		
		boolean isConnection	= false;
		
		while (m_running)
		{
			try{   
				
				if (clientSocket == null)
				{
					isConnection = false;
					
					if (connagaincount >= 3)
					{
						relayHost  = settingsInfo.getIP();
						relayPort  = 23889;
						CloseConnection();
						return true;
					}					
					
					state = 201;
					clientSocket = new Socket();	
					// 3 s connect timeout.
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()).intValue()), 3000);	//3秒			
				
					isConnection = true;	
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();					
					
					String timestamp = String.valueOf(System.currentTimeMillis()/1000);
					if (timestamp.length() > 8)
						timestamp = timestamp.substring(timestamp.length()-8);
					timestamp = settingsInfo.getUserAccount() + "-" + timestamp;
						
					cmds = InitRequest_VDVR_GetRelaySrvAddr(mCH, settingsInfo.getUserAccount(),  settingsInfo.getUserPassword(),  settingsInfo.getVehicleID(),  timestamp);
					os.write(cmds);	
				}
				
				boolean bIsV103 = false;
				boolean bIsV104 = false;
				boolean bIsV105 = false;
				int readlen = 0;
				switch (state)
				{
					case 201:
						readlen = is.read(responseFlag, 0, 1);					
						if (readlen == 1)
						{
							// shift the header window by one byte
							for (int i = 0; i < responseheader.length - 1; i++){
								responseheader[i] = responseheader[i+1];
							}
							responseheader[responseheader.length-1] = responseFlag[0];
							if (Arrays.equals(responseheader, "3GAPV104".getBytes()))
							{
								bIsV104 = true;
							}
							else if (Arrays.equals(responseheader, "3GAPV105".getBytes()))
							{
								bIsV105 = true;
							}
							else if (Arrays.equals(responseheader, "3GAPV103".getBytes()))
							{
								bIsV103 = true;
							}
							else{
								// An 8-byte window that matches no header reads the next byte on
								// the next pass.
								continue;
							}
							
							if (bIsV103 || bIsV104 || bIsV105)
							{
								readlen = is.read(responseServerMsg, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;
								}
								readlen = is.read(responseType, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;
								}
								
								result = toInt2(responseType);	
								
								// 32769 = 0x8001, the reply type required here as well.
								if (result != 32769)
								{
									state = 100;
									continue;
								}
								
								readlen = is.read(responseLength, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;									
								}
								length = toInt2(responseLength);	
								
								if (length < 8)
								{
									state = 100;
									continue;
								}
								
								readlen = is.read(responseServerMsg, 0, 104);
								if (readlen < 104)
								{
									state = 100;
									continue;
								}
								
								state = 202;
							}					
						}
						else if (readlen < 0)
						{
							state = 100;
						}
						break;
					case 202:
						// Skips length - 32 bytes before the address; a length below 32 or above
						// the 200-byte buffer reconnects.
						if (length < 32 || length - 32 > responseServerMsg.length)
						{
							state = 100;
							continue;
						}
						readlen = is.read(responseServerMsg, 0, (length-32));			
						if (readlen < (length-32))
						{
							state = 100;
							continue;
						}
						
						int[] vRltByte = new int[4];
						
						boolean getip = true;
						for (int x = 0; x < 4; x++)
						{
							readlen = is.read(responseFlag, 0, 1);
							if(readlen < 1)
							{
								state = 100;
								getip = false;
								break;	
							}								
							vRltByte[x] = (int)(responseFlag[0] & 0xff);
						}						
						if (!getip)
						{
							state = 100;
							continue;
						}
						
						relayHost = String.format("%d.%d.%d.%d", vRltByte[0], vRltByte[1], vRltByte[2], vRltByte[3]);
						// A loopback answer is replaced by the device IP, so the client connects
						// to the host it already reached.
						if (relayHost.equals("") || relayHost.equals("127.0.0.1"))
							relayHost  = settingsInfo.getIP();	
			
						
						readlen = is.read(responseType, 0, 4);
						if (readlen < 0)
						{
							state = 100;
							continue;	
							
						}
						// Little-endian 4-byte port.
						relayPort = toInt2(responseType);	
						
						CloseConnection2();
						return true;
					default:
						CloseConnection();
						try{
							if (m_running == true)
							{
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
								Thread.sleep(2000);							
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);										
								Thread.sleep(1000);															
							}
							else
								Thread.sleep(3000);							
						}catch(Exception ex){ex.printStackTrace();}
						break;
				}//switch
				
			}//try
			catch(SocketTimeoutException e) {
				CloseConnection();
				try{
					if (m_running == true)
					{
						showStatusTextException(isConnection, 1);						
						Thread.sleep(2000);
						
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);										
						Thread.sleep(1000);					
						
					}
					else
						Thread.sleep(3000);						
				}catch(Exception ex){ex.printStackTrace();}

			}catch (ConnectException e) {
				CloseConnection();
				try{
					if (m_running == true)
					{
						if (!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
						else
							showStatusTextException(isConnection, 2);
						
						Thread.sleep(2000);
						
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);										
						Thread.sleep(1000);						
					}
					else
						Thread.sleep(3000);						
				}catch(Exception ex){ex.printStackTrace();}
			}catch  (UnknownHostException e_hostIsUnresolved) {

				e_hostIsUnresolved.printStackTrace();
				CloseConnection();
				try{
					
					if (m_running == true)
					{		
						if (!Util.haveInternet(m_MainActivity))
						{
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
										
						}	
						else 
						{
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved), crrTextView);
						}							
						
						Thread.sleep(2000);							
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);										
						Thread.sleep(1000);							
						
					}
					else
						Thread.sleep(3000);						
				}catch(Exception ex){ex.printStackTrace();}
				
				
			}catch(SocketException e) {
				connagaincount = connagaincount +1;
				CloseConnection();
				try{
					if (m_running == true)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);
						Thread.sleep(2000);							
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);										
						Thread.sleep(1000);
					}
					else
						Thread.sleep(3000);							
				}catch(Exception ex){ex.printStackTrace();}

			}catch  (Exception e) {
				e.printStackTrace();
				CloseConnection();
				try{
					if (m_running == true)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
						Thread.sleep(2000);							
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);										
						Thread.sleep(1000);															
					}
					else
						Thread.sleep(3000);							
				}catch(Exception ex){ex.printStackTrace();}
			}
		}//while
		
		CloseConnection();
		FreeAV();	
		return false;		
	}//WinNVR_GetRelaySrvAddr
	
	/**
	 * Reads the WinNVR server's version within 15 s and sets isNowFWForWinNVR from it, which
	 * runWinNVR_GetDeviceList needs to parse entries. It returns true on success and false on any
	 * failure reply or timeout.
	 */
	boolean runWinNVR_GetServerInfo(){
		byte[] cmds = null;
		byte[] responseheader  = new byte[8];
		byte[] responseFlag  = new byte[1];
		byte[] responseLength  = new byte[4];
		byte[] responseType  = new byte[4];
		byte[] responseServerMsg  = new byte[312];
		long currentTime = 0;
		long currentTimeOut = 0;			
		int length = 0;
		int result = 0;

		currentTime = System.currentTimeMillis();
		currentTimeOut = currentTime + 15000 ; 	

		while (m_running)
		{
			try{   
				// The deadline check uses the time taken in the previous pass, so it can fire one
				// pass after 15 s are over; state 100 then returns false in the default branch.
				if (currentTimeOut <= currentTime)
					state = 100;
				currentTime = System.currentTimeMillis();
				
				if (clientSocket == null)
				{
					state = 201;
					clientSocket = new Socket();	
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()).intValue()), 3000);	//3秒			
				
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();					
					
					String timestamp = String.valueOf(System.currentTimeMillis()/1000);
					if (timestamp.length() > 8)
						timestamp = timestamp.substring(timestamp.length()-8);
					timestamp = settingsInfo.getUserAccount() + "-" + timestamp;
						
					Thread.sleep(200);
					cmds = InitRequest_VDVR_GetWinNVRServerInfo(settingsInfo.getUserAccount(),  settingsInfo.getUserPassword(),  timestamp);
					os.write(cmds);	
					os.flush();
				}
				
				boolean bIsV103 = false;
				boolean bIsV104 = false;
				boolean bIsV105 = false;
				int readlen = 0;
				switch (state)
				{
					case 201:
						readlen = is.read(responseFlag, 0, 1);					
						if (readlen == 1)
						{
							// shift the header window by one byte
							for (int i = 0; i < responseheader.length - 1; i++){
								responseheader[i] = responseheader[i+1];
							}
							responseheader[responseheader.length-1] = responseFlag[0];
							if (Arrays.equals(responseheader, "3GAPV104".getBytes()))
							{
								bIsV104 = true;
							}
							else if (Arrays.equals(responseheader, "3GAPV105".getBytes()))
							{
								bIsV105 = true;
							}
							else if (Arrays.equals(responseheader, "3GAPV103".getBytes()))
							{
								bIsV103 = true;
							}
							else{
								continue;
							}
							
							if (bIsV103 || bIsV104 || bIsV105)
							{
								// Header fields: a token, type 0x8001, a length of at least 8, 100
								// skipped bytes and two 4-byte values that are read and not used.
								readlen = is.read(responseServerMsg, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;
								}
								readlen = is.read(responseType, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;
								}
								
								result = toInt2(responseType);	
								
								if (result != 32769)
								{
									state = 100;
									continue;
								}
								
								readlen = is.read(responseLength, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;									
								}
								length = toInt2(responseLength);
								
								
								if (length < 8)
								{
									state = 100;
									continue;
								}
								readlen = is.read(responseServerMsg, 0, 100);
								if (readlen < 100)
								{
									state = 100;
									continue;
								}
								
								readlen = is.read(responseLength, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;									
								}
								result = toInt2(responseLength);
								readlen = is.read(responseLength, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;									
								}

								state = 202;
												
							}					
						}
						else if (readlen < 0)
						{
							state = 100;
						}
						break;
					case 202:
						result = toInt2(responseType);
						// Version text: 32 bytes, NUL-terminated.
						readlen = is.read(responseServerMsg, 0, 32);			
						if (readlen < 32)
						{
							state = 100;
							continue;
						}	
						
						//判斷版本
						int size = 0;
						for (size = 0; size < responseServerMsg.length; size++)
						{
							if (responseServerMsg[size] != 0)											
								continue;
							else
								break;
						}
						String deviceVersion = new String(responseServerMsg, 0, size, "UTF-8");
						Log.i("TAG", "版本 = " + deviceVersion);	
						isNowFWForWinNVR = Util.versionCompareForWinNVR(deviceVersion, "1.0.9.8");								
						
						CloseConnection2();
						return true;
					default:
						try{
							CloseConnection();
							bGetDeviceListEnd = true;
							return false;
						}catch(Exception ex){ex.printStackTrace();}
						break;
				}//switch
				
			}//try
			catch (Exception e) {
				// An exception only marks the list as finished; the loop keeps reading until the
				// deadline check ends it.
				bGetDeviceListEnd = true;//異常也讓他結束			
			}
		}//while
		
		bGetDeviceListEnd = true;
		
		return false;		
	}//WinNVR_GetServerInfo

	/**
	 * Reads the per-channel WinNVR recorder list. The header gives the entry count, and each entry
	 * becomes a one-entry map from a sort label to {vehicle or alias, device id, channel count,
	 * channel number, alias}. It returns true after one reply and false on failure.
	 */
	boolean runWinNVR_GetDeviceList(){
		
		byte[] cmds = null;
		byte[] responseheader  = new byte[8];
		byte[] responseFlag  = new byte[1];
		byte[] responseLength  = new byte[4];
		byte[] responseType  = new byte[4];
		byte[] responseServerMsg  = new byte[312];
		long currentTime = 0;
		long currentTimeOut = 0;			
		int length = 0;
		int result = 0;
		int count = 0;
		
		vGpsMAp = new HashMap<String, String[]>();
		vGetGPS = new HashMap<String, String[]>();

		currentTime = System.currentTimeMillis();
		currentTimeOut = currentTime + 15000 ; 	

		while (m_running)
		{
			try{   
				if (clientSocket == null)
				{
					// A fresh list per connect.
					vWinNVRList = new ArrayList<Map<String, String[]>>();
					state = 201;
					clientSocket = new Socket();	
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()).intValue()), 3000);	//3秒			
				
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();					
					
					String timestamp = String.valueOf(System.currentTimeMillis()/1000);
					if (timestamp.length() > 8)
						timestamp = timestamp.substring(timestamp.length()-8);
					timestamp = settingsInfo.getUserAccount() + "-" + timestamp;
						
					Thread.sleep(200);
					cmds = InitRequest_VDVR_GetWinNVRList(settingsInfo.getUserAccount(),  settingsInfo.getUserPassword(),  timestamp);
					os.write(cmds);	
					os.flush();
				}
				
				boolean bIsV103 = false;
				boolean bIsV104 = false;
				boolean bIsV105 = false;
				int readlen = 0;
				switch (state)
				{
					case 201:
						readlen = is.read(responseFlag, 0, 1);					
						if (readlen == 1)
						{
							// shift the header window by one byte
							for (int i = 0; i < responseheader.length - 1; i++){
								responseheader[i] = responseheader[i+1];
							}
							responseheader[responseheader.length-1] = responseFlag[0];
							if (Arrays.equals(responseheader, "3GAPV104".getBytes()))
							{
								bIsV104 = true;
							}
							else if (Arrays.equals(responseheader, "3GAPV105".getBytes()))
							{
								bIsV105 = true;
							}
							else if (Arrays.equals(responseheader, "3GAPV103".getBytes()))
							{
								bIsV103 = true;
							}
							else{
								continue;
							}
							
							if (bIsV103 || bIsV104 || bIsV105)
							{
								readlen = is.read(responseServerMsg, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;
								}
								readlen = is.read(responseType, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;
								}
								
								result = toInt2(responseType);	
								
								if (result != 32769)
								{
									state = 100;
									continue;
								}
								
								readlen = is.read(responseLength, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;									
								}
								length = toInt2(responseLength);
								
								if (length < 8)
								{
									state = 100;
									continue;
								}
								
								int sizeCheck = 100;
								readlen = is.read(responseServerMsg, 0, sizeCheck);
								if (readlen < sizeCheck)
								{
									state = 100;
									continue;
								}
								
								readlen = is.read(responseLength, 0, 4);
								if (readlen < 4)
								{
									state = 100;
									continue;									
								}
								// Number of entries that follow.
								count = toInt2(responseLength);								
																
								state = 202;
									
												
							}					
						}
						else if (readlen < 0)
						{
							state = 100;
						}
						break;
					case 202:
						Log.i("車子數量", "count : " + count);
						vWinNVRList.clear();
						int countTest = 0;
						// Same wait as in the vehicle list: until the buffered bytes are non-zero
						// and divisible by the count, at most 20 × 100 ms.
						int carData = is.available();
						int icount = 0;
						// wait until the data of all devices has arrived
						while (count != 0 && (carData % count != 0 || carData == 0))
						{
							currentTime = System.currentTimeMillis();
							Thread.sleep(100);
							carData = is.available();
							if (icount >= 20 || !m_running || currentTimeOut <= currentTime)
								break;
							icount++;
						}
						for(int j = 0 ; j < count ; j++)
						{
							byte[] vRltByte = new byte[1];
							byte[] temp = new byte[312];
							DeviceID = "";
							VehicleID = "";
							String chn_count = "";
							String chn_number = "";
							String rec_index = "";
							String rec_alias = "";	
							
							// Entry layout with old firmware: 64 skipped bytes, 64-byte serial,
							// 1-byte channel count, 32-byte vehicle, 32 bytes, 79 skipped, 4-byte
							// index, 1-byte channel number, 32-byte alias and 3 extra bytes, 312
							// in all. New firmware has 64 bytes in the fifth field, 344 in all.
							Arrays.fill(temp,(byte)0);							
							readlen = is.read(temp, 0, 64);			
							if (readlen < 64)
							{
								state = 100;
								break;
							}	
							
							Arrays.fill(temp,(byte)0);							
							readlen = is.read(temp, 0, 64);			
							if (readlen < 64)
							{
								state = 100;
								break;
							}	
							
							int serialLen = 0;
							for (serialLen = 0; serialLen < temp.length; serialLen++)
							{
								if (temp[serialLen] != 0)											
									continue;
								else
									break;
							}
							DeviceID = new String(temp, 0, serialLen, "UTF-8");
							
							//依序讀取資料
							//chn_count
							readlen = is.read(vRltByte, 0, 1);													
							if (readlen < 1)
							{
								state = 100;
								break;
							}	
							// unsignedToBytes keeps counts above 127 positive.
							chn_count =  String.valueOf(unsignedToBytes(vRltByte[0]));								

							//VehicleID
							Arrays.fill(temp,(byte)0);
							readlen = is.read(temp, 0, 32);													
							if (readlen < 32)
							{
								state = 100;
								break;
							}	
							int size = 0;
							for (size = 0; size < temp.length; size++)
							{
								if (temp[size] != 0)											
									continue;
								else
									break;
							}
							VehicleID = new String(temp, 0, size, "UTF-8");
							
							Arrays.fill(temp,(byte)0);
							// Only new firmware ("Y") has the 64-byte field; reading the wrong
							// width shifts every later field.
							if(isNowFWForWinNVR.equals("Y") || isNowFWForWinNVR == "Y")
							{
								readlen = is.read(temp, 0, 64);													
								if (readlen < 64)
								{
									state = 100;
									break;
								}	
							}
							else
							{
								readlen = is.read(temp, 0, 32);													
								if (readlen < 32)
								{
									state = 100;
									break;
								}	
							}													
							
							Arrays.fill(temp,(byte)0);
							readlen = is.read(temp, 0, 79);													
							if (readlen < 79)
							{
								state = 100;
								break;
							}								
							
							Arrays.fill(temp,(byte)0);
							readlen = is.read(responseLength, 0, 4);													
							if (readlen < 4)
							{
								state = 100;
								break;
							}	

							// Index used as the leading sort number of the label.
							rec_index =  String.valueOf(toInt2(responseLength));	
							
							Arrays.fill(temp,(byte)0);
							readlen = is.read(vRltByte, 0, 1);													
							if (readlen < 1)
							{
								state = 100;
								break;
							}
							chn_number =  String.valueOf(unsignedToBytes(vRltByte[0]));
							
							//DevieAlias
							Arrays.fill(temp,(byte)0);
							readlen = is.read(temp, 0, 32);													
							if (readlen < 32)
							{
								state = 100;
								break;
							}								
							for (size = 0; size < temp.length; size++)
							{
								if (temp[size] != 0)											
									continue;
								else
									break;
							}
							rec_alias = new String(temp, 0, size, "UTF-8");										
							//Extra Data take out
							readlen = is.read(responseLength, 0, 3);													
							if (readlen < 3)
							{
								state = 100;
								break;
							}		
							
							// A non-empty alias replaces the vehicle name in both the entry and
							// its label.
							if (!rec_alias.equals("") && !rec_alias.equals(null))
							{
								VehicleID = rec_alias;
							}
							String[] winNVRDataList = new String[5];
							winNVRDataList[0] = VehicleID;
							winNVRDataList[1] = DeviceID;
							winNVRDataList[2] = chn_count;
							winNVRDataList[3] = chn_number;
							winNVRDataList[4] = rec_alias;
							
							Map<String, String[]> deviceIDMap = new HashMap<String, String[]>();							
							
							//排序用資訊整理
							String diviceKey = String.format("%02d", Integer.valueOf(rec_index)) + "-" + "[" + VehicleID + " " + m_DeviceListActivity.getResources().getString(R.string.channel) + "-" +
									String.format("%02d", Integer.valueOf(chn_number)) + "]";
							
							//存入道Map
							deviceIDMap.put(diviceKey, winNVRDataList);
							// The label is "%02d-[name channel-%02d]", so index 3, vehicle "Truck"
							// and channel 1 give "03-[Truck <channel text>-01]". As text these
							// labels sort by index and then channel; the channel text comes from
							// m_DeviceListActivity, so the DeviceList constructor is required.
							vWinNVRList.add(deviceIDMap);					
							
							countTest = j;
							
						}
						Log.i("countTest : ", String.valueOf(countTest));
						
						
						bGetDeviceListEnd = true;
						CloseConnection2();
						return true;
					// Without mFlag any failed state returns false at once.
					default:
						try{
							if (mFlag == true)
							{
								CloseConnection2();
								Thread.sleep(2940);
								continue;
							}
							CloseConnection();
							bGetDeviceListEnd = true;
							return false;
						}catch(Exception ex){ex.printStackTrace();}
						break;
				}//switch
				
			}//try
			catch (Exception e) {
				bGetDeviceListEnd = true;//異常也讓他結束
				e.printStackTrace();
				CloseConnection();
				try{
					if (mFlag == true)
					{
						Thread.sleep(2000);
						continue;
					}//if					
				}catch(Exception ex){ex.printStackTrace(); continue;}
				return false;
			}
		}//while
		
		bGetDeviceListEnd = true;
		
		CloseConnection();  
		FreeAV();			
		return false;			
	}   
	
	/**
	 * True only for the EDGE network type; a missing service is caught and counts as false.
	 */
	public boolean getNetWorkTypeIsGSM(Context  context) {
		boolean isGSM = false;
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
				Log.i("GSM模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				isGSM = true;
			} else {
				Log.i("3G模式", "~~~~~~~~~~~~~~~~~~~~~!!");
			}
		} catch (Exception e) {
		}

		return isGSM;
	}
	
	public boolean getNetTypeIsMoblie(Context context) {
		boolean IsMobile = false;
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network getActiveNetworkInfo returns null; the exception is caught
			// and false is returned.
			final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				Log.i("WIFI模式", "~~~~~~~~~~~~~~~~~~~~~!!");
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				Log.i("3G模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				IsMobile = true;
			}
		} catch (Exception e) {
		}

		return IsMobile;
	}	
	

	/**
	 * True when the user's AuthorityList JSON text contains "Monitor_NN" for this channel: mCH 0
	 * looks for "Monitor_01" and mCH 11 for "Monitor_12". A user with no match or a JSON error
	 * gives false.
	 */
	boolean isShowvideo(JSONObject mJsonObj, String userAccount){
		boolean bShowVideo = false;
		try {
			JSONObject jsonObj = mJsonObj;
			
			JSONArray transitListArray = null; 
			String m_userAccount = "admin";
			// The emptiness check uses the settings account, while the name compared is the
			// userAccount argument.
			if (!settingsInfo.getUserAccount().equals(""))
				m_userAccount = userAccount;
			if (jsonObj.has("Users")){				
				transitListArray = jsonObj.getJSONArray("Users");
				
				
				for (int i = 0; i < transitListArray.length(); i++ ){
					jsonObj = transitListArray.getJSONObject(i);
					if (jsonObj.getString("Name").equals(m_userAccount)){
						transitListArray = jsonObj.getJSONArray("AuthorityList");
						
						String str = transitListArray.toString();
						// The array text starts with "[", so a match is never at index 0 and "> 0"
						// finds every real match.
						if (str.indexOf("Monitor_" + (mCH+1 < 10 ? "0"+String.valueOf(mCH+1) : String.valueOf(mCH+1)) ) > 0)
							return true;
					}
				}
			}
		}catch(JSONException json){
			json.getLocalizedMessage();
		}
		return bShowVideo;
	}
	public boolean isGetDeviceListEnd(){
		return bGetDeviceListEnd;
	}
	public List<Map<String, String[]>> getWinNVRDeviceList(){
		return vWinNVRList;
	}
	public synchronized List<Map<String, String>> getDeviceList(){
		return vDvrList;
	}

	/**
	 * Keeps the last non-null map, so callers keep the previous positions during a round that
	 * fails.
	 */
	public synchronized Map< String ,String[]> getGpsMap(){
		if (vGpsMAp != null)
			vGetGPS = vGpsMAp;
		return vGetGPS;
	}
	public List<String> getCloudList(){
		return cloudList;
	}
	
	/**
	 * WinNVR live video through the relay. It sends InitRequest_WinNVR, scans for "3GTSV100", and
	 * reads a header with serial number, length and frame type and then the frame. The size is set
	 * from the first SPS; frames go to the hardware decoder or UpdateFrame, and any error
	 * reconnects.
	 */
	void runWinNVR()
	{
		int videoDataLen = 1024*256;
		byte[] videoData = new byte[videoDataLen];
		
		byte[] headerData = new byte[8];
		byte[] oneByte = new byte[1];
		byte[] fourBytes = new byte[4];
		byte[] tempBytes = new byte[50];
		
		// Serial of the last accepted frame; type 3 frames must follow it directly.
		int lastSerialNo = 0;
		
		boolean isSetWH = false;
		boolean clearBlackScreen = true;
		boolean isFristDecode = true;
		
		int w = 0, h = 0;
 		
		boolean isConnect = false;
		
		final int normalRead = 2;
		final int readPayload = 101;
		final int errorRead = 100;
		while(m_running){
			try {
				if (clientSocket == null) {
					isConnect = false;
					setupScaler();
					state = normalRead;
					
					// Connects to the address found by runWinNVR_GetRelaySrvAddr, without a
					// connect timeout.
					clientSocket = new Socket(relayHost, relayPort);
					isConnect = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
					if(timestamp.length() > 8)
						timestamp = timestamp.substring(timestamp.length()-8);
					timestamp = settingsInfo.getUserAccount()+"-"+timestamp;

					// The software path always adds the device channel count to the channel byte.
					// The hardware path adds it only after an oversize stream was seen, because w
					// and h keep their values across reconnects. m_chCountWinNVR must hold a
					// number; otherwise Integer.valueOf throws and the loop reconnects with an
					// error.
					int deviceChCount=0;
					if(HWDecoder){
						if(w > 2000 || h > 1100)
							deviceChCount = Integer.valueOf(m_chCountWinNVR);
					}else{ 	//SW decoder
						deviceChCount=Integer.valueOf(m_chCountWinNVR);
					}
					
					byte []cmd = InitRequest_WinNVR(mCH,settingsInfo.getUserAccount() , settingsInfo.getUserPassword() ,m_vehicleId, timestamp, deviceChCount);
					os.write(cmd);
				}
				
				switch(state){
					case normalRead:
						int len = is.read(oneByte,0, 1);
						if (len == 1) {
							// 看能否把移動一個byte，只到文字開頭出現
							for (int i = 0; i < headerData.length - 1; i++) {
								headerData[i] = headerData[i + 1];
							}
							headerData[headerData.length - 1] = oneByte[0];
							// Slides an 8-byte window until the stream header appears.
							if (Arrays.equals(headerData, "3GTSV100".getBytes())) {
								state = readPayload;
							}
						}else if(len < 0){
							state = errorRead;
						}
						break;
						
					case readPayload:
						// after the header: serial number, 4 skipped bytes, payload length, then 16 bytes whose 14th is the frame type
					 	int videoRead=0;
						
						if( (len = readFully(is, fourBytes, 4)) < 0 ){
							state = errorRead;
							continue;
						}
						
						// Header after the tag: serial number, 4 bytes skipped, payload length,
						// then 16 bytes whose byte 13 is the frame type.
						int	serialNo = toInt2(fourBytes);

						if( (len = readFully(is, tempBytes, 4)) < 0 ){
							state = errorRead;
							continue;
						}
						
						if( (len = readFully(is, fourBytes, 4)) < 0 ){
							state = errorRead;
							continue;
						}
						
						int dataLength = toInt2(fourBytes);

						if( (len = readFully(is, tempBytes, 16)) < 0 ){
							state = errorRead;
							continue;
						}
						
						int frameType = tempBytes[13];
						
						// A type 3 frame must have the next serial number or it is dropped and the
						// scan resumes. lastSerialNo is not updated on a drop, so later type 3
						// frames are also dropped until a frame of another type resets the
						// sequence.
						if(frameType == 3 && serialNo != (lastSerialNo + 1)){
							state = normalRead;
							continue;
						}else{
							lastSerialNo = serialNo;
						}

						videoRead = 0;
						int payloadRead = 0;
						
						// The buffer doubles as data arrives, capped at the frame length: 256 KB
						// with a 700 KB frame grows to 512 KB and then to 700 KB.
						while(payloadRead < dataLength && len >= 0){
							//buf extend, as the payload arrives
							if( payloadRead >= videoData.length ){
								videoDataLen = (int) Math.min((long) dataLength, (long) videoData.length * 2);
								videoData = Arrays.copyOf(videoData, videoDataLen);
							}
							len = is.read(videoData, payloadRead, Math.min(dataLength, videoData.length) - payloadRead);
							payloadRead = payloadRead + len;
							videoRead = videoRead + len;
						} 
						if( len < 0 ){
							state = errorRead;
							continue;
						}
						
						if(videoRead > 0 && videoRead == dataLength){
							if(!isSetWH){
								ByteBuffer buf = ByteBuffer.wrap(videoData);
								ByteBuffer buf01 = H264Utils.nextNALUnit(buf);
								if( buf01 != null ){
									NALUnit nal = NALUnit.read(buf01);
									NALUnitType nalType = nal.type;
									
									if( nalType.getValue()==7 )
									{
										SeqParameterSet sps = SeqParameterSet.read( buf01 );
										//account w, h
										w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
										h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
										if(w == 0 || h == 0){
											state = errorRead;
											continue;
										}
									}	
								}
		 
								// Frames larger than 2000x1100 end the connection; the next
								// connect adds the channel count on the hardware path, and the
								// default branch shows no error text for this case.
								if( w>2000 || h>1100 ){
									state = errorRead;
									continue;
								}
								
								if( (HWDecoder) ){
									if(w > 0 && h > 0){
										HW_w = w;HW_h = h;
										mDecoder.createDecoder(w, h);
										isSetWH = true;
										isFristDecode = true;
										try {Thread.sleep( HWDecoderInitDelayTime );} catch (Exception e) {}
									}
								}else if(w > 0 && h > 0){	//SW Decoder
									HW_w = w; HW_h = h;
									setAvCodecContextWH(w, h);
									isSetWH = true;
									isFristDecode = true;
								}
 
							} 
							if(HWDecoder){ 
								if(isSetWH){
									if(isFristDecode){
										int iTmp01 = 0;
										int iTmp02 = 0;
										// The first hardware decode gets up to 50 tries. If all
										// fail, the decoder is recreated at the same size and
										// tried again, up to 5 rounds.
										while( iTmp02 < 5 )
										{
											while( iTmp01 < 50 ){
												if( mDecoder.doDecode( videoData, videoRead) ){
													isFristDecode = false;
													break;
												}
												iTmp01++;
											}
											if(iTmp01 < 50)
												break;
											//recreate mDecoder
											if( mDecoder != null ){
												mDecoder.release();
												mDecoder = null;
											}
											iTmp01 = 0;
											iTmp02++;
											
											mDecoder = new MediaDecoder(mSurfaceView.getHolder(),0,0); 
											mDecoder.createDecoder( w , h );
											try {Thread.sleep( HWDecoderInitDelayTime );} catch (Exception e) {}
										}
									}else{
										mDecoder.doDecode( videoData, videoRead);
										if (!crrTextView.getText().equals("")){
											setStatusText("", crrTextView);
										}
									}
									if(clearBlackScreen){
										Message msg = new Message();
				                    	msg.what = 2;
					        			handler.sendMessage(msg);
					        			clearBlackScreen = false;
									}
								
									if(isRecording){
										if(haveIFrame)
											wirteToH264File( videoData, videoRead);
										else{
											// Recording starts at the first IDR slice, so the file
											// begins with a decodable frame.
											if(H264Utils.idrSlice(ByteBuffer.wrap(videoData))){
												wirteToH264File( videoData, videoRead);
												haveIFrame = true;
											}
										}
									}
								}
							}else{
								//SW Decoder
								UpdateFrame(videoData, videoRead);
							}							
						}

						// Back to the header scan after each frame, whether it was used or not.
						state = normalRead;
						break;
					default:
						CloseConnection();
						try {
							if (m_running) {
								if( w <= 2000 && h <= 1100 ){
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
									Thread.sleep(2000);
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
									Thread.sleep(1000);
								}
							}else
								Thread.sleep(3000);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
				}//end switch		
			}catch (SocketTimeoutException e_timeout){
				CloseConnection();
				try {
					if (m_running) {
							showStatusTextException(isConnect, 1);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					}else
						Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}catch (ConnectException e_refuse) {
				CloseConnection();
				try {
					if (m_running) {
							if( !Util.haveInternet(m_MainActivity) ){
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
							}else{
								showStatusTextException(isConnect, 2);
							}
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					}else
						Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}catch (UnknownHostException e_hostIsUnresolved) {
				e_hostIsUnresolved.printStackTrace();
				CloseConnection();
				try {
					if (m_running) {
							if( !Util.haveInternet(m_MainActivity) ){
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
							}else{
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved), crrTextView);
							}
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					}else
						Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}catch (SocketException noRouteToHost) {
				CloseConnection();
				try {
					if (m_running) {
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					}else
						Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				CloseConnection();
				try {
					if (m_running) {
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					}else
						Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		if( mDecoder != null ){
			mDecoder.release(); 
			mDecoder = null;
		}
		
		CloseConnection();
		FreeAV();
	}
	
	private void runVDVR()
	{
		//接收資料總長度
		int iStream_size = 131072;
		// Frames larger than this 128 KB buffer are skipped, not grown into.
		byte[] pic0 = new byte[iStream_size];
		
		//保留8byte原始封包data
		byte[] videobytes = new byte[8];
		//接收1byte
		byte[] bstream1 = new byte[1];
		//接收4byte
		byte[] bstream2 = new byte[4];
		//接收表頭其餘資料
		byte[] bHead = new byte[50];

		int last_iNbFields = 0;
		boolean isSetWH = false;
		int w = 0;
		int h = 0;
		boolean isFristDecode = true;
		boolean clearBlackScreen = true;
		SimpleDateFormat syyyyMMdd_HHmmss = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
		
		// time_bar is the change of the device's time byte between frames, used to pace large
		// hardware-decoded streams.
		int time_bar = 0;
		int last_time = 0;
		long SystemTime = 0;
		
		//用來判斷連線狀態印錯誤訊息與斷線後是否能上網
		boolean isConnect = false;
		
		while(m_running)
		{
			try
			{
				if(clientSocket == null)
				{
					isConnect = false;
					isSetWH = false;
					setupScaler();
					state = 2;

					clientSocket = new Socket();

		        	// Connects to the relay found by runVDVR_GetRelaySrvAddr, with a 30 s timeout.
		        	clientSocket.connect(new InetSocketAddress(relayHost, relayPort), 30000);
    				
					isConnect = true;
					
		            is = clientSocket.getInputStream();
		            os = clientSocket.getOutputStream();
					
		            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		    		if(timestamp.length() > 8)
		    			timestamp = timestamp.substring(timestamp.length() - 8);
		    		timestamp = settingsInfo.getUserAccount() + "-" + timestamp;
		    		// Video request for this vehicle and channel; time_bar and last_time restart
		    		// with each connection.
		    		byte[] cmd = InitRequest_VDVR(mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), m_vehicleId, timestamp, false);
		            os.write(cmd); 
		            
		            time_bar = 0;
	            	last_time = 0;
				}//end if(clientSocket == null)
			   
				int Idx = 0;
				switch(state)
				{
					case 2:
						//接收1byte
						int recLen = is.read(bstream1,0,1);
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						// A read of 0 bytes just tries again on the next pass.
						if(recLen != 1)
            				break;
						
						Idx = 0;
						while(Idx < videobytes.length - 1)
						{
							videobytes[Idx] = videobytes[Idx + 1];
							Idx++;
						}
						
						videobytes[videobytes.length - 1] = bstream1[0];
						
						//到斷點，繼續下一步
						byte[] t1 = "3GTSV100".getBytes();
						// "3GTSV100" starts each frame header.
						if(Arrays.equals(videobytes, t1))
							state = 101;
						break;//end case 2
					case 101:
						recLen = readFully(is, bstream2, 4);//接收2-5byte
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						// The 4-byte serial, 4 unused bytes, the 4-byte length and 16 more bytes
						// follow the tag.
						int frame_serial  = toInt2(bstream2);

						recLen = readFully(is, bstream2, 4);//接收6-9byte,但沒用到
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						recLen = readFully(is, bstream2, 4);//接收10-13byte
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						//data size

						int iStream_size1 = toInt2(bstream2);

						//接收14-29byte
						recLen = readFully(is, bHead, 16);
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						// A length outside the buffer skips the frame: the scan resumes and finds
						// the next header in the stream.
						if(iStream_size1 < 0 || iStream_size1 > pic0.length)
						{
							state = 2;
							continue;
						}
						
						// Byte 3 of the extra header is a signed time value. Only a positive
						// change from a positive previous value updates time_bar, so a wrap-around
						// keeps the old gap.
						int mDvrTime = bHead[3];
						
						if((mDvrTime - last_time) > 0 && last_time > 0)
							time_bar = mDvrTime - last_time;
						
						last_time=mDvrTime;

						int frame_type = bHead[13];
						// Frames of type 3 must carry the next serial number; other types are
						// accepted and reset the sequence.
						if(frame_type == 3)
						{
							if(frame_serial != last_iNbFields + 1)
							{
								state = 2;
								continue;
							}
						}

						last_iNbFields = frame_serial;

						int iStreamBytesRemaining = iStream_size1;
						int startByte = 0;
						while(iStreamBytesRemaining > 0 && recLen >= 0)
						{
							recLen = is.read(pic0, startByte, iStreamBytesRemaining);
							iStreamBytesRemaining -= recLen;
							startByte += recLen;
						}

						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						int Packet_Size = startByte;

						if(Packet_Size > 0 && Packet_Size == iStream_size1)
						{
							//檢查長和寬是否設定
							if(!isSetWH)
							{
							    // The size comes from the first SPS, as in the other loops. Frames
							    // seen before it are not decoded.
							    ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(pic0));
							    if (buf01 != null) 
							    {
							      NALUnit nu = NALUnit.read(buf01);
							      NALUnitType iTmp = nu.type;
							      if(iTmp.getValue() == 7)
							      {
								      SeqParameterSet sps = SeqParameterSet.read(buf01);
								      w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
								      h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
							      }
							    }
							    
							    if (w > 0 || h > 0) 
							    {
							        Log.i("TAG", "width:" + w + ",Height:" + h);
							        HW_w = w;
							    	HW_h = h;
							    	if(HWDecoder)
							    	{
						    			mDecoder.createDecoder(w, h);
						    			//先慢一點等mediacodec初始化
						    			Thread.sleep(HWDecoderInitDelayTime);
							    	}else
							    		setAvCodecContextWH(w,h);
							    	isSetWH = true;
							    	isFristDecode = true;
							    }
							}//end if(!isSetWH)

							if(isSetWH)
							{
								if(HWDecoder)
								{
									boolean bTmp01;
									if(isFristDecode)
									{
										for(int iTmp01 = 0;iTmp01 < 10000;iTmp01++)
										{
											bTmp01 = mDecoder.doDecode(pic0, Packet_Size);
											if(bTmp01)
												break;
										}
										
										isFristDecode = false;
										
										if(!crrTextView.getText().equals(""))
											setStatusText("",crrTextView);
									}else
									{
										mDecoder.doDecode(pic0, Packet_Size);
										
							    		// Paces high-resolution streams to the device clock,
							    		// taking time_bar as tens of milliseconds. time_bar 4 with
							    		// 12 ms elapsed since the last frame gives 40 - 12 - 5 =
							    		// 23 ms of sleep.
							    		if(HW_w > 640 || HW_h > 480)
							    		{
							    			long Millisecond = 0;
							    			if(SystemTime > 0 && time_bar > 0)
							    			{
							    				Millisecond = ((time_bar * 10) - (new Date().getTime() - SystemTime)) - 5;
						    					if(Millisecond > 0)
													Thread.sleep(Millisecond);//時間延遲
							    			}
							    			
								    		//計算系統時間
								        	SystemTime = new Date().getTime();
							    		}
									}
									
									if(clearBlackScreen)
									{
										//通知清除黑畫面
										Message msg = new Message();
										msg.what = 2;
										handler.sendMessage(msg);
										clearBlackScreen = false;
									}
									
									// Recording starts at the first IDR slice, as in the other
									// hardware paths.
									if(isRecording)
									{
										if(haveIFrame)
						    			{
											wirteToH264File(pic0, Packet_Size);
						    			}
										else
										{
											if(H264Utils.idrSlice(ByteBuffer.wrap(pic0)))
						    				{
						    					wirteToH264File(pic0,Packet_Size);
						    					haveIFrame = true;
						    				}
										}
									}//end if(isRecording)
								}else
									UpdateFrame(pic0, Packet_Size);

							}//end if(isSetWH)
						}//end if(Packet_Size > 0 && Packet_Size == iStream_size1)
						state = 2;
						break;
					// Closes, shows the error, waits 3 s and lets the next pass reconnect.
					case 100:
					default:
						//先把之前的關掉，再Connect
						CloseConnection();
						
						try
						{
		            		if(m_running)
		            		{
		            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error),crrTextView);
		            			Thread.sleep(2000);
		            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
		            			Thread.sleep(1000);
		            		}else
		            		{
		            			Thread.sleep(3000);
		            		}
						}catch(Exception e)
						{
	            	   		e.printStackTrace();
						}
						
						break;	
				}// end switch
			}//end try
			catch(java.net.SocketTimeoutException e)
			{
				//把原本的socket給關掉
				CloseConnection();
				
				try
				{
		       		 //判斷是否要繼續做
		       		 if(m_running)
		       		 {
	            		 showStatusTextException(isConnect, 1);
	            		Thread.sleep(2000);
	            		setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
	            		Thread.sleep(1000);
		       		 }else
		       		 {
		       			 Thread.sleep(3000);
		       		 }
				}catch(Exception ee)
				{
	        		 ee.printStackTrace();
				}
			}catch(java.net.ConnectException e)
			{
				//把原本的socket給關掉
				CloseConnection();

				try
				{
		       		 //判斷是否要繼續做
		       		 if(m_running)
		       		 {
	            		 if(Util.haveInternet(m_MainActivity))
	                		 showStatusTextException(isConnect, 2);
	            		else
	            		 	setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
	            		Thread.sleep(2000);
	            		setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
	            		Thread.sleep(1000);
		       		 }
		       		 else
		       		 {
		       			 Thread.sleep(3000);
		       		 }
				}catch(Exception ee)
				{
	        		 ee.printStackTrace();
				}
			}catch(java.net.UnknownHostException e)
			{
				e.printStackTrace();
				
				//先把之前的關掉，再Connect
				CloseConnection();
				
				try
				{
		       		 //判斷是否要繼續做
		       		 if(m_running)
		       		 {
	            		 if(Util.haveInternet(m_MainActivity))
			         		 setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved),crrTextView);
	            		 else
	            			 setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
	            		Thread.sleep(2000);
	            		setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
	            		Thread.sleep(1000);
		       		 }else
		       		 {
		       			 Thread.sleep(3000);
		       		 }
				}catch(Exception ee)
				{
	        		 ee.printStackTrace();
				}
			}catch(java.net.SocketException e)
			{
				CloseConnection();
				
				try
				{
            		if(m_running)
            		{
            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost),crrTextView);
            			Thread.sleep(2000);
            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
            			Thread.sleep(1000);
            		}else
            		{
            			Thread.sleep(3000);
            		}
				}catch(Exception E)
				{
            	   	E.printStackTrace();
				}
			}catch(Exception e)
			{	
				e.printStackTrace();

				//先把之前的關掉，再Connect
				CloseConnection();
				
				try
				{
            		if(m_running)
            		{
            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error),crrTextView);
            			Thread.sleep(2000);
            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
            			Thread.sleep(1000);
            		}else
            		{
            			Thread.sleep(3000);
            		}
				}catch(Exception E)
				{
            	   	E.printStackTrace();
				}
			}
		}//end while(m_running)
		
		CloseConnection();
		
		FreeAV();
	}//end private void runVDVR()
	
	/**
	 * Plays the vehicle DVR's audio through the relay. It sends the audio request, reads a 36-byte
	 * header per packet and creates the matching decoder and AudioTrack on the first packet. It
	 * then decodes each audio payload as AAC, G.726, G.711 µ-law or A-law and writes the PCM to
	 * its own track.
	 */
	private void runAudioVDVR()
	{
		int iBuf_Audio = 0;
    	int iAudio_Stream_Size = 1;
    	byte[] adata = new byte[iAudio_Stream_Size];
    	
    	// Stays true after the first packet for the whole method, so the format is chosen once
    	// even across reconnects.
    	boolean bIsAudioSetting = false;
    	
		int Startbyte = 0; 
		byte[] bHead = new byte[36];
		byte[] bTagVersion = new byte[8];
		byte[] bSerialNo = new byte[4];
		byte[] bGMTTime = new byte[4];
		byte[] bSize = new byte[4];
		byte[] bType_Tag = new byte[1];
		byte[] bAudio_Format = new byte[1];
		
	    int Packet_Size = 0;
	    int AudioFormatType = 0;
		int recLen = -1;

		byte[] audioData = new byte[960];

		//AAC
		 boolean isGetaacHead = false;
		 //PCM 播放
		 AudioTrack audio_track = null;
		//G711U
		 G711UCodec g711u = null;
		//G711A
		 G711ACodec g711a = null;
		//G726
		 nativeG726Audio na = null;
		//AAC decoder
		 nativefaadAudio aacd = null;
		
		 // Output buffer for G.726 decoding, 2048 samples.
		 short[] pcmdataTemp = new short[2048];
		 
		 while(m_running)
		{
			try 
			{
				if(clientSocket == null)
				{
					state = 2;

					clientSocket = new Socket();

		        	clientSocket.connect(new InetSocketAddress(relayHost, relayPort), 30000);

		        	is = clientSocket.getInputStream();
		            os = clientSocket.getOutputStream();
					
		            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		    		if(timestamp.length() > 8)
		    			timestamp = timestamp.substring(timestamp.length() - 8);
		    		timestamp = settingsInfo.getUserAccount() + "-" + timestamp;
		    		byte[] cmd = InitRequest_VDVR(mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), m_vehicleId, timestamp, true);
		            os.write(cmd); 
		            
		            byte[] tmp01 = new byte[16];
		            // The first 16 bytes of the reply are read and dropped.
		            recLen = is.read(tmp01);
		            
				}//end if(clientSocket == null)
				
				switch(state)
				{
					case 2:
						// read header
						recLen = is.read(bHead ,0, bHead.length);
						//	TagVersion 8byte
						int i=0;
						// Header fields: tag and version at 0-7, serial at 8-11, time at 12-15,
						// payload size at 16-19, "V" or "A" at 24 and the audio format at 25.
						for(i=0; i<bTagVersion.length;i++)
							bTagVersion[i]=bHead[i+Startbyte];

						// SerialNo 4byte
						for(i=0; i<bSerialNo.length;i++)
							bSerialNo[i]=bHead[i+Startbyte+8];

						// Timestamp 4byte
						for(i=0; i<bGMTTime.length;i++)
							bGMTTime[i]=bHead[i+Startbyte+12];

						// MediaSize 4byte
						for(i=0; i<bSize.length;i++)
							bSize[i]=bHead[i+Startbyte+16];

						toInt2(bSerialNo);
						Packet_Size = toInt2(bSize);
						
						bType_Tag[0] = bHead[Startbyte+24];
						//Type_Tag V or A 1byte
						
						//取得音訊壓縮格式
						bAudio_Format[0] = bHead[Startbyte+25];

	      				// The header must arrive in one read; a shorter read reconnects.
	      				if(recLen != bHead.length)
	      				{
	      					state = 100;
	      					Log.i("TAG","AAA103~~");
	      					break;
	      				}
	      				else
	      				{
	      					//先判斷封包標頭版本
	      					String strTagVersion = new String(bTagVersion);
	      					if(strTagVersion.equals("3GTSV100"))
	      					{
	      						// Format byte 8 is AAC, 3 G.726-32, 5 G.711 µ-law and 6 G.711
	      						// A-law; the decoder objects are created once.
	      						state = 101;
	      						
	      						//接收到音訊才去建立PCM屬性
	      						if(!bIsAudioSetting)
	      						{
		      						//設定壓縮格式
	      							if(bAudio_Format[0] == 8)
	      							{
	      								//AAC
	      								AudioFormatType = 8;
	      								Log.i("TAG", "001 init AAC");
	      							}else if(bAudio_Format[0] == 3)
									{
	      								AudioFormatType = 3;
	      								if(na == null)
	      								{
	      									na = new nativeG726Audio();
	      									na.nativeInitAudioG726Decoder();
	      									Log.i("TAG", "001 init G726-32");
	      								}
	      							}else if(bAudio_Format[0] == 5)
	      							{
	      								AudioFormatType = 5;
	      								//創建
	      								if(g711u == null)
	      								{
	      									g711u = new G711UCodec();
	      									Log.i("TAG", "002 init G711-Ulaw");
	      								}
	      							}else if(bAudio_Format[0] == 6)
	      							{
	      								AudioFormatType = 6;
	      								if(g711a == null)
	      								{
	      									g711a = new G711ACodec(); 
	      									Log.i("TAG", "003 init G711-Alaw");
	      								}
	      							}
	      							
	      							//建立聲音播放屬性參數
	      							if(audio_track == null)
	      							{
	      								int audio_track_size = 0;
	      								// AAC plays at 16 kHz stereo, every other format at 8 kHz
	      								// mono; both tracks get twice the minimum buffer.
	      								if(AudioFormatType == 8)
	      								{
	      									audio_track_size = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
	      									audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,16000,
											                 AudioFormat.CHANNEL_CONFIGURATION_STEREO,
											                 AudioFormat.ENCODING_PCM_16BIT,
											                 audio_track_size*2,
											                 AudioTrack.MODE_STREAM);
	      								}else
	      								{
	      									audio_track_size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	      									audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,8000,
											                 AudioFormat.CHANNEL_CONFIGURATION_MONO,
											                 AudioFormat.ENCODING_PCM_16BIT,
											                 audio_track_size*2,
											                 AudioTrack.MODE_STREAM);
	      								}
	      						        audio_track.setStereoVolume(3, 3);
	      						        audio_track.play();
	      						        
	      								Log.i("TAG", "004 audio_track_size:" + audio_track_size);
	      							}
	      							
	      							bIsAudioSetting = true;
	      						}//end if(!bIsAudioSetting)
	      					}
	      				}//end recLen判斷是否有收到資料
	      				
						break;//end case 2
					case 101:
						// Only packets tagged "A" are read here; for other tags the payload is not
						// read, and the next header read starts where it is.
						if(Packet_Size > 0)
						{
	      					//這是音訊資料才去讀
							if(new String(bType_Tag).equals("A"))
							{
								//只在封包較大時增加緩衝區空間
								if(iAudio_Stream_Size < Packet_Size)
								{
									iAudio_Stream_Size = Packet_Size;
		    						adata = new byte[iAudio_Stream_Size];
								}

								m_out_bytes = new byte[Packet_Size];
								
								iBuf_Audio = Packet_Size;
			    				int iStartByte = 0;
			    				int iReadSize = 0;
			    				while(iBuf_Audio > 0 && recLen >= 0)
			    				{
			    					recLen = is.read(adata, iStartByte, iBuf_Audio);
			   					    iBuf_Audio -= recLen;
			   					    iStartByte += recLen;
			   					}

			    				if(recLen < 0)
			    				{
			    					Packet_Size = 0;
			    					state = 100;
			    					break;
			    				}
			    				
			    				iReadSize = iStartByte;
								
				    			if(bIsAudioSetting && iReadSize > 0 && iReadSize == Packet_Size)
				    			{
				    				// A 996-byte packet is cut into 960 bytes: bytes 4-483 and
				    				// 500-979. A 512-byte packet is used whole; other sizes are
				    				// decoded with the audioData left over from earlier packets.
				    				if(Packet_Size == 996)
				    				{
										//略過前4 byte，取前半段
										System.arraycopy(adata,4,audioData,0,480);//480 bytes
						    			//取後半段
										System.arraycopy(adata,500,audioData,480,480);
				    				}else if(Packet_Size == 512)
				    		    	{
				    		    		if(audioData.length != 512)
				    		    		{
				    		    			audioData = null;
				    		    			audioData = new byte[512];
				    		    		}
				    		    		
				    		    		System.arraycopy(adata,0,audioData,0,512);
				    		    	}
				    	    	    if(audio_track != null)
				    	    	    {
				    	    	    	if(AudioFormatType == 8)
				    	    	    	{
				    	    	    		if(!isGetaacHead)//重新串流時要判斷是否為aac head
				    	    	    		{
				    	    	    			//利用ADTS的SYNC word判斷是否為aac封包 AAC sync word 111111111111
				    	    	    		
				    	    	    			for(i=0;i<audioData.length - 1;i++)
				    	    	    			{
				    	    	    				// Looks for an AAC ADTS header: a 0xFF byte followed
				    	    	    				// by a byte whose top four bits are set.
				    	    	    				if(audioData[i] == (byte)(0xff))
				    	    	    				{
				    	    	    					if((audioData[i + 1] & 0xf0) == 0xf0){
				    	    	    						isGetaacHead = true;
				    	    	    						break;
				    	    	    					}
				    	    	    				}
				    	    	    			}
				    	    	    			
				    	    	    			if(isGetaacHead)
				    	    	    			{
				    	    	    				if(aacd == null)
				    	    	    				{
				    	    	    					aacd = new nativefaadAudio();
				    	    	    					// The decoder is initialized from the first packet
				    	    	    					// that has the header. A negative result closes it
				    	    	    					// and clears the flag, so the next packet searches
				    	    	    					// again.
				    	    	    					int cc = aacd.nativeAACInit(audioData, audioData.length);
				    	    	    					if(cc < 0)
				    	    	    					{
				    	    	    						aacd.nativeAACClose();
					    	    	    					aacd = null;
				    	    	    						isGetaacHead = false;
				    	    	    					}
				    	    	    				}
				    	    	    				
				    	    	    				//AAC decode 
				    	    	    				if(aacd != null)
				    	    	    				{
				    	    	    					byte[] pcm = aacd.nativeAACDecode(audioData, audioData.length);
				    	    	    					if(pcm != null && pcm.length > 0)
				    	    	    						audio_track.write(pcm, 0, pcm.length);
				    	    	    				}
				    	    	    			}
				    	    	    		}else
				    	    	    		{
			    	    	    				// Once the header was found, later packets are
			    	    	    				// decoded without searching.
			    	    	    				if(aacd == null)
			    	    	    				{
			    	    	    					aacd = new nativefaadAudio();
			    	    	    					int cc = aacd.nativeAACInit(audioData, audioData.length);
			    	    	    					if(cc < 0)
			    	    	    					{
			    	    	    						aacd.nativeAACClose();
				    	    	    					aacd = null;
			    	    	    						isGetaacHead = false;
			    	    	    					}
			    	    	    				}
			    	    	    				
			    	    	    				//AAC decode 
			    	    	    				if(aacd != null)
			    	    	    				{
			    	    	    					byte[] pcm = aacd.nativeAACDecode(audioData, audioData.length);
				    	    	    				if(pcm != null && pcm.length > 0)
				    	    	    					audio_track.write(pcm, 0, pcm.length);
			    	    	    				}
				    	    	    		}
				    	    	    	}else if(AudioFormatType == 3)
				    	    	    	{
				    	    	    		//G-726,32
				    	    	    		if(na != null)
				    	    	    		{
				    	    	    			// Returns the number of samples decoded into
				    	    	    			// pcmdataTemp.
				    	    	    			int pcmLen = na.nativeDoAudioG72632Decode(audioData, audioData.length, pcmdataTemp);
							    		    	audio_track.write(pcmdataTemp, 0, pcmLen);
				    	    	    		}
				    	    	    	}else if(AudioFormatType == 5)
				    	    	    	{
				    	    	    		//G-711 Ulaw
				    	    	    		if(g711u != null)
				    	    	    		{
				    	    	    			// G.711 yields one 16-bit sample per input byte, so
				    	    	    			// 960 bytes give 960 samples, 120 ms at 8 kHz.
				    	    	    			short[] playBuffer = new short[audioData.length];
				    	    	    			g711u.decode(playBuffer, audioData, audioData.length, 0);
							    		    	audio_track.write(playBuffer, 0, playBuffer.length);
				    	    	    		}
				    	    	    	}else if(AudioFormatType == 6)
				    	    	    	{
				    	    	    		//G-711 Alaw
				    	    	    		if(g711a != null)
				    	    	    		{
				    	    	    			short[] playBuffer = new short[audioData.length];
				    	    	    			g711a.decode(playBuffer, audioData, audioData.length, 0);
														audio_track.write(playBuffer, 0, playBuffer.length);
				    	    	    		}
				    	    	    	}
				    	    	    }
				    			}//end 如果有收到才做
							}
						}
						state = 2;
						Packet_Size = 0;
						break;
					// Case 100 falls through to default: close and retry after 3 s.
					case 100:
						Log.i("TAG","AAA109~~");
					default:
						CloseConnection();
						
						try 
						{
							Thread.sleep(3000);
						} catch (Exception ex) 
						{
							ex.printStackTrace();
						}
						break;	
				}// end switch
			} catch (Exception e) 
			{
				e.printStackTrace();
				CloseConnection();
				
				try {
            	   	Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}				
			}
		}//end while(m_running)
		
		// Releases this method's own track and AAC decoder; m_out_trk is not used here.
		CloseConnection();

		//close pcm audio
		if(audio_track != null)
		{
			audio_track.flush();
			audio_track.stop();
			audio_track.release();
		}
		
		//關閉檔案
		if(fos != null)
		{
			try
			{
				fos.close();
				fos = null;
			}catch(Exception e)
			{}
		}
		
		//關閉aac解碼器
		if(aacd != null)
			aacd.nativeAACClose();
		
	}//end private void runAudioVDVR()

    /**
     * Camera video in two ways. In UID mode frames come from TUTKClient, each carrying an
     * HTTP-style header with Content-Type and Content-Length before the H.264 data. Otherwise an
     * HTTP multipart stream is read on a socket, with states 301 (boundary parameter), 302
     * (boundary line), 303 (part headers) and 304 (data).
     */
    private void runIPCamTI() {
        boolean getIPCamPrmt = false;

        String.valueOf(1);

        String[] prmtArray = {null, null, null};

        int iH264DataStartNum = -1, frame_size = 0;
        byte[] bSplitChars = {0x0D, 0x0A, 0x0D, 0x0A};
        byte[] bSplitTmp = new byte[4];
        int videoDataLen = 128 * 1024, videoDataLen01 = 128 * 1024;
        byte[] videoData = new byte[videoDataLen];
        byte[] videoData01 = new byte[videoDataLen01];
        boolean isSetWH = false;
        String boundary = "";
        boolean isH264Stream = false;
        int len = -1, w=0, h=0;
        boolean clearBlackScreen = true;
        boolean isFristDecode = true;
        byte[] I_Header = {0x0, 0x0, 0x0, 0x1, 0x67};
        byte[] i_frame = {0x0, 0x0, 0x0, 0x0, 0x0 };
        boolean isone = false, isConnect = false;
        byte[] line = new byte[1024];

        // Same UID test as isP2PConnect, written inline.
        if (settingsInfo.getNVRUIDSelect() != null && settingsInfo.getUID() != null && settingsInfo.getNVRUIDSelect().equals("0") && !settingsInfo.getUID().equals("")){
            isSetWH = false;

            TUTKClient client = new TUTKClient();
            String Content_LengthTag = "Content-Length: ";
            String conetnTypeTag = "Content-Type: ";
            String h264Tag = "h264";
            String HeadTag = "HTTP/1.1 200 OK";

            Log.i("TAG", "A00 IPCam Start, channel:" + mCH);

            client.start(settingsInfo.getUID(), mCH, HWDecoder, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), "1", ThreadID, "", true, m_MainActivity, mViewIdx, crrTextView);
            // Waits, polling every 5 ms, until the client's video thread runs.
            while (m_running && ! client.getIsRunVideoThread()){
                try {
                    Thread.sleep(5);
                }catch (Exception e){
                }
            }

            while (m_running){
                try {
                    HashMap<String, Object> hDatas = getTUTKStreamData(client);
                    if(hDatas != null)
                    {
                        len = (Integer) hDatas.get("DATASIZE");

                        if(len > videoDataLen01)
                        {
                            videoDataLen01 = len;
                            videoData01 = null;
                            videoData01 = new byte[videoDataLen01];
                        }
                    }else{
                        len = 0;
                        Log.e("TAG", "Len : 0");
                    }

                    // The header of each block ends at the first blank line, searched within the
                    // first 1024 bytes.
                    if(len > 0){
                        System.arraycopy(((byte []) hDatas.get("DATA")), 0, videoData01, 0, len);
                        int iSplitCharHit = 0;
                        iH264DataStartNum = -1;

                        // header ends at the first \r\n\r\n
                        for(int i = 0; i < 1024; i++)
                        {
                            bSplitTmp[0] = videoData01[i];
                            bSplitTmp[1] = videoData01[i + 1];
                            bSplitTmp[2] = videoData01[i + 2];
                            bSplitTmp[3] = videoData01[i + 3];

                            if(Arrays.equals(bSplitTmp, bSplitChars))
                            {
                                iSplitCharHit = i;
                                iH264DataStartNum = iSplitCharHit + bSplitChars.length;
                                break;
                            }
                        }

                        if(iH264DataStartNum > 0)
                        {
                            // If the first header is the HTTP "200 OK" response, the part header
                            // is the next block up to the following blank line, and the data start
                            // after it.
                            System.arraycopy(videoData01, 0, line, 0, iH264DataStartNum - 1);
                            String strTmp01 = new String(line);

                            // an HTTP response header precedes the part header
                            if(strTmp01.indexOf(HeadTag) >= 0){
                                for(int i = iH264DataStartNum; i < 1024; i++)
                                {
                                    bSplitTmp[0] = videoData01[i];
                                    bSplitTmp[1] = videoData01[i + 1];
                                    bSplitTmp[2] = videoData01[i + 2];
                                    bSplitTmp[3] = videoData01[i + 3];

                                    if(Arrays.equals(bSplitTmp, bSplitChars))
                                    {
                                        iSplitCharHit = i;

                                        line = null;
                                        line = new byte[1024];
                                        System.arraycopy(videoData01, iH264DataStartNum, line, 0, iSplitCharHit + bSplitChars.length - 1);

                                        iH264DataStartNum = iSplitCharHit + bSplitChars.length;

                                        break;
                                    }
                                }
                            }

                            boolean h264Stream = false;
                            frame_size = 0;
                            String data = new String(line);

                            if( data.indexOf(conetnTypeTag) >= 0 &&  data.indexOf(h264Tag) >= 0){
                                h264Stream = true;
                            }

                            // Takes the text between "Content-Length: " and the next CRLF, so
                            // "Content-Length: 4648\r\n" gives 4648; without a CRLF after it
                            // frame_size stays 0.
                            if(data.indexOf(Content_LengthTag) >=0){
                                String[] strTmpA01 = data.split(Content_LengthTag);

                                if(strTmpA01.length > 1){
                                    String[] strTmpA02 = strTmpA01[1].split(new String(new byte[] { 0x0d, 0x0a}));

                                    if(strTmpA02.length > 1)
                                        frame_size = Integer.parseInt(strTmpA02[0].trim());
                                }
                            }

                            // The announced frame must lie inside the received data; otherwise the
                            // block is only logged.
                            if(frame_size > 0 && frame_size <= len - iH264DataStartNum)
                            {
                                if(frame_size > videoDataLen)
                                {
                                    videoDataLen = frame_size;
                                    videoData = null;
                                    videoData = new byte[videoDataLen];
                                }

                                System.arraycopy(videoData01, iH264DataStartNum, videoData, 0, frame_size);

                                if(!isSetWH)
                                {
                                    ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(videoData));
                                    if(buf01 != null)
                                    {
                                        NALUnit nu = NALUnit.read(buf01);
                                        NALUnitType nalType = nu.type;
                                        int type = nalType.getValue();

                                        // SPS
                                        if(type == 7)
                                        {
                                            SeqParameterSet sps = SeqParameterSet.read(buf01);
                                            w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
                                            h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
                                        }

                                        buf01 = null;
                                    }

                                    if(w > 0 || h > 0)
                                    {
                                        Log.i("TAG", "width:" + w + ",Height:" + h);

                                        // Streams from 2000x1100 up are not used; the client is
                                        // asked to switch to its smaller stream, and the size
                                        // stays unset until a smaller SPS arrives.
                                        if( w < 2000 && h < 1100 )
                                        {
                                            HW_w = w;
                                            HW_h = h;

                                            isSetWH = true;

                                            isFristDecode = true;

                                            if(HWDecoder)
                                            {
                                                mDecoder.createDecoder(w, h);

                                                Thread.sleep(HWDecoderInitDelayTime);
                                            }
                                            else
                                                setAvCodecContextWH(w, h);
                                        }else{
                                            client.resetBigStreamToSmallStream();
                                        }
                                    }
                                }

                                // Only parts whose Content-Type names h264 are decoded, and only
                                // after the size is known.
                                if(isSetWH && h264Stream)
                                {
                                    if(HWDecoder)
                                    {
                                        if(isFristDecode)
                                        {
                                            int iTmp01 = 0 ;
                                            while(iTmp01 < 10000)
                                            {
                                                if (mDecoder.doDecode(videoData, frame_size)){
                                                    break;
                                                }

                                                iTmp01 ++;
                                            }

                                            isFristDecode = false;
                                        }
                                        else
                                            mDecoder.doDecode(videoData, frame_size);

                                        if (!crrTextView.getText().equals(""))
                                            setStatusText("", crrTextView);

                                        if (clearBlackScreen){
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                            clearBlackScreen = false;
                                        }

                                        if (isRecording) {
                                            if (haveIFrame) {
                                                wirteToH264File(videoData, frame_size);
                                            } else {
                                                if (H264Utils.idrSlice(ByteBuffer.wrap(videoData))) {
                                                    wirteToH264File(videoData, frame_size);
                                                    haveIFrame = true;
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        UpdateFrame(videoData, frame_size);
                                        if (!crrTextView.getText().equals(""))
                                            setStatusText("", crrTextView);
                                    }
                                }else{
                                    Log.i("TAG", "isH264Stream:" + h264Stream);
                                }
                            }
                            else{
                                Log.i("TAG", "frame_size <= 0");
                            }
                        }
                        else{
                            Log.i("TAG", "iH264DataStartNum <= 0");
                        }
                    }else{
                        Log.i("TAG", "Len <= 0");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            client.setThreadStop();
            Log.i("TAG", "001 IPcam TUTK Close");
        }else {
            while(m_running){
                try {
                    if (clientSocket == null){
                        //----------socket build----------
                        isConnect=false;
                        state=301;
                        isSetWH=false;
                        isone=false;
                        boundary="";
                        clientSocket = new Socket();
                        clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
                        isConnect=true;
                        is = clientSocket.getInputStream();
                        os = clientSocket.getOutputStream();

                        //-----send command-----
                        byte cmd[] = null;

                        //---init http requst header - IPCam TI
                        String tmp = settingsInfo.getUserAccount()+":"+settingsInfo.getUserPassword();
                        // HTTP Basic credentials: "user:password" in Base64 without line breaks.
                        byte[] tmpByte = tmp.getBytes();
                        String auth = new String(Base64.encode(tmpByte, Base64.NO_WRAP));
                        if(HWDecoder)
                        {
                            // w and h keep the last SPS size across reconnects, so after an
                            // oversize stream the hardware path asks for the type 1 URL instead of
                            // type 2.
                            if (w <= 2000 && h <= 1100)
                                cmd = InitRequest_IPCamTI(mCH, settingsInfo.getIP(), auth, 2);
                            else
                                cmd = InitRequest_IPCamTI(mCH, settingsInfo.getIP(), auth, 1);
                        }else{
                            cmd = InitRequest_IPCamTI(mCH, settingsInfo.getIP(), auth, 1);
                        }
                        os.write(cmd);
                    }

                    switch (state){
                        case 301:
                            //----------boundary string----------
                            len = -1;
                            // The first header lines are read until one contains "boundary="; its
                            // value up to the end of the line becomes the separator.
                            len = SocketRecvLine(is, line, line.length);

                            if(len > 0){
                                String strTag = "boundary=";
                                int index = -1;

                                String data = new String(line);
                                index = data.indexOf(strTag);

                                if(index >= 0){
                                    // len is the line length without CR and LF, because
                                    // SocketRecvLine strips them, so this substring ends at the
                                    // line's end.
                                    boundary = data.substring(index + strTag.length(), len);
                                    if(boundary.length() > 0)
                                        state = 302;
                                    else
                                        state = 100;
                                }
                            }else{
                                if(len < 0)
                                    state = 100;
                                continue;
                            }
                            break;
                        case 302:	//filter --boundary

                            //----------read one line----------
                            len = -1;
                            // Skips lines until one contains the boundary, which starts the next
                            // part.
                            len = SocketRecvLine(is, line, line.length);

                            if(len > 0){
                                String data = new String(line);
                                if(data.indexOf(boundary) >= 0){
                                    state = 303;
                                }
                            }
                            else{
                                if(len < 0)
                                    state = 100;
                            }
                            break;
                        case 303:
                            //----------part header----------
                            int index;

                            frame_size = 0;
                            isH264Stream = false;

                            //----------read one line
                            len = -1;

                            // Reads header lines until the blank line, whose length 0 ends the
                            // loop; the Content-Type, X-Framerate and Content-Length values are
                            // picked out.
                            while(true){
                                len = SocketRecvLine(is, line, line.length);
                                if(len <= 0)
                                    break;

                                String Content_Length="Content-Length: ";
                                String conetnType="Content-Type: ";
                                String h264 = "h264";
                                String strFPS = "X-Framerate: ";

                                String data = new String(line);

                                if(data.indexOf(conetnType) >= 0 && data.indexOf(h264) >= 0)
                                    isH264Stream = true;
                                else if(data.indexOf(strFPS) >= 0){
                                    index = data.indexOf(strFPS);
                                    if(index >= 0){
                                        String strFPSData = data.substring(index + strFPS.length(), data.length());
                                        // trim also removes the NUL padding that new String(line)
                                        // carries, so parseInt sees only the digits.
                                        fps = Integer.parseInt(strFPSData.trim());
                                    }
                                }

                                index = data.indexOf(Content_Length);
                                if(index >= 0){
                                    String strData = data.substring(index + Content_Length.length(), data.length());
                                    frame_size = Integer.parseInt(strData.trim());
                                }

                            }

                            // A part without a length is skipped by looking for the next boundary.
                            if(frame_size > 0)
                                state = 304;
                            else
                                state = 302;
                            break;
                        case 304:
                            //---------read Data
                            int count = frame_size;
                            int pos = 0;

                            while(count > 0 && len >= 0)
                            {
                                // The buffer doubles as needed, capped at the frame size, as in
                                // runWinNVR.
                                if(pos >= videoDataLen)
                                {
                                    videoDataLen = (int) Math.min((long) frame_size, (long) videoDataLen * 2);
                                    videoData = Arrays.copyOf(videoData, videoDataLen);
                                }
                                len = is.read(videoData, pos, Math.min(count, videoDataLen - pos));
                                count -= len;
                                pos += len;
                            }

                            if(len < 0){
                                state = 100;
                                continue;
                            }

                            if(pos > 0 && pos == frame_size)
                            {
                                // isone becomes true once a frame starts with 00 00 00 01 67, a
                                // start code followed by NAL type 7 (0x67 & 0x1F). Frames before
                                // that are not decoded.
                                for(int i = 0; i < 5; i++)
                                    i_frame[i] = videoData[i];

                                // frame starts with an SPS
                                if (Arrays.equals(I_Header, i_frame)){
                                    isone = true;
                                }


                                if(!isSetWH)
                                {
                                    ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(videoData));
                                    if(buf01 != null)
                                    {
                                        NALUnit nu = NALUnit.read(buf01);
                                        NALUnitType nalType = nu.type;
                                        int type = nalType.getValue();

                                        if(type == 7)
                                        {
                                            SeqParameterSet sps = SeqParameterSet.read(buf01);
                                            w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
                                            h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
                                            if(w==0||h==0){
                                                state = 100;
                                                continue;
                                            }
                                        }
                                        buf01 = null;
                                    }

                                    if(w > 0 || h > 0)
                                    {
                                        Log.i("TAG", "w:"+w+",h:"+h);
                                        // Oversize streams reconnect; because w and h keep their
                                        // values, the hardware path then requests the type 1 URL.
                                        if(w > 2000 || h > 1100)
                                        {
                                            state = 100;

                                            continue;
                                        }
                                        else
                                        {
                                            HW_w = w;
                                            HW_h = h;

                                            if(HWDecoder)
                                            {
                                                mDecoder.createDecoder(w, h);

                                                Thread.sleep(HWDecoderInitDelayTime);
                                            }
                                            else
                                                setAvCodecContextWH(w, h);

                                            isSetWH = true;

                                            isFristDecode = true;
                                        }
                                    }
                                }

                                if (isH264Stream && isone){
                                    if(HWDecoder)
                                    {
                                        if(isFristDecode)
                                        {
                                            int iTmp01 = 0 ;
                                            while(iTmp01 < 10000)
                                            {
                                                if (mDecoder.doDecode(videoData, pos)){
                                                    break;
                                                }
                                                iTmp01 ++;
                                            }

                                            isFristDecode = false;

                                            if (!crrTextView.getText().equals(""))
                                                setStatusText("", crrTextView);
                                        }
                                        else
                                            mDecoder.doDecode(videoData, pos);

                                        if (clearBlackScreen){
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                            clearBlackScreen = false;
                                        }

                                        if (isRecording){
                                            if(haveIFrame){
                                                wirteToH264File(videoData, pos);
                                            } else {
                                                if (H264Utils.idrSlice(ByteBuffer.wrap(videoData))) {
                                                    wirteToH264File(videoData, pos);
                                                    haveIFrame = true;
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        UpdateFrame(videoData, pos);
                                    }
                                }
                            }
                            state = 302;
                            break;
                        default:
                            //----------release socket----------
                            CloseConnection();
                            try{
                                if ((getIPCamPrmt == true) ||
                                ((prmtArray[0] != null) && (prmtArray[1] != null) && (prmtArray[2] != null))){

                                    Thread.sleep(20);

                                    continue;
                                }

                                if(m_running){
                                    // The error text is left out after an oversize stream, so that
                                    // reconnect happens without a message.
                                    if (w <= 2000 && h <= 1100){
                                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
                                        Thread.sleep(2000);	//show error for 2sec
                                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                                        Thread.sleep(1000);
                                    }

                                    continue;
                                }else{
                                    Thread.sleep(3000);
                                    continue;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                continue;
                            }
                    }
                }catch(SocketTimeoutException se){
                    CloseConnection();
                    try{
                        if(m_running){
                            showStatusTextException(isConnect, 1);
                            Thread.sleep(2000);
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                        continue;
                    }

                }catch(ConnectException ce){

                    CloseConnection();
                    try{
                        if(m_running){
                            if( !Util.haveInternet(m_MainActivity)){
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
                            }else{
                                showStatusTextException(isConnect,2);
                            }
                            Thread.sleep(2000);
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                        continue;
                    }

                }catch (UnknownHostException e){
                    e.printStackTrace();
                    CloseConnection();
                    try{
                        if(m_running){
                            if( !Util.haveInternet(m_MainActivity)){
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
                            }else{
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved), crrTextView);
                            }
                            Thread.sleep(2000);
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                        continue;
                    }
                }catch(SocketException e){
                    CloseConnection();
                    try{
                        if(m_running){
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);
                            Thread.sleep(2000);
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                        continue;
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    CloseConnection();
                    try{
                        if(m_running){
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
                            Thread.sleep(2000);	//show error for 2sec
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch(Exception e1){
                        e1.printStackTrace();
                        continue;
                    }
                }
            }
        }

        if(mDecoder != null)
        {
            mDecoder.release();
            mDecoder = null;
        }

        CloseConnection();
        FreeAV();
    }
	
	/**
	 * PC200 multipart stream: state 601 reads the response lines until "boundary=" (a 401 stops
	 * the loop with the password message), 602 finds the boundary, 603 reads part headers and 604
	 * reads the data. Parts whose Content-Type contains "image" are passed to UpdateFrame.
	 */
	void runPC200()
    {
        int videoDataLen = 128 * 1024;
        byte[] videoData = new byte[videoDataLen];
             
        int len = -1;
       
        byte buf[] = new byte[1024];
        String boundary = "";
        int frame_size = 0;
        boolean isImageStream = false;     
        byte[] base64DecodeSrc; 
        String base64DecodedStr;
        boolean isConnect = false;

        while (m_running)
        {           
            try {    
                if (clientSocket == null)
                {
                    isConnect = false;
                    // Each connect restarts at the response header.
                    state = 601;
                    boundary = "";
                    clientSocket = new Socket();
                    clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
                    isConnect = true;
                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();
                    // HTTP Basic credentials "user:password", Base64-encoded without line breaks.
                    base64DecodeSrc = (settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword()).getBytes();
               
                    base64DecodedStr = new String(Base64.encode(base64DecodeSrc, Base64.NO_WRAP));               
                    byte request_data[] = InitRequest_Pc200(mCH, settingsInfo.getIP(), base64DecodedStr, 1);                          
                    os.write(request_data);                   
                }
                

                switch (state)
                {
                    case 601: 
                        len = SocketRecvLine(is, buf, buf.length);
                        
    					String data23 = new String(buf);
    					
                    	if (len > 0) 
                        {                          	
                    		final String error1 = "HTTP/1.1 401 Unauthorized";
                        
                    		 
                    		String pattern = "boundary="; 
    					    String data = new String(buf);
 
    					    // A 401 response shows the password error and ends the loop instead of
    					    // retrying.
    					    if (data23.indexOf(error1) >= 0) 
    					    {  
    					        setStatusText(m_MainActivity.getResources().getString(R.string.Status_acc_pwd_error), crrTextView);
    					        
                                state = 100;
                                m_running = false;
                                break;
    					    }   
    					        
    					    int index = data.indexOf(pattern);
    						if (index >= 0) 
    						{
    							boundary = data.substring(index + pattern.length());
    							if (boundary.length() > 0)
    				                state = 602;
    				            else 
    				            	state = 100;
    						}
                        }
                        else if (len < 0)
                            state = 100;
                        break;
                                   
                    case 602:
                        len = SocketRecvLine(is, buf, buf.length);
                        if (len > 0) 
                        {
                        	String data = new String(buf);
                        	int index = data.indexOf(boundary);
                            if (index >= 0) 
                                state = 603;
                        }
                        else if (len < 0)
                            state = 100;
                        break;	
                        
                    case 603: //in 603, read data
                    	frame_size = 0;
                    	isImageStream = false;  
                		while (true) 
                		{
                			len = SocketRecvLine(is, buf, buf.length);
                			if (len > 0) 
                			{
                				String pattern = "Content-Length: ";
                				String pattern1 = "Content-Type: ";
                				String pattern2 = "image";
                				String data = new String(buf);
                				
                				if (data.indexOf(pattern1) >= 0) 
                				{
                					if (data.indexOf(pattern2) >= 0) 
                					{
                						isImageStream = true;   
                					}
                				}
                				
                				// An "X-Resolution:" header sets the decoder size once, through
                				// bSetWH.
                				AvCodecContextWH(data);
                				
                				int index = data.indexOf(pattern);
                				if (index >= 0) {
                					String length = data.substring(index + pattern.length());
                					frame_size = Integer.parseInt(length.trim());
                				}
                			}
                			else 
                			{
                				break;
                			}
                		}
                		
                		// Frames that do not fit the 128 KB buffer are not read as data; the next
                		// boundary search reads past them line by line.
                		if (frame_size > 0 && frame_size <= videoData.length) 
                			state = 604;
                		else 
                			state = 602;
                		
                		break;
                        
                    case 604:
                        //read
                        int readSize = frame_size;
                        int offset = 0;                     	
                        
                        while (readSize > 0 && len >= 0)
                        {                       	
                            len = is.read(videoData, offset, readSize);
                            readSize -= len;
                            offset += len;
                        }
                        
                        if (len < 0)
                        {
                            state = 100;
                            break;
                        }

                        // Only complete image parts are decoded.
                        if (offset > 0 && offset == frame_size && isImageStream)
                        {
                            UpdateFrame(videoData, offset);
                        }

                        state = 602;
                        break;
                        
                    case 100:
                    default:
                        CloseConnection();
                        try {
                            if (m_running)
                            {  
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
                                Thread.sleep(2000);  
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                                Thread.sleep(1000);                          	               	
                            }
                            else
                                Thread.sleep(3000);  //if close episode
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                                 
                }

            }            
            catch (SocketTimeoutException e)
            {
                CloseConnection();
                try {
                    if (m_running)
                    {  
                    	showStatusTextException(isConnect, 1);
                        Thread.sleep(2000);  
                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                        Thread.sleep(1000);                          	               	
                    }
                    else
                        Thread.sleep(3000);  //if close episode
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }   
            catch (java.net.ConnectException e) 
            {
                CloseConnection();
                try {
                    if (m_running)
                    {  
                    	if (! Util.haveInternet(m_MainActivity))  //判断有无连接互联网仅为了提示用
                    		setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
                    	else 
                    		showStatusTextException(isConnect, 2);
                        Thread.sleep(2000);  
                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                        Thread.sleep(1000);                          	               	
                    }
                    else
                        Thread.sleep(3000);  //if close episode
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            catch(UnknownHostException e_hostIsUnresolved){
            	e_hostIsUnresolved.printStackTrace();            
	            CloseConnection();
	            try {
	                if (m_running)
	                {    
	                	if (! Util.haveInternet(m_MainActivity)) //判断有无连接互联网仅为了提示用
		                    setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
	                	else 
	                		setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved), crrTextView);
	                	Thread.sleep(2000);
	                	setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
	                	Thread.sleep(1000);             	               	
	                }
	                else
	                    Thread.sleep(3000);  //if close episode
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }	            
            }
            catch (SocketException e) //--re login
            {
            	CloseConnection();
                try {
                    if (m_running)
                    {    
                    	setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);
                        Thread.sleep(2000);  
                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                        Thread.sleep(1000);                          	               	
                    }
                    else
                        Thread.sleep(3000);  //if close episode
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } 
            catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    if (m_running)
                    {    
                    	setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
                        Thread.sleep(2000);  
                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                        Thread.sleep(1000);                          	               	
                    }
                    else
                        Thread.sleep(3000);  //if close episode
                } catch (Exception ex) {
                    ex.printStackTrace();
                }     
                
            }
        }
       
        CloseConnection();
        FreeAV();
    }
    
    /**
     * Asks the P2P client for one frame by setting its flag to "S", then polls every 2 ms until
     * the client changes it. "F" means a frame is ready and its map (DATA, DATASIZE) is returned;
     * any other flag, or m_running turning false, gives null.
     */
    private HashMap<String, Object> getTUTKStreamData(TUTKClient c)
    {
    	HashMap<String, Object> hDatas = null;
    	
    	c.setStreamDataFlag("S");
			
		while (m_running && c.getStreamDataFlag().equals("S"))
		{
			try { Thread.sleep(2); } catch (Exception e) {}
		}
		if (c.getStreamDataFlag().equals("F"))
			hDatas = c.getStreamData();		
			
    	return hDatas;
    }
    
    /**
     * Video from the P2P client. It starts the client, waits until its video thread runs, and then
     * pulls one frame at a time. The size is set from the first SPS, and decoding starts at the
     * first frame that begins with an SPS; frames that do not begin with a 4-byte start code are
     * not decoded. The inner loop ends only when m_running turns false, so one client serves the
     * whole run.
     */
    private void runVacron4G()
    {    	
    	int videoDataLen = 256 * 1024;
        byte[] videoData = new byte[videoDataLen];
        
        boolean isSetWH = false;	
    	int w = 0;
    	int h = 0;
    	boolean isone = false;

    	byte[] I_Header = new byte[5];
    	I_Header[0] = 0;
    	I_Header[1] = 0;
    	I_Header[2] = 0;
    	I_Header[3] = 1;
    	I_Header[4] = 0x67;
    	
    	byte[] Frame_Header = new byte[4];
    	Frame_Header[0] = 0;
    	Frame_Header[1] = 0;
    	Frame_Header[2] = 0;
    	Frame_Header[3] = 1;
    	
    	byte [] i_frame = new byte[5];//5=i-frame header length
        byte [] p_frame = new byte[4];
        
        boolean clearBlackScreen = true;
        boolean isFristDecode = true;    	
    	
    	while (m_running)
    	{
    		TUTKClient client = new TUTKClient();
    		Log.i("TAG", "HWDecoder:" + HWDecoder);
	    	if (m_running)
				 {
					 Log.i("TAG", "A00 NVR Start, channel:" + mCH);
					 client.start(settingsInfo.getUID(), mCH, HWDecoder, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), "1", ThreadID, "", false,
							 	   m_MainActivity, mViewIdx,
							 	   crrTextView);
	    	}
	    	
	    	while (m_running && (! client.getIsRunVideoThread()) )  //wait connect ok
	    	{
	    		try { Thread.sleep(5); } catch (Exception e) {} 
	    	}
	    	
	    	while (m_running)
			 {
				 int len = 0;
				 
				 HashMap<String, Object> hDatas = getTUTKStreamData(client);
				 if (hDatas != null)
				 {
					 len = (Integer)hDatas.get("DATASIZE");
					 
		        	 // The buffer grows to the largest frame delivered.
		        	 if (videoDataLen < len)
		        	 {
		        		 videoDataLen = len;
		        		 videoData = new byte[videoDataLen]; 
		        	 }
		        	 
		        	 System.arraycopy((byte[])hDatas.get("DATA"), 0, videoData, 0, len);	           	        	  		        	         	 
				 }
				 
				 // len stays 0 when no frame arrived, and the loop simply asks again.
				 if (len > 0)
		         {				 
		        	 
		        	
					 // i_frame holds the first 5 bytes, compared with 00 00 00 01 67 (an SPS);
					 // p_frame holds the first 4, compared with the start code.
					 for(int i=0;i<5;i++){ i_frame[i] = videoData[i]; }//copy 5 byte
					 for(int i=0;i<4;i++){ p_frame[i] = videoData[i]; }//copy 4 byte
					 
		        	 if(Arrays.equals(I_Header,i_frame))
		        	 	 isone=true;
		        	 
		        	 if (! isSetWH)
		        	 {
		        		 ByteBuffer buf = ByteBuffer.wrap(videoData);
		        		 ByteBuffer buf01 =H264Utils.nextNALUnit(buf);
		        		 if(buf01 != null)
		        		 {
		        			 NALUnitType nalType = NALUnit.read(buf01).type;		        			 
		        			 if (nalType.getValue() == 7)
		            		 {
		            			 SeqParameterSet sps = SeqParameterSet.read(buf01);
		            			 
		            			 w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
		            			 h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
		            		 }		        			
		        		}
		        	    
		        	     if (HWDecoder)  //使用硬體解碼
		        	     {
		        	    	 
		        	    	 if ( w > 0 && h > 0 )
		        	    	 {
		        	    		 // Hardware decoding is limited to streams below 2000x1100; larger
		        	    		 // ones make the client switch to its smaller stream.
		        	    		 if (w < 2000 && h < 1100)
		        	    		 {
			        	    		 HW_w = w;
			        	    		 HW_h = h;
			        	    		 mDecoder.createDecoder(w, h);
			        	    		 isSetWH = true;
			        	    		 isFristDecode = true;
			        	    		 try { Thread.sleep(HWDecoderInitDelayTime); }
			        	    		 catch (Exception e) {}  
		        	    		 }
		        	    		 else 
		        	    			 client.resetBigStreamToSmallStream();  //call TUTKClient
		        	    	 }
		        	    	 
		        	     }
		        	     else   //else軟體解碼
		        	     {
		        	    	 if ( w > 0 && h > 0 )
		        	    	 {
		        	    		 HW_w = w;
		        	    		 HW_h = h;
		        	    		 setAvCodecContextWH(w, h);
		        	    		 isSetWH = true;	
		        	    		 isFristDecode = true;
		        	    	 }		        	    			        	     
		        	     }
		        	 } 
		        	 
		        	 
		        	 
	        	     // Decoding waits for the first SPS frame and then takes only frames that
	        	     // start with a 4-byte start code.
	        	     if(isone == true && Arrays.equals(Frame_Header,p_frame))
		        	 {	           	              
	        	            if (HWDecoder)
	        	            {
	        	            	if ( isSetWH )
	        	        		{
	        	            		
	        	            		if (isFristDecode)  
            	        			{
	        	            			for (int iTmp01 = 0; iTmp01<10000; iTmp01 ++)   
	        	                		{		   
	        	                			if ( mDecoder.doDecode(videoData, len) )
	        	                			{	        	                				
	        	                				break;
	        	                			} 
	        	                		}
	        	            			
	        	            			isFristDecode = false;
            	        			}
	        	            		else 
	        	            		{
	        	            			mDecoder.doDecode(videoData, len);
	        	        	            
	        	        	            // 解码后
	        	            			if (! crrTextView.getText().equals(""))
	        	            				setStatusText("", crrTextView);	
	        	            		}
	        	            		
	        	            		if (clearBlackScreen)
	        	            		{
	        	            			Message msg = new Message();
	        	            			msg.what = 2;
	        	            			handler.sendMessage(msg);
	        	            			clearBlackScreen = false;
	        	            		}
	        	            		
	        	            		if (isRecording)
	        	            		{  
        	            		  		if (haveIFrame) 
        	            		  		{
        	            		  			wirteToH264File(videoData, len);
        	            		  		}
        	            		  		else if (H264Utils.idrSlice(ByteBuffer.wrap(videoData))) 
        	            		  		{
        	            		  			wirteToH264File(videoData, len);	
        	            		  			haveIFrame = true;
        	            		  		}
	        	            		
	        	            		}
	        	        		}	    
	        	            }
	        	            else
	        	            {
	        	            	UpdateFrame(videoData, len); 
	        	            	
	        	            	if (! crrTextView.getText().equals(""))
	        	            		setStatusText("", crrTextView);	
	        	            }
	        		}//end if (isone && Arrays.equals(Frame_Header,p_frame))	        	 
		         }
	  		 } //end while (m_running)
	    	
	    	// Stops the client's threads, then pauses 100 ms before the outer loop checks
	    	// m_running again.
	    	client.setThreadStop();
			Log.i("TAG", "001 TUTK Close");
			
			try { Thread.sleep(100); } catch (Exception e) {}
    	}
    	
    	if (mDecoder != null)
		{
    		mDecoder.release();
    		mDecoder = null;
		}
    	
    	// Releases the audio track that runNVRTIAudio may have started on this object.
    	if (m_out_trk != null)
		{
			stopAudio();
		}
    	
    	   if (G711Decoder != null)
		    G711Decoder = null;
    	    	 
    	 CloseConnection();
         FreeAV();    	
    }
    /**
     * NVR audio over HTTP multipart. The new-firmware URL is tried first and the old one after the
     * connection closes before the first header line. Parts whose header mentions audio are read
     * and played as G.711 µ-law at the "Bitrate:" value; video parts are read and discarded.
     */
    private void runNVRTIAudio()
    {
        int videoDataLen=256*1024;
        byte[] videoData = new byte[videoDataLen];

        int len=-1;
        byte[] lineData = new byte[1024];

        String boundary = "";
        int frame_size = 0;

        boolean isOld_fw = false;
        boolean reconnection = false;

        // Audio buffer that grows to the largest audio part.
        int iAudio_Stream_Size=1024;
        m_out_bytes = new byte[iAudio_Stream_Size];

        boolean bIsAudioSetting=false;
        while(m_running)
        {
            try
            {
                if(clientSocket==null)
                {
                    state=401;
                    boundary = "";

                    clientSocket = new Socket();
                    clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
                    is= clientSocket.getInputStream();
                    os= clientSocket.getOutputStream();

                    byte [] cmd;
                    String info="";
                    info=(settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword());

                    String base64DecodedStr = new String(Base64.encode(info.getBytes(), Base64.NO_WRAP));
                    if(isOld_fw)
                    {
                        cmd=InitRequest_NVRTI(mCH,settingsInfo.getIP(),base64DecodedStr,0);
                    }
                    else
                    {
                        cmd=InitRequest_NVRTI(mCH,settingsInfo.getIP(),base64DecodedStr,1);
                    }

                    os.write(cmd);

                }

                switch(state)
                {
                    case 401:
                        len=SocketRecvLine(is,lineData, lineData.length);
                        if(len>0)
                        {
                            String error1 = "HTTP/1.1 401 Unauthorized";
                            String pattern = "boundary=";
                            String data = new String(lineData);
                            int index=data.indexOf(pattern);

                            // A 401 response stops the loop without a retry.
                            if (data.indexOf(error1) >= 0) {
                                state=100;
                                m_running=false;
                            } else {


                                if (index >= 0) {
                                    boundary = data.substring(pattern.length() + index);

                                    if (boundary.length() > 0) {
                                        state = 402;
                                    } else {
                                        state = 100;
                                    }
                                }
                            }
                        }
                        else if(len<0)
                        {
                            // The first connection closed before any header line switches to the
                            // old URL and reconnects after only 100 ms.
                            if(isOld_fw==false)
                            {
                                isOld_fw = true;
                                reconnection = true;
                            }
                            state=100;
                        }
                        break;
                    case 402:
                        len=SocketRecvLine(is,lineData, lineData.length);
                        if(len>0)
                        {
                            String data = new String(lineData);
                            int index=data.indexOf(boundary);
                            if(index>=0)
                            {
                                state=403;
                            }
                        }
                        else if(len<0)
                        {
                            state=100;
                        }
                        break;
                    case 403:
                        frame_size=0;

                        boolean bIsAudioStream=false;
                        while(true)
                        {
                            len=SocketRecvLine(is,lineData, lineData.length);
                            if(len>0)
                            {
                                String pattern = "Content-Length: ";
                                String pattern1 = "Content-Type: ";
                                String pattern2 = "image";
                                String pattern3 = "video";
                                String pattern4 = "audio";
                                String pattern5 = "Bitrate:";

                                String data = new String(lineData);


                                // Lines that are not a Content-Type naming image or video are
                                // checked for "audio" (marks the part as audio) and, once per run,
                                // for "Bitrate:".
                                if ((data.indexOf(pattern1) < 0) || ((data.indexOf(pattern2) < 0) && (data.indexOf(pattern3) < 0))) {
                                    if (data.indexOf(pattern4) >= 0) {
                                        bIsAudioStream=true;
                                    }
                                    else if ((data.indexOf(pattern5) >= 0)&&(bIsAudioSetting==false))  {
                                        //Bitrate:8000
                                        int index = data.indexOf(pattern5);
                                        String _tmpBitRate = data.substring(pattern5.length() + index).trim();
                                        // "Bitrate:8000" gives 8000, which playAudioNVR uses as
                                        // the sample rate of the track.
                                        int iBitRateValue = Integer.parseInt(_tmpBitRate);
                                        playAudioNVR(iBitRateValue);
                                        bIsAudioSetting=true;
                                    }
                                }

                                int index=data.indexOf(pattern);  //Content-Length:4648\r\n\r\n


                                if(index>=0)
                                {
                                    frame_size=Integer.parseInt(data.substring(pattern.length() + index).trim());
                                }
                            }
                            else
                            {
                                // While a firmware switch is pending, the part is dropped and the
                                // loop reconnects.
                                if (reconnection) {
                                    bSetWH = false;
                                    state=100;
                                }
                                else if(frame_size<=0)
                                {
                                    state=402;
                                }
                                else if(bIsAudioStream)
                                {
                                    state=405;
                                }
                                else
                                {
                                    state=404;
                                }
                                break;
                            }
                        }
                        break;
                    case 404:
                        // Video parts are read only to keep the stream aligned; nothing decodes
                        // them here.
                        int iRemain_Len = frame_size;
                        int iTotal_Len=0;
                        if(videoDataLen<iRemain_Len)
                        {
                            videoDataLen=iRemain_Len;
                            videoData=null;
                            videoData = new byte[videoDataLen];
                        }

                        while((iRemain_Len>0)&&(len>=0))
                        {
                            len = is.read(videoData, iTotal_Len, iRemain_Len);
                            iRemain_Len=iRemain_Len-len;
                            iTotal_Len=iTotal_Len+len;
                        }

                        if(len<0)
                        {
                            state=100;
                        }
                        else
                        {
                            state=402;
                        }
                        break;
                    case 405:
                        iRemain_Len = frame_size;
                        iTotal_Len=0;
                        if(iAudio_Stream_Size<frame_size)
                        {
                            iAudio_Stream_Size=frame_size;
                            m_out_bytes=null;
                            m_out_bytes = new byte[iAudio_Stream_Size];
                        }

                        while((iRemain_Len>0)&&(len>=0))
                        {
                            len = is.read(m_out_bytes, iTotal_Len, iRemain_Len);
                            iRemain_Len=iRemain_Len-len;
                            iTotal_Len=iTotal_Len+len;
                        }

                        if(len<0) {
                            state = 100;
                        }
                        else
                        {
                            // Only a complete audio part is played, and only after the track was
                            // set up.
                            if((bIsAudioSetting)&&(iTotal_Len> 0) && (iTotal_Len == frame_size) && (m_out_trk!=null))
                            {
                                processAudioBufferNVR(m_out_bytes, frame_size);
                            }
                            state = 402;
                        }
                        break;
                    default:
                        CloseConnection();
                        try
                        {
                            if(reconnection)
                            {
                                Thread.sleep(100);
                                reconnection = false;
                            }
                            else
                            {
                                Thread.sleep(2000);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            catch (SocketTimeoutException e_SocketTimeOut)
            {
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (ConnectException e_Connect)
            {
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (UnknownHostException e_hostIsUnresolved)
            { e_hostIsUnresolved.printStackTrace();
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (SocketException e_SocketException)
            {
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
        }

        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }

        if(m_out_trk!=null) {
            stopAudio();
        }

        if(G711Decoder!=null)
        {
            G711Decoder=null;
        }

        CloseConnection();
        FreeAV();
    }

    /**
     * Cloud stream or list. In list mode every reply line is stored in cloudList until the server
     * closes the connection, and then the method returns. Otherwise it reads the multipart stream:
     * states 501 (boundary parameter), 502 (boundary line), 503 (part headers) and 504 (data,
     * passed to UpdateFrame).
     */
    void runCloud()
    {
        int videoDataLen=128*1024;
        byte[] videoData = new byte[videoDataLen];

        int len=-1;
        byte[] lineData = new byte[1024];

        String boundary = "";
        int frame_size = 0;

        while(m_running)
        {
            try
            {
                if(clientSocket==null)
                {
                    state=501;
                    boundary = "";
                    Log.i("CLOUD","重連");
                    clientSocket = new Socket();
                    clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 2000);
                    is= clientSocket.getInputStream();
                    os= clientSocket.getOutputStream();

                    byte [] cmd;
                    String info="";
                    info=(settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword());
                    String base64DecodedStr = new String(Base64.encode(info.getBytes(), Base64.NO_WRAP));

                    // The activity depends on the mode; WiFi must report a MAC address, or
                    // getMacAddress throws and the catch below handles it.
                    sMacAddress=getMacAddress(bGetDeviceList ? m_DeviceListActivity : m_MainActivity);

                    if(bGetDeviceList)
                    {
                        cloudList=new ArrayList<String>();
                        cmd= InitRequest_Cloud(m_vehicleId,settingsInfo.getIP(),base64DecodedStr,0,sMacAddress);
                    }
                    else
                    {
                        cmd= InitRequest_Cloud(m_vehicleId,settingsInfo.getIP(),base64DecodedStr,1,sMacAddress);
                    }

                    os.write(cmd);
                }

                switch(state)
                {
                    case 501:
                        len=SocketRecvLine(is,lineData, lineData.length);

                        final String cloudData=new String(lineData);
                        if(len>0)
                        {
                            // Lines are decoded as UTF-8 using only the len bytes read.
                            if(bGetDeviceList)
                            {
                                String data = new String(lineData, 0, len, "UTF-8");
                                cloudList.add(data);
                            }
                            else
                            {
                                String pattern = "boundary=";
                                String data = new String(lineData);
                                int index=data.indexOf(pattern);

                                if(index>=0)
                                {
                                    boundary = data.substring(pattern.length() + index);

                                    if(boundary.length()>0)
                                    {
                                        state=502;
                                    }
                                    else
                                    {
                                        state=100;
                                    }
                                }
                            }
                        }
                        else if(len<0)
                        {
                            // The server closing the connection marks the list complete.
                            if(bGetDeviceList)
                            {
                                bGetDeviceListEnd=true;
                            }
                            state=100;
                        }
                        break;
                    case 502:
                        len=SocketRecvLine(is,lineData, lineData.length);
                        if(len>0)
                        {
                            String data = new String(lineData);
                            int index=data.indexOf(boundary);
                            if(index>=0)
                            {
                                state=503;
                            }
                        }
                        else if(len<0)
                        {
                            state=100;
                        }
                        break;
                    case 503:
                        frame_size=0;

                        while(true)
                        {
                            len=SocketRecvLine(is,lineData, lineData.length);
                            if(len>0)
                            {
                                String pattern = "Content-Length: ";

                                String data = new String(lineData);
                                // An "X-Resolution:" line sizes the decoder once.
                                AvCodecContextWH(data);
                                int index=data.indexOf(pattern);
                                if(index>=0)
                                {
                                    frame_size=Integer.parseInt(data.substring(pattern.length() + index).trim());
                                }
                            }
                            else
                            {
                                if(frame_size<=0)
                                {
                                    state=502;
                                }
                                else
                                {
                                    state=504;
                                }
                                break;
                            }
                        }
                        break;
                    case 504:
                        int iRemain_Len = frame_size;
                        int iTotal_Len=0;
                        // grow the buffer for frames larger than the current one
                        if(videoDataLen<iRemain_Len)
                        {
                            videoDataLen=iRemain_Len;
                            videoData=null;
                            videoData = new byte[videoDataLen];
                        }

                        while((iRemain_Len>0)&&(len>=0))
                        {
                            len = is.read(videoData, iTotal_Len, iRemain_Len);
                            iRemain_Len=iRemain_Len-len;
                            iTotal_Len=iTotal_Len+len;
                        }

                        if(len<0) {
                            state = 100;
                        }
                        else
                        {
                            if ((iTotal_Len > 0) && (iTotal_Len == frame_size)) {
                                UpdateFrame(videoData, iTotal_Len);
                            }
                            state = 502;
                        }
                        break;
                    default:
                        CloseConnection();

                        // List mode returns instead of retrying.
                        if(bGetDeviceList==false)
                        {
                            try
                            {
                                if(m_running)
                                {
                                    setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error),crrTextView);
                                    Thread.sleep(2000);
                                    setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
                                    Thread.sleep(1000);
                                }
                                else
                                {
                                    Thread.sleep(3000);
                                }
                            }
                            catch (Exception e)
                            {
                                bGetDeviceListEnd=true;
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            return;
                        }
                        break;
                }
            }
            catch (Exception e0)
            {
                e0.printStackTrace();
                bGetDeviceListEnd=true;
                CloseConnection();

                if(bGetDeviceList==false)
                {
                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (Exception e)
                    {
                        bGetDeviceListEnd=true;
                        e.printStackTrace();
                    }
                }
                else
                {
                    return;
                }
            }
        }
        bGetDeviceListEnd=true;
        CloseConnection();
        FreeAV();
    }

    /**
     * Reads one line byte by byte into buf. LF ends it and is replaced by 0, and CR is dropped
     * because the next byte overwrites it. It returns the line length, 0 for a blank line, or -1
     * at end of stream or on error. "Content-Length: 10\r\n" returns 18; a line longer than size
     * returns size, and its rest comes back as the next line.
     */
    int SocketRecvLine(InputStream is,byte[] buf, int size)
    {
        int len = 0;
        // The buffer is zeroed first, so new String(buf) of the whole array has the line followed
        // by NUL characters.
        for (int i = 0; i < size; i++)
            buf[i] = 0;

        while (len < size)
        {
            try
            {
                if (is.read(buf,len, 1) <= 0)
                {
                    len = -1;
                    break;
                }
                // The blank line between part headers and data returns 0, which the callers treat
                // as the end of the headers.
                if (buf[len] == 10) /*Line feed */
                {
                    buf[len] = 0;
                    break;
                }
                if (buf[len] != 13) /*Carriage return */
                {
                    len++;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                len = -1;
                break;
            }
        }
        return len;
    }

    /**
     * Reads exactly len bytes into b from the start. Returns len, or -1 if the stream ends first.
     */
    static int readFully(InputStream in, byte[] b, int len) throws IOException
    {
        int n = 0;
        while (n < len)
        {
            // read may return fewer bytes than asked; the loop continues until len bytes are in. A
            // len of 0 returns 0 at once.
            int r = in.read(b, n, len - n);
            if (r < 0)
            {
                return -1;
            }
            n += r;
        }
        return n;
    }

    /**
     * Closes both sockets and clears their input streams and references, so the loops reconnect on
     * the next pass. If a step throws, CloseConnection2 and CloseConnection3 close the sockets
     * more plainly.
     */
    void CloseConnection()
    {
        try
        {
            if (clientSocket != null)
            {
                // Input is shut down only when neither direction was already shut down.
                if (!clientSocket.isOutputShutdown() && !clientSocket.isInputShutdown())
                {
                    clientSocket.shutdownInput();
                }
                if (!clientSocket.isClosed())
                {
                    clientSocket.close();
                }
                is = null;
                clientSocket = null;
            }

            if (clientSocketXMStreaming != null)
            {
                if (!clientSocketXMStreaming.isOutputShutdown())
                {
                    clientSocketXMStreaming.shutdownOutput();
                }
                if (!clientSocketXMStreaming.isInputShutdown())
                {
                    clientSocketXMStreaming.shutdownInput();
                }
                if (!clientSocketXMStreaming.isClosed())
                {
                    clientSocketXMStreaming.close();
                }
                isXMStreaming= null;
                clientSocketXMStreaming = null;
            }
        }
        catch (Exception e)
        {
            CloseConnection2();
            CloseConnection3();
            e.printStackTrace();
        }
    }

    /**
     * Closes only the command socket; the list and relay lookups use it after a successful reply.
     */
    void CloseConnection2()
    {
        try
        {
            if (clientSocket != null)
            {
                if (!clientSocket.isClosed())
                {
                    clientSocket.close();
                }
                is = null;
                clientSocket = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closes only the XM streaming socket.
     */
    void CloseConnection3()
    {
        try
        {
            if (clientSocketXMStreaming != null)
            {
                if (!clientSocketXMStreaming.isClosed())
                {
                    clientSocketXMStreaming.close();
                }
                isXMStreaming= null;
                clientSocketXMStreaming = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Joins the parts of the WiFi MAC without colons: "aa:bb:cc:dd:ee:ff" gives "aabbccddeeff".
     */
    public String getMacAddress(Context context) {
        String macAddress="";
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wimanager.getConnectionInfo();

        String []macArry = wifiInfo.getMacAddress().split(":");
        for(String s:macArry)
        {
            macAddress += s;
        }
        return macAddress;
    }

    /**
     * Frees what runAvetch used. The format context is closed only if the input was opened,
     * otherwise only freed.
     */
    void FreeAV_Rtsp(boolean isClose_input_file)
    {
        sws_freeContext(img_convert_ctx);
        img_convert_ctx = null;

        if (avPicture != null)
        {
            avpicture_free(avPicture);
            avPicture = null;
        }

        if (avFrame != null)
        {
            av_free(avFrame);
            avFrame = null;
        }

        if (avCodecContext != null)
        {
            avcodec_close(avCodecContext);
            av_free(avCodecContext);
            avCodecContext = null;
        }

        if(avFormatContext!=null)
        {
            if(isClose_input_file)
            {
                av_close_input_file(avFormatContext);
            }
            else
            {
                av_free(avFormatContext);
            }
            avFormatContext=null;
        }
    }

    /**
     * Frees the scaler, picture, frame and codec context after a loop ends; avFormatContext is set
     * only by runAvetch, which frees it itself.
     */
    void FreeAV()
    {
        sws_freeContext(img_convert_ctx);
        img_convert_ctx = null;

        if (avPicture != null)
        {
            avpicture_free(avPicture);
            avPicture = null;
        }

        if (avFrame != null)
        {
            av_free(avFrame);
            avFrame = null;
        }

        if (avCodecContext != null)
        {
            avcodec_close(avCodecContext);
            av_free(avCodecContext);
            avCodecContext = null;
        }

        if(avFormatContext!=null)
        {
            av_close_input_file(avFormatContext);
            av_free(avFormatContext);
            avFormatContext=null;
        }
    }

    /**
     * Types 3, 4, 6 and 11 take the frame-skipping path in UpdateFrame.
     */
    private boolean checkIsIPCAM_NK700_PC200()
    {
        boolean rtnValue=false;
        if( (Integer.valueOf(settingsInfo.getType()) == 3) ||
                (Integer.valueOf(settingsInfo.getType()) == 4) ||
                (Integer.valueOf(settingsInfo.getType()) == 6) ||
                (Integer.valueOf(settingsInfo.getType()) == 11))
        {
            rtnValue=true;
        }

        return  rtnValue;
    }

    /**
     * Replaces the scaler and RGB picture after a size change. The picture is allocated at the
     * output size, and the scaler converts from the decoder's size and pixel format to RGB24.
     * avCodecContext must already exist.
     */
    void setupScaler() {
        avpicture_free(avPicture);
        if (img_convert_ctx != null) {
            sws_freeContext(img_convert_ctx);
        }

        // avPicture must hold the wrapper created by initAV; only its pixel buffer is reallocated.
        avpicture_alloc(avPicture, PIX_FMT_RGB24, outputWidth, outputHeight);
        int sws_flags = SWS_FAST_BILINEAR;
        img_convert_ctx = sws_getContext(avCodecContext.width(), avCodecContext.height(), avCodecContext.pix_fmt(), outputWidth, outputHeight, PIX_FMT_RGB24, sws_flags, null, null, null);
    }

    private ByteArrayInputStream cleanBuffer(byte[] data) {
        byte[] output = new byte[data.length];
        int inPos = 0;
        int outPos = 0;
        while (inPos + 2 < data.length)
        {
            if (data[inPos] == 0 && data[inPos + 1] == 0 && data[inPos + 2] == 3) {
                output[outPos] = 0;
                output[outPos + 1] = 0;
                inPos += 3;
                outPos += 2;
            } else {
                output[outPos] = data[inPos];
                inPos++;
                outPos++;
            }
        }

        return new ByteArrayInputStream(output,0,outPos);
    }

    /**
     * Decodes one H.264 buffer with FFmpeg and shows the result. avcodec_decode_video2 is called
     * until the packet is used up or a call fails. For types 3, 4, 6 and 11, every PFrame_Gap-th
     * call produces a bitmap even when no frame finished, and the device frame rate is measured
     * once; for other types a bitmap is made only when a frame finished.
     */
    private void UpdateFrame(byte[] source,int len)
    {
        boolean isMakeBitMap=false;

        if(isCalFPS==false)
        {
            if(d1==null)
                d1=new Date();
        }

        try
        {
            // The packet points at the whole source array, and len bytes are decoded.
            BytePointer bytePointer= new BytePointer(source);

            AVPacket packet = new AVPacket();
            av_init_packet(packet);
            packet.data(bytePointer);
            packet.size(len);

            int[] frameFinished = new int[] { 0 };

            int ret;

            int offset = 0;
            // Process all data
            while (packet.size() > 0) {

                // ret is the number of bytes consumed; the data pointer moves by ret and the size
                // shrinks by ret until nothing is left.
                ret = avcodec_decode_video2(avCodecContext, avFrame, frameFinished, packet);

                if (ret <= 0) {
                    break;
                }



                // Advance the position
                offset += ret;
                // Subtract from the size
                packet.size(packet.size() - ret);
                // Move the data pointer in the packet forward
                packet.data(bytePointer.position(offset));
            }

            if(checkIsIPCAM_NK700_PC200())
            {
                // frameCount % PFrame_Gap == 0 picks the frames that become bitmaps; with the
                // start gap of 2, every other call.
                if(frameCount%PFrame_Gap==0){isMakeBitMap=true;}

                if(isMakeBitMap)
                {
                    final Bitmap bitmap =convertFrameToRGBBitmap();

                    if(bitmap!=null) {
                        if(isPBCall)
                        {
                            m_PBActivity.refreshImage(bitmap,false,0);
                        }
                        else
                        {
                            if (m_running) {
                                m_MainActivity.refreshImage(mViewIdx,bitmap);
                                if(crrTextView.getText().equals("")==false) {
                                    setStatusText("",crrTextView);
                                }
                            }
                        }
                    }
                }

                if(isCalFPS==false)
                {
                    ByteBuffer byteBuff = ByteBuffer.wrap(source);
                    // The rate is measured at the first IDR slice after at least one frame:
                    // elapsed ms since d1, capped at 1000.
                    boolean bFlag=H264Utils.idrSlice(byteBuff);

                    if((bFlag)&&(frameCount>0))
                    {
                        d2=new Date();

                        IFrame_DiffTime=d2.getTime()-d1.getTime();

                        if(IFrame_DiffTime>1000)
                        {
                            IFrame_DiffTime=1000;
                        }

                        float fDeviceFPS=1000/IFrame_DiffTime;

                        Device_FPS=Math.round(fDeviceFPS);

                        // The gap is the frame count divided by the fps: 12 frames at 2 fps gives
                        // 6, so every 6th frame is shown. With fewer frames than fps, the gap
                        // equals the frame count.
                        if(frameCount>Device_FPS)
                        {
                            PFrame_Gap=Math.round(frameCount/Device_FPS);
                        }
                        else
                        {
                            PFrame_Gap=(int)frameCount;
                        }

                        isCalFPS=true;
                    }
                }

                // Wraps after 1000 so the modulo keeps working.
                frameCount++;
                if(frameCount>1000)
                {
                    frameCount=0;
                }
            }
            else
            {
                // Other types show every finished frame.
                if (frameFinished[0] > 0) {
                    final Bitmap bitmap =convertFrameToRGBBitmap();

                    if(isPBCall)
                    {
                        m_PBActivity.refreshImage(bitmap,false,0);
                    }
                    else
                    {
                        if (m_running) {
                            m_MainActivity.refreshImage(mViewIdx,bitmap);
                            if(crrTextView.getText().equals("")==false) {
                                setStatusText("",crrTextView);
                            }
                        }
                    }
                }
                else
                {
                    Log.d("TAG","GG ~~~~~ frameFinished[0]  = "+frameFinished[0]);
                }
            }
        }
        catch (Exception ce)
        {
            Log.d("TAG", "UpdateFrame err");
        }
    }

	// Vehicle DVR (2), cloud (7) and WinNVR (11): as the Handler constructor, plus the vehicle or
	// device id that the request carries.
	public GetVideoThread(VacronViewerLive activity, int viewIdx, int ch, SettingsInfo preSetting, String vehicleId, Handler hand)
	{
		// Delegates to the Handler constructor with id -1, then adds the vehicle id and the WinNVR
		// channel count.
		this(activity, viewIdx, ch, preSetting, hand, -1);
		m_vehicleId = vehicleId;
		// runWinNVR parses this with Integer.valueOf, so it must be a number when that loop runs.
		m_chCountWinNVR = preSetting.getSelectDeviceChCountWinNVR();
	}

	// GPS polling for the maps: run() fetches the vehicle list and positions again and again.
	public GetVideoThread(Activity activity, int viewIdx, int ch, SettingsInfo preSetting, boolean bFlag)
	{
		// No activity is kept. In GPS mode runVDVR_GetDeviceList shows no status text, so the null
		// activity is never used there.
		settingsInfo = preSetting;
		m_running = true;
		mViewIdx = viewIdx;
		mCH = ch;
		mFlag = bFlag;
	}

	public void setIsFocusView(boolean isFocusView)
	{
		bIsFocusView = isFocusView;
	}

	public void isNumberChannel(boolean isNumber)
	{
		isMultiWindows = isNumber;
	}

	// True when the picture goes to a SurfaceView through the hardware decoder (main stream).
	public boolean isSingleHighResolution()
	{
		return HWDecoder;
	}

	public int[] getSingleHighResolution()
	{
		return new int[] { HW_w, HW_h };
	}

	/**
	 * Posts the change to the UI thread, since loops run on the timer thread; m_MainActivity must
	 * not be null.
	 */
	void setStatusText(final String statusText, final TextView statusTextView)
	{
		m_MainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				statusTextView.setText(statusText);
			}
		});
	}

	// kind 1 = timeout, 2 = connection refused; isConnect tells whether the TCP connect had
	// succeeded, so before it the device was not reached at all.
	void showStatusTextException(boolean isConnect, int kind)
	{
		// A timeout after connecting, or any refused connection, shows the connection error; a
		// timeout during the connect itself shows no route to host.
		if (isConnect || kind == 2)
			setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
		else
			setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);
	}

	/**
	 * Sets the decoder size and makes the output the same size, then rebuilds the scaler for it.
	 */
	void setAvCodecContextWH(int _width, int _height)
	{
		avCodecContext.width(_width);
		avCodecContext.height(_height);
		outputWidth = avCodecContext.width();
		outputHeight = avCodecContext.height();
		setupScaler();
	}

	// A part header line "X-Resolution: <w>x<h>" (beside X-Framerate) sizes the decoder once.
	void AvCodecContextWH(String data)
	{
		int index = data.indexOf("X-Resolution: ");
		if (bSetWH || index < 0)
			return;
		// "1280x720" gives 1280 and 720. A value without "x" throws in wh[1], which ends in the
		// caller's catch; bSetWH stays false, so the next header tries again.
		String[] wh = data.substring(index + "X-Resolution: ".length()).trim().split("x");
		setAvCodecContextWH(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
		bSetWH = true;
	}

	// Scales the decoded frame to RGB24 (setupScaler) and packs it into an ARGB bitmap.
	Bitmap convertFrameToRGBBitmap()
	{
		try
		{
			// Converts all rows of the decoded frame into the RGB picture; any failure returns
			// null.
			sws_scale(img_convert_ctx, new PointerPointer(avFrame), avFrame.linesize(), 0, avCodecContext.height(), new PointerPointer(avPicture), avPicture.linesize());
			return rgb24ToBitmap(avPicture, outputWidth, outputHeight);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// Packs a scaled RGB24 picture (rows of linesize(0) bytes) into an ARGB bitmap of w x h.
	static Bitmap rgb24ToBitmap(avcodec.AVPicture picture, int w, int h)
	{
		int stride = picture.linesize(0);
		byte[] rgb = new byte[stride * h];
		picture.data(0).get(rgb, 0, rgb.length);
		int[] argb = new int[w * h];
		for (int i = 0; i < argb.length; i++)
		{
			// Row i / w starts at (i / w) * stride, and each pixel takes 3 bytes. With w 352 and
			// stride 1056, i = 353 (row 1, column 1) reads bytes 1059-1061; the stride may be
			// longer than 3 * w because of padding.
			int p = i / w * stride + i % w * 3;
			argb[i] = 0xFF000000 | (rgb[p] & 0xFF) << 16 | (rgb[p + 1] & 0xFF) << 8 | (rgb[p + 2] & 0xFF);
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}

	public boolean isRecording()
	{
		return isRecording;
	}

	public boolean getIsSaveToMP4()
	{
		return isSaveToMP4;
	}

	public FFmpegFrameRecorder getRecorder()
	{
		return recorder;
	}

	public int getRecorderFrameWidth()
	{
		return outputWidth;
	}

	public int getRecorderFrameHeight()
	{
		return outputHeight;
	}

	// Software decoding records the shown bitmaps (refreshImage hands them to getRecorder());
	// hardware decoding keeps the raw H.264 (wirteToH264File) and boxes it into MP4 on stop.
	public void startRecordingToFile()
	{
		// Files go under external storage, named after the settings name, the start time and the
		// one-based channel.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/videos";
		new File(path).mkdirs();
		path += "/" + settingsInfo.getName() + "_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + "_ch" + (mCH + 1);
		try
		{
			// Hardware decoding writes the raw stream, and haveIFrame is cleared so the file
			// starts at the next IDR slice. Software decoding starts an MP4 recorder at the output
			// size and the measured fps, or 30 before it is known.
			if (HWDecoder)
			{
				h264FileName = path + ".h264";
				haveIFrame = false;
				fos = new FileOutputStream(h264FileName);
			}
			else
			{
				recorder = new FFmpegFrameRecorder(path + ".mp4", getRecorderFrameWidth(), getRecorderFrameHeight());
				recorder.setFormat("mp4");
				recorder.setFrameRate(Device_FPS > 0 ? Device_FPS : 30);
				recorder.start();
			}
			// Reached only when setup succeeded; after an exception recording stays off.
			isRecording = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void stopRecordingToFile()
	{
		// Cleared first so the loops stop writing before the file is closed.
		isRecording = false;
		try
		{
			if (recorder != null)
			{
				recorder.stop();
				recorder.release();
				recorder = null;
			}
			if (fos != null)
			{
				fos.close();
				fos = null;
				// Muxes the raw H.264 into an MP4 next to it and deletes the raw file. Each frame
				// has its SPS and PPS moved into lists and start codes turned into length
				// prefixes; the lists become the track's sample entry with 4-byte NAL lengths.
				isSaveToMP4 = true;
				FileChannelWrapper out = NIOUtils.writableFileChannel(h264FileName.replace(".h264", ".mp4"));
				MP4Muxer muxer = new MP4Muxer(out);
				// Time scale: the X-Framerate value, or 25 when none was seen.
				FramesMP4MuxerTrack track = muxer.addTrack(TrackType.VIDEO, fps > 0 ? fps : 25);
				MappedH264ES es = new MappedH264ES(NIOUtils.fetchFrom(new File(h264FileName)));
				List<ByteBuffer> spsList = new ArrayList<ByteBuffer>(), ppsList = new ArrayList<ByteBuffer>();
				for (Packet frame; (frame = es.nextFrame()) != null; )
				{
					ByteBuffer data = frame.getData();
					H264Utils.wipePS(data, spsList, ppsList);
					H264Utils.encodeMOVPacket(data);
					track.addFrame(new MP4Packet(new Packet(frame, data), frame.getPts(), 0));
				}
				track.addSampleEntry(H264Utils.createMOVSampleEntry(spsList, ppsList, 4));
				muxer.writeHeader();
				out.close();
				new File(h264FileName).delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Cleared after the try as well, so a failed mux does not leave it set.
		isSaveToMP4 = false;
	}

	void wirteToH264File(byte[] data, int len)
	{
		try
		{
			// fos must be open; a write error is printed and recording continues.
			fos.write(data, 0, len);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// XM audio: G.711 A-law, 16-bit mono PCM.
	void playAudio(int rate)
	{
		// Creates the track only once; an existing track keeps its rate. The buffer is five times
		// the minimum size, mono 16-bit, for example at 8000 Hz.
		if (m_out_trk == null)
		{
			m_out_buf_size = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size * 5, AudioTrack.MODE_STREAM);
			m_out_trk.play();
		}
	}

	void processAudioBuffer(byte[] buffer)
	{
		short[] pcm = new short[buffer.length];
		// One 16-bit sample per byte: a 320-byte packet gives 320 samples, 40 ms at 8 kHz.
		// m_out_trk must exist.
		new G711ACodec().decode(pcm, buffer, buffer.length, 0);
		m_out_trk.write(pcm, 0, pcm.length);
	}

	// NVR/PC200/CK audio parts: G.711 µ-law at the rate the "Bitrate:" header gives.
	void playAudioNVR(int bitRate)
	{
		// A new µ-law decoder for each call; playAudio then creates the track at this rate unless
		// one already exists.
		G711Decoder = new G711UCodec();
		playAudio(bitRate);
	}

	void processAudioBufferNVR(byte[] buffer, int len)
	{
		// Decodes only the first len bytes, one sample each.
		short[] pcm = new short[len];
		G711Decoder.decode(pcm, buffer, len, 0);
		m_out_trk.write(pcm, 0, len);
	}

	public void stopAudio()
	{
		try
		{
			if (m_out_trk != null)
			{
				m_out_trk.flush();
				m_out_trk.stop();
				m_out_trk.release();
				// Nulled so the next playAudio creates a new track.
				m_out_trk = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// CK (CCHDTV) serves live video as the NVR does; its audio already goes through runNVRTIAudio.
	private void runCK()
	{
		runNVRTI();
	}

	// NVR TI / DK DVR live video: HTTP multipart as runNVRTIAudio (new firmware URL first, the
	// old one when that gets no answer); parts whose Content-Type is video or image carry H.264,
	// the first one beginning with the SPS.
	private void runNVRTI()
	{
		// in UID mode the recorder streams by P2P, as the 4G camera does
		if (isP2PConnect())
		{
			// In UID mode the P2P loop replaces this one completely.
			runVacron4G();
			return;
		}
		int videoDataLen = 256 * 1024;
		byte[] videoData = new byte[videoDataLen];
		byte[] lineData = new byte[1024];
		String boundary = "";
		int frame_size = 0;
		int len = -1;
		boolean isOld_fw = false, reconnection = false, isConnect = false;
		boolean isVideoStream = false, isFristDecode = true, clearBlackScreen = true;

		while (m_running)
		{
			try
			{
				// Each connect clears the boundary and the size, so the decoder is sized again
				// from the next SPS.
				if (clientSocket == null)
				{
					isConnect = false;
					state = FIND_NVR_BOUNDARY_STR;
					boundary = "";
					bSetWH = false;
					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					isConnect = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					String auth = new String(Base64.encode((settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword()).getBytes(), Base64.NO_WRAP));
					// Type 1 (new firmware URL) until the first fallback, type 0 after it.
					os.write(InitRequest_NVRTI(mCH, settingsInfo.getIP(), auth, isOld_fw ? 0 : 1));
				}

				switch (state)
				{
					case FIND_NVR_BOUNDARY_STR:
						len = SocketRecvLine(is, lineData, lineData.length);
						// Only the len bytes read make up the line, so no NUL padding reaches the
						// searches.
						String line = len > 0 ? new String(lineData, 0, len) : "";
						if (len < 0)
						{
							// reconnection is computed before isOld_fw changes, so only the first
							// failure gets the quick 100 ms retry without an error message.
							reconnection = !isOld_fw;
							isOld_fw = true;
							state = RECONNECT;
						}
						else if (line.indexOf("HTTP/1.1 401 Unauthorized") >= 0)
						{
							// Wrong credentials stop the loop instead of retrying.
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_acc_pwd_error), crrTextView);
							m_running = false;
						}
						else if (line.indexOf("boundary=") >= 0)
						{
							boundary = line.substring(line.indexOf("boundary=") + "boundary=".length());
							state = boundary.length() > 0 ? FIND_NVR_BOUNDARY : RECONNECT;
						}
						break;
					case FIND_NVR_BOUNDARY:
						len = SocketRecvLine(is, lineData, lineData.length);
						if (len < 0)
							state = RECONNECT;
						else if (len > 0 && new String(lineData).indexOf(boundary) >= 0)
							state = FIND_NVR_FRAME_SIZE;
						break;
					case FIND_NVR_FRAME_SIZE:
						frame_size = 0;
						isVideoStream = false;
						while ((len = SocketRecvLine(is, lineData, lineData.length)) > 0)
						{
							String data = new String(lineData);
							if (data.indexOf("Content-Type: ") >= 0 && (data.indexOf("video") >= 0 || data.indexOf("image") >= 0))
								isVideoStream = true;
							if (data.indexOf("Content-Length: ") >= 0)
								frame_size = Integer.parseInt(data.substring(data.indexOf("Content-Length: ") + "Content-Length: ".length()).trim());
						}
						// End of stream reconnects, a length moves on to the data, and a part
						// without a length goes back to the boundary search.
						state = len < 0 ? RECONNECT : frame_size > 0 ? FIND_NVR_FRAME : FIND_NVR_BOUNDARY;
						break;
					case FIND_NVR_FRAME:
						// The buffer grows to the largest frame announced.
						if (videoDataLen < frame_size)
						{
							videoDataLen = frame_size;
							videoData = new byte[videoDataLen];
						}
						int iTotal_Len = 0;
						while (iTotal_Len < frame_size && len >= 0)
						{
							len = is.read(videoData, iTotal_Len, frame_size - iTotal_Len);
							iTotal_Len += len;
						}
						// The next state is set before any decoding, so each break below just
						// returns to the boundary search.
						state = len < 0 ? RECONNECT : FIND_NVR_BOUNDARY;
						if (len < 0 || !isVideoStream)
							break;

						if (!bSetWH)
						{
							ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(videoData, 0, frame_size));
							// Until the first SPS arrives, frames are not decoded.
							if (buf01 == null || NALUnit.read(buf01).type.getValue() != 7)
								break;
							SeqParameterSet sps = SeqParameterSet.read(buf01);
							HW_w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
							HW_h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
							if (HWDecoder)
							{
								mDecoder.createDecoder(HW_w, HW_h);
								Thread.sleep(HWDecoderInitDelayTime);
							}
							else
								setAvCodecContextWH(HW_w, HW_h);
							bSetWH = true;
							isFristDecode = true;
						}

						if (HWDecoder)
						{
							// Up to 10000 tries for the first hardware decode, one afterwards.
							for (int i = 0; i < (isFristDecode ? 10000 : 1); i++)
							{
								if (mDecoder.doDecode(videoData, frame_size))
									break;
							}
							isFristDecode = false;
							if (!crrTextView.getText().equals(""))
								setStatusText("", crrTextView);
							if (clearBlackScreen)
							{
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								clearBlackScreen = false;
							}
							// Recording starts at the first IDR slice and takes every frame after
							// it.
							if (isRecording && (haveIFrame || H264Utils.idrSlice(ByteBuffer.wrap(videoData, 0, frame_size))))
							{
								wirteToH264File(videoData, frame_size);
								haveIFrame = true;
							}
						}
						else
							UpdateFrame(videoData, frame_size);
						break;
					// The default branch covers RECONNECT and any other state: a pending firmware
					// fallback retries after 100 ms; otherwise the error is shown for 2 s before
					// the reconnect message.
					default:
						CloseConnection();
						if (reconnection)
						{
							reconnection = false;
							Thread.sleep(100);
						}
						else if (m_running)
						{
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
							Thread.sleep(2000);
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
							Thread.sleep(1000);
						}
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				CloseConnection();
				try
				{
					if (m_running)
					{
						// One catch maps the exception type to the status text; a SocketException
						// other than ConnectException shows the generic connection error here.
						if (e instanceof SocketTimeoutException)
							showStatusTextException(isConnect, 1);
						else if (e instanceof ConnectException)
							showStatusTextException(isConnect, 2);
						else if (e instanceof UnknownHostException)
							setStatusText(m_MainActivity.getResources().getString(Util.haveInternet(m_MainActivity) ? R.string.Status_hostIsUnresolved : R.string.Status_Network_no_connect), crrTextView);
						else
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
						Thread.sleep(1000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		CloseConnection();
		FreeAV();
	}
}
