/*
 * Plays back recordings from a networked recorder on its own thread and pushes decoded pictures,
 * sound and progress to the UI. It logs in over a command socket, asks for the recorded .h264
 * files of one channel and time range, then for each file opens a second streaming socket, claims
 * the file there and starts it through the command socket. Packets read from the streaming socket
 * are split into I, P and audio frames by 4-byte markers. Video goes either to the MediaDecoder or
 * through FFmpeg and swscale into an RGB Bitmap for the activity, and audio goes through A-law
 * decoding into an AudioTrack. Status goes out as Handler messages, and setRunning, called from
 * another thread, stops the loops through volatile flags.
 */
package com.gartalix.mirutoru;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalravik.G711;
import com.gartalix.mirutoru.util.Util;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.PointerPointer;
import com.googlecode.javacv.cpp.avcodec;
import com.googlecode.javacv.cpp.avformat;
import com.googlecode.javacv.cpp.avutil;
import com.googlecode.javacv.cpp.swscale;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance runs once: run holds the thread until every file has played, a stop is requested
 * or login fails, and then it closes both sockets, the audio track and the FFmpeg state.
 */
public class GetDXDVRPlayBackThread extends Thread{
	/**
	 * Controls the packet loop for the current file. It is armed from isRunning once the start
	 * reply is accepted, and cleared at end of file, on a failed read, on a stop request or when
	 * the start reply returns Ret 107.
	 */
	private volatile boolean m_running = false; 
	private VacronViewerPlayBack m_PBActivity = null;

	
	private String mPasswd;
	private String mUserName;     
	/**
	 * Parser states for processVideoData; the playback loop also stores RECONNECT in state when
	 * the start handshake fails, but that loop never reads state back.
	 */
	private final int FIND_00dcH264_01dcH264 = 2;
	private final int FIND_I_FRAME_LEN = 3;
	private final int FIND_P_FRAME_LEN = 4;
	private final int RECONNECT = 100;
	

	private int state = FIND_00dcH264_01dcH264;
	
	/**
	 * Command connection, opened by XMLogin for login, file query, start commands and keepalives,
	 * and closed by CloseConn1.
	 */
	private Socket clientSocket = null;
	private InputStream is = null;
	private OutputStream os = null;
	
	/**
	 * Streaming connection, opened anew for each attempt at a file and closed by CloseConn2 in
	 * that attempt's finally block.
	 */
	private Socket clientSocketXMStreaming = null;
	private InputStream isXMStreaming = null;
	private OutputStream osXMStreaming = null;
	
	private avcodec.AVFrame avFrame = null;
	private avcodec.AVCodecContext avCodecContext = null;
	
	private com.googlecode.javacv.cpp.avcodec.AVPicture avPicture = null;
	private boolean initAV = false;
	
	private boolean haveIFrame = false;
	private avformat.AVFormatContext avFormatContext = null;
	
	private long frameCount = 0;
    private int outputWidth;
    private int outputHeight;
    private boolean XM_login = false;
    private String XM_SessionID = "";
    private String orgPlayBack_StartTime = "";
    private String playBack_EndTime = "";
    /**
     * Stop request from the caller, checked before each attempt at a file and after each file;
     * m_running is the flag the packet loop itself tests.
     */
    private volatile boolean isRunning = true;
    private String currPlayDateTime = "";
    private int FPS = 0;
    private int diffFrame = 0;
    private int currFramePosition = 0;
    private String playBack_StartTime;
    private int mCH;
    private String playBack_Channel = "";
    private String playBack_IPAddress = "";
    private String Stream_Port = "";
    private String Account = "";
    private String Password = "";
    private String currPlayBackFileName = "";
    private Handler handler = null;
    private boolean isEND = false;
    /**
     * Source widths above this get a scaler output and a Bitmap of two thirds of the frame size.
     */
    private final int resolutionLimit = 450;
   
    private String recordType="";
	/**
	 * Set through setRunning: "N" makes the method send a closing status message, and "Y" turns
	 * the last file's status text into an empty string.
	 */
	private volatile String isProgressAction = "N";
	/**
	 * Cleared when the start reply carries Ret 107, which turns the closing status message from
	 * "4" into "5".
	 */
	private boolean isAuthority = true;
	

	/**
	 * Used only by UpdateFrame to estimate a display rate once, from the decode time of an
	 * I-frame.
	 */
	private Date frameStartTime = null;
	private Date frameEndTime = null;
	private long IFrame_DiffTime = 0;
	private int Device_FPS = 0;
	/**
	 * Only every PFrame_Gap-th decoded frame is converted and shown; it stays 10 until UpdateFrame
	 * computes its estimate.
	 */
	private int PFrame_Gap = 10;
	private boolean isCalFPS = false;
	private String playType="Start";
	

    /**
     * When true, complete video frames go to mDecoder and FFmpeg is used only to set the frame
     * size; when false, FFmpeg decodes and draws them.
     */
    private boolean canHWDecode = false;
    private MediaDecoder mDecoder = null;
    
    /**
     * Created by playAudio when isAudio is set and released by stopAudio; audio frames are dropped
     * while it is null.
     */
    private AudioTrack m_out_trk = null;
    private int m_out_buf_size = 0;  
    private boolean isAudio  = false;
    
	/**
	 * Only stores the arguments; sockets, decoder and audio are set up later in run. The channel
	 * string is parsed at once, so a non-numeric channel throws NumberFormatException here. The
	 * start time also becomes the first playback position, and all times are later parsed as
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	public GetDXDVRPlayBackThread(VacronViewerPlayBack activity,String IPAddress,String streamport,
			String account, String passwd, 
			String channel,String playbackstarttime,
			String playbackendtime,
			Handler hand,String orgPlayBackStartTime,
			String recordtype,
			String playtype,
			boolean HWDcode,
			MediaDecoder mD,
			boolean audio ){
		m_PBActivity = activity;
		mCH = Integer.valueOf(channel);
		playBack_StartTime = playbackstarttime;
		
		this.currPlayDateTime = playbackstarttime;
		playBack_EndTime = playbackendtime;
		orgPlayBack_StartTime = orgPlayBackStartTime;
		
		playBack_IPAddress = IPAddress;
		Stream_Port = streamport;
			
		Account = account;
		Password = passwd;
		
		this.handler = hand;
		recordType = recordtype;
		playType = playtype;

		canHWDecode =HWDcode;
		mDecoder =mD;
		
		isAudio =audio;
	}

	/**
	 * Called from the UI thread. A false flag also clears m_running, so the packet loop stops at
	 * its next check and the file loop stops after the current file. progressaction picks the
	 * closing status message.
	 */
	public void setRunning(boolean flag,String progressaction){
		isRunning = flag;
		isProgressAction = progressaction;
		if (!isRunning)
		{
			m_running = false;
		}
	}
	
	/**
	 * Keeps reading until exactly n bytes fill b, because one read may return fewer. It throws
	 * EOFException if the stream ends first, and that exception aborts the current attempt at a
	 * file.
	 */
	private static void readFull(InputStream in, byte[] b, int n) throws IOException {
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0)
				throw new EOFException();
			off += r;
		}
	}

    /**
     * Prepares the H.264 software decoder and returns false if the decoder, context or frame can't
     * be got or opened. The fixed size is a default that setAvCodecContextWH replaces once the
     * first I-frame header gives the real one.
     */
    boolean initAV()
    {    	
        boolean ok = false;
        avformat.av_register_all();
        avcodec.AVCodec avCodec = avcodec.avcodec_find_decoder(28); // H.264
        if (avCodec != null) {
            avCodecContext = avcodec.avcodec_alloc_context2(0);
            if (avCodecContext != null) {
            	avFrame = avcodec.avcodec_alloc_frame();
                if ((avFrame != null) && (avcodec.avcodec_open(avCodecContext, avCodec) >= 0)) {
                    avCodecContext.width(352);
                    avCodecContext.height(288);
                    avCodecContext.pix_fmt(0); // YUV420P

                    // The output size follows the codec size, and setupScaler reads these fields
                    // when it sizes the RGB picture.
                    outputWidth = avCodecContext.width();
                    outputHeight = avCodecContext.height();
                    avPicture = new com.googlecode.javacv.cpp.avcodec.AVPicture();
                                                                   
                    ok = true;
                }
            }
        }

        return ok;
    }
	
	/**
	 * Reads the first four bytes as a little-endian signed int, whatever the array's length. For
	 * example {0x10, 0x27, 0, 0} gives 0x2710 = 10000.
	 */
	public static int toInt2(byte[] x) {       
        int n = 0;     
        for (int i = 3; 0 <= i; i--) {      
            n <<= 8;   
            n |= (x[i] & 0xff);      
        }      
        return n;     
    }   
    
	/**
	 * The decoder must be prepared before playback begins, because the software path decodes into
	 * avCodecContext and avFrame.
	 */
	@Override
    public void run(){
        
        this.initAV = initAV(); 
        
        runDVR_XM_PlayBack();
    }
	/**
	 * Does the whole session: login, file query, then for each file the claim and start handshake,
	 * the packet loop, end detection, reconnects and status messages, and finally cleanup. The
	 * Handler message codes it sends are 1 for status text, 2 for the current time, 3 for login
	 * failure, 4 for no files, 5 for the end of the last file and 6 for the hardware decoder's
	 * size.
	 */
	private void runDVR_XM_PlayBack(){
	  
		Message msg;
		byte[] cmd = null;
		int len = 0; 
		byte[] playBacktempData = new byte[10240];
		
		// Four-byte markers that open I-frame, P-frame and audio-frame headers inside the payload
		// of a packet.
		byte[] headerI = new byte[]{0x00,0x00,0x01,(byte) 0xFC};
		byte[] headerP = new byte[]{0x00,0x00,0x01,(byte) 0xFD};
		byte[] headerA = new byte[]{0x00,0x00,0x01,(byte) 0xFA};
		ArrayList<HashMap<String, String>> playBackDoc = new ArrayList<HashMap<String, String>>();
		XM_login = false;
	    SimpleDateFormat sdf = new SimpleDateFormat();  
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
   	 	boolean isFrist = true;//解析
         int width = 0;
         int height = 0;
         byte[] w = new byte[4];
         byte[] h = new byte[4];
         
         Util.bytesToHexString(headerA);
         byte[] header1 = new byte[4];
         header1[0] = (byte) 0xFF;header1[1] = 0x01;
         
         byte[] header2 = new byte[20];
         
         Util.bytesToHexString(header1);
         Util.bytesToHexString(header2);
         
         // lastTime drives the 30-second keepalive, delayTime is the pacing between frames (33 ms
         // until the first I-frame gives a rate), and frameUpdateLastTime is when the last frame
         // was handed on.
         long lCurrTime = 0;
         long lastTime = new Date().getTime();
         int diffTime = 30*1000; //超過30秒
         int HWDecoderInitDelayTime = 1700;
         int delayTime = 33;
         long frameUpdateLastTime = 0;
         // Sequence number of the last packet, read from its extra header and used only to log
         // gaps.
         int SQ_NUM = 0;
         boolean isGetWH = false; 
         boolean haveAudio =false;
         boolean haveDelayTime= false;
         
   	 	// The track is made before connecting so audio frames have somewhere to go; 8000 is passed
   	 	// to AudioTrack as the sample rate.
   	 	if(isAudio){
   	 		playAudio(8000);
   	 	}
		try {
			state = FIND_00dcH264_01dcH264;
			
			// Status text "1" is sent before the login starts.
			msg = new Message();
		  	msg.what = 1;
		  	msg.obj = "1";
		  	handler.sendMessage(msg);
		  	
		  	String playEndTime="";
		  	// In "Start" mode the requested end time is pushed 2 s later, so 10:00:00 becomes
		  	// 10:00:02; the end-of-range check below then stops when frames reach 10:00:00.
		  	if(playType.equalsIgnoreCase("Start"))
		  	{
    			Date tmpEndTime = sdf.parse(playBack_EndTime);
    			Calendar calendarE = Calendar.getInstance();
    			calendarE.setTime(tmpEndTime);
    			calendarE.add(Calendar.SECOND,+2);
    			Date tdtE = calendarE.getTime();
    			String tmpEnd = new String(sdf.format(tdtE));
    			playEndTime = tmpEnd;
    		}
		  	else{
		  		playEndTime = playBack_EndTime;
		  	}
		  	
				// The file query is tried up to 5 times, 2 s apart, on the logged-in command
				// socket.
				if(XMLogin(Account, Password)){//Account:帳號 Password:密碼
					XM_login = true;
					int getDocCount = 0;
	    			while(getDocCount<5) {
	    				getDocCount++;
		  
			                cmd = Util.InitRequestXM_GetPlayBackDoc(XM_SessionID,currPlayDateTime,playEndTime,
			                		String.valueOf(mCH),recordType);
			                os.write(cmd); 
			               
			                // A single read is taken as the whole reply; its first 20 bytes are a
			                // binary header, and the JSON body follows.
			                len = is.read(playBacktempData, 0, playBacktempData.length);
			                if(len > 0)
			                {
			                    String data = new String(playBacktempData, 20, len-20);
			                    JSONObject jsonObj1 = new JSONObject(data);
			                    			                    
			                    String Ret =  jsonObj1.getString("Ret");
			                    // Only a Ret of "100" is handled; from its OPFileQuery list, only
			                    // entries whose FileName contains ".h264" are kept, with their
			                    // times, disk and length.
			                    if(Ret.compareTo("100")==0){
			                    	JSONArray jsonArray = jsonObj1.getJSONArray("OPFileQuery");
			                    	if(jsonArray.length()>0){

			                        	for(int j=0;j< jsonArray.length();j++){
			                        		if(jsonArray.getJSONObject(j).getString("FileName").contains(".h264")){
			                        			HashMap<String, String> tmp = new HashMap<String, String>();
			                        			tmp.put("BeginTime", jsonArray.getJSONObject(j).getString("BeginTime"));
			                        			tmp.put("DiskNo", jsonArray.getJSONObject(j).getString("DiskNo"));
			                        			tmp.put("EndTime", jsonArray.getJSONObject(j).getString("EndTime"));
			                        			tmp.put("FileLength", jsonArray.getJSONObject(j).getString("FileLength"));
			                        			tmp.put("FileName", jsonArray.getJSONObject(j).getString("FileName"));
			                        			playBackDoc.add(tmp);
			                        		}
			                        	}
			                        
			                        	// The query loop ends early once a file is found;
			                        	// otherwise it sleeps and asks again, so entries are never
			                        	// gathered twice.
			                        	if(playBackDoc.size()>0){
			                        		break; 	
			                        	}
			                    	}else{
			                    		Log.i("TAG","No Play Back Video Data!!");         
			                    	}
			                    }else{
			                    	Log.i("TAG","001");
			                    }
			                }else{
			                	Log.i("TAG","002");
			                }
			                Thread.sleep(2000); 
				    	}

		        	// After 5 fruitless queries the UI gets code 4; a login failure sends code 3
		        	// at the else branch below.
		        	if(playBackDoc.size()==0){
		        		Log.i("TAG","0022");
		        	    //Data有問題或查到的資料數為零                		
		    			msg = new Message();
		    			msg.what = 4;
		    			msg.obj = "1";
		    			handler.sendMessage(msg);
		        	}
				 }else{
				    	Log.i("TAG","003");
				        //顯示連線登入失敗
				    	msg = new Message();
		    			msg.what = 3;
		    			msg.obj = "1";
		    			handler.sendMessage(msg);
				 }
		        
		        // Files are played in the order the recorder listed them, after one keepalive
		        // whose reply is read and discarded.
		        if(XM_login && playBackDoc.size()>0)
		        {
    				// 連線第一條
    				cmd = Util.InitRequestXM_KeepAlive(XM_SessionID);
    				os.write(cmd);
    				
    				byte[] tempData = new byte[1024];                   
    	            len = is.read(tempData, 0, tempData.length);

                    // This is reset only once. Each later file therefore starts from the last
                    // timestamp parsed in the previous file, which each I-frame overwrites.
                    currPlayDateTime = playBack_StartTime;
                    Log.i("TAG","playBackDoc.size():"+playBackDoc.size());
                    for(int j=0;j<playBackDoc.size();j++)
                    {                      
                    	HashMap<String, String> tmpB1 = new HashMap<String, String>();
    	        		tmpB1 = playBackDoc.get(j);
    	        		currPlayBackFileName = tmpB1.get("FileName");
    	        		
    	        		isEND = false;
                    	// Each pass is one attempt at the file. A failed read logs in again and
                    	// keeps XM_login true, so the file is claimed again from currPlayDateTime,
                    	// the last time seen. An end-of-file marker or the time check sets isEND,
                    	// and a failed login ends the attempts.
                    	while(!isEND && XM_login){

                        	byte[] socketHead = new byte[8];
                        	byte[] socketHead01 = new byte[8];
                        	// The session id's hex text after its first two characters is turned
                        	// into bytes, and the first four fill header bytes 4 to 7. The two
                        	// headers accepted differ only in byte 2, which is 0 or 1.
                        	byte[] socketSession = Util.hexToBytes2(XM_SessionID.substring(2, XM_SessionID.length()));
                        	
                        	socketHead[0] = (byte) 255;
                        	socketHead[1] = 1;//video
                        	socketHead[2] = 0;
                        	socketHead[3] = 0;
                        	socketHead[4] = socketSession[0];
                        	socketHead[5] = socketSession[1];
                        	socketHead[6] = socketSession[2];
                        	socketHead[7] = socketSession[3];
                        	
                        	socketHead01[0] = (byte) 255;
                        	socketHead01[1] = 1;//video
                        	socketHead01[2] = 1;
                        	socketHead01[3] = 0;
                        	socketHead01[4] = socketSession[0];
                        	socketHead01[5] = socketSession[1];
                        	socketHead01[6] = socketSession[2];
                        	socketHead01[7] = socketSession[3];
                        	
			            	if(isRunning == false)
			            	{
			            		break;
			            	}
			            	try{
				            	// Same host as the command socket; port 34567 is used when
				            	// Stream_Port is empty.
				            	clientSocketXMStreaming = new Socket(playBack_IPAddress, Integer.valueOf(Stream_Port.equals("")?"34567":Stream_Port));
	
								try{
									clientSocketXMStreaming.setReceiveBufferSize(5120000); // 5M
								}catch(Exception ee){
									Log.e("TAG","VVV:"+ee.getMessage());
								}
								
								isXMStreaming = clientSocketXMStreaming.getInputStream();
								osXMStreaming = clientSocketXMStreaming.getOutputStream();
								      						
								// The claim goes out on the streaming socket, and the start
								// command goes on the command socket only after some reply to the
								// claim arrives.
								cmd = Util.InitRequestXM_PlayBackClaim(XM_SessionID,currPlayBackFileName,currPlayDateTime,playEndTime);//SessionID,filename,currPlayTime,endTime
								
								osXMStreaming.write(cmd);                   
	                           
	                            byte[] tempData1 =new byte[1024];
	                            
	                            if (isXMStreaming.read(tempData1, 0, tempData1.length) > 0) {    
	                            	msg = new Message();
	                            	msg.what = 1;
	                            	msg.obj = "2";
	                            	handler.sendMessage(msg);
	                            	
							    	cmd = Util.InitRequestXM_PlayBackStart(XM_SessionID,currPlayBackFileName,currPlayDateTime,playEndTime,"Start");//SessionID,filename,currPlayTime,endTime
									
							    	os.write(cmd);                   
	                                
	                                byte[] tempData1_1 =new byte[1024];
	                                
	                                // The start reply is read as a 20-byte header and then a JSON
	                                // body. Ret "107" marks the account as not authorized and
	                                // leaves the file's retry loop; any other Ret arms m_running
	                                // from isRunning. A short header or an empty body leaves
	                                // m_running as it was.
	                                len = is.read(tempData1_1, 0, 20);
	                                if(len==20){
				    		        	//取得實際PlayBack結構
				    		        	len = is.read(tempData1_1, 0, tempData1_1.length);
						                if(len > 0)
						                {
						                    String data = new String(tempData1_1, 0, len);
						                    
						                    JSONObject jsonObj = new JSONObject(data);
						                    String Ret =  jsonObj.getString("Ret");
						                    if(Ret.compareTo("107")==0){
						                    	isAuthority = false;
						                    	m_running = false;
						                    	state = RECONNECT;
						                    	break;
						                    }
						                    else{
						                    	isAuthority = true;
							                    m_running = isRunning;
							                    state = FIND_00dcH264_01dcH264;
						                    }
						                    
						                }
						                else{
						                	state = RECONNECT;
						                }
	                                }
	                                else{
	                                	state = RECONNECT;
	                                }
	                                
	                                // These buffers live for the whole attempt, so a frame split
	                                // over several packets is put together in videoData. videoData
	                                // grows to fit the largest frame announced.
	                                byte[] headerData = new byte[4];
				                	byte[] lenBytes = new byte[4];
				                	
				                	byte[] socketHeadData = new byte[8];
				                	
				                	int dataLength = 0;
				                	
				                	byte[] videoData = new byte[1024*32];
				                	
				                	boolean isIFrame = false;
				                	boolean isPFrame = false;
				                	boolean isAFrame = false;
				                	int left = 0;
				                	
				                	int currLoadSize = 0;
				                	int frameHeadSize = 0;
				                	
				                	int left1 = 0;
				                	byte[] Data = new byte[1024*32];
				                	byte[] tmpA1 = new byte[8]; 
				                	byte[] audioData = null;
				                	byte[] DataLength = new byte[4];
				                	int read3 = 0;
				                	byte[] tt = new byte[4];
				                	// Each packet is an 8-byte session header, an 8-byte extra
				                	// header, a 4-byte payload length and a payload of at most 32
				                	// KB, which the inner loop splits into frames.
				                	while(m_running) {
				                		lCurrTime = new Date().getTime();
			
				                		// One plain read is taken; anything other than 8 bytes is
				                		// handled below like a lost connection, with a login
				                		// again.
				                		len = isXMStreaming.read(socketHeadData, 0, 8);
				                		
				                		if(len == 8){
				                			
				                			// A header that matches neither form is only logged,
				                			// and the loop goes on to read the next 8 bytes.
				                			if(Arrays.equals(socketHeadData, socketHead) || Arrays.equals(socketHeadData, socketHead01)) {
				                			
				                				// Bytes 0 to 3 of the extra header hold the sequence
				                				// number, and a byte 5 of 1 marks the file's last
				                				// packet; that packet is still parsed before the
				                				// loop stops.
				                				readFull(isXMStreaming, tmpA1, 8);
				                				if(tmpA1[5]==01)
				                				{
				                					isEND = true;
				                					m_running = false;
				                					//last file
				                					if(j == playBackDoc.size()-1)
				                					{
				     			                    	msg = new Message();
				     			                    	msg.what = 5;
				     	                    			handler.sendMessage(msg);
				                					}					                				
				                				}

				                				left = 0;
				                				read3=0;
				                				left1 = 0;
				                				// A negative length, or one over Data's capacity,
				                				// sets len to -1, so nothing is read and the
				                				// reconnect branch runs.
				                				readFull(isXMStreaming, DataLength, 4);
				                				int left3 = Util.toInt2(DataLength);
				                				
				                				left1 = left3;
				                				len = 0;
				                				if (left3 < 0 || left3 > Data.length)
				                					len = -1;
				                				

				                				tt[0] = tmpA1[0];
				                				tt[1] = tmpA1[1];
				                				tt[2] = tmpA1[2];
				                				tt[3] = tmpA1[3];
				                				if(SQ_NUM+1 != Util.toInt2(tt))
				                					Log.i("TAG","~~~~~~SEQUENCE NUMBER:"+Util.toInt2(tt)+", SQ_NUM:"+SQ_NUM);
				                				
				                				SQ_NUM = Util.toInt2(tt);
				                				// Reads until the whole payload is in Data; a -1
				                				// from read ends the loop and leads to the
				                				// reconnect.
				                				while (left1 > 0 && len >= 0) {
				                					len = isXMStreaming.read(Data, read3, left1);
				                					left1 -= len;
				                					read3 += len;
				                				}
				                				// Both connections are dropped and a login is tried.
				                				// Breaking here, with m_running false, ends the
				                				// packet loop, and a successful login lets the file
				                				// loop claim the same file again from the last
				                				// timestamp.
				                				if (len < 0) {
				                					//这里出现错误，重新登录
				                					XM_login = false;
				                					m_running = false;
				                                		
				                					CloseConn1();
				                					CloseConn2();
				                					boolean ans = XMLogin(Account, Password);
				                					if(ans)
				                						XM_login = true;
				                					break;
				                				}
				                				// Walks the payload from offset left. Each pass
				                				// matches a marker, copies what the payload holds of
				                				// that frame into videoData, and loops again only
				                				// when bytes of a further frame remain.
				                				while(true){
				                					headerData[0] = Data[left+0];
				                					headerData[1] = Data[left+1];
				                					headerData[2] = Data[left+2];
				                					headerData[3] = Data[left+3];
				                					
				                					// The I-frame header is 16 bytes: byte 5's low five
				                					// bits give the frame rate, bytes 6 and 7 give width
				                					// and height in units of 8, bytes 8 to 11 a packed
				                					// timestamp, and bytes 12 to 15 the frame length.
				                					if(Arrays.equals(headerData, headerI)){
				                						frameHeadSize = 16;
				                						isIFrame = true;
				                						isPFrame = false;
				                						isAFrame = false;
				                						
				                						if(haveDelayTime == false)
				                						{
				                							// Only the first I-frame sets the pacing; a rate of
				                							// 25 gives Math.round(1000/25) = 40 ms per frame.
				                							int fps = (int)Data[left+5]&0x1f;
				                							delayTime = Math.round(1000f/fps);
				                							haveDelayTime = true;
				                						}
				                						w[0] = Data[left+6];
				                						w[1] = 0;
				                						w[2] = 0;
				                						w[3] = 0;
				                						// The byte is read unsigned and scaled by 8, so 0x2C
				                						// gives 352 and, for the height, 0x24 gives 288.
				                						width = Math.abs(Util.toInt2(w)*8);
				                						h[0] = Data[left+7];
				                						h[1] = 0;
				                						h[2] = 0;
				                						h[3] = 0;
				                						height = Math.abs(Util.toInt2(h)*8);
				                						
				                						// For the first I-frame with a nonzero size, the
				                						// hardware path sends code 6 with {width, height}
				                						// and waits 1.7 s. It then drops both connections
				                						// and leaves the parser; isGetWH below then logs in
				                						// again so the file is claimed afresh. The software
				                						// path just resizes the codec and the scaler.
				                						if(isFrist){
				                							if(canHWDecode)
				                							{
				                								int[] wh = new int[2];
					                							if(width > 0 && height > 0)
					                							{
					                								wh[0]=width;
						                							wh[1]=height;
						                							
						                							msg = new Message();
																	msg.what = 6;
																	msg.obj = wh;
																	handler.sendMessage(msg);
																	Thread.sleep(HWDecoderInitDelayTime);
																	isFrist = false;
																	isGetWH = true;
																	
																	XM_login = false;
								                					
								                					CloseConn1();
								                					CloseConn2();
								                					break;
					                							}
				                							}else{   							
					                							setAvCodecContextWH(width,height);
					                							isFrist = false;
				                							}
				                						}
				                						
				                						
				                						byte second = new Byte(Data[left+8]);
														byte minute_l = new Byte(Data[left+8]);
														byte minute_h = new Byte(Data[left+9]);
														byte hour_l = new Byte(Data[left+9]);
														byte hour_h = new Byte(Data[left+10]);
														byte day = new Byte(Data[left+10]);
														byte month_l = new Byte(Data[left+10]);
														byte month_h = new Byte(Data[left+11]);
														byte year = new Byte(Data[left+11]);
														
														// The timestamp is bit-packed: second is byte 8's
														// low 6 bits, and minute is byte 9's low nibble
														// times 4 plus byte 8's top 2 bits. For example byte
														// 8 = 0xAD and byte 9 = 0xA7 give second 0xAD & 0x3F
														// = 45, and minute 7*4 + 2 = 30. Hour, day, month
														// and year take the rest of bytes 9 to 11 the same
														// way, with the year offset by 2000.
														String tmpYear = String.valueOf(2000 + ((year >> 2) & 0x3f));
														String tmpMonth = String.valueOf(((month_h & 0x03 )<<2) + ((month_l >>6) & 0x03));
														String tmpDay = String.valueOf((day >> 1) & 0x1f);
														String tmpHour = String.valueOf(((hour_h & 0x01)<<4) + ((hour_l>>4) & 0x0f));
														String tmpMinute = String.valueOf(((minute_h & 0x0f)<<2) + ((minute_l>>6) & 0x03));
														String tmpSecond = String.valueOf(second & 0x3f);
														
														// Single digits are padded so the string parses with
														// the "yyyy-MM-dd HH:mm:ss" pattern in the
														// end-of-range check.
														if(tmpMonth.length()==1)
															tmpMonth="0"+tmpMonth;
														if(tmpDay.length()==1)
															tmpDay="0"+tmpDay;
														if(tmpHour.length()==1)
															tmpHour="0"+tmpHour;
														if(tmpMinute.length()==1)
															tmpMinute="0"+tmpMinute;
														if(tmpSecond.length()==1)
															tmpSecond="0"+tmpSecond;
														currPlayDateTime = tmpYear+"-"+tmpMonth+"-"+tmpDay+" "+tmpHour+":"+tmpMinute+":"+tmpSecond;
														String[] tmpq1 = {currPlayDateTime,playBack_EndTime,playBack_StartTime};
														
														// Code 2 carries {current, end, start} times while
														// the packet loop is still active.
														if(m_running){
															msg = new Message();
						                                	msg.what = 2;
						                                	msg.obj = tmpq1;
					                                    	handler.sendMessage(msg);
														}
				                						
				                						//dataLength
				                						lenBytes[0] = Data[left+12];
				                						lenBytes[1] = Data[left+13];
				                						lenBytes[2] = Data[left+14];
				                						lenBytes[3] = Data[left+15];
				                						
				                						dataLength = toInt2(lenBytes);
				                						if(dataLength > videoData.length)
				                							videoData = new byte[dataLength];

				                						currLoadSize = 0;
				                					}
				                					else if(Arrays.equals(headerData, headerP)){
				                						// The P-frame header is 8 bytes, with the frame
				                						// length in bytes 4 to 7.
				                						frameHeadSize = 8;
				                						isIFrame = false;
				                						isPFrame = true;
				                						isAFrame = false;
				                						lenBytes[0] = Data[left+4];
				                						lenBytes[1] = Data[left+5];
				                						lenBytes[2] = Data[left+6];
				                						lenBytes[3] = Data[left+7];
				                						
				                						dataLength = toInt2(lenBytes);
				                						if(dataLength > videoData.length)
				                							videoData = new byte[dataLength];

				                						currLoadSize = 0;
				                					}
				                					else if(Arrays.equals(headerData, headerA)){
				                						// The audio header is 8 bytes, with a 2-byte
				                						// little-endian length in bytes 6 and 7; each audio
				                						// frame gets a fresh audioData of that size.
				                						frameHeadSize = 8;
				                						isIFrame = false;
				                						isPFrame = false;
				                						isAFrame = true;
				                						lenBytes[0] = Data[left+6];
				                						lenBytes[1] = Data[left+7];
				                						lenBytes[2] = 0;
				                						lenBytes[3] = 0;
				                						
				                						dataLength = toInt2(lenBytes);
				                						if(dataLength > videoData.length)
				                							videoData = new byte[dataLength];
				                						audioData = new byte[dataLength];
				                						currLoadSize = 0;
				                					}
				                					boolean isAgain = false;
				                                	// No matched marker, and no frame carried over from
				                                	// a previous packet, means the rest of the payload
				                                	// can't be placed; it is logged and dropped.
				                                	if((isIFrame || isPFrame || isAFrame) && left3 > 0 && dataLength >= 0)
				                                	{
				                                		// Copy rule, for example: a 1000-byte payload opens
				                                		// with a P-frame of 600, and 992 > 600 so 600 are
				                                		// copied and left = 608. The next frame says 1000,
				                                		// and 384 <= 1000 so all 384 are copied and the loop
				                                		// ends. The next packet of 620 has no marker: 620 >
				                                		// 616, so 616 finish the frame and left moves on to
				                                		// 616.
				                                		if(left3 - left - frameHeadSize > dataLength - currLoadSize) {
				                                			int len1 = dataLength - currLoadSize;
				                                			
				                                            System.arraycopy(Data, frameHeadSize + left, videoData, currLoadSize, len1);
				                                            left = left + len1 + frameHeadSize; 
				                                            isAgain = true;
				                                            currLoadSize = currLoadSize + len1;
				                                        } else {
				                                        	int len1 = left3 - left - frameHeadSize;
				                                        	if(left>0) {
				                                        		System.arraycopy(Data, frameHeadSize+ left, videoData, currLoadSize, len1);
				                                        	} else
				                                        		System.arraycopy(Data, frameHeadSize, videoData, currLoadSize, len1);
				                                        	currLoadSize = currLoadSize + len1;
				                                        }
				                                	}
				                                		
				                                	else{
				                                		Log.i("TAG","isFrist:"+isFrist+",isIFrame:"+isIFrame+",isPFrame:"+isPFrame+",left:"+left3);
				                                		break;
				                                	}
				                                					                                	
				                                	// A complete video frame goes to the hardware
				                                	// decoder or to UpdateFrame; in either case the
				                                	// flags are cleared so the next bytes are taken as a
				                                	// new frame.
				                                	if(currLoadSize == dataLength && (isIFrame || isPFrame)) {
				                                		String frameType = isIFrame?"I":"P";
				                                		isIFrame=false;
				                                		isPFrame=false;
				                                		isAFrame = false;
				                                		
				                                		if(canHWDecode){
				                                			mDecoder.doDecode_PB(videoData, currLoadSize);
				                                		}else{
				                                			UpdateFrame(videoData,currLoadSize,frameType);
					                                		haveIFrame = true;
				                                		}
				                                		
														// Sleeps only for the rest of the frame interval:
														// with 40 ms pacing and 15 ms already gone since the
														// last frame, it sleeps 25 ms, or 15 ms once audio
														// has played.
														long tmpDelayTime = delayTime - (new Date().getTime() - frameUpdateLastTime);
														if(haveAudio)
															tmpDelayTime = tmpDelayTime-10;
														if(tmpDelayTime>0)
															Thread.sleep(tmpDelayTime);
														
														frameUpdateLastTime = new Date().getTime();
				                                	}
				                                	else if(currLoadSize == dataLength && isAFrame){
				                                		if(isAudio)
				                                		{
															System.arraycopy(videoData, 0, audioData, 0, dataLength);
							                                
															if (m_out_trk != null)
															{
							                            		    processAudioBuffer(audioData);
							                            		    haveAudio = true;
															}
				                                		}
				                                	}
				                                	
				                					 // In "Start" mode, playback stops once the frame
				                					 // time is within 2 s of playEndTime; with
				                					 // playEndTime 10:00:02, a frame at 10:00:00 ends it.
				                					 // The last file also sends code 5.
				                					 if(playType.equalsIgnoreCase("Start"))
				                                 	{
				                                 		Date endTime  = sdf.parse(playEndTime);
				                                 		Date currTime  = sdf.parse(currPlayDateTime);
				                                 		if(endTime.getTime() - currTime.getTime()<=2000)
				                                 		{
				                                 			isEND = true;
				                                 			m_running = false;
				                                				
				                                				//last file
				                            					if(j == playBackDoc.size()-1)
				                            					{
				                 			                    	msg = new Message();
				                 			                    	msg.what = 5;
				                 	                    			handler.sendMessage(msg);
				                            					}	
				                                		}
				                                 	}
				                                	
				                					 // Continuation packets carry no marker and keep the
				                					 // previous frame's flags; resetting the header size
				                					 // makes their copy start at offset 0.
				                					 frameHeadSize = 0;
				                					 if(isAgain)
				                                	{
				                                		continue;
				                                	}
				                                	else
				                                	{
				                                		break;
				                                	}
				                				}//end while	
			                				}
				                			else{
				                				Log.i("TAG","0022");
				                			}
				                		}else{
				                			Log.i("TAG","0022-1");

				                			//這裡出現錯誤，重新登入
				                			XM_login = false;
				                			m_running = false;
				                				
				                			CloseConn1();
				                			CloseConn2();                				
				                			boolean ans = XMLogin(Account, Password);
				                			if(ans)
				                				XM_login = true;
				                		}

				                		// Every 30 s a keepalive goes over the command socket and
				                		// its reply is read and discarded, so the session stays
				                		// open during long streams.
				                		if(lCurrTime-lastTime>diffTime)
				                		{
				                			// 連線第一條
				    		                cmd = Util.InitRequestXM_KeepAlive(XM_SessionID);
				    		                os.write(cmd);
				    		                tempData = new byte[1024];                   
				    		                is.read(tempData, 0, tempData.length);
				                			lastTime = new Date().getTime();
				                		}
				                		// Set only on the hardware path's size handshake: it logs
				                		// in again and leaves the packet loop, so the file is
				                		// claimed again now that the decoder has been set up.
				                		if(isGetWH)
				                		{
				                			isGetWH = false;
				                			boolean ans = XMLogin(Account, Password);
				                			if(ans)
				                				XM_login = true;
				                			break;
				                		}
				                		
			                		}//end while(m_running)
	    		    		}
						} catch(Exception e1){  
							e1.printStackTrace();
							Log.e("TAG","0050:"+e1.getMessage());
						} finally{
							CloseConn2();
						}  
                    	}
		        		                    		
		        		// After the last file, code 1 reports the outcome: empty text when
		        		// progressaction is "Y", "5" when not authorized, and "4" otherwise.
		        		if(j == playBackDoc.size()-1)
		        		{
		        			msg = new Message();
		        			msg.what = 1;
		        			//如果不是播放結束，是被停止就是播放停止
		        			if (isProgressAction.equals("Y"))
	                        {
		        				msg.obj =  "";
	                        }
	                        else if (!isAuthority)
	                        {
	                            msg.obj = "5";
	                        }	                        
	                        else
	                        {
	                            msg.obj = "4";
	                        }				        						        			
		        			handler.sendMessage(msg);
		        		}
		        		// A stop request ends the file list after the current file.
		        		if(isRunning == false)
    		    		{
    		    			break;
    		    		}
	            	}
		        }
       
		}catch (EOFException e) {  
	    	Log.e("TAG","===EOF===");   
	    	Log.i("TAG","013");
	    	Log.e("TAG",e.getMessage()); 
		}catch (Exception e1) {  
	    	e1.printStackTrace();
	    	Log.e("TAG","014");
	    	Log.e("TAG",e1.getMessage()); 
	    	XM_login = false;
		}
		
		// Unless the caller set "Y", a closing status goes out here too: "5" when not authorized,
		// and "4" otherwise.
		if (isProgressAction.equals("N"))
        {
            msg = new Message();
            msg.what = 1;
            if (!isAuthority)
            {
                msg.obj = "5";
            }
            else
            {
            	msg.obj = "4";
            }
            handler.sendMessage(msg);
        }
		
		// Cleanup runs on every path out of the try: both sockets, then the audio track, then the
		// FFmpeg objects.
		CloseConn1();
		CloseConn2();
		
		stopAudio();
	    FreeAV();
	}
	
	
	/**
	 * Each A-law byte is used, as 0 to 255, to index the G711.aLawDecode table, one 16-bit sample
	 * per byte; 160 bytes make 160 samples, 20 ms at 8000 Hz. A failed write drops only that
	 * buffer.
	 */
	private void processAudioBuffer(byte[] buffer)
    {
    	 try
    	    {
    	        short[] decodedBuffer = new short[buffer.length];

    	        // 0dbfs = +/- 32768.

    	        for (int i=0; i<buffer.length; i++)
    	        {
    	              decodedBuffer[i] = G711.aLawDecode[(int) ( buffer[i] & 0xff)];
    	        }
    	        m_out_trk.write(decodedBuffer, 0, decodedBuffer.length);
    	        
    	    }
    	    catch(Exception e){
    	              Log.i("processAudioBuffer: dropped buffer", "Audio err" +e.getMessage());
    	    }
    }
    
    /**
     * Does nothing if a track already exists; the buffer is five times AudioTrack's minimum for
     * 16-bit mono, and playback starts at once so writes stream straight out.
     */
    private void playAudio(int bitRate){
        if ( m_out_trk == null ){
            m_out_buf_size = AudioTrack.getMinBufferSize(bitRate,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
            m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, bitRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size*5, AudioTrack.MODE_STREAM);
            m_out_trk.setStereoVolume(3.5f, 3.5f);
            m_out_trk.play();
           
        }
    }
    
    /**
     * The track is flushed, stopped and released, then nulled, so calling this again does nothing.
     */
    public void stopAudio()
    {
     try{  
    	  if( m_out_trk != null){
    	   m_out_trk.flush();
    	   m_out_trk.stop();
    	   m_out_trk.release();
    	   m_out_trk = null;
    	  }
         }catch(Exception e){
          Log.e("audio err", e.getMessage());
         e.printStackTrace();
        }
    }
    
 	/**
 	 * Up to 3 tries, each dropping any earlier command socket and connecting anew with a 5 s
 	 * timeout. A reply whose JSON has Ret "100" stores SessionID and returns true; other replies,
 	 * empty reads and exceptions wait 1 s before the next try. It returns false after 3 failures
 	 * and leaves is and os bound to the last socket.
 	 */
 	private boolean XMLogin(String account, String password){
 		byte[] tempData = new byte[1024];
 		int len = 0;
 		byte[] cmd = null;
 		boolean rtnValue = false;
 		int connectCount = 0;
 		while(connectCount < 3){
	            connectCount++;
	            try {
		            if (clientSocket != null) {
		                clientSocket.close();
		                clientSocket = null;
		            }
		            if (is != null) {
		                is.close();
		                is = null;
		            }
		            if (os != null) {
		                os.close();
		                os = null;
		            }
		
		            clientSocket = new Socket();
		            
		            clientSocket.connect(new InetSocketAddress(playBack_IPAddress, Integer.valueOf(Stream_Port.equals("")?"34567":Stream_Port)), 5000);
		            
		            
		            is = clientSocket.getInputStream();
		            os = clientSocket.getOutputStream();

	                // 登入
	                cmd = Util.InitRequestXM_Login(account, password);
	                os.write(cmd);                   
	                
	                len = is.read(tempData, 0, tempData.length);
	                if(len > 0)
	                {
	                	
	                    // As with the file query, the reply's first 20 bytes are a binary header
	                    // before the JSON.
	                    String data = new String(tempData, 20, len-20);
	                    
	                    JSONObject jsonObj = new JSONObject(data);
	                    
	                    String Ret =  jsonObj.getString("Ret");
	                    if(Ret.compareTo("100")==0){
	                    	rtnValue = true;      
	                        XM_SessionID = jsonObj.getString("SessionID");
	                        return rtnValue;
	                    }else{
	                    	Thread.sleep(1000);
	                    }
	                }else{
	                	Thread.sleep(1000);
	                	
	                }
         	
	            } catch (Exception e2) {  
	            	Log.i("TAG","AA01");
	            	Log.e("TAG",e2.getMessage()); 
	            	try {
		            	Thread.sleep(1000);
		            } catch (Exception e) {	}
	            }      

 		}
 		return rtnValue;
	}
	
	/**
	 * Little-endian over the whole array: for {0x01, 0x02} the result is 0x0201 = 513; past 4
	 * bytes the earliest bytes are shifted out.
	 */
	public int byteToInt(byte[] b) {   
		int mask=0xff;
	    int temp=0;
	    int n=0;
	    for(int i=b.length - 1; i >= 0;i--){
	        n<<=8;
	        temp=b[i]&mask;
	        n|=temp;
	    } 
	    return n;
	}
	
	/**
	 * Gives the byte's unsigned value, so (byte) 0xFF gives 255.
	 */
	public int byteToInt(byte b) {
		int mask=0xff;
	    return 0|b&mask;
	}
	/**
	 * Parses a buffer that holds whole frames, one marker at a time: an I-frame takes 8 header
	 * bytes after the marker plus a 4-byte length, and a P-frame takes a 4-byte length. Each frame
	 * is decoded at once through UpdateFrame, and the state is reset on entry, so parsing always
	 * starts at a marker.
	 */
	private void processVideoData(byte[] frameData){
		state = FIND_00dcH264_01dcH264;
		
		byte[] headerI = new byte[]{0x00,0x00,0x01,(byte) 0xFC};
		byte[] headerP = new byte[]{0x00,0x00,0x01,(byte) 0xFD};

		int videoDataLength = frameData.length;
		
		int currvideoDataPosition = 0;
		while (currvideoDataPosition < videoDataLength && isRunning){
			switch (state) {
	            case FIND_00dcH264_01dcH264:
	            	// Any 4 bytes that match neither marker are skipped, and the state stays on
	            	// marker search.
	            	byte[] headerData = new byte[4];
	                for(int i=0;i<4;i++){
	                	headerData[i] = frameData[currvideoDataPosition];
	                	currvideoDataPosition++;
	                }
	                
	                if(Arrays.equals(headerData, headerI))
	                	state = FIND_I_FRAME_LEN;
	                else if(Arrays.equals(headerData, headerP))
	                	state = FIND_P_FRAME_LEN;
	                break;
	
	            case FIND_I_FRAME_LEN:
	            	byte[] tempData = new byte[8];
	                for(int i=0;i<8;i++){
	                	tempData[i] = frameData[currvideoDataPosition];
	                	currvideoDataPosition++;
	                }
	
	                int width = tempData[2]*8;
	                int height = tempData[3]*8;
				    setAvCodecContextWH(width,height);

				    // Same packed timestamp as in the playback loop, taken here from header bytes
				    // 4 to 7.
				    byte second = new Byte(tempData[4]);
					byte minute_l = new Byte(tempData[4]);
					byte minute_h = new Byte(tempData[5]);
					byte hour_l = new Byte(tempData[5]);
					byte hour_h = new Byte(tempData[6]);
					byte day = new Byte(tempData[6]);
					byte month_l = new Byte(tempData[6]);
					byte month_h = new Byte(tempData[7]);
					byte year = new Byte(tempData[7]);
					
					String tmpYear = String.valueOf(2000 + ((year >> 2) & 0x3f));
					String tmpMonth = String.valueOf(((month_h & 0x03 )<<2) + ((month_l >>6) & 0x03));
					String tmpDay = String.valueOf((day >> 1) & 0x1f);
					String tmpHour = String.valueOf(((hour_h & 0x01)<<4) + ((hour_l>>4) & 0x0f));
					String tmpMinute = String.valueOf(((minute_h & 0x0f)<<2) + ((minute_l>>6) & 0x03));
					String tmpSecond = String.valueOf(second & 0x3f);
					
					if(tmpMonth.length()==1)
						tmpMonth="0"+tmpMonth;
					if(tmpDay.length()==1)
						tmpDay="0"+tmpDay;
					if(tmpHour.length()==1)
						tmpHour="0"+tmpHour;
					if(tmpMinute.length()==1)
						tmpMinute="0"+tmpMinute;
					if(tmpSecond.length()==1)
						tmpSecond="0"+tmpSecond;
					currPlayDateTime = tmpYear+"-"+tmpMonth+"-"+tmpDay+" "+tmpHour+":"+tmpMinute+":"+tmpSecond;

					byte[] lenBytes = new byte[4];
	                for(int i=0;i<4;i++){
	                	lenBytes[i] = frameData[currvideoDataPosition];
	                	currvideoDataPosition++;
	                }
	                // A length past the buffer's size is cut to the buffer size minus 16.
	                int dataLength = toInt2(lenBytes);
	                if(videoDataLength < dataLength)  	
	                	dataLength = videoDataLength - 16;

	                byte[] videoDataI = new byte[dataLength];
	                Log.i("TAG","dataLength02");
	                Log.i("TAG","videoDataI length:"+videoDataI.length);
	                Log.i("TAG","frameData length:"+videoDataLength);
	                Log.i("TAG","currvideoDataPosition:"+currvideoDataPosition);
	                for(int i=0;i<dataLength;i++){
	                	videoDataI[i] = frameData[currvideoDataPosition];
	                	currvideoDataPosition++;
	                }
	                
	                Log.i("TAG","dataLength03");
	                UpdateFrame(videoDataI,dataLength,"I");

	                state = FIND_00dcH264_01dcH264;
	            break;
	
	            case FIND_P_FRAME_LEN:
	                byte[] tempDataP = new byte[4];
	                for(int i=0;i<4;i++){
	                	tempDataP[i] = frameData[currvideoDataPosition];
	                	currvideoDataPosition++;
	                }
	                int dataLengthP = toInt2(tempDataP);
	                Log.i("TAG","dataLength04:"+dataLengthP);
	                
	                // A length past the buffer's size is cut to the buffer size minus 8.
	                if(videoDataLength < dataLengthP)  	
	                	dataLengthP = videoDataLength - 8;
	                
	                byte[] videoDataP = new byte[dataLengthP];
	
	                Log.i("TAG","dataLength05");
	                Log.i("TAG","currvideoDataPosition:"+currvideoDataPosition);
	                
	                for(int i=0;i<dataLengthP;i++){
	                	videoDataP[i] = frameData[currvideoDataPosition];
	                	currvideoDataPosition++;
	                }
	                Log.i("TAG","dataLength06");
	                UpdateFrame(videoDataP,dataLengthP,"P");
	                state = FIND_00dcH264_01dcH264;
	                break;

	            default:
	                Log.i("TAG","012");
	                break;
			}
        }
		
	}

	/**
	 * Closes the command connection and nulls each part, so it is safe to call twice; errors are
	 * only printed.
	 */
	private void CloseConn1(){
        try{

        	if (is!= null) {
                is.close();
                is = null;
            }
            if (os!= null) {
                os.close();
                os = null;
            }
            if (clientSocket != null) {
                clientSocket.close();
                clientSocket = null;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Closes the streaming connection the same way, nulling each part so repeated calls do
	 * nothing.
	 */
	private void CloseConn2(){
        try{

        	if (isXMStreaming != null) {
        		isXMStreaming.close();
        		isXMStreaming = null;
            }
            if (osXMStreaming != null) {
            	osXMStreaming.close();
            	osXMStreaming = null;          
            }
            if (clientSocketXMStreaming != null) {
                clientSocketXMStreaming.close();
                clientSocketXMStreaming = null;
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }
	/**
	 * Returns the Wi-Fi MAC address with its colons removed.
	 */
	public String getMacAddress(Context context) {   
	    String macAddress = "";
	    WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);   
	    WifiInfo wifiInf = wifiMan.getConnectionInfo();  

	    String[] macArray = wifiInf.getMacAddress().split(":");
	    for(String str:macArray){
	    	macAddress = macAddress + str;
	    }
	    Log.i("macAddress!!", macAddress);
	    return macAddress;
	}
	
    /**
     * Frees the scaler, the RGB picture and the frame, and closes the codec and any format
     * context; it runs once, at the end of playback.
     */
    void FreeAV()
    {
        swscale.sws_freeContext(img_convert_ctx);
        avcodec.avpicture_free(avPicture);
        avutil.av_free(avFrame);
        if (avCodecContext != null) {
            avcodec.avcodec_close(avCodecContext);
        }
        if (avFormatContext != null) {
            avformat.av_close_input_file(avFormatContext);
        }
    }
    private swscale.SwsContext img_convert_ctx;
    /**
     * Rebuilds the conversion after a size change: it frees the old picture and context, then
     * allocates an RGB24 picture and a fast-bilinear context from the codec's format. The old ones
     * must be freed first because both are reallocated on every size change.
     */
    void setupScaler() {
        avcodec.avpicture_free(avPicture);
        if (img_convert_ctx != null) {
        	swscale.sws_freeContext(img_convert_ctx);
        }
        
        avcodec.avpicture_alloc(avPicture, 2, outputWidth, outputHeight);  // RGB24
        int sws_flags = 1; // SWS_FAST_BILINEAR
        // Above 450 the target is two thirds of the size, using integer division: 704x576 becomes
        // 704/3*2 = 468 by 576/3*2 = 384, and Math.round does not change it.
        if(avCodecContext.width()> resolutionLimit)
        	img_convert_ctx = swscale.sws_getContext(avCodecContext.width(), avCodecContext.height(), avCodecContext.pix_fmt(), Math.round(outputWidth/3*2), Math.round(outputHeight/3*2), 2, sws_flags, null, null, null);
        else
        	img_convert_ctx = swscale.sws_getContext(avCodecContext.width(), avCodecContext.height(), avCodecContext.pix_fmt(), outputWidth, outputHeight, 2, sws_flags, null, null, null);
    }
    
	
    /**
     * Decodes one frame with FFmpeg and shows it when the frame counter lands on PFrame_Gap. The
     * first I-frame after frame 0 also fixes that gap from how long its decode took.
     */
    private void UpdateFrame(byte[] tmpFrameData,int IorP_FramLen,String FrameType) {
    	
    	if(isCalFPS==false){
    		frameStartTime = new Date();		
    	}
    	BytePointer bytePointer = new BytePointer(tmpFrameData);
        avcodec.AVPacket packet = new avcodec.AVPacket();
        avcodec.av_init_packet(packet);
        packet.data(bytePointer);
        packet.size(IorP_FramLen);
        int[] frameFinished = new int[1];
        int index = 0;
        int gotAny = 0;
        // One packet may take several decode calls: each call consumes ret bytes, and the packet's
        // data and size move past them until none are left or the decoder returns 0 or less.
        while (packet.size() > 0) {
            int ret = avcodec.avcodec_decode_video2(avCodecContext, avFrame, frameFinished, packet);
            gotAny |= frameFinished[0];
            if (ret <= 0) {
                break;
            }
            
            index += ret;
            packet.size(packet.size() - ret);
            packet.data(bytePointer.position(index));     
        }

      // Runs once: the decode time, capped at 1000 ms, gives Device_FPS = 1000/ms, capped at 6.
      // For example 250 ms gives 4, and with frameCount 30 the gap is 30/4 = 7, plus 4 in "Start"
      // mode, which gives 11. With frameCount at or below Device_FPS, the gap is frameCount.
      if(isCalFPS==false && FrameType.equals("I") && frameCount>0){
    	  frameEndTime = new Date();
	      IFrame_DiffTime = frameEndTime.getTime()-frameStartTime.getTime();
	      if(IFrame_DiffTime>1000)
	      	IFrame_DiffTime=1000;
	      Device_FPS=1000/Math.max(1, Math.round(IFrame_DiffTime));
	      if(Device_FPS>6)
	      		Device_FPS=6;
	      if(frameCount>Device_FPS){
		      PFrame_Gap = Math.round(frameCount/Device_FPS);
		      if(playType.equalsIgnoreCase("start"))
		    	  PFrame_Gap = PFrame_Gap + 4;
		      else
		    	  PFrame_Gap = PFrame_Gap + 2;
	      }
	      else
	    	  PFrame_Gap = (int)frameCount;
	      isCalFPS=true;
      }  

     // Only frames whose counter is a multiple of PFrame_Gap are converted and sent to the
     // activity, which cuts RGB conversion work.
     if(gotAny != 0 && frameCount%PFrame_Gap==0){
    	  Bitmap bitmap = null;
    	  bitmap = convertFrameToRGBBitmap(FrameType);

          if(bitmap != null)
              m_PBActivity.refreshImage(bitmap,false,0);
    
      }

          frameCount++;
         
          // Past 1000 the counter restarts at PFrame_Gap rather than 0, so the modulo check still
          // hits right after the wrap.
          if(frameCount>1000)     	  
    		  frameCount = PFrame_Gap;
    }
    

    /**
     * The frame must be in avFrame and the scaler must match the current size. Any exception is
     * logged and returns null, so no picture is sent.
     */
    private Bitmap convertFrameToRGBBitmap(String FrameType) {
        Bitmap bitmap = null;
        try {
            int width = avCodecContext.width();
            int height = avCodecContext.height();
            swscale.sws_scale(img_convert_ctx, new PointerPointer(avFrame), avFrame.linesize(), 0, height, new PointerPointer(avPicture), avPicture.linesize());

            int len;
            // The byte count is the RGB row stride times the rows the scaler wrote, which is two
            // thirds of the height for wide sources.
            if(avCodecContext.width()> resolutionLimit)
            	len = avPicture.linesize(0) * Math.round(height/3*2);
            else
            	len = avPicture.linesize(0) * height;
            
            byte[] buffer = new byte[len];
            avPicture.data(0).get(buffer, 0, len);
            MyBitmap mybitmap = new MyBitmap();
            bitmap = mybitmap.createMyBitmap(buffer,width,height);
            
        } catch (Exception e) {
                Log.e("TAG", "convertFrameToRGBBitmap:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Turns packed RGB24 bytes into an ARGB int array and a Bitmap; it reads avCodecContext from
     * the enclosing thread to choose the size.
     */
    private class MyBitmap{
	
	    /**
	     * Gives the byte's unsigned value from its two nibbles: 0xC8 gives 12*16 + 8 = 200.
	     */
	    public int convertByteToInt(byte data) {
	        int heightBit = (int) ((data >> 4) & 0x0F);
	        int lowBit = (int) (0x0F & data);
	        return heightBit * 16 + lowBit;
	    }
	
	    /**
	     * Every 3 bytes make one opaque pixel, 0xFF in alpha and then R, G and B. A length that
	     * isn't a multiple of 3 adds one black pixel in place of the leftover bytes, and an empty
	     * array gives null.
	     */
	    public int[] convertByteToColor(byte[] data) {
	
	        int size = data.length;
	        if (size == 0) {
	            return null;
	        }
	
	        // 理论上data的长度应该是3的倍数，这里做个兼容
	        int arg = 0;
	        if (size % 3 != 0) {
	            arg = 1;
	        }
	
	        // 一般RGB字节数组的长度应该是3的倍数，，不排除有特殊情况，多余的RGB数据用黑色0XFF000000填充
	        int[] color = new int[size / 3 + arg];
	        int red, green, blue;
	
	        if (arg == 0) {
	            for (int i = 0; i < color.length; ++i) {
	                red = convertByteToInt(data[i * 3]);
	                green = convertByteToInt(data[i * 3 + 1]);
	                blue = convertByteToInt(data[i * 3 + 2]);
	
	                // 由于是一般JAVA是4个字节，最高为是透明度，一般是FF，所以这里在移位的基础上，还要加上 0XFF << 24
	                color[i] = (red << 16) | (green << 8) | blue | (255 << 24);
	            }
	        } else {
	            for (int i = 0; i < color.length - 1; ++i) {
	                red = convertByteToInt(data[i * 3]);
	                green = convertByteToInt(data[i * 3 + 1]);
	                blue = convertByteToInt(data[i * 3 + 2]);
	                color[i] = (red << 16) | (green << 8) | blue | (255 << 24);
	            }
	            color[color.length - 1] = 0XFF000000;
	        }
	
	        return color;
	    }
	
	    //采用默认的背景黑色
	    public Bitmap createMyBitmap(byte[] data, int width, int height){
	        // The stride passed is the frame width, and above 450 pixels the Bitmap is two thirds
	        // of each size, matching the scaler's output.
	        int [] colors = convertByteToColor(data);        //取RGB值转换为int数组
	        if(colors == null){
	            return null;
	        }
	
	        Bitmap bmp = null;
	        try{
	        	if(avCodecContext.width()> resolutionLimit)
	        		bmp = Bitmap.createBitmap(colors, 0, width, Math.round(width/3*2), Math.round(height/3*2), Bitmap.Config.ARGB_8888);
	        	else
	        		bmp = Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.ARGB_8888);
	        }catch(Exception e)
	        {
	        	if(avCodecContext.width()> resolutionLimit)
	        		bmp = Bitmap.createBitmap(colors, 0, width, Math.round(width/3*2), Math.round(height/3*2), Bitmap.Config.ARGB_8888);
	        	else
	        		bmp = Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.ARGB_8888);
	        }
	        
	
	        return bmp;
	    }
    }
    
    /**
     * Returns 0 until initAV has made the codec context, then the size last set.
     */
    public int getRecorderFrameWidth() {
		int width = 0;
		if (avCodecContext != null) {
			width = avCodecContext.width();
		}
		return width;
	}

	public int getRecorderFrameHeight() {
		int height = 0;
		if (avCodecContext != null) {
			height = avCodecContext.height();
		}
		return height;
	}
	/**
	 * Must run before the first software decode and conversion, because it sizes the codec context
	 * and output and rebuilds the scaler through setupScaler.
	 */
	void setAvCodecContextWH(int _width,int _height) {

		int width = _width;
		int height = _height;
		
		avCodecContext.width(width);
		avCodecContext.height(height);
		outputWidth = avCodecContext.width();
		outputHeight = avCodecContext.height();
		setupScaler();
	}
	
    /**
     * Each byte becomes two lowercase hex digits, so {0x0A, 0xFF} gives "0aff"; null or empty
     * input gives null.
     */
    public static String bytesToHexString(byte[] src) {   
    	  StringBuilder stringBuilder = new StringBuilder("");   
    	  if (src == null || src.length <= 0) {   
    	   return null;   
    	  }   
    	  for (int i = 0; i < src.length; i++) {   
    	   int v = src[i] & 0xFF;   
    	   String hv = Integer.toHexString(v);   
    	   if (hv.length() < 2) {   
    	    stringBuilder.append(0);   
    	   }   
    	   stringBuilder.append(hv);   
    	  }   
    	  return stringBuilder.toString();   
    	}
    
    /**
     * Reads pairs of hex digits after upper-casing, so "0aff" gives {0x0A, 0xFF}. An odd trailing
     * character is ignored, and null or empty input gives null.
     */
    public static byte[] hexStringToBytes(String hexString) {
    	byte[] d=null;
    	if (hexString != null && !hexString.equals("")) {
    		hexString = hexString.toUpperCase();
    		int length = hexString.length() / 2;
    		char[] hexChars = hexString.toCharArray();
    		d = new byte[length];
    		for (int i = 0; i < length; i++) {
    			int pos = i * 2;
    			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
    		}
    	}
		return d;
    }
    /**
     * The digit's position in "0123456789ABCDEF"; any other character gives -1.
     */
    private static byte charToByte(char c) {
    	return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
