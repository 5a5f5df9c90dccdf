/*
 * Plays back recorded video from a network server on its own thread, decoding H.264 either through
 * a hardware decoder object or through FFmpeg via JavaCV, and playing AAC or G.711 u-law audio
 * through an AudioTrack. run first asks the server at IP_Address:port for a relay address, then
 * streams from that relay. Both stages share one socket, one parser state field and the same
 * sliding search for an 8-byte tag that is followed by a fixed header and a payload. Requests are
 * built by the InitRequest_ methods with little-endian integers from toByteArray2, and replies are
 * read back with toInt2. Software-decoded frames go to the activity's refreshImage and playback
 * progress goes to the handler, while setPause, setReplay and setRunning steer the loops from
 * other threads.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalravik.G711UCodec;
import com.gartalix.mirutoru.jni.nativefaadAudio;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.PointerPointer;
import com.googlecode.javacv.cpp.avcodec;
import com.googlecode.javacv.cpp.avformat;
import com.googlecode.javacv.cpp.avutil;
import com.googlecode.javacv.cpp.swscale;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.json.JSONObject;

public class GetGKPlayBackThread extends Thread {

	/**
	 * Loop flag checked by run and by both network loops. The constructor sets it to true, and
	 * setRunning(false) stops them after their current step.
	 */
	private boolean m_running = false;
	Bitmap m_Bitmap = null;
	VacronViewerPlayBack m_MainActivity = null;
	DeviceList m_DeviceListActivity = null;
	private String m_vehicleId = "";

	/**
	 * Parser states for runVDVR. The relay lookup uses FIND_HEADER and FIND_DATA instead, and any
	 * other value, RECONNECT included, lands in a default branch that closes the socket.
	 */
	final int FIND_00dcH264_01dcH264 = 2;
	final int FIND_I_FRAME_LEN = 3;
	final int FIND_P_FRAME_LEN = 4;
	final int RECONNECT = 100;
	
	final int FIND_FRAME_LEN = 101;

	final int FIND_HEADER = 201;
	final int FIND_DATA = 202;

	final int TXSERVICE_DOUBLELARGE_TXTSIZ = 128;
	final int TXSERVICE_SMALL_TXTSIZ = 32;
	final int TXSERVICE_LARGE_TXTSIZ = 64;
	/**
	 * Tags and versions written at the start of outgoing requests. The parsers match incoming
	 * headers as whole 8-byte literals such as "3GAPV104" and "3GTSV100".
	 */
	final String TXSERVICE_TAG =  "3GTX";
	final String TXSERVICE_VERSION =  "V100";
	final String TXSTREAM_TAG =  "3GTS";
	
	final String TXSTREAM_VERSION =  "V100";
	final String APP_PACKET_TAG =    "3GAP";
	final String APP_PACKET_VERSION = "V104";	
	final int APP_SMALL_TXTSIZ = 32;
	final int APP_LARGE_TXTSIZ = 64;
	/**
	 * Type and command codes, written into 4-byte little-endian slots by toByteArray2 and compared
	 * after toInt2.
	 */
	final int TXService_Type_Unknown = 0x0000;
	final int TXService_Type_DevLogin = 0x0001;
	final int TXService_Type_AppLogin = 0x0002;
	final int TXVideo_H264_PVOP = 0x0003;
	final int APP_Client_QueryServerMainInfo = 0x0070;
	final int APP_Client_QueryOnlineDeviceInfo = 0x0082;
	final int APP_Client_ControlDevice = 0x0086;
	final int APP_Server_ReplyResult = 0x8001;
	final int APP_Start_VideoStream = 0x0001;
	final int APP_Set_P_Action = 0x0016;   //PTZ
	final int APP_DevInfoInte =	0x011C;
	final int APP_Client_QueryAllRecInfoEx = 0x0053;

	boolean bSetWH=false;
	/**
	 * Parser state shared by runVDVR_GetRelaySrvAddr and runVDVR; each one resets it whenever it
	 * opens a new socket.
	 */
	int state = FIND_00dcH264_01dcH264;


	/**
	 * One socket and its streams, shared by the relay lookup and the stream loop. CloseConnection
	 * nulls clientSocket, and a null socket is what makes either loop reconnect and resend its
	 * request.
	 */
	Socket clientSocket=null;
	InputStream is = null;
	OutputStream os = null;
	
	
	/**
	 * FFmpeg decode state. initAV creates it, setAvCodecContextWH resizes it and FreeAV releases
	 * it; the software path in UpdateFrame needs all of it non-null.
	 */
	avcodec.AVFrame avFrame = null;
	avcodec.AVCodecContext avCodecContext = null;
	avcodec.AVPicture avPicture = null;
	swscale.SwsContext img_convert_ctx = null;
	boolean initAV = false;
	private avformat.AVFormatContext avFormatContext = null;
	/**
	 * Size of the RGB picture that the scaler writes. It is kept equal to the codec context size,
	 * so scaling only converts the pixel format.
	 */
	int outputWidth;
	int outputHeight;
	
	/**
	 * Empty until the first relay lookup. run starts streaming only once it is set, and it keeps
	 * its value across later runVDVR calls.
	 */
	String relayHost = "";
	int relayPort = 8900;
	
	boolean HWDecoder = false;
	private MediaDecoder mDecoder = null;
	private FileOutputStream fos = null;
	
	boolean haveIFrame = false;
	/**
	 * Stream size last learned, from an SPS or from setAvCodecContextWH; both stay 0 until then.
	 */
	int HW_w = 0;
	int HW_h = 0;
	
	/**
	 * Receives what=1 when run starts and what=2, with an array of time strings, as complete video
	 * packets arrive.
	 */
	Handler handler = null;
	
	int HWDecoderInitDelayTime = 1500;  //wait after creating the hardware decoder
	
	
	private String IP_Address = "";
	private String port = "";
	private String Account = "";
	private String Password = "";
	/**
	 * Playback times stored in the 'yyyy-MM-dd+HH:mm:ss' form that runVDVR parses and sends.
	 */
	private String PBStartTime = "";
	private String PBCurrTime = "";
	private String PBEndTime = "";
    /**
     * Set by setPause and cleared by setReplay. While it is true, runVDVR returns and run idles in
     * steps of about 1.5 s.
     */
    private boolean isPause = false;
    private boolean isAudio= false;
	/**
	 * Zero-based channel; every request sends mCH + 1.
	 */
	int mCH;
	
	/**
	 * Expects each time as a string of at least 19 characters and replaces the character at index
	 * 10 with '+', keeping the first 19; a shorter string throws StringIndexOutOfBoundsException.
	 * channel must parse as an int. initAV runs here on the calling thread, so the FFmpeg decoder
	 * exists before start() is called.
	 */
	public GetGKPlayBackThread(VacronViewerPlayBack activity, String IPAddress,String streamport, String account,
			String passwd, String channel,
			String pbcurrtime, String pbendtime, Handler hand, String pbstarttime,
			boolean HWDcode,MediaDecoder mD, String vehicleid,boolean audio) {
		
		m_MainActivity = activity;
		m_running = true;
		IP_Address = IPAddress;
		port = streamport;
		Account = account;
		Password = passwd;
		PBStartTime = pbstarttime.substring(0,10) + "+" + pbstarttime.substring(11,19);
		PBCurrTime = pbcurrtime.substring(0,10) + "+" + pbcurrtime.substring(11,19);
		PBEndTime = pbendtime.substring(0,10) + "+" + pbendtime.substring(11,19);
		mCH = Integer.valueOf(channel);
		m_vehicleId = vehicleid;
		handler = hand;
		isAudio= audio;
		HWDecoder = HWDcode;
		mDecoder = mD;
		
		initAV = initAV();
	}
	public void setPause(){
		isPause = true;
	}
	/**
	 * Stores the time as given, without the '+' conversion that the constructor applies. Callers
	 * must therefore pass the 'yyyy-MM-dd+HH:mm:ss' form that runVDVR sends and parses with sdf.
	 * run picks the time up on its next pass, when runVDVR opens a new connection and requests
	 * playback from it.
	 */
	public void setReplay(String time){
		PBCurrTime = time;
		isPause = false;
	}
	/**
	 * Drives the session: it notifies the handler, builds a client id, then loops until m_running
	 * is false. Each pass looks up the relay if needed and calls runVDVR, which returns only on
	 * pause or stop. Any exception, including an InterruptedException from a sleep, ends the
	 * thread after logging.
	 */
	public void run() {

		try
		{
		String clientId = "";
		// what=1 goes out before any network work is done.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = "1";
		handler.sendMessage(msg);
		
		// Six random decimal digits, for example "048213". InitRequest_VDVR reserves 12 bytes for
		// this id.
		for (int i = 0; i < 6; i++) {
			clientId += String.valueOf((int)(Math.random() * 10));
		}
		
		Log.i("TAG","PBCurrTime:"+PBCurrTime);
		Log.i("TAG","PBStartTime:"+PBStartTime);
		Log.i("TAG","PBEndTime:"+PBEndTime);
		Log.i("TAG", "GK clientid:"+clientId);
			while (m_running) {
				if(isPause){
					Thread.sleep(500);
				}else{
					// runVDVR_GetRelaySrvAddr sets relayHost to IP_Address before anything else,
					// so after it returns the host is never empty and the lookup is not repeated.
					if(relayHost.equals("")){
						runVDVR_GetRelaySrvAddr();
					}
					
					Log.i("TAG", "relayHost:" + relayHost);
					
					if(!relayHost.equals(""))
						runVDVR( clientId);
				}
				
				// Also spaces out restarts. When runVDVR returns, FreeAV has already run, so the
				// next call rebuilds the decoder through initAV.
				Thread.sleep(1000);
			}
		}catch(Exception e){
			
			Log.i("Tag", "run error");
		}
	}
	
	
	/**
	 * True exactly when the hardware decoder path was chosen in the constructor.
	 */
	public boolean isSingleHighResolution()
	{
		boolean rtnValue = false;
		if (HWDecoder)
		{
			rtnValue = true;			
		}
		
		return rtnValue;
	}
	
	/**
	 * Returns {HW_w, HW_h}, which is {0, 0} until a stream size is known.
	 */
	public int[] getSingleHighResolution()
	{
		int[] wh = {HW_w, HW_h};
		return wh;
	}
	/**
	 * Returns null once setMediaCodecRelease has run, or when no decoder was passed in.
	 */
	public byte[] getMediaCodecImageData()
	{
		byte[] imageData = null;
		if (mDecoder != null)
		{
			imageData = mDecoder.captureImage();	
		}
		
		return imageData;
	}
	
	/**
	 * Releases the hardware decoder and drops the reference, so later getMediaCodecImageData calls
	 * return null.
	 */
	public void setMediaCodecRelease()
	{
		if (mDecoder != null)
		{
			mDecoder.release();
			mDecoder = null;	
		}
	}
	
	
	/**
	 * Builds the FFmpeg decode state in order: codec lookup, context, frame, open, then a default
	 * size of 352x288 in YUV420P. Returns true only if every step succeeded; on failure the fields
	 * may be partly set. avPicture is only a Java wrapper at this point, and setupScaler allocates
	 * its pixel buffer.
	 */
	boolean initAV()
	{
		boolean z = false;
		
		avformat.av_register_all();
		
		// 28 = H.264 codec id
		avcodec.AVCodec videoCodec = avcodec.avcodec_find_decoder(28);
		if (videoCodec != null)
		{
			// A context left over from an earlier call is closed before it is replaced.
			if (null != avCodecContext)
			{
				int avclose = avcodec.avcodec_close(avCodecContext);
				Log.i("initAV", "avclose = " + avclose);
			}
			
			avCodecContext = avcodec.avcodec_alloc_context2(0);
			if (avCodecContext != null)
			{
				
				avFrame = avcodec.avcodec_alloc_frame();
				
				if (avFrame != null)
				{
		    		if (avcodec.avcodec_open(avCodecContext, videoCodec) >= 0)
		    		{
		    				// Default size used until runVDVR applies the SPS size through
		    				// setAvCodecContextWH.
		    				avCodecContext.width(352);
		    				avCodecContext.height(288);
		    				// 0 = YUV420P
		    				avCodecContext.pix_fmt(0);
		    				outputWidth = avCodecContext.width();
							outputHeight = avCodecContext.height();	    			
		    				avPicture = new avcodec.AVPicture();    				
		    			Log.i("TAG", "avCodecContext.width:"+avCodecContext.width()+",avCodecContext.height:"+avCodecContext.height());
		    			z = true;
		    		}
				}
			}
		}
		
		return z;
	}
	
	
	public void SetParams(Activity mainActivity)
	{
	}
	
	/**
	 * Passing false stops run and both network loops at their next check of m_running. A socket
	 * read that is blocked still has to return first.
	 */
	public void setRunning(boolean start) {
		m_running = start;
	}

	public boolean getRunning() {
		return m_running;
	}
	
	
	/**
	 * Writes the int in little-endian order. Each step takes the top byte and stores it from index
	 * 3 downwards, so 0x8001 becomes {0x01, 0x80, 0x00, 0x00}.
	 */
	private byte[] toByteArray2(int iSource) {  
	    byte[] bLocalArr = new byte[4];  
	    for( int i = 3; i >= 0; i-- )  
	    {  
	    	bLocalArr[i] = Integer.valueOf(iSource >>> 24).byteValue();
	    	iSource <<= 8; 

	    }  
	    return bLocalArr;  
	}  	
	
	
	/**
	 * Inverse of toByteArray2. It reads bs[0..3] as little-endian, masking each byte to 0..255, so
	 * {0x01, 0x80, 0, 0} gives 0x8001. The array needs at least four bytes.
	 */
	public int toInt2(byte[] bs) {
	    int mask=0xff;
	    int temp=0;
	      int res=0;
	    for(int i=3;i>=0;i--){
	     res<<=8;
	     temp=bs[i]&mask;
	     res|=temp;
	    }
	    return res;
	 
	}
	
	/**
	 * Two hex digits per byte, in order: "0a1b" gives {0x0A, 0x1B}. An odd final character is
	 * ignored.
	 */
	public byte[] hexToBytes(String hex) {
	    char[] chars = hex.toCharArray();
	    int byteLen = chars.length / 2; // 每两个字符描述一个字节
	    byte[] ret = new byte[byteLen];
	    for (int i = 0; i < byteLen; i++) {
	        int high = Character.digit(chars[i * 2], 16);
	        int low = Character.digit(chars[i * 2 + 1], 16);
	        ret[i] = (byte) ((high << 4) | low);
	    }
	  return ret;
	}
	
	/**
	 * Same parsing as hexToBytes, but it fills the array from the end, so "0a1b" gives {0x1B,
	 * 0x0A}. This turns a big-endian hex string into little-endian bytes.
	 */
	public byte[] hexToBytes2(String hex) {
	    char[] chars = hex.toCharArray();
	    int byteLen = chars.length / 2; // 每两个字符描述一个字节
	    byte[] ret = new byte[byteLen];
	    for (int i = 0; i < byteLen; i++) {
	    	
	        int high = Character.digit(chars[i * 2], 16);
	        int low = Character.digit(chars[i * 2 + 1], 16);
	        
	        ret[(byteLen -1) - i] = (byte) ((high << 4) | low);
	    }
	  return ret;
	}
	
	/**
	 * Two lowercase digits per byte, high nibble first: {0x0A, (byte) 0xFF} gives "0aff". A null
	 * array ends in the catch, which returns an empty string.
	 */
	public String getHexString(byte[] raw) {
		try {
			     byte[] bytes = raw;
			     StringBuilder sb = new StringBuilder(bytes.length * 2);
			     for (byte b : bytes) {
			       sb.append(Character.forDigit((b & 0xFF) >>> 4, 16));
			       sb.append(Character.forDigit(b & 0x0F, 16));
			     }
			     return sb.toString();
			   }

		catch (Exception e) {
			e.getMessage();
			return "";
			}
			 
			  }
	
	/**
	 * Like hexToBytes, but a string of odd length throws StringIndexOutOfBoundsException at the
	 * last charAt(i + 1).
	 */
	public byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)+ Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	
	
	/**
	 * Returns null when the text does not parse as a JSON object.
	 */
	JSONObject getJosnFormat(String str)
	{
		JSONObject jo = null;
		
        try {

        		jo = new JSONObject(str);

        } catch (Exception je) {

        }              
		return jo;
	}
	
	
	/**
	 * Builds the 180-byte login that opens a playback stream on the relay. Numbers are
	 * little-endian, and text goes into fixed slots padded with zeros: username at 16, password at
	 * 48, timestamp at 80 and device id at 112 (32 bytes each), playtime at 144 (19 bytes), '_' at
	 * 163, client id at 164 (12 bytes), then four flag bytes at 176 to 179. Each string must fit
	 * its slot, because longer text runs into the next field.
	 */
	public byte[] InitRequest_VDVR(int channel, String username, String pwd,String device_id,
        	   String timestamp,String playtime,String clientid,boolean isaudio)
        	   {
        	   byte[] data = new byte[180];
        	   for (int i = 0; i < 180;i++){
            	 	data[i] = 0x0;
            	 }
        	   int pos = 0;
        	   
        	   System.arraycopy(TXSERVICE_TAG.getBytes(),0,data,pos,TXSERVICE_TAG.getBytes().length);
        	   pos += TXSERVICE_TAG.getBytes().length;	   
          	 
        	   System.arraycopy(TXSERVICE_VERSION.getBytes(),0,data,pos,TXSERVICE_VERSION.getBytes().length);
          	   pos +=  TXSERVICE_VERSION.getBytes().length;		 

        	   
           	   System.arraycopy(toByteArray2(TXService_Type_AppLogin),0,data,pos,4);
        	   pos += 4;
        	   
           	   // Declared body length is 36 + 4 * 32 = 164, which equals the 180 bytes sent minus
           	   // the 16-byte header.
           	   System.arraycopy(toByteArray2(36 + 32 + 32 + 32+ 32),0,data,pos,4);
        	   pos += 4;
                	 
          	   System.arraycopy(username.getBytes(),0,data,pos,username.getBytes().length);
        	   pos += 32;
        	   
           	   System.arraycopy(pwd.getBytes(),0,data,pos,pwd.getBytes().length);
        	   pos += 32;
        	   
        	   System.arraycopy(timestamp.getBytes(),0,data,pos,timestamp.getBytes().length);
        	   pos += 32;
        	   
         	   System.arraycopy(device_id.getBytes(),0,data,pos,device_id.getBytes().length);
          	   pos += 32;
        	   //Add PlayTime
           	   System.arraycopy(playtime.getBytes(),0,data,pos,playtime.getBytes().length);
        	   // The playtime slot is 19 bytes, the length of the 'yyyy-MM-dd+HH:mm:ss' form.
        	   pos += 19;
        	   
          	   System.arraycopy("_".getBytes(),0,data,pos,1);
        	   pos += 1;
        	   
          	   System.arraycopy(clientid.getBytes(),0,data,pos,clientid.getBytes().length);
        	   pos += clientid.getBytes().length;
        	   // Pads the client id slot to 12 bytes; with the six-digit id from run, this adds 6.
        	   pos += 12 - clientid.getBytes().length;
        	   
          	   System.arraycopy(ByteBuffer.allocate(1).put((byte)0x02).array(),0,data,pos,1);
        	   pos += 1;
        	   
        	   // The second flag byte is 0x02 when audio is requested and 0x01 otherwise; runVDVR
        	   // always passes false.
        	   if(isaudio){
        		   System.arraycopy(ByteBuffer.allocate(1).put((byte)0x02).array(),0,data,pos,1);
            	   pos += 1;
            	   
              	   // The channel goes out one-based, so mCH 0 is sent as 1.
              	   System.arraycopy(ByteBuffer.allocate(1).put((byte)(channel + 1)).array(),0,data,pos,1);
            	   pos += 1; 
            	   
        	   }else{
        		   System.arraycopy(ByteBuffer.allocate(1).put((byte)0x01).array(),0,data,pos,1);
            	   pos += 1;
            	   
              	   System.arraycopy(ByteBuffer.allocate(1).put((byte)(channel + 1)).array(),0,data,pos,1);
            	   pos += 1; 
        		   
        	   }
        	   
              	   System.arraycopy(ByteBuffer.allocate(1).put((byte)0x00).array(),0,data,pos,1);
            	   pos += 1; 
            	
    			return data;
        	   }
          /**
           * Builds the request that asks the server at IP_Address:port for a relay address. All
           * numbers are little-endian. The layout is "3GAPV104", type 1, command 0x86 and length
           * 84; then the 32-byte username, password and timestamp at 20, 52 and 84; then a command
           * header of 1, 84, 1 at 116; then the 64-byte device id at 128 and the one-based channel
           * at 192, followed by zeros. os.write sends the whole 500-byte buffer, trailing zeros
           * included.
           */
          public byte[] InitRequest_VDVR_GetRelaySrvAddr(int channel, String username, String pwd,String device_id,
           	   String timestamp)
           	   {

           	   
           	   byte[] data = new byte[500];
           	   for (int i = 0; i < 500;i++){
            	 	data[i] = 0x0;
            	 }
           	   int pos = 0;
           	   	           	   
           	   System.arraycopy(APP_PACKET_TAG.getBytes(),0,data,pos,APP_PACKET_TAG.getBytes().length);
           	   pos += APP_PACKET_TAG.getBytes().length;	   
             	 
           	   System.arraycopy(APP_PACKET_VERSION.getBytes(),0,data,pos,APP_PACKET_VERSION.getBytes().length);
             	   pos +=  APP_PACKET_VERSION.getBytes().length;		 

           	   
              	   System.arraycopy(toByteArray2(TXService_Type_DevLogin),0,data,pos,4);  //0x0001 DevLogin
           	   pos += 4;
           	   
              	   System.arraycopy(toByteArray2(APP_Client_ControlDevice),0,data,pos,4);
           	   pos += 4;
           	   
              	   System.arraycopy(toByteArray2(84),0,data,pos,4);
           	   pos += 4;
                   	 
             	   System.arraycopy(username.getBytes(),0,data,pos,username.getBytes().length);
           	   pos += 32;
           	   
              	   System.arraycopy(pwd.getBytes(),0,data,pos,pwd.getBytes().length);
           	   pos += 32;
           	   
           	   System.arraycopy(timestamp.getBytes(),0,data,pos,timestamp.getBytes().length);
           	   pos += 32;
           	   //Command header
              	   System.arraycopy(toByteArray2(1),0,data,pos,4);
           	   pos += 4;
           	   
              	   System.arraycopy(toByteArray2(84),0,data,pos,4);
           	   pos += 4;
           	   
           	   System.arraycopy(toByteArray2(1),0,data,pos,4);
           	   pos += 4;
           	   
             	   System.arraycopy(device_id.getBytes(),0,data,pos,device_id.getBytes().length);
           	   pos += 64;
           	 
           	   System.arraycopy(toByteArray2(channel+1),0,data,pos,4);
           	   pos += 4;
           	   
           	   System.arraycopy(toByteArray2(0),0,data,pos,4);
           	   pos += 4;
           	  
           	   System.arraycopy(toByteArray2(0),0,data,pos,4);
           	   
           	
       			return data;
           	   }
               
           	   
           	   
              /**
               * Uses the same layout as InitRequest_VDVR_GetRelaySrvAddr, but with
               * APP_Set_P_Action as the command word. It places the four bytes {value_PTZ, 0xFF,
               * 0x11, 0x00} at offset 196, and value_PTZ is cut to its low byte.
               */
              public byte[] InitRequest_VDVR_PTZ(int channel, String username, String pwd,String device_id,
           	   String timestamp,int value_PTZ)
           	   {
           	   byte[] data = new byte[500];
           	   for (int i = 0; i < 500;i++){
            	 	data[i] = 0x0;
            	 }
           	   int pos = 0;
           	   	           	   
           	   System.arraycopy(APP_PACKET_TAG.getBytes(),0,data,pos,APP_PACKET_TAG.getBytes().length);
           	   pos += APP_PACKET_TAG.getBytes().length;	   
             	 
           	   System.arraycopy(APP_PACKET_VERSION.getBytes(),0,data,pos,APP_PACKET_VERSION.getBytes().length);
             	   pos +=  APP_PACKET_VERSION.getBytes().length;		 

           	   
              	   System.arraycopy(toByteArray2(TXService_Type_DevLogin),0,data,pos,4);
           	   pos += 4;
           	   
              	   System.arraycopy(toByteArray2(APP_Client_ControlDevice),0,data,pos,4);
           	   pos += 4;
           	   
              	   System.arraycopy(toByteArray2(84),0,data,pos,4);
           	   pos += 4;
                   	 
             	   System.arraycopy(username.getBytes(),0,data,pos,username.getBytes().length);
           	   pos += 32;
           	   
              	   System.arraycopy(pwd.getBytes(),0,data,pos,pwd.getBytes().length);
           	   pos += 32;
           	   
           	   System.arraycopy(timestamp.getBytes(),0,data,pos,timestamp.getBytes().length);
           	   pos += 32;
           	   //Command header
              	   System.arraycopy(toByteArray2(1),0,data,pos,4);
           	   pos += 4;
           	   
              	   System.arraycopy(toByteArray2(84),0,data,pos,4);
           	   pos += 4;
           	   
           	   System.arraycopy(toByteArray2(APP_Set_P_Action),0,data,pos,4);
           	   pos += 4;
           	   
             	   System.arraycopy(device_id.getBytes(),0,data,pos,device_id.getBytes().length);
           	   pos += 64;
           	 
           	   System.arraycopy(toByteArray2(channel+1),0,data,pos,4);
           	   pos += 4;
           	   
           	   byte[] vaule1 = {(byte) value_PTZ, (byte) 0xFF, 0x11, 0x00};
           	   
           	   System.arraycopy(vaule1,0,data,pos,4);
           	   pos += 4;
           	   
           	   byte[] vaule2 = new byte[4];
           	   vaule1[0] = (byte) 0x00;
           	   vaule1[1] = (byte) 0x00;
           	   vaule1[2] = (byte) 0x00;
           	   vaule1[3] = (byte) 0x01;
           	   System.arraycopy(vaule2,0,data,pos,4);
           	  
      			return data;
           	   }   
              
              
              
                 /**
                  * Shares the 3GAP header, but the third word is APP_Client_QueryOnlineDeviceInfo
                  * and the fourth is APP_DevInfoInte where the other requests hold a length.
                  * Username, password and timestamp sit at 20, 52 and 84, with a zero word at 116,
                  * and all 500 bytes are returned.
                  */
                 public byte[] InitRequest_VDVR_GetDeviceList(String username, String pwd,
                    	   String timestamp)
                    	   {
                    	   byte[] data = new byte[500];
                    	   for (int i = 0; i < 500;i++){
                     	 	data[i] = 0x0;
                     	 }
                    	   int pos = 0;
                    	   	           	   
                    	   System.arraycopy(APP_PACKET_TAG.getBytes(),0,data,pos,APP_PACKET_TAG.getBytes().length);
                    	   pos += APP_PACKET_TAG.getBytes().length;	   
                      	 
                    	   System.arraycopy(APP_PACKET_VERSION.getBytes(),0,data,pos,APP_PACKET_VERSION.getBytes().length);
                      	   pos +=  APP_PACKET_VERSION.getBytes().length;		 

                    	   
                       	   System.arraycopy(toByteArray2(TXService_Type_DevLogin),0,data,pos,4);
                    	   pos += 4;
                    	   
                       	   System.arraycopy(toByteArray2(APP_Client_QueryOnlineDeviceInfo),0,data,pos,4);
                    	   pos += 4;
                    	   
                       	   System.arraycopy(toByteArray2(APP_DevInfoInte),0,data,pos,4);
                    	   pos += 4;
                    	   
                          	 
                      	   System.arraycopy(username.getBytes(),0,data,pos,username.getBytes().length);
                    	   pos += 32;
                    	   
                       	   System.arraycopy(pwd.getBytes(),0,data,pos,pwd.getBytes().length);
                    	   pos += 32;
                    	   
                    	   System.arraycopy(timestamp.getBytes(),0,data,pos,timestamp.getBytes().length);
                    	   pos += 32;
                    	   //Command header
                       	   System.arraycopy(toByteArray2(0),0,data,pos,4);
                    	 
                    	   return data;
                    	   }   

	
	/**
	 * Connects to IP_Address:port, sends the relay request and reads the reply into relayHost and
	 * relayPort. It first presets them to IP_Address and 8900, and that pair remains if no reply
	 * is parsed. Returns true once a reply is read or after three SocketExceptions. Returns false
	 * only when m_running turns false, after freeing the FFmpeg state.
	 */
	boolean runVDVR_GetRelaySrvAddr()
	{
		byte[] headerData = new byte[8];
		byte[] oneByte = new byte[1];
		byte[] fourBytes = new byte[4];
		byte[] tempBytes = new byte[200];
		int dataLength = 0;
        int connCount = 0;
				
		boolean z = false;
		
		relayHost = IP_Address;
		relayPort = 8900;

		while (m_running) {	
			try
			{
				if (clientSocket == null)
				{
				     // After three SocketExceptions it gives up the lookup and keeps the direct
				     // address with port 8900.
				     if(connCount >= 3){
				    	relayHost = IP_Address;
						relayPort = 8900;
				        CloseConnection();
				        return true;
				     }
					state = FIND_HEADER;
					Log.i("TAG", "001 runVDVR_GetRelaySrvAddr:"+IP_Address+","+port);
					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(IP_Address, Integer.valueOf(port)),30000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					// The timestamp text is the last 8 digits of the Unix time in seconds,
					// prefixed by the account and '-'. For example, 1234567890 with account a
					// gives "a-34567890".
					String timestamp = String.valueOf(System.currentTimeMillis()/1000);
					if (timestamp.length() > 8) {
						timestamp = timestamp.substring(timestamp.length() - 8);
					}
					timestamp = Account+"-"+timestamp;
					Log.i("TAG", "002 runVDVR_GetRelaySrvAddr:"+IP_Address+","+port);
					Log.i("TAG", "003 runVDVR_GetRelaySrvAddr:"+m_vehicleId+","+Account+","+mCH);
					byte[] cmd = InitRequest_VDVR_GetRelaySrvAddr(mCH, Account, Password,m_vehicleId,timestamp);
					os.write(cmd);
				}
				
				boolean bIsV103 = false;
				boolean bIsV104 = false;
				boolean bIsV105 = false;
				int len;

				switch (state) {
				
				case FIND_HEADER:
					
					// Reads one byte per pass and shifts it into an 8-byte window, so a header is
					// found at any offset, even after stray bytes. A read of 0 just retries; -1,
					// which marks end of stream, forces a reconnect.
					len = is.read(oneByte, 0, 1);
					if (len < 1) {
						if (len < 0)
							state = RECONNECT;
						
						break;
					}
	
					for (int i = 0; i < headerData.length - 1; i++) {
						headerData[i] = headerData[i+1];
					}
					headerData[headerData.length - 1] = oneByte[0]; 
					
					
					// Only V103, V104 and V105 replies are accepted; any other window content
					// keeps the scan going.
					if (Arrays.equals(headerData, ("3GAPV104").getBytes())) {
						bIsV104 = true;
						
					}else if (Arrays.equals(headerData, ("3GAPV105").getBytes())) {
						bIsV105 = true;
						
					}else if (Arrays.equals(headerData, ("3GAPV103").getBytes())) {
						bIsV103 = true;
						

					} else {
						break;
					}
					
					if (bIsV104 || bIsV105 || bIsV103)
					{
						// Skips the 4-byte word after the header, then reads the type, which must
						// be APP_Server_ReplyResult (0x8001).
						len = is.read(tempBytes, 0, 4);
						if (len < 4) {
							state = RECONNECT;
							break;
						}
						len = is.read(fourBytes, 0, 4);
						if (len < 4) {
							state = RECONNECT;
							break;
						}
						
						int packetType =  toInt2(fourBytes);
						if (packetType != APP_Server_ReplyResult) {
							state = RECONNECT;
							break;
						}
						len = is.read(fourBytes, 0, 4);
						if (len < 4) {
							state = RECONNECT;
							break;
						}
						// dataLength includes 8 bytes that are already accounted for, and the rest
						// must fit tempBytes (200 bytes), so only values from 8 to 208 pass.
						dataLength = toInt2(fourBytes);
						if (dataLength < 8 || dataLength - 8 > tempBytes.length)
						{
							state = RECONNECT;
							break;
						}
						// Skips a fixed block of 104 bytes before the variable data.
						len = is.read(tempBytes, 0, 104);
						if (len < 104)
						{
							state = RECONNECT;
							break;
						}
						
						state = FIND_DATA;
					}
					break;
				case FIND_DATA:
					// Discards dataLength - 8 bytes, then reads the IPv4 address as four unsigned
					// bytes formatted in dotted decimal, and the port as a little-endian int.
					if ((len = is.read(tempBytes, 0, dataLength - 8)) <  (dataLength - 8)) {
						state = RECONNECT;
						break;
					}				
					boolean getip = true;
					int[] temp = new int[4];
					for (int x = 0; x< 4; x++) {
						len = is.read(oneByte, 0, 1);
						if (len < 1) {
				
							state = RECONNECT;
							getip = false;
							break;
						}
						temp[x] = oneByte[0] & 0xFF;
					}
					
					if (!getip) {
						break;
					}
					relayHost = String.format("%d.%d.%d.%d", temp[0], temp[1], temp[2], temp[3]);
					
					if ((len = is.read(fourBytes, 0, 4)) < 0) {
						state = RECONNECT;
						break;
					}	
					relayPort =  toInt2(fourBytes);
					
													
					// Closes the lookup socket so that runVDVR can open its own socket to the
					// relay.
					CloseConnection2();
					return true;		
					
			
				// RECONNECT and any unknown state end up here. The socket is dropped so the next
				// pass reconnects and resends, after a 1 s pause while running.
				default:
					CloseConnection();
					try{
						if (m_running==true)
						{
							Thread.sleep(1000);		
						}
						else
						{
							Thread.sleep(3000);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					break;
					
				}
				
			}catch(SocketTimeoutException e){
				// Every failure path closes the socket so the next pass reconnects. Only a
				// SocketException counts toward the three-attempt limit.
				CloseConnection();
				try{
					if (m_running==true)
					{
						Thread.sleep(1000);		
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}catch(ConnectException e){
				
				CloseConnection();
				try{
					if (m_running==true)
					{
						Thread.sleep(2000);		
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}catch(UnknownHostException e_hostIsUnresolved){
				e_hostIsUnresolved.printStackTrace();
				CloseConnection();
				try{
					if (m_running==true)
					{
						Thread.sleep(2000);		
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}catch (SocketException e){
				  connCount++;
	   		   CloseConnection();
	   		   try{
	   			if (m_running==true)
	   			{
	   				Thread.sleep(2000);		
	   			}
	   			else
	   			{
	   				Thread.sleep(3000);
	   			}
              }
              catch(Exception ex)
              {
            	 ex.printStackTrace();
              }
			}catch (Exception e){
				e.printStackTrace();
				CloseConnection();
				try{
					if (m_running==true)
					{
						Thread.sleep(2000);		
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		CloseConnection();
		FreeAV();
		
		return z;
	}
	
	/**
	 * Unsigned value of a byte; for example, (byte) 0xFF gives 255.
	 */
	public static int unsignedToBytes(byte b) {
	    return b & 0xFF;
	}
	
	
	/**
	 * Streams playback from relayHost:relayPort until pause or stop. For each new socket it resets
	 * the parser, rebuilds the scaler and sends InitRequest_VDVR starting at PBCurrTime. Each
	 * packet is found by the "3GTSV100" tag and then read as a header plus payload. Tag byte 0x56
	 * sends the payload to video decoding and time updates, and 0x41 sends it to audio. Errors
	 * only close the socket, so the loop reconnects at once. On exit it frees FFmpeg and the audio
	 * track.
	 */
	private void runVDVR(String clientID) {
		// Payloads larger than 128 KB are refused and force a reconnect.
		int videoDataLen = 128 * 1024;
		byte[] videoData = new byte[videoDataLen];
		
		byte[] headerData = new byte[8];
		byte[] oneByte = new byte[1];
		byte[] fourBytes = new byte[4];
		byte[] tempBytes = new byte[50];

		AudioTrack  audio_track= null;

		
		boolean isSetWH=false;
		
		int w=0, h=0;
		boolean isFristDecode = true;
		// Same '+' format as PBCurrTime, so the same formatter parses it and also formats the
		// computed current time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");			
		long frameUpdateLastTime = 0;
		// Stream time of the first packet in this call that has a positive time; later times are
		// measured as offsets from it.
		int fristgmttime=0;
		
		byte[] tag = new byte[1];
		// Frame rate used to pace the hardware path. It stays 10 until a video header supplies
		// another value.
		int framerate = 10;
		 G711UCodec g711u=null;
		 int sampleRate = 8000;
		 
		 boolean isGetaacHead=false;
		 nativefaadAudio aacd=null;
		 long tmpDelayTime=0;
		 Log.i("TAG","GK PB Start,"+relayHost+","+relayPort);
		 // FreeAV at the end of a previous call leaves avCodecContext null, so the decoder is
		 // rebuilt here.
		 if (avCodecContext == null) {
			 initAV = initAV();
		 }
		
		while (m_running) {

			// A pause ends this call. run then waits for setReplay, and the next call reconnects
			// from the new PBCurrTime.
			if (isPause)
				break;
				
			try
			{
					if (clientSocket == null)
					{
						// A new connection has to learn the stream size again, so the size flag is
						// cleared and the scaler is rebuilt at the current codec size.
						isSetWH = false;
						setupScaler();
						
						state = FIND_00dcH264_01dcH264;
	              
						clientSocket = new Socket();
						clientSocket.connect(new InetSocketAddress(relayHost, relayPort),30000);
						is = clientSocket.getInputStream();
						os = clientSocket.getOutputStream();
						String timestamp = String.valueOf(System.currentTimeMillis()/1000);
						if (timestamp.length() > 8) {
							timestamp = timestamp.substring(timestamp.length() - 8);
						}
						timestamp = Account+"-"+timestamp;
						byte[] cmd = InitRequest_VDVR(mCH, Account, Password,m_vehicleId,timestamp,PBCurrTime,clientID,false);
						os.write(cmd);
					}
					
				int len;
					switch (state) {
				
					
					case FIND_00dcH264_01dcH264:
							// Same sliding 8-byte search as in the relay lookup, here looking for
							// the stream tag.
							len = is.read(oneByte, 0, 1);
							if (len < 1) {
								if (len < 0){
									state = RECONNECT;
								}
								
								break;
							}
							
							for (int i = 0; i < headerData.length - 1; i++) {
								headerData[i] = headerData[i+1];
							}

							headerData[headerData.length - 1] = oneByte[0];
							
							if (Arrays.equals(headerData, ("3GTSV100").getBytes())) {
								
								state = FIND_FRAME_LEN;
							}
						break;
						case FIND_FRAME_LEN:
						{							
							// The header after the tag holds a 4-byte size, a 4-byte stream time
							// in seconds and a 4-byte payload length. It then has 16 more bytes,
							// of which byte 4 is the media tag and byte 6 the frame rate.
							len = GetVideoThread.readFully(is, fourBytes, 4);
							if (len < 0) {
								state = RECONNECT;
								break;
							}
							int size = toInt2(fourBytes);
							
							len = GetVideoThread.readFully(is, tempBytes, 4);
							if (len < 0) {
								state = RECONNECT;
								break;
							}
							int currgmttime = toInt2(tempBytes);
							if(fristgmttime==0 && currgmttime>0){
								
								fristgmttime = currgmttime;							
								
							}
							
							len = GetVideoThread.readFully(is, fourBytes, 4);
							if (len < 0) {
								state = RECONNECT;
								break;
							}
							int dataLength = toInt2(fourBytes);
							// A negative or oversized length would not fit videoData, so it forces
							// a reconnect.
							if (dataLength < 0 || dataLength > videoDataLen) {
								state = RECONNECT;
								break;
							}
							
							len = GetVideoThread.readFully(is, tempBytes, 4 * 4);
							if (len < 0) {
								state = RECONNECT;
								break;
							}
							tag[0] = tempBytes[1*4];
							byte ff = tempBytes[6];
							byte[] tt =new byte[4];
							tt[0] = ff;
							tt[1] = 0;
							tt[2] = 0;
							tt[3] = 0;
							
							// The frame rate is read as an unsigned byte, 0..255, and only video
							// packets update it.
							if(tag!=null && tag[0]==0x56){
								framerate = toInt2(tt);
							}
							
							// Loops until dataLength bytes are in videoData, because a single read
							// may return fewer.
							int left = dataLength;
							int pos = 0;
							while (left > 0 && len >= 0) {
								len = is.read(videoData, pos, left);
								left -= len;
								pos += len;
							}	
							
							
							
							if (len < 0) {
								state = RECONNECT;
								break;
							}
							if(tag!=null && tag[0]== 0x56){
							// Only a complete payload is used.
							if(pos>0 && pos == dataLength){
								
								 // Playback position is PBCurrTime plus the seconds since the
								 // first packet. For example, a first time of 1000 and a current
								 // time of 1030 give t1 = 30, so the handler gets PBCurrTime + 30
								 // s as what=2. The end and start times go with it, all written
								 // with a space in place of '+'.
								 if(currgmttime>0 && fristgmttime>0){
									 int t1=currgmttime-fristgmttime;
									 if(t1>0){
										 Date t2 = sdf.parse(PBCurrTime);
										 Date t3 = new Date(t2.getTime()+(t1*1000));

										 String Tdata1[] = new String[3];
										 Tdata1[0] = sdf.format(t3).substring(0,10)+" "+sdf.format(t3).substring(11,19);
										 Tdata1[1] = PBEndTime.substring(0,10)+" "+PBEndTime.substring(11,19);
										 Tdata1[2] = PBStartTime.substring(0,10)+" "+PBStartTime.substring(11,19);
										 Message msg1 = new Message();
										 msg1.what = 2;
										 msg1.obj = Tdata1;
	                                     handler.sendMessage(msg1);
									 }
								 }
								
								// Takes the size from the first NAL unit, but only when that unit
								// is an SPS (type 7). Width and height are macroblock counts times
								// 16, so pic_width_in_mbs_minus1 = 79 and
								// pic_height_in_map_units_minus1 = 44 give 1280x720. w and h
								// outlive reconnects, so after a reconnect the previous size is
								// applied again at the next video packet, even if that packet has
								// no SPS.
								if (!isSetWH) {			
									ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(videoData));
									if (buf01 != null) {
										NALUnit nu = NALUnit.read(buf01);
										NALUnitType nalType1 = nu.type;							
										if (nalType1.getValue() == 7) {
											SeqParameterSet sps = SeqParameterSet.read(buf01);
											w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
											h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
										}
									}
									
		        					    if (w > 0 || h >0) {
		    							Log.i("TAG","width:"+w+",Height:"+h);
		    							HW_w = w;
										HW_h = h;
										if (HWDecoder)
										{
											// The hardware decoder receives the size, then a pause
											// of HWDecoderInitDelayTime ms follows before the
											// first frame is fed.
											mDecoder.createDecoder(w, h);
											isSetWH = true;
											Thread.sleep(HWDecoderInitDelayTime);
										}
										else
										{
											// The software path resizes the FFmpeg context and
											// rebuilds the scaler to match.
											setAvCodecContextWH(w, h);
											isSetWH = true;
										}
		    							isFristDecode = true;
		    									
		    							}
									
									
								}
								
								if (isSetWH) {
									if (HWDecoder)
									{
										// The first frame after sizing is retried up to 10000
										// times until doDecode reports success; later frames are
										// fed once.
										if (isFristDecode) {	
											for (int iTmp01 = 0;iTmp01 < 10000;iTmp01++) {
												if (mDecoder.doDecode(videoData, pos))
												{
													break;
												}
											}
											isFristDecode = false;						
										}
										else
										{
											mDecoder.doDecode(videoData, pos);
											
											// for HW Decode to Slow Down Streamming Speed 
											
											if((frameUpdateLastTime > 0) && (framerate > 0)) {
												 // Paces hardware playback to the frame rate.
												 // tmpDelayTime adds the frame interval, 1000 /
												 // framerate in integer division, minus the time
												 // since the last frame. At 10 fps with 40 ms elapsed
												 // it sleeps 60 ms. With 150 ms elapsed, -50 is
												 // carried to the next frame, and a deficit beyond
												 // -1000 ms is dropped.
												 tmpDelayTime = tmpDelayTime + Math.round(1000/framerate) - (new Date().getTime()-frameUpdateLastTime);
												 if(tmpDelayTime > 0) {
												     Thread.sleep(tmpDelayTime);
												     tmpDelayTime = 0;
												 } else{
													 if(tmpDelayTime < -1000){
														  tmpDelayTime = 0;
													 }
												 }
											} 
											
											// The stamp is taken after any sleep, so the next gap
											// is measured from this point.
											frameUpdateLastTime = (new Date()).getTime();
										}
									}
									else
									{
										// The software path decodes the payload and pushes the
										// bitmap to the activity.
										UpdateFrame(videoData, pos);    
									}
								}
								
							}
							
							}else if(tag!=null && tag[0] == 0x41){
								// Audio payloads are copied out of the shared buffer at their
								// exact length.
								byte[] audioData = new byte[dataLength];
								System.arraycopy(videoData, 0, audioData, 0, dataLength);

								// Format detection runs until AAC is found. After a G.711 fallback
								// it repeats on every audio packet.
								if(!isGetaacHead){
								   // an ADTS sync word (0xFFFx) marks AAC, otherwise G.711 u-law is assumed
								   for(int i=0;i + 1 < audioData.length;i++){
									if(audioData[i] == -1  
									  && ((audioData[i+1]&0xF0)==0xF0)){
										isGetaacHead=true;
										break;
									   }
								   }
								  if(isGetaacHead){
									  // The AudioTrack is created only once per call, so the first
									  // format detected fixes its rate and channels. AAC gets 16
									  // kHz stereo with five times the minimum buffer; G.711 gets
									  // 8 kHz mono with twice the minimum.
									  if(audio_track == null){
										  int audio_track_size = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
										  audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,16000,AudioFormat.CHANNEL_CONFIGURATION_STEREO,AudioFormat.ENCODING_PCM_16BIT,audio_track_size * 5,AudioTrack.MODE_STREAM);     
										  audio_track.setStereoVolume(4, 4);
										  audio_track.play();
										  Log.i("TAG","0040 AAC audio_track_size:"+audio_track_size);
									  }
									 }else{
										 if(g711u == null)g711u = new G711UCodec();
										 if(audio_track == null){
										       int audio_track_size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
										       audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT,audio_track_size * 2,AudioTrack.MODE_STREAM);      
											   audio_track.setStereoVolume(4, 4);
										       audio_track.play();//开始播放
										       Log.i("TAG","0041 G711 audio_track_size:"+audio_track_size);
									     }
									 
									 }
								}
								if(isGetaacHead){
								  if(aacd == null){
							        	aacd = new nativefaadAudio();
										// The decoder is initialised from the first AAC packet. A
										// negative result discards it and clears the AAC flag, so
										// the next packet is scanned again.
										int ret = aacd.nativeAACInit(audioData,audioData.length);
										if(ret < 0){
										  aacd.nativeAACClose();
										  aacd = null;
										  isGetaacHead=false;
										}
								  }
								   
								  if(aacd!=null){
									  byte[] tt1 = new byte[2];
									  tt1[0] = audioData[0];
									  tt1[1] = audioData[1];
									  long d1 = new Date().getTime();
									  // Decoded PCM bytes go straight to the track, and null or
									  // empty output is skipped.
									  byte[] pcm=aacd.nativeAACDecode(audioData,audioData.length);
									  if(pcm!=null && pcm.length > 0){
										  audio_track.write(pcm, 0,pcm.length );
									  }
								  }   	  
								}else if(g711u!=null){
										// One 16-bit sample is produced per u-law byte.
										short[] playBuffer = new short[audioData.length];
										g711u.decode(playBuffer, audioData, audioData.length, 0);											
										audio_track.write(playBuffer,0,playBuffer.length);
								  }
							}

						// Every packet, whatever its tag, returns the parser to the tag search.
						state = FIND_00dcH264_01dcH264;
						break;
						}
					// On RECONNECT, closing the socket makes the next pass open a new one right
					// away, with no delay here.
					default:
						CloseConnection();
						break;
						
					}

			}catch(SocketTimeoutException e){
				// Errors only drop the connection; the loop reconnects on its next pass as long as
				// m_running is true and playback is not paused.
				CloseConnection();
				
			}catch(ConnectException e){
					CloseConnection();
					
			}catch(UnknownHostException e_hostIsUnresolved){
					e_hostIsUnresolved.printStackTrace();
					CloseConnection();
					
			}catch (SocketException e){
		           CloseConnection();
			}catch (Exception e){
				e.printStackTrace();
				CloseConnection();
			}
		}
		
		
		// Cleanup on exit. FreeAV nulls the codec context, so the next runVDVR call has to run
		// initAV again.
		CloseConnection();
		FreeAV();
		if(audio_track!=null){
			audio_track.flush();
			audio_track.stop();
			audio_track.release();
		}
		
	}
	
	
	/**
	 * Closes the socket if it is still open and its output is not shut down, then clears is and
	 * clientSocket so that both loops see a null socket and reconnect. os keeps its old reference.
	 * If close throws, CloseConnection2 tries again without the output check and clears the
	 * fields.
	 */
	private void CloseConnection ()
	{
		try {
    		if (clientSocket != null) {
    		if ((!clientSocket.isOutputShutdown())&&(!clientSocket.isClosed())) {
    		clientSocket.close();
    			}
    			is = null;
    			clientSocket = null;
    		}
    		
    		} 
	            	catch (Exception e) {
    		
    			CloseConnection2();
	                e.printStackTrace();
    		}
		
	}

	
	
	/**
	 * Closes any socket that is not yet closed and clears is and clientSocket; errors are only
	 * printed.
	 */
	void CloseConnection2 ()
	{
		try {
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
		catch (Exception e) {
			e.printStackTrace();			
		}
		
	}
	
	
	/**
	 * Releases the scaler, picture buffer, frame, codec context and format context, nulling each
	 * one. The null codec context is how runVDVR knows to call initAV again.
	 */
	void FreeAV()
	{
    	swscale.sws_freeContext(img_convert_ctx);
    	img_convert_ctx = null;
    	
    	if (null != avPicture)
    	{
    		avcodec.avpicture_free(avPicture);
    		avPicture = null;	
    	}
    	
    	if (null != avFrame)
    	{
    		avutil.av_free(avFrame);
    		avFrame = null;	
    	}
    	
    	if (null != avCodecContext)
    	{
    		avcodec.avcodec_close(avCodecContext);
    		avutil.av_free(avCodecContext);
    		avCodecContext = null;
    	}
    	
    	
    	if (null != avFormatContext)
    	{
    		avformat.av_close_input_file(avFormatContext);
    		avutil.av_free(avFormatContext);
    		avFormatContext = null;
    	}
	}
	
	/**
	 * Frees the old RGB buffer and scaler, then allocates an RGB24 picture of outputWidth x
	 * outputHeight and a scaler that converts from the codec context's size and pixel format into
	 * it. Needs a successful initAV so that avCodecContext and avPicture exist. Called for each
	 * new connection and on each size change.
	 */
	void setupScaler() 
	{
    	avcodec.avpicture_free(avPicture);
    	if (img_convert_ctx != null)
    		swscale.sws_freeContext(img_convert_ctx);

    	// 2 = RGB24
    	avcodec.avpicture_alloc(avPicture, 2, outputWidth, outputHeight);
    	
    	// 1 = fast bilinear
    	int sws_flags = 1;
    	img_convert_ctx = swscale.sws_getContext(avCodecContext.width(), avCodecContext.height(),
    			avCodecContext.pix_fmt(), outputWidth, outputHeight, 2, sws_flags, null, null, null);
    }
	
	/**
	 * Removes H.264 emulation-prevention bytes: each 00 00 03 is written as 00 00, so a run ... 00
	 * 00 03 01 ... continues as ... 00 00 01 .... The returned stream covers only the bytes
	 * written.
	 */
	private ByteArrayInputStream cleanBuffer(byte in[]) {
		byte out[] = new byte[in.length];  
		int inPos = 0;
		int outPos = 0;
		
		while (inPos + 2 < in.length) {  
			if (in[inPos] == 0 && in[inPos+1] ==0 && in[inPos + 2] == 3)  {
				out[outPos++] = 0;
				out[outPos++] = 0;
				inPos += 3;
			} else {  
				out[outPos++] = in[inPos++];  
			}  
		}
		
		ByteArrayInputStream bytestream = new ByteArrayInputStream(out, 0, outPos);  
		
		return bytestream;  
	} 
	
	
	/**
	 * Feeds len bytes of one payload to FFmpeg and advances the packet by whatever each call
	 * consumes, until it is used up or the decoder returns 0 or an error. For example, a 5000-byte
	 * packet consumed as 3000 and then 2000 takes two calls. If any call produced a picture, the
	 * frame is converted and handed to the activity.
	 */
	private void UpdateFrame(byte[] input_data, int len) {
		
		BytePointer datap = new BytePointer(input_data);
		avcodec.AVPacket packet = new avcodec.AVPacket();
		avcodec.av_init_packet(packet);
		packet.data(datap);
		packet.size(len);
		int[] got_frame = { 0 };
		int lenTmp = 0;
		int gotAny = 0;
		
		
		while (packet.size() > 0) {
			len = avcodec.avcodec_decode_video2(avCodecContext, avFrame, got_frame, packet);
			gotAny |= got_frame[0];
			if (len <= 0)
			{
				break;
			}
			lenTmp += len;
			packet.size(packet.size() - len);
			packet.data(datap.position(lenTmp));
		}
		// No picture came from this packet, so the screen keeps its last image.
		if (gotAny == 0) {
			return;
		}
		
		Bitmap bitmap = convertFrameToRGBBitmap();
		m_MainActivity.refreshImage(bitmap,false,0);
		
	}
	
	
	
	/**
	 * Converts avFrame to RGB24 in avPicture, copies linesize(0) x height bytes (for example at
	 * least 1056 x 288 for 352x288) and packs them into an ARGB bitmap. Any exception makes it
	 * return null.
	 */
	Bitmap convertFrameToRGBBitmap()
	{
		Bitmap bitmap = null;
		try
		{
			int width = avCodecContext.width();
			int height = avCodecContext.height();
			swscale.sws_scale(img_convert_ctx, new PointerPointer(avFrame), avFrame.linesize(), 0, height, new PointerPointer(avPicture), avPicture.linesize());
			int len = avPicture.linesize(0) * height;
			byte[] buffer = new byte[len];
			avPicture.data(0).get(buffer, 0, len);
			
			MyBitmap mybitmap = new MyBitmap();
			bitmap = mybitmap.createMyBitmap(buffer, width, height);

		} catch (Exception e) {
			System.gc();
			e.getStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * Returns 0 when there is no codec context, for example after FreeAV.
	 */
	public int getRecorderFrameWidth()
	{
		int width = 0;
		
		if (avCodecContext != null)
			width = avCodecContext.width();
		
		return width;
	}
	
	public int getRecorderFrameHeight()
	{
		int height = 0;
		
		if (avCodecContext != null)
			height = avCodecContext.height();
		
		return height;
	}
	
	/**
	 * Maps a resolution code to a size and applies it with setAvCodecContextWH; for example, 5
	 * gives 1280x720. Codes that are not listed fall back to 352x288.
	 */
	void setAvCodecContextWHForVDVR(int val) 
	{
		int width = 0;
		int height = 0;
		
		try{						
			switch (val)
	    	{		    	
	          case 1://IVSKS_VS_CIF:
	        	width = 176;
	  			height = 144;
	  			setAvCodecContextWH(width, height);
		        break;
	      case 8://IVSKS_VS_QCIF:
		          width = 176;
		          height = 120;
		  			setAvCodecContextWH(width, height);

	        break;	    	
	    	case 3://IVSKS_VS_2CIF:
	        	width = 720;
	  			height = 288;
	  			setAvCodecContextWH(width, height);
	        	break;					
	    	case 4://IVSKS_VS_4CIF:
	        	width = 720;
	  			height = 576;
	  		    setAvCodecContextWH(width, height);
	        	break;		           		    		
	    		
	        case 5://IVSKS_VS_720P:
	        	width = 1280;
	  			height = 720;
	  			setAvCodecContextWH(width, height);
	        	break;		
	        case 6://IVSKS_VS_1080P:
	        	width = 1920;
	  			height = 1072;
	  			setAvCodecContextWH(width, height);
	        	break;	  
	        case 7://IVSKS_VS_D1:
	  			width = 704;
	  			height = 480;
	  			setAvCodecContextWH(width, height);
	        	break;		          
	        case 32://IVSKS_VS_QVGA:
	  			width = 320;
	  			height = 240;
	  			setAvCodecContextWH(width, height);
	        	break;
	        case 33://IVSKS_VS_VGA:
	  			width = 640;
	  			height = 480;
	  			setAvCodecContextWH(width, height);
	        	break;		
	        case 34://IVSKS_VS_SVGA:
	  			width = 1024;
	  			height = 768;
	  			setAvCodecContextWH(width, height);
	        	break;	
	        case 35://IVSKS_VS_XGA:
	  			width = 1280;
	  			height = 1024;
	  			setAvCodecContextWH(width, height);
	        	break;	
	 		case 36://IVSKS_VS_UXGA:
	  			width = 1600;
	  			height = 1200;
	  			setAvCodecContextWH(width, height);
	        	break;				
			default:				
				width = 352;
				height = 288;
				setAvCodecContextWH(width, height);
				break;		        		         
	    	}		
		}
		catch (Exception e) {
			e.getStackTrace();
			Log.i("Err","SetAvCodecContextWHForVDVR err");
		}
	}
		
	/**
	 * Keeps HW_w/HW_h, the codec context and the output size equal, then rebuilds the scaler for
	 * the new size. avCodecContext must exist.
	 */
	void setAvCodecContextWH(int _width, int _height)
	{
		int width = _width;
		int height = _height;
		HW_w = width;
		HW_h = height;
		
		avCodecContext.width(width);
        avCodecContext.height(height);
		
		outputWidth = avCodecContext.width();
		outputHeight = avCodecContext.height();
		setupScaler();
	}
	
	/**
	 * Turns a packed RGB24 byte buffer into an opaque ARGB_8888 Bitmap.
	 */
	private class MyBitmap {
		/**
		 * Reads pixels with a stride of iw, so rgbBuf needs at least iw x ih triples. Returns null
		 * for an empty buffer or when createBitmap throws.
		 */
		public Bitmap createMyBitmap(byte[] rgbBuf, int iw, int ih) {
			Bitmap bitmap = null;
			int[] rgb = convertByteToColor(rgbBuf);
			
			if (rgb != null) {
				bitmap = null; 
				
				try {
					bitmap = Bitmap.createBitmap(rgb, 0, iw, iw, ih, Bitmap.Config.ARGB_8888);
				}
				catch (Exception e) {
				}
			}
			return bitmap;
		}

		/**
		 * Unsigned value of a byte: (byte) 0xFF gives 15 * 16 + 15 = 255.
		 */
		public int convertByteToInt(byte data) {

			int heightBit  = (int) ((data>>4) & 0x0F);
		    int lowBit  = (int) (0x0F & data);

		    return heightBit*16+lowBit;
		}
		
		/**
		 * Packs each R, G, B triple into one opaque int. A length of 7 gives three ints: two built
		 * from the first six bytes and a black last one, with the seventh byte ignored.
		 */
		public int[] convertByteToColor(byte[] data){
			
			int size= data.length;
			
	        if (size == 0){
	            return null;
	        }
	
			// 理论上data的长度应该是3的倍数，这里做个兼容     
	        int arg = 0;     
	        if (size % 3 != 0) {
	            arg = 1;
	        }     
	       
	        // 一般RGB字节数组的长度应该是3的倍数，
			// 不排除有特殊情况，多余的RGB数据用黑色0XFF000000填充
	        int[] color = new int[size / 3 + arg];    
	        int red, green, blue;     
	        
	        if (arg == 0) {
	                for(int i = 0; i < color.length; ++i) {
	                	
	                	red = convertByteToInt(data[i*3]);
	                	green = convertByteToInt(data[i*3+1]);
	                	blue = convertByteToInt(data[i*3+2]);

	                	//getARGB , move left 16bits 
	                	color[i] = (red << 16) | (green << 8) | blue | 0xFF000000; 
	                }     
	        } else {
	        	
	                for(int i = 0; i < color.length - 1; ++i) {
	       
		                red = convertByteToInt(data[i*3]);
	                	green = convertByteToInt(data[i*3+1]);
	                	blue = convertByteToInt(data[i*3+2]);

		                color[i] = (red << 16) | (green << 8) | blue | 0xFF000000; 
	                }
	                
	                color[color.length - 1] = 0xFF000000;	               
	               
	        }     
	        return color;    
		}
	} 	

}
