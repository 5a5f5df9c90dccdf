package com.gartalix.mirutoru;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gartalix.mirutoru.util.Util;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.PointerPointer;
import com.googlecode.javacv.cpp.avcodec;
import com.googlecode.javacv.cpp.avformat;
import com.googlecode.javacv.cpp.avutil;
import com.googlecode.javacv.cpp.swscale;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

public class GetWINNVRPlayBackThread extends Thread {

	/**
	 * Cleared by setRunning(false); run and the range, block and frame loops of
	 * Vehicle3GNVR_playBack check it, so a stop takes effect at the next frame or block boundary.
	 */
	private volatile boolean m_running = false;           //執行緒旗標
	private VacronViewerPlayBack m_PBActivity = null;

	/**
	 * Socket and streams are replaced by each connectNew call and closed at the end of every
	 * playback pass, so they are valid only inside one range iteration.
	 */
	private Socket clientSocket = null;			  
	private InputStream is = null; 
	private OutputStream os = null;

	/**
	 * FFmpeg objects owned by this thread: created in initAV and setupScaler, released once in
	 * FreeAV after the run loop ends.
	 */
	private avcodec.AVFrame avFrame = null;
	private avcodec.AVCodecContext avCodecContext = null;
	private avcodec.AVPicture avPicture = null;
	private avformat.AVFormatContext avFormatContext = null;
	private swscale.SwsContext img_convert_ctx;

	private String IP = "";
	private String Port = "";
	private Handler handler = null;
	/**
	 * Selects the downscale used by setupScaler, convertFrameToRGBBitmap and MyBitmap, which must
	 * agree: 4 divides by 3.5, 3 by 3, 2 by 2, 1 keeps two thirds, and any other value keeps full
	 * size. Level 1 on 352x288 divides as integers first, so 352/3*2 = 234 and 288/3*2 = 192.
	 */
	private int resolutionLevel = 1;
	private boolean bSetWH = false;

	/**
	 * Fixed four-byte tag and version that open every 32-byte command header built by
	 * PB_GET_SEGMENTS.
	 */
	private final String STORAGE_QUERY_PACKET_TAG = "STOR"; 
	private final String STORAGE_QUERY_PACKET_VERSION = "V100";

	/**
	 * Command codes written at offset 8 of the header: 3 is the segment query in
	 * checkConnectionWork, 8 requests sub-index data for a time range.
	 */
	private final int QUERY_PB_GET_SEGMENTS = 3;
	private final int QUERY_PB_GET_SUBINDEX_DATA = 8;

	/**
	 * Value expected in the four bytes at offset 12 of a 32-byte reply header.
	 */
	private final int REPLY_CODE_OK = 1;
	private int connectTimeOut = 3000;

	/**
	 * Scratch shared by the command and read steps; len holds the count from the latest read and
	 * is overwritten by each one.
	 */
	int len = 0;
	byte[] cmd = null;

	private boolean canHWDecode = false;
	private MediaDecoder mDecoder = null;

	volatile boolean isPause = false;
	boolean checkIFrame = true;
	boolean canDecode = false;
	int[] wh = null;

	/**
	 * Reply size from the header minus its own 32 bytes; set once per range.
	 */
	int RXSize = 0;

	/**
	 * The caller's list of index records, held as the same list object; every third element starts
	 * a range, see Vehicle3GNVR_playBack.
	 */
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();

	String playBack_StartTime = "";
	String playBack_EndTime = "";
	volatile String reset_StartTime = "";

	private volatile boolean isFrist = true;
	private volatile boolean isReplayNeedGetData = false;
	private volatile int currCount = 0;
	private volatile int lastCount = 0;
	private volatile int currSegment = 0;
	private volatile int lastSegment = 0;
	private volatile int currDataCount = 0;
	private volatile int lastDataCount = 0;
	/**
	 * Ranges built on the first pass, each a map with START and END record arrays; later passes
	 * reuse them.
	 */
	ArrayList<HashMap<String,Object>> aryProcessData = new ArrayList<HashMap<String,Object>>();

	private int outputWidth, outputHeight;

	/**
	 * Becomes true once the frame size is known from an SPS; until then frames are read from the
	 * stream but not decoded.
	 */
	boolean isSetWH = false;
	/**
	 * Set when a resume reaches the frame last shown before pausing, so that one frame is dropped
	 * instead of being decoded again.
	 */
	boolean skip = false;

	/**
	 * sdf formats and parses every time string exchanged with the UI, so playBack_EndTime and
	 * reset_StartTime must match its pattern.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat();
	SimpleDateFormat sdf1 = new SimpleDateFormat();

	/**
	 * Stores the collaborators and the playback window; m_running is set here so the run loop
	 * starts active.
	 */
	public GetWINNVRPlayBackThread(VacronViewerPlayBack activity,
			String IPAddress,
			String streamport,
			boolean HWDcode,
			MediaDecoder mD,
			Handler hand,
			ArrayList<byte[]> playBackDataList,
			String startTime,
			String endTime){

		m_PBActivity = activity;
		IP = IPAddress;
		Port = streamport;
		handler = hand;
		canHWDecode = HWDcode;
		mDecoder = mD;
		playBackDataList3GNVR = playBackDataList;
		playBack_StartTime = startTime;
		playBack_EndTime = endTime;
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		sdf1.applyPattern("yyyy-MM-dd HH:mm");
		m_running = true;
	}

	public void setRunning(boolean flag){
		m_running = flag;
	}

	public void setMediaDecoder(MediaDecoder mD){
		mDecoder = mD;
	}

	/**
	 * Stores a seek target; it is acted on only during a replay pass, which setReplay starts.
	 */
	public void resetTime(String t){
		reset_StartTime = t;
		Log.i("TAG","reset_StartTime:"+reset_StartTime);
	}

	/**
	 * The loops check isPause between frames, so the current pass ends after the frame in progress
	 * and run then polls.
	 */
	public void setPause(){
		isPause = true;
	}

	/**
	 * Resumes after setPause. Once any frame has been processed, the current position is saved and
	 * isReplayNeedGetData set, so the next pass reconnects at the saved range and reads without
	 * decoding until it reaches that frame, or the reset_StartTime target if one is set.
	 */
	public void setReplay(){
		if(!isFrist){
			lastCount = currCount;
			lastSegment = currSegment;
			lastDataCount = currDataCount;
			isReplayNeedGetData = true;
		}
		isPause = false;
	}

	
	/**
	 * Opens the decoder before any frame size is known, then sets a 352x288 default;
	 * setAvCodecContextWH later replaces it with the SPS size. Returns false at the first
	 * allocation or open failure, and run only logs that and continues. avPicture is created empty
	 * here and gets its buffer in setupScaler.
	 */
	boolean initAV() {
		boolean ret = false;

		avformat.av_register_all();                                //init libavcodec

		avcodec.AVCodec codec = avcodec.avcodec_find_decoder(28);
		if (codec == null) return false;

		avCodecContext = avcodec.avcodec_alloc_context2(0);
		if (avCodecContext == null) return false;

		avFrame = avcodec.avcodec_alloc_frame();
		if (avFrame == null) return false;

		if (avcodec.avcodec_open(avCodecContext, codec) < 0) return false;

		avCodecContext.width(352);
		avCodecContext.height(288);
		avCodecContext.pix_fmt(0);
		outputWidth = avCodecContext.width();
		outputHeight = avCodecContext.height();

		avPicture = new avcodec.AVPicture();
		ret = true;		

		return ret;
	}

	/**
	 * Reads bytes 0 to 3 as a little-endian int, x[3] most significant; {0x10,0,0,0} gives 16.
	 * Needs at least four bytes.
	 */
	public static int toInt2(byte [] x) {
		int res=0;
		for (int i=3; i>=0; i--)
			res = (res << 8) | (x[i] & 0xff);
		return res;
	}

	/**
	 * Each loop pass sends message 7 and plays ranges until they run out, a pause or a stop. While
	 * paused it polls every 500 ms. When a pass ends without pause, stop or pending replay, the
	 * next pass starts again at the first range because the range list is kept. FreeAV runs after
	 * the loop, also after an exception.
	 */
	public void run() {// 執行緒執行函式

		try {
			if(!initAV()){
				Log.e("TAG", "initAV failed");
			}

			while (m_running)
			{
				if(isPause){
					Thread.sleep(500);
					continue;
				}
				Message  msg1 = new Message();

				msg1.what = 7;
				handler.sendMessage(msg1);

				Vehicle3GNVR_playBack();

			}

		} catch (Exception e) {
			Log.e("TAG", "playback thread error", e);
		}

		FreeAV();         //free libavcodec 
	}


	/**
	 * Little-endian over the array, last element most significant; {0x34,0x12} gives 0x1234. With
	 * more than four bytes only bytes 0 to 3 remain in the result.
	 */
	public int byteToInt(byte[] b) {
		int mask=0xff;
		int temp=0;
		int n=0;
		for(int i=b.length-1;i>=0;i--){
			n<<=8;
			temp=b[i]&mask;
			n|=temp;
		}
		return n;
	}

	/**
	 * Unsigned value of one byte, 0 to 255; (byte)0xF5 gives 245.
	 */
	public int byteToInt(byte b) {      
		int mask=0xff;
		int temp=0;
		int n=0;
		n<<=8;
		temp=b&mask;
		n|=temp;
		return n;
	}

	/**
	 * Releases scaler, picture buffer, frame, decoder context and format context; called once when
	 * run ends.
	 */
	private void FreeAV() {   
		swscale.sws_freeContext(img_convert_ctx);
		avcodec.avpicture_free(avPicture);
		avutil.av_free(avFrame);
		if (avCodecContext != null) avcodec.avcodec_close(avCodecContext);
		if (avFormatContext != null) avformat.av_close_input_file(avFormatContext);
	}

	/**
	 * Rebuilds the scaler for the current decoder size, freeing the previous picture buffer and
	 * scaler first so a size change does not leak them. The picture is allocated at full output
	 * size in pixel format 2, which MyBitmap reads as three bytes per pixel, and the scaler
	 * targets the reduced size for resolutionLevel.
	 */
	private void setupScaler() {

		avcodec.avpicture_free(avPicture);

		if(img_convert_ctx!=null)          //if another video change resolution...
			swscale.sws_freeContext(img_convert_ctx);

		avcodec.avpicture_alloc(avPicture, 2, outputWidth, outputHeight);
		int sws_flags= 1;
		Log.i("TAG","resolutionLevel:"+resolutionLevel);
		if(resolutionLevel==4)
			img_convert_ctx = swscale.sws_getContext(avCodecContext.width(),avCodecContext.height(),avCodecContext.pix_fmt(),Math.round(outputWidth/3.5f),Math.round(outputHeight/3.5f) , 2, sws_flags, null, null, null);
		else if(resolutionLevel==3)
			img_convert_ctx = swscale.sws_getContext(avCodecContext.width(),avCodecContext.height(),avCodecContext.pix_fmt(),Math.round(outputWidth/3),Math.round(outputHeight/3) , 2, sws_flags, null, null, null);
		else if(resolutionLevel==2)
			img_convert_ctx = swscale.sws_getContext(avCodecContext.width(),avCodecContext.height(),avCodecContext.pix_fmt(),Math.round(outputWidth/2),Math.round(outputHeight/2) , 2, sws_flags, null, null, null);
		else if(resolutionLevel==1)
			img_convert_ctx = swscale.sws_getContext(avCodecContext.width(),avCodecContext.height(),avCodecContext.pix_fmt(),Math.round(outputWidth/3*2),Math.round(outputHeight/3*2) , 2, sws_flags, null, null, null);
		else
			img_convert_ctx = swscale.sws_getContext(avCodecContext.width(),avCodecContext.height(),avCodecContext.pix_fmt(),outputWidth, outputHeight , 2, sws_flags, null, null, null);

	}


	/**
	 * Decodes one frame's bytes with FFmpeg and hands any picture to the activity. Each decode
	 * call consumes ret bytes, so the data pointer moves forward by the running index and size
	 * shrinks until all bytes are used or a call returns 0 or an error. gotAny records whether any
	 * call completed a picture; if none did, nothing is drawn. The scaler must already exist,
	 * which holds because frames are decoded only after isSetWH.
	 */
	private void UpdateFrame(byte[] source,int len,String FrameType) {                           

		BytePointer bytePointer = new BytePointer(source);
		avcodec.AVPacket packet = new avcodec.AVPacket();	
		avcodec.av_init_packet(packet);	

		packet.data(bytePointer);	
		packet.size(len);

		int[] frameFinished={0};
		int index=0;
		int gotAny=0;

		while (packet.size() > 0) 
		{		
			int ret = avcodec.avcodec_decode_video2(avCodecContext, avFrame, frameFinished, packet);
			gotAny|=frameFinished[0];
			if (ret <= 0) break;		
			index+=ret;
			packet.size(packet.size() - ret);
			packet.data(bytePointer.position(index));
		}
		if (gotAny==0) return;

		Bitmap pic = convertFrameToRGBBitmap();

		if (pic != null){
			m_PBActivity.refreshImage(pic,false,0);
		}
	}
	
	/**
	 * Scales the decoded frame into avPicture and copies only the rows of the reduced height:
	 * linesize(0) times the scaled height, e.g. 192 rows at level 1 for a 288-row frame. MyBitmap
	 * then turns those bytes into an ARGB Bitmap. Returns null if anything throws.
	 */
	private Bitmap convertFrameToRGBBitmap() {

		Bitmap bitmap = null;
		int len; 

		try {

			int width = avCodecContext.width();
			int height = avCodecContext.height();

			swscale.sws_scale(img_convert_ctx, new PointerPointer(avFrame), avFrame.linesize(), 0, height, new PointerPointer(avPicture), avPicture.linesize());

			if(resolutionLevel==4)
				len = avPicture.linesize(0) * Math.round(height/3.5f);
			else if(resolutionLevel==3)
				len = avPicture.linesize(0) * Math.round(height/3);
			else if(resolutionLevel==2)
				len = avPicture.linesize(0) * Math.round(height/2);
			else if(resolutionLevel==1)
				len = avPicture.linesize(0) * Math.round(height/3*2);
			else
				len = avPicture.linesize(0) * height;

			byte[] buffer = new byte[len];

			avPicture.data(0).get(buffer, 0, len);

			MyBitmap mybitmap = new MyBitmap();
			bitmap = mybitmap.createMyBitmap(buffer,width,height);

		}catch (Exception e) {
			Log.e("TAG", "convertFrameToRGBBitmap error", e);
		}

		return bitmap;
	}


	/**
	 * Called once the SPS gives the real size: the decoder context and output size take it, and
	 * the scaler and picture buffer are rebuilt to match.
	 */
	private void setAvCodecContextWH(int _width,int _height){
		avCodecContext.width(_width);
		avCodecContext.height(_height);
		outputWidth = avCodecContext.width();
		outputHeight = avCodecContext.height();					
		setupScaler();

	}

	/**
	 * Two lowercase hex digits per byte, zero-padded; {0x0A,(byte)0xFF} gives "0aff". Null or
	 * empty input returns null.
	 */
	public static String bytesToHexString(byte[] src){  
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
	 * Convert hex string to byte[] 
	 * @param hexString the hex string 
	 * @return byte[] 
	 */  
	public static byte[] hexStringToBytes(String hexString) {
		// Pairs of digits are read after toUpperCase, so case does not matter; "0aFF" gives
		// {0x0A,(byte)0xFF}. A trailing odd digit is ignored because the length is halved.
		if (hexString == null || hexString.equals("")) {  
			return null;  
		}  
		hexString = hexString.toUpperCase();  
		int length = hexString.length() / 2;  
		char[] hexChars = hexString.toCharArray();  
		byte[] d = new byte[length];  
		for (int i = 0; i < length; i++) {  
			int pos = i * 2;  
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));  
		}  
		return d;  
	}  

	/** 
	 * Convert char to byte 
	 * @param c char
	 * @return byte 
	 */  
	private static byte charToByte(char c) {          
		// Characters outside 0-9 and A-F give -1 here.
		return (byte) "0123456789ABCDEF".indexOf(c);  
	} 



	/**
	 * Runs one playback pass. It builds the range list only on the very first pass, picks the
	 * start range (0, the saved range, or the one matching a seek target), and for each range
	 * connects, requests sub-index data and plays the blocks in the reply. Any exception ends the
	 * pass; the finally block closes the socket in every case.
	 */
	private void Vehicle3GNVR_playBack(){

		byte[] bReplyCode = new byte[4];
		byte[] bSegmentNumberCount=new byte[4];
		// Filled with the segment count by checkConnectionWork during the probe connection.
		bSegmentNumberCount[3]=(byte)0xFF;
		byte[] bRXSize=new byte[4];
		String currVersion = STORAGE_QUERY_PACKET_VERSION;  
		// Four-byte marker that follows each block's frame data; the scan after the frame loop
		// reads up to it.
		byte[] SUB_INDEX_END_T_TAG = new byte[4];
		SUB_INDEX_END_T_TAG[0] = (byte)0xF5;
		SUB_INDEX_END_T_TAG[1] = (byte)0xF5;
		SUB_INDEX_END_T_TAG[2] = (byte)0xE5;
		SUB_INDEX_END_T_TAG[3] = (byte)0xFF;

		int w = 0;
		int h = 0;
		// Sleep after asking the UI to configure the hardware decoder, so frames are not fed
		// before it is ready.
		final int   HWDecoderInitDelayTime = 1700;

		// Pacing state: wall-clock time of the last decoded frame, target gap between frames taken
		// from PTS differences (100 until a P frame changes it), and the previous PTS.
		long lastTimeT = 0;
		long delayTimeT = 100;
		int lastPTS = 0;

		if(!m_running)
			return;

		try {

			// On the first pass every third element starts a range and the element just before the
			// next start ends the previous one. With seven records a0..a6 the loop adds {a0,a2}
			// and {a3,a5}, leaving a6; since 2 < ceil(7/3) = 3 a final {a6,a6} is added. With six
			// records the final range is {a3,a5}.
			if(isFrist&&(!isReplayNeedGetData)){

				aryProcessData.clear();

				if(playBackDataList3GNVR.size()>0){

					byte[] blast = null;

					for(int i=0;i<playBackDataList3GNVR.size();i+=3){
						if(i==0){
							blast = playBackDataList3GNVR.get(i);
						}else{
							HashMap<String,Object> tmpA1 = new HashMap<String,Object>();

							tmpA1.put("START", blast);
							tmpA1.put("END", playBackDataList3GNVR.get(i-1));

							blast = playBackDataList3GNVR.get(i);

							aryProcessData.add(tmpA1);
						}						
					}

					if(aryProcessData.size()<Math.ceil(playBackDataList3GNVR.size()/3.0)){
						HashMap<String,Object> tmpA1 = new HashMap<String,Object>();

						tmpA1.put("START", blast);
						tmpA1.put("END", playBackDataList3GNVR.get(playBackDataList3GNVR.size()-1));

						aryProcessData.add(tmpA1);
					}					
				}

			}			

			int r1=0;

			// For a replay with a seek target, range times come from bytes 28 to 31 of the START
			// and END records, read as seconds and multiplied by 1000 for Date. The first range
			// that contains the target, or starts after it, is chosen; if none matches, playback
			// starts at range 0. Without a target the saved range lastCount is reused.
			if(isReplayNeedGetData){

				if( !reset_StartTime.equals("") ){

					byte[] ITime_Tmp1 = new byte[4];
					Date rsTimeD = sdf.parse(reset_StartTime);
					for(int p1=0;p1<aryProcessData.size();p1++){
						HashMap<String,Object> tmpA10 = aryProcessData.get(p1);

						byte[] StartTimeT = (byte[]) tmpA10.get("START");
						byte[] EndTimeT = (byte[]) tmpA10.get("END");


						ITime_Tmp1[0] = StartTimeT[28];
						ITime_Tmp1[1] = StartTimeT[29];
						ITime_Tmp1[2] = StartTimeT[30];
						ITime_Tmp1[3] = StartTimeT[31];

						int itime = Util.byteArrayToInt_little_endian(ITime_Tmp1);  
						Date tmpSTD = new Date((long)itime * (long)1000);					

						ITime_Tmp1[0] = EndTimeT[28];
						ITime_Tmp1[1] = EndTimeT[29];
						ITime_Tmp1[2] = EndTimeT[30];
						ITime_Tmp1[3] = EndTimeT[31];

						itime = Util.byteArrayToInt_little_endian(ITime_Tmp1);  	
						Date tmpETD = new Date((long)itime * (long)1000);

						if(((rsTimeD.getTime()>=tmpSTD.getTime()) &&(rsTimeD.getTime()<=tmpETD.getTime())))
						{
							r1 = p1;
							break;
						}else if((rsTimeD.getTime()<=tmpSTD.getTime())){
							r1 = p1;
							break;
						}					
					}

				}else{
					r1 = lastCount;
				}
			}	

			// Each range gets its own connection; the pause and stop checks here end the pass at a
			// range boundary.
			for(int q=r1;q<aryProcessData.size();q++){

				if(!m_running)
					break;

				if(isPause)
					break;

				HashMap<String,Object> tmpA10 = aryProcessData.get(q);

				byte[] StartTime = (byte[]) tmpA10.get("START");
				byte[] EndTime = (byte[]) tmpA10.get("END");

				//1.Close Socket...
				if(connectNew(IP,bSegmentNumberCount,Integer.valueOf(Port),currVersion,true)==false){
					// The probe connection must pass the segment query in checkConnectionWork or
					// the range is skipped; the next connectNew closes the probe and opens the
					// socket actually used for data.
					continue;
				}				

				if(connectNew(IP,bSegmentNumberCount,Integer.valueOf(Port),currVersion,false)==false){       
					Log.i("TAG", "0291: connect Fail!");
					continue;
				}	
				if(clientSocket.isConnected()==false){     
					Log.i("TAG", "0291: connect Fail!");
					continue;
				}


				// Command header announcing a 144-byte sub-index request body, sent right before
				// that body.
				cmd = PB_GET_SEGMENTS(currVersion, QUERY_PB_GET_SUBINDEX_DATA, 144);	
				os.write( cmd ); 
				os.flush(); 					  

				cmd = QUERY_PB_GET_SUBINDEX_DATA(StartTime,EndTime);
				os.write( cmd ); 
				os.flush(); 



				byte[] STORAGE_REPLY_T=new byte[32];					
				len=0;

				// 32-byte reply header, with one retry if the first read returns nothing. Anything
				// but a full 32 bytes skips the range.
				len=Util.readInputDataWithTimeoutPlayBack(is, STORAGE_REPLY_T, connectTimeOut);

				if((len<=0)){
					len=Util.readInputDataWithTimeoutPlayBack(is, STORAGE_REPLY_T, connectTimeOut);
				}

				if(len==STORAGE_REPLY_T.length){

					// Reply code at offset 12 and total reply size at offset 28, the 32-byte
					// header included.
					System.arraycopy(STORAGE_REPLY_T,12,bReplyCode,0, 4);
					System.arraycopy(STORAGE_REPLY_T,28,bRXSize,0, 4);  
					RXSize = Util.toInt2(bRXSize);	
					RXSize = RXSize - 32;  
					if(Util.toInt2(bReplyCode)==REPLY_CODE_OK){

						byte[] RECV_GET_SUBINDEX_DATA_T= new byte[32];
						byte[] SUB_INDEX_HEADER_T= new byte[1180];
						// Second 32-byte block; its first four bytes give DataCount, the stream
						// bytes still to consume for this range, which each block iteration
						// decrements.
						len=Util.readInputDataWithTimeoutPlayBack(is, RECV_GET_SUBINDEX_DATA_T, connectTimeOut);		


						byte[] tmp01 = new byte[4];
						for(int w1=0;w1<4;w1++){
							tmp01[w1]=RECV_GET_SUBINDEX_DATA_T[w1];
						}

						int DataCount = Util.byteArrayToInt_little_endian(tmp01); 

						byte[] ISize = new byte[4];
						byte[][] PSize = new byte[64][4];

						byte[] ITime = new byte[4];
						byte[][] PTime = new byte[64][4];

						byte[] IPTS = new byte[4];
						byte[][] PPTS = new byte[64][4];

						int[] PFrame_Size = new int[64];
						long[] PTime_D = new long[64];

						byte[] tmpA1= new byte[1];

						int sub_Total01=0;



						while(DataCount>0){  //while-01


							if(!m_running)
								break;

							if(isPause)
								break;

							int sub_Total=0;

							len=0;
							int read = 0;
							int left = SUB_INDEX_HEADER_T.length;

							// Loops until the header is full; a read of -1 ends the loop, and the
							// block loop stops if bytes are still missing.
							while(left > 0 && len >= 0) {
								len = is.read(SUB_INDEX_HEADER_T, read, left);
								left -= len;
								read += len;				        
							}
							if(len<=0&&left>0){						
								break;
							}				

							// Header layout used here: I-frame size at 292, 64 P-frame sizes from
							// 296, I-frame PTS at 560, P-frame PTS from 564, I-frame time in
							// seconds at 816 and P-frame times from 820, each read as four bytes
							// by Util.byteArrayToInt_little_endian.
							ISize[0] = SUB_INDEX_HEADER_T[292];
							ISize[1] = SUB_INDEX_HEADER_T[293];
							ISize[2] = SUB_INDEX_HEADER_T[294];
							ISize[3] = SUB_INDEX_HEADER_T[295];

							int IFrame_Size = Util.byteArrayToInt_little_endian(ISize);   
							sub_Total = sub_Total + IFrame_Size; //I Frame Size       	        

							for(int q1=0;q1<64;q1++){
								PSize[q1][0] = SUB_INDEX_HEADER_T[296+q1*4];
								PSize[q1][1] = SUB_INDEX_HEADER_T[297+q1*4];
								PSize[q1][2] = SUB_INDEX_HEADER_T[298+q1*4];
								PSize[q1][3] = SUB_INDEX_HEADER_T[299+q1*4];

								PFrame_Size[q1] = Util.byteArrayToInt_little_endian(PSize[q1]);   
								sub_Total = sub_Total + PFrame_Size[q1];

							}

							IPTS[0] = SUB_INDEX_HEADER_T[560];
							IPTS[1] = SUB_INDEX_HEADER_T[561];
							IPTS[2] = SUB_INDEX_HEADER_T[562];
							IPTS[3] = SUB_INDEX_HEADER_T[563];

							for(int q1=0;q1<64;q1++){

								PPTS[q1][0] = SUB_INDEX_HEADER_T[564+q1*4];
								PPTS[q1][1] = SUB_INDEX_HEADER_T[565+q1*4];
								PPTS[q1][2] = SUB_INDEX_HEADER_T[566+q1*4];
								PPTS[q1][3] = SUB_INDEX_HEADER_T[567+q1*4];

							}	

							ITime[0] = SUB_INDEX_HEADER_T[816];
							ITime[1] = SUB_INDEX_HEADER_T[817];
							ITime[2] = SUB_INDEX_HEADER_T[818];
							ITime[3] = SUB_INDEX_HEADER_T[819];

							long ITime_D = (long)Util.byteArrayToInt_little_endian(ITime) * (long)1000;  
							Log.i("TAG", "103 ITime:"+sdf.format(new Date(ITime_D)));

							for(int q1=0;q1<64;q1++){

								PTime[q1][0] = SUB_INDEX_HEADER_T[820+q1*4];
								PTime[q1][1] = SUB_INDEX_HEADER_T[821+q1*4];
								PTime[q1][2] = SUB_INDEX_HEADER_T[822+q1*4];
								PTime[q1][3] = SUB_INDEX_HEADER_T[823+q1*4];

								PTime_D[q1] = (long)Util.byteArrayToInt_little_endian(PTime[q1]) * (long)1000;  

							}				



							//For PlayBack video...

							for(int q1=0;q1<65;q1++){  //while-02

								if(!m_running)
									break;

								if(isPause)
									break;							


								byte[] frameData = null;
								String currPlayDateTime="";

								if(q1==0){
									if(IFrame_Size<=0)
										break;
									frameData= new byte[IFrame_Size];
									left=IFrame_Size;

									lastPTS = Util.byteArrayToInt_little_endian(IPTS); 
									currPlayDateTime = sdf.format(new Date(ITime_D));	

									if(isReplayNeedGetData){

										// Resume without a target: the saved frame is found by
										// slot and remaining DataCount, and skip drops it because
										// it was already shown.
										if(reset_StartTime.equals("")){

											if(q1==lastSegment && lastDataCount==DataCount){
												isReplayNeedGetData=false;
												skip = true;

											}

										}else{
											Date rsTimeD = sdf.parse(reset_StartTime);
											if(new Date(ITime_D).getTime()>=rsTimeD.getTime()){
												isReplayNeedGetData=false;
												skip = false;
												reset_StartTime = "";
											}	
										}

									}

									isFrist = false;

								}else{

									if(PFrame_Size[q1-1]<=0)
										break;
									frameData= new byte[PFrame_Size[q1-1]];
									left=PFrame_Size[q1-1];

									// A P frame with a larger PTS sets the gap to the difference,
									// used as milliseconds: 1040 after 1000 gives 40. A smaller or
									// equal PTS keeps the previous gap.
									if(Util.byteArrayToInt_little_endian(PPTS[q1-1])>lastPTS){    //delay or ajust time for play video
										delayTimeT= Util.byteArrayToInt_little_endian(PPTS[q1-1])-lastPTS;
									}
									lastPTS = Util.byteArrayToInt_little_endian(PPTS[q1-1]); 

									currPlayDateTime = sdf.format(new Date(PTime_D[q1-1]));

									if(isReplayNeedGetData){									

										if(reset_StartTime.equals("")){

											if(q1==lastSegment && lastDataCount==DataCount){
												isReplayNeedGetData=false;
												skip = true;

											}

										}


									}

									isFrist = false;
								}

								len=0;
								int read01 = 0;


								// Reads the whole frame; read01 ends as the count of bytes read
								// and is what the decoders receive.
								while(left > 0 && len >= 0) {
									len = is.read(frameData, read01, left);
									left -= len;
									read01 += len;					        
								}


								if(!isSetWH){

									// Only the first NAL unit of each frame is checked; type 7 is
									// an H.264 sequence parameter set. Sizes are macroblock counts
									// times 16, e.g. pic_width_in_mbs_minus1 = 21 gives 22 << 4 =
									// 352.
									ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(frameData));                
									if (buf01 != null) {			        
										NALUnitType nalType = NALUnit.read(buf01).type;
										if (nalType.getValue() == 7) {
											SeqParameterSet sps = SeqParameterSet.read(buf01);
											w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
											h = (sps.pic_height_in_map_units_minus1 + 1) << 4;	
										}
									}

									// Hardware path: message 6 carries {w, h} to the UI, then the
									// thread sleeps so the decoder can be set up. Software path:
									// the FFmpeg context and scaler are resized here.
									if(canHWDecode){	
										if(w>0&&h>0){
											wh = new int[2];
											wh[0] = w;
											wh[1] = h;
											Message msg = new Message();
											msg.what = 6;
											msg.obj = wh;
											handler.sendMessage(msg);
											isSetWH = true;
											Thread.sleep(HWDecoderInitDelayTime);
										}
									}else{
										if(w>0&&h>0){
											setAvCodecContextWH(w,h);
											isSetWH = true;
										}
									}		

								}



								// Frames are shown only once the size is known and any replay seek
								// has finished; earlier frames are read only to keep the stream
								// position.
								if(isSetWH&&(!isReplayNeedGetData)){

									if(!currPlayDateTime.equals("")){
										String[] Tdata1 = new String[3];

										// Progress message 2 carries {current time capped at the
										// end time, end time, start time}; parsing
										// playBack_EndTime throws unless it matches yyyy-MM-dd
										// HH:mm:ss, which ends the pass.
										Date currD = sdf.parse(currPlayDateTime);
										Date endD = sdf.parse(playBack_EndTime);
										if(currD.getTime()>=endD.getTime()){
											Tdata1[0]=playBack_EndTime;
										}else{
											Tdata1[0]=currPlayDateTime;
										}
										Tdata1[1]=playBack_EndTime;
										Tdata1[2]=playBack_StartTime;

										Message msg1 = new Message();
										msg1.what = 2;
										msg1.obj = Tdata1;
										handler.sendMessage(msg1); 
									}

									if(skip){

										skip = false;

									}else{


										if(canHWDecode){								
											mDecoder.doDecode(frameData,read01);							
										}
										else{
											UpdateFrame(frameData,read01,"I");	
										}

										// Sleeps the rest of the target gap since the last frame
										// finished: with a 40 ms gap and 15 ms already spent it
										// sleeps 25 ms; if decoding took longer it does not sleep.
										long currTimeT = new Date().getTime();

										if((delayTimeT -(currTimeT-lastTimeT))>0){
											Thread.sleep(delayTimeT -(currTimeT-lastTimeT)); // delay time for video play
										}

										lastTimeT = new Date().getTime();   //end record time

										// Position of the last decoded frame, read by setReplay.
										currCount = q;
										currDataCount = DataCount;
										currSegment = q1;
									}




								}	
							}  //while-02




							if(!m_running)
								break;

							if(isPause)
								break;

							//==========================for next sub_index=========================

							// scan byte by byte until the sub index end tag is found
							byte[] tmpA2= new byte[4];
							// Slides the last four bytes read through tmpA2 until they equal the
							// end tag; cc counts every byte consumed, the tag included. A read of
							// -1 ends the scan.
							int cc=0;
							while(!Arrays.equals(tmpA2, SUB_INDEX_END_T_TAG)){
								len = is.read(tmpA1, 0, 1);  
								if(len==1){
									tmpA2[0] = tmpA2[1];
									tmpA2[1] = tmpA2[2];
									tmpA2[2] = tmpA2[3];
									tmpA2[3] = tmpA1[0];

									cc++;
								}else if(len<0){
									break;
								}
							}

							// The four bytes after the tag are read and discarded.
							Util.readInputDataWithTimeoutPlayBack(is, tmpA2, connectTimeOut);

							// DataCount drops by everything this block used, e.g. header 1180 +
							// frames 50000 + scanned 4 + trailer 4 = 51188; the block loop ends
							// when it reaches zero or below.
							DataCount = DataCount - SUB_INDEX_HEADER_T.length - sub_Total - cc - 4;

							sub_Total01 = sub_Total01+SUB_INDEX_HEADER_T.length + sub_Total + cc + 4;



						}  //while-01
					}else{

						Log.i("TAG", "0282");
					}


				}else{
					Log.i("TAG", "029 Len:"+len);
				}

			}



			// Message 5 is sent whenever the range loop ends while not paused, including after a
			// stop; a pause sends nothing.
			if(!isPause){
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}

		}
		catch (Exception e) {
			// On failure the connection is closed here; the finally block repeats the close, and
			// nulling the fields makes that second attempt do nothing.
			e.printStackTrace();

			try {
				if(os!=null){
					os.close();
					os=null;
				}
				if(is!=null){
					is.close();
					is=null;
				}
				if(clientSocket!=null){
					clientSocket.close();
					clientSocket=null;
				}
			} catch (Exception f) {

			}
		}finally{
			try {
				if(os!=null){
					os.close();
					os=null;
				}
				if(is!=null){
					is.close();
					is=null;
				}
				if(clientSocket!=null){
					clientSocket.close();
					clientSocket=null;
				}
			} catch (Exception f) {

			}
		}
	}


	/**
	 * Turns the scaled RGB bytes into an ARGB_8888 Bitmap.
	 */
	private class MyBitmap {

		/**
		 * The bitmap size follows resolutionLevel with the same division rules as setupScaler, and
		 * width is passed as the row stride of the color array. Empty data gives a null color
		 * array and so a null bitmap.
		 */
		public Bitmap createMyBitmap(byte[] data ,int width, int height) {

			Bitmap bitmap = null;
			int[] colors = convertByteToColor(data);    //取RGB值轉換為int陣列
			if (colors == null) {
				return null;
			}

			try{
				if(resolutionLevel==4)
					bitmap = Bitmap.createBitmap(colors, 0, width, Math.round(width/3.5f), Math.round(height/3.5f), Bitmap.Config.ARGB_8888);
				else if(resolutionLevel==3)
					bitmap = Bitmap.createBitmap(colors, 0, width, Math.round(width/3), Math.round(height/3), Bitmap.Config.ARGB_8888);
				else if(resolutionLevel==2)
					bitmap = Bitmap.createBitmap(colors, 0, width, Math.round(width/2), Math.round(height/2), Bitmap.Config.ARGB_8888);
				else if(resolutionLevel==1)
					bitmap = Bitmap.createBitmap(colors, 0, width, Math.round(width/3*2), Math.round(height/3*2), Bitmap.Config.ARGB_8888);
				else
					bitmap = Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.ARGB_8888);
			}catch (Exception e) {
				Log.e("TAG", e.getMessage());
			}

			return bitmap;
		}

		/**
		 * Unsigned value of the byte built from its two nibbles; (byte)0xF5 gives 15*16 + 5 = 245.
		 */
		public int convertByteToInt(byte data){

			int heightBit = (int) ((data>>4) & 0x0F);

			int lowBit = (int) (0x0F & data);

			return heightBit * 16 + lowBit;
		}


		/**
		 * Packs each three bytes, in red, green, blue order, into one opaque ARGB int. When the
		 * length is not a multiple of three, one extra opaque black entry is appended and the one
		 * or two leftover bytes are ignored: 7 bytes give two colors plus black. Empty input
		 * returns null.
		 */
		public int[] convertByteToColor(byte[] data){              

			int size = data.length;

			if (size == 0){
				return null;
			}

			boolean arg = false;
			if (size % 3 != 0 ){
				arg = true;                      //檢查是否能被3整除，不行就true
			}

			int[] color = new int[ (size / 3) + (arg ? 1 : 0)];
			int red, green, blue, alpha;

			if (arg == true){
				for (int i = 0; i < color.length - 1; i ++){
					/* 將RGB對應到一個int值上，讓其對應到一個ARGB color值
					 * 其中alpha的取值爲0xFF000000 */

					red = data[i * 3] & 0xFF;
					green = data[i * 3 + 1] & 0xFF;
					blue = data[i * 3 + 2] & 0xFF;
					color[i] = (int)((255 << 24 | red << 16 | green << 8 | blue) & 0xFFFFFFFF);
				}

				color[color.length - 1] = (int)0xFF000000;
			}else{
				for (int i = 0; i < color.length; i ++){

					red = data[i * 3] & 0xFF;
					green = data[i * 3 + 1] & 0xFF;
					blue = data[i * 3 + 2] & 0xFF;
					color[i] = (int)((255 << 24 | red << 16 | green << 8 | blue) & 0xFFFFFFFF);
				}
			}

			return color;
		}
	}

	/**
	 * Builds the 32-byte command header: tag at 0, version at 4, command code at 8 and body size
	 * at 12, both numbers encoded by Util.toByteArray2; the remaining 16 bytes stay zero.
	 */
	private byte[] PB_GET_SEGMENTS(String VERSION,int QUERY_PB_GET_CMD,int TXSize){

		byte[] data = new byte[32];

		for(int i=0;i<data.length;i++){
			data[i] = 0;
		}

		int pos = 0;

		System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, data, pos, STORAGE_QUERY_PACKET_TAG.getBytes().length);    //1
		pos = pos + STORAGE_QUERY_PACKET_TAG.getBytes().length;                                          
		System.arraycopy(VERSION.getBytes(), 0, data, pos,VERSION.getBytes().length);                                     //2
		pos = pos + VERSION.getBytes().length;
		System.arraycopy(Util.toByteArray2(QUERY_PB_GET_CMD), 0, data, pos,  4);                           //3
		pos = pos + 4;
		System.arraycopy(Util.toByteArray2(TXSize), 0, data, pos,  4);                                       //4
		pos = pos + 4;

		return data;
	}

	/**
	 * Builds the 144-byte sub-index request body: the first 56 bytes of the start and end records,
	 * then flag byte 2 at offset 112 and a four-byte interval at 113 whose last byte is 100; the
	 * rest is zero. Both records must hold at least 56 bytes.
	 */
	private byte[] QUERY_PB_GET_SUBINDEX_DATA(byte[] start,byte[] end){

		byte[] data = new byte[144];

		for(int i=0;i<data.length;i++){
			data[i] = 0;
		}
		byte[] flag = new byte[1];
		flag[0] = 2;

		byte[] SpeedInterval = new byte[4];
		SpeedInterval[3] = 100;

		int pos = 0;

		System.arraycopy(start, 0, data, pos, 56);                      //1
		pos = pos + 56;
		System.arraycopy(end, 0, data, pos, 56);                      //2
		pos = pos + 56;
		System.arraycopy(flag, 0, data, pos, 1);                    //3
		pos = pos + 1;
		System.arraycopy(SpeedInterval, 0, data, pos, 4);      //4
		pos = pos + 4;

		return data;
	}

	/**
	 * 32-byte body with a four-byte segment number at 0 and the channel at 4, encoded by
	 * Util.toByteArray2.
	 */
	private byte[] PB_GET_CHANNEL_START_END_TIME_BODY(byte[] SegmentNumber,int channel){

		byte[] data = new byte[32];

		for(int i=0;i<data.length;i++){
			data[i] = 0;
		}

		int pos = 0;

		System.arraycopy(SegmentNumber, 0, data, pos, 4);                      //1
		pos = pos + 4;
		System.arraycopy(Util.toByteArray2(channel), 0, data, pos, 4);      //2
		pos = pos + 4;

		return data;
	}

	/**
	 * Replaces the shared socket and streams: any previous ones are closed first, then a new
	 * socket connects with a 3 s connect timeout and a 10 s read timeout. With chkConnectionWork
	 * it also runs the segment query and succeeds only if that does. Any exception returns false.
	 */
	private boolean connectNew(String IP,byte[] SegmentNumberCount,int port,String currVersion,boolean chkConnectionWork){

		boolean bRtnValue = false;

		try{

			if (is != null){
				is.close();
				is = null;
			}
			if (os != null){
				os.close();
				os = null;
			}
			if (clientSocket != null){
				clientSocket.close();
				clientSocket = null;
			}

			clientSocket = new Socket();
			clientSocket.setKeepAlive(true);
			clientSocket.setTcpNoDelay(true);
			clientSocket.setSoTimeout(10000);

			clientSocket.connect(new InetSocketAddress(IP,port), 3000);
			if (clientSocket.isConnected()){	            

				is = clientSocket.getInputStream(); 
				os = clientSocket.getOutputStream();

				if (chkConnectionWork){
					if (checkConnectionWork(currVersion,SegmentNumberCount)){
						bRtnValue = true;
					}
				}else{
					bRtnValue = true;
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		return bRtnValue;
	}

	/**
	 * Sends the segment query with an empty body and expects two full 32-byte replies: a header
	 * with reply code 1 at offset 12, then a body whose first four bytes are copied into the
	 * caller's segment count array; the min and max segment numbers at 4 and 8 go into locals
	 * only. Returns false on a short read, another code or an exception.
	 */
	private boolean checkConnectionWork(String currVersion,byte[] bSegmentNumberCount) {
		byte[] rtnValue = new byte[32];

		boolean isReplyCodeOK=false;
		byte[] bReplyCode=new byte[4];
		byte[] bMinSegmentNumber=new byte[4]; 										  
		byte[] bMaxSegmentNumber=new byte[4];               



		try{

			cmd = PB_GET_SEGMENTS(currVersion, QUERY_PB_GET_SEGMENTS,0);

			os.write( cmd ); 
			os.flush(); 

			len=Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);

			if(len==rtnValue.length){	                
				System.arraycopy(rtnValue,12,bReplyCode,0, 4);	                

				if(Util.toInt2(bReplyCode)==REPLY_CODE_OK){
					len=Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
					if(len==rtnValue.length){
						System.arraycopy(rtnValue, 0, bSegmentNumberCount, 0, 4);	
						System.arraycopy(rtnValue, 4, bMinSegmentNumber, 0, 4);	
						System.arraycopy(rtnValue, 8, bMaxSegmentNumber, 0, 4);	

						isReplyCodeOK=true;

						Log.i("TAG","REPLY_CODE_OK");
					}else{
						Log.i("TAG","0071");
					}
				}else{
					Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
				} 

			}else{

				Log.i("TAG","9071: len not match rtnValue.length");
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return isReplyCodeOK;
	}

}
