/*
 * Plays back recorded video from a vehicle recorder over a relay connection. run first uses
 * VEHICLE_Srv to enter playback mode, pick the item and fetch a relay host and port, and the
 * activity's playback flag records that this setup succeeded. runVDVR then connects to the relay,
 * sends the fixed 500-byte login built by InitRequest_VDVR, and reads the stream as tagged frames:
 * an 8-byte tag, then sequence number, time in seconds, payload length, a 16-byte info block and
 * the H.264 payload. The first SPS sizes the decoder. Frames then go to MediaDecoder when hardware
 * decoding is chosen, or otherwise through FFmpeg in UpdateFrame, which builds an RGB Bitmap for
 * the activity. Size changes, playback time and end of playback reach the UI through the Handler.
 */
package com.gartalix.mirutoru;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.Date;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

public class Get3GPlayBackThread extends Thread 
{	
	/**
	 * Parser states for runVDVR. Only FIND_00dcH264_01dcH264 and FIND_FRAME_LEN have cases, so any
	 * other value, such as RECONNECT, goes to the default branch, which drops the socket.
	 */
	final int FIND_00dcH264 = 1;
	final int FIND_00dcH264_01dcH264 = 2;
	final int RECONNECT = 100;
	final int FIND_FRAME_LEN = 101;
	final int FIND_HEADER = 201;
	final int FIND_DATA = 202;
	
	/**
	 * Both the loop in run and the loop in runVDVR test this flag. It is cleared by setRunning, by
	 * the retry limit in runVDVR, and when playback passes endTime.
	 */
	private boolean m_running = false;
	Bitmap m_Bitmap = null;
	VacronViewerPlayBack m_MainActivity = null;
	TextView crrTextView;
	static final String APP_PACKET_TAG = "3GAP";
	static final String APP_PACKET_VERSION = "V104";
	
	/**
	 * Current parser state. It is set back to the tag search on every new connection and after
	 * every frame.
	 */
	int state = FIND_00dcH264_01dcH264;
	static final int APP_LARGE_TXTSIZ = 64;
	static final int APP_SMALL_TXTSIZ = 32;
	static final int TXSERVICE_LARGE_TXTSIZ = 64;
	static final int TXSERVICE_SMALL_TXTSIZ = 32;
	
	static final int TXService_Type_Unknown = 0;
	static final int TXService_Type_DevLogin = 1;
	static final int TXService_Type_AppLogin = 2;
	
	static final int TXVideo_H264_PVOP = 3;
	
	static final String TXSTREAM_TAG = "3GTS";
	static final String TXSTREAM_VERSION = "V100";
	
	static final String TXSERVICE_TAG = "3GTX";
	static final String TXSERVICE_VERSION = "V100";
	
	/**
	 * A null socket means no connection. runVDVR connects whenever it sees null, and
	 * CloseConnection sets it back to null.
	 */
	Socket clientSocket = null;
	InputStream is = null;
	OutputStream  os = null;
	
	
	static final int TIMEROUT_EXCEPTION = 1;
	static final int CONNECTION_EXCEPTION = 2;
	
	/*-----------ffmpeg----------*/
	avcodec.AVFrame avFrame = null;
	avcodec.AVCodecContext avCodecContext = null;
	avcodec.AVPicture avPicture = null;
	swscale.SwsContext img_convert_ctx = null;
	/**
	 * Set only in the constructor, and only for software decoding.
	 */
	boolean initAV = false;
	
	private avformat.AVFormatContext avFormatContext = null;
	
	int mCH = 0;
	String mIP = "";
	String mPort = "";
	String account = "";
	String passwd = "";
	String vehicle_id = "";
	
	boolean HWDecoder = false;
	/**
	 * Output size for the RGB conversion. It starts from the codec context in initAV, is refreshed
	 * by setAvCodecContextWH, and is read by setupScaler.
	 */
	int HW_w = 0;
	int HW_h = 0;
	Handler handler = null;
	/**
	 * Milliseconds to wait after the handler is asked to size the surface, before the first frame
	 * goes to the hardware decoder.
	 */
	int HWDecoderInitDelayTime = 1500;
	
	/**
	 * Times use the "yyyy-MM-dd HH:mm:ss" pattern. runVDVR moves currStartTime forward as frames
	 * arrive, so a later VEHICLE_Srv setup in run asks for playback from the last position shown.
	 */
	String startTime = "";
	String currStartTime = "";
	String endTime = "";
	
	/**
	 * Filled by run from VEHICLE_Srv before runVDVR connects.
	 */
	String reHost = "";
	int rePort = -1;
	
	private MediaDecoder mDecoder = null;
	
	
	
	/**
	 * Returns true only if every step succeeds: finding the decoder, closing any earlier context,
	 * allocating a new context and frame, and opening the codec. The 352x288 YUV420P size is set
	 * after the codec is opened and holds only until setAvCodecContextWH applies the size read
	 * from the first SPS.
	 */
	private boolean initAV()
	{
		boolean isInit = false;
		avformat.av_register_all();
		
		// 28 = H.264 codec id
		avcodec.AVCodec avc = avcodec.avcodec_find_decoder(28);
		if(avc != null)
		{
			if(avCodecContext != null)
			{
				int avclose = avcodec.avcodec_close(avCodecContext);
				Log.i("initAV","avclose = "+avclose);
			}
			
			avCodecContext = avcodec.avcodec_alloc_context2(0);
		
			if(avCodecContext != null)
			{
				avFrame = avcodec.avcodec_alloc_frame();
				if(avFrame != null)
				{
					int avopen = avcodec.avcodec_open(avCodecContext, avc);
					
					if(avopen >= 0)
					{
						avCodecContext.width(352);
						avCodecContext.height(288);
						// 0 = YUV420P
						avCodecContext.pix_fmt(0);
						
						HW_w = avCodecContext.width();
						HW_h = avCodecContext.height();
						
						// Only the structure is created here. Its pixel buffer is allocated later,
						// in setupScaler.
						avPicture = new avcodec.AVPicture();
						isInit = true;
						Log.i("TAG","avCodecContext.width:"+avCodecContext.width()+",avCodecContext.height:"+avCodecContext.height());
					}
				}
			}
		}
		return isInit;
	}
	
	
	/**
	 * Stores the session parameters and marks the thread as running. FFmpeg is set up only when
	 * HWDecode is false, so on the hardware path avCodecContext stays null.
	 */
	public Get3GPlayBackThread(VacronViewerPlayBack activity,String ip,String port,String acc,String pwd,String vehicleid,int ch,String start,String end,boolean HWDecode,MediaDecoder mD,Handler hand,String currStart)
	{
		m_MainActivity = activity;
		m_running = true;
		mCH = ch;
		mIP = ip;
		mPort = port;
		account = acc;
		passwd = pwd;
		vehicle_id = vehicleid;
		startTime = start;
		currStartTime = currStart;
		endTime = end;
		mDecoder = mD;
		HWDecoder = HWDecode;
		handler = hand;
		
		if(!HWDecoder)
		{
			initAV = initAV();
		}
		
		
		
		Log.i("TAG","Get3GPlayBackThread:"+HWDecoder);
	}
	public void setRunning(boolean running)
	{
		this.m_running = running;
	}
	
	public boolean getRunning()
	{
		return this.m_running;
	}
	
	public void setMediaDecoder(MediaDecoder mD)
	{
		this.mDecoder = mD;
	}
	
	/**
	 * Builds the int from x[3] down to x[0], so x[0] is the lowest byte. For example, {0x01, 0x02,
	 * 0, 0} gives 0x0201 = 513. The array must hold at least 4 bytes.
	 */
	public static int toInt2(byte[] x)
	{
		int n =0;
		for(int i =3;i>=0;i--)
		{
			n <<=8;
			int b = x[i] & 0xFF;
			n |=b;
		}
		return n;
	}
	
	/**
	 * Turns each pair of hex digits into one byte, so "ff10" gives {-1, 16}. Because the size is
	 * length/2, a trailing odd digit is ignored.
	 */
	public static byte[] hexToBytes(String hexString)  
	{ 
	    char[] hex = hexString.toCharArray(); 
	    //转成Byte数组  
	    byte[] rawData = new byte[hex.length/2];  
	    for(int i=0; i<rawData.length; i++)  
	    {  
	        int index = i * 2;  
	        //转成int再进行位移处理
	        int value = (Character.digit(hex[index], 16) << 4) | Character.digit(hex[index+1], 16);  
	        //负数转换处理（这是与C#的区别，Java所有的数值类型都是有符号）  
	        if(value > 127)
	        {
	        	value -= 256;
	        }
	        rawData[i] = (byte)value;  
	    }  
	    return rawData;  
	} 
	
	/**
	 * Same as hexToBytes but fills the array from the end, so "0102" gives {0x02, 0x01}.
	 */
	public static byte[] hexToBytes2(String hexString)  
	{ 
	    char[] hex = hexString.toCharArray(); 
	    //转成Byte数组  
	    byte[] rawData = new byte[hex.length/2];  
	    for(int i=0; i<rawData.length; i++)  
	    {  
	        int index = i * 2;  
	        //转成int再进行位移处理  
	        int value = (Character.digit(hex[index], 16) << 4) | Character.digit(hex[index+1], 16);  
	        //负数转换处理（这是与C#的区别，Java所有的数值类型都是有符号）  
	        if(value > 127)
	        {
	        	value -= 256;
	        }
	        rawData[rawData.length-1-i] = (byte)value;  
	    }  
	    return rawData;  
	}
	
	/**
	 * Writes two lowercase hex digits per byte, padding values below 0x10 with a zero, so {0x0A,
	 * (byte)0xFF} gives "0aff". A null array throws inside the try, and the method returns "".
	 */
	public static String getHexString(byte[] raw) {
        try {
        	byte[] hash = raw;
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                if ((b & 0xFF) < 0x10) hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
        	e.getMessage();
        }
        return "";
    }
	
	/**
	 * A string of odd length makes charAt(i + 1) throw on its last pair. Adding the nibbles gives
	 * the same result as OR-ing them, because the low digit is below 16.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}	
	
	/**
	 * The setup step repeats every 2 seconds until VEHICLE_Srv succeeds. After that, runVDVR
	 * returns only once m_running is false, so the loop ends right after it.
	 */
	@Override
	public void run()
	{
		try
		{
			Log.i("TAG","startTime:"+currStartTime);
			
			while (m_running)
			{
				if(m_MainActivity.getPlayBackFlag() == false)
				{
					// Built with currStartTime so that a repeated setup resumes from the latest
					// reported position.
					VEHICLE_Srv vs = new VEHICLE_Srv(mIP,mPort,account,passwd,currStartTime,"",mCH,vehicle_id);
					
					Log.i("TAG","Begin Time:"+startTime);
					
					if(vs.runVDVR_SetEnterPlaybackMode(true))
					{
					
						if(vs.runVDVR_SetPlaybackItem(false))
						{	
							boolean isGetRelaySrvAddr = vs.runVDVR_GetRelaySrvAddr(vehicle_id,mCH);
							Log.i("TAG","isGetRelaySrvAddr:"+isGetRelaySrvAddr);
							
							if(isGetRelaySrvAddr)
							{
								//get RelayHost
								reHost = vs.getrelayHost();
								rePort = vs.getrelayPort();
								
								Log.i("TAG","relay Host:"+reHost+", Port:"+rePort);
								
								m_MainActivity.setPlayBackFlag(true);
								
							}else{
								Log.i("TAG","0001");
							}
						}else{
							Log.i("TAG","0002");
						}
					}else{
						Log.i("TAG","0003");
					}
				}
			
				if(m_MainActivity.getPlayBackFlag())
				{
					runVDVR();
				}
				
				// The sleep is skipped when stopping, so the thread ends at once.
				if(m_running)
				{
					Thread.sleep(2000);
				}
				Log.i("TAG","AA0004");
			}
			
		}catch(Exception ex)
		{
			// Any exception from setup, from runVDVR or from the sleep, including an interrupt,
			// ends the thread.
			Log.i("Tag","run error");
		}
		Log.i("TAG","AA0005");
	}
	
	
	/**
	 * Returns the byte as a value from 0 to 255.
	 */
	public static int unsignedToBytes(byte a)
	{
		int b=	a & 0xFF;
		return b;
	}
	
	/**
	 * Runs one relay session. Each loop pass either connects, reads one byte of the tag search, or
	 * reads one whole frame. Errors close the socket, and the next pass reconnects, until
	 * m_running is cleared.
	 */
	private void runVDVR()
	{
		// The buffer lives across frames, so it stays at the largest size it has grown to.
		int videoDataLen = 32*1024;
		byte videoData[] = new byte[videoDataLen];
		byte hBuffer[] = new byte[8];
		byte byte1[] = new byte[1];
		byte byte4[] = new byte[4];
		// 50 bytes, though only 4 or 16 are read into it at a time.
		byte byte16[] = new byte[50];
		
		int LastSeqNo = 0;
		int VideFrameRate = 0;
		int vLength = 0;
		
		int retry_counts = 0;
		boolean setWandH = false;
		int w=0;
		int h=0;
		
		byte i_frame[] = new byte[5];
		
		
		long pts  = Math.round(200);
		
		
		long GMTTime = 0;
		SimpleDateFormat sdf = null;
		
		boolean isGetGMTTime = false;
		
		long diffTime = 0;
		
		
		
		sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		
		// Check playback end
		Date ee = null;
		try
		{
			// If endTime does not match the pattern, ee stays null.
			ee = sdf.parse(endTime);
			
		}catch(Exception eeeee){}
		
		while (m_running)
		{
			try 
			{
			
				if(clientSocket == null)
				{
					// Clearing this makes every new connection read the frame size again before
					// decoding.
					setWandH = false;
					state = FIND_00dcH264_01dcH264;
					clientSocket = new Socket();
					// The 7-second read timeout turns a stalled stream into an exception, and the
					// catch below then closes the socket and reconnects.
					clientSocket.setSoTimeout(7000);
					clientSocket.connect(new InetSocketAddress(reHost,rePort),5000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					
					// Builds the login timestamp from the current milliseconds divided by 800,
					// keeping the last 8 digits and adding the account and "-" in front. For
					// example, 123456789012 ms gives 154320986, which is cut to "54320986".
					String timestamp = String.valueOf((System.currentTimeMillis()/800));
					
					if(timestamp.length() > 8)
					{
						timestamp = timestamp.substring(timestamp.length()-8);
					}
					timestamp = account + "-" + timestamp;
					
					
					
					byte[] cmd = InitRequest_VDVR(mCH,account,passwd,vehicle_id,timestamp);
					
					os.write(cmd);
					os.flush();
					
					// Counts connections since the last decoded frame, because each decoded frame
					// resets it to 0. Once it passes 100, the session stops.
					retry_counts++;
					if(retry_counts > 100)
					{
						m_running = false;
					}
				}
				
				switch(state)
				{
				
					case FIND_00dcH264_01dcH264:
						
						// slide the 8-byte window until the stream header tag is found
						int p = is.read(byte1,0,1);
						
						if(p==1)
						{
							// Shifts the 8-byte window left by one so that the new byte can enter
							// at the end.
							for(int i = 0;i<(hBuffer.length -1);i++)
							{
								hBuffer[i] = hBuffer[i+1];
							}
							
							hBuffer[hBuffer.length-1] = byte1[0];
							// The literal equals TXSTREAM_TAG followed by TXSTREAM_VERSION.
							if(Arrays.equals(hBuffer,"3GTSV100".getBytes()))
							{
								state = FIND_FRAME_LEN;
							}
						}else{
							state =  RECONNECT;
						}
						
					break;
					case FIND_FRAME_LEN:
					{
					
						
						// After the tag come a 4-byte sequence number, 4-byte seconds, a 4-byte
						// payload length and a 16-byte info block, each number decoded by
						// Util.toInt2.
						if(GetVideoThread.readFully(is, byte4, 4) < 0)
						{
							state = RECONNECT;
							break;
						}else{
							
							int SeqNo = Util.toInt2(byte4);
							GMTTime = 0;
							
							//------GMT
							if(GetVideoThread.readFully(is, byte16, 4) < 0)
							{
								state = RECONNECT;
							}else{
								GMTTime = Util.toInt2(byte16);
								
								long currDeviceTime = 0;
								
								// On the first header, diffTime is set so that this frame maps
								// exactly to currStartTime, and later frames move forward by their
								// change in seconds. For example, if the start parses to T ms and
								// the first header says 1000, a later header saying 1005 gives T +
								// 5000. The flag is local, so it holds across reconnects within
								// one call.
								if(!isGetGMTTime)
								{
									isGetGMTTime = true;
									
									Date bb = sdf.parse(currStartTime);
									diffTime = ((GMTTime*1000) - bb.getTime());
								}
								
								
								
								if(diffTime > 0)
								{
									currDeviceTime = ((GMTTime*1000) - diffTime);
								}else{
									currDeviceTime = ((GMTTime*1000) - diffTime);
								}
								
								currStartTime = sdf.format(currDeviceTime);
								Log.i("TAG","GMT Time:"+GMTTime+","+currStartTime);
								
								// Check playback end
								if(currDeviceTime > ee.getTime())
								{
									// The current frame is still read and decoded, and the loops
									// stop at their next check of m_running.
									Message msg = new Message();
									// playback end
									msg.what = 5;
									handler.sendMessage(msg);
									m_running = false;
								}
								
								if(GetVideoThread.readFully(is, byte4, 4) < 0)
								{
									state = RECONNECT;
								}else{
									int dataLength = Util.toInt2(byte4);
									int dataLen = GetVideoThread.readFully(is, byte16, 16);
									if (dataLen < 0) 
									{
										state = RECONNECT;
										break;
									}
									// Byte 6 of the info block is the frame rate, and byte 13 the
									// frame type. For example, 25 fps gives an interval of 40 ms.
									VideFrameRate = byte16[6];
									long interval = 0;
									
									if (VideFrameRate > 0) 
									{
										interval = (long) Math.round(1000 / VideFrameRate);
									} 
									
									int AddH264NAL;
									AddH264NAL = byte16[13];
									// A type 3 frame whose sequence number is not the previous one
									// plus one is dropped. LastSeqNo is not updated then, so later
									// type 3 frames are also dropped until a frame of another type
									// is accepted. For example, with a last number of 10, a frame
									// numbered 12 is skipped.
									if (AddH264NAL == 0x3)
									{
										if (SeqNo != LastSeqNo + 1) 
										{
											state = FIND_00dcH264_01dcH264;
											break;
										}
									}
									LastSeqNo = SeqNo;
									vLength = dataLength;
									if(vLength < 0)
									{
										state = FIND_00dcH264_01dcH264;
										break;
									}else{
										dataLen = 0;
										int dataIndex = 0;
										int i =0;
										
										while(vLength > 0 && dataLen >=0)
										{
											// Doubles the buffer but never past the frame length,
											// and keeps the bytes already read. For example, 32768
											// grows to 65536 and then to 100000 for a 100000-byte
											// frame.
											if(dataIndex >= videoDataLen)
											{
												// grow the buffer only as frame data actually arrives
												videoDataLen = (int) Math.min((long) dataLength, (long) videoDataLen * 2);
												videoData = Arrays.copyOf(videoData, videoDataLen);
											}
											dataLen = is.read(videoData,dataIndex,Math.min(vLength, videoDataLen - dataIndex));
											vLength -= dataLen;
											dataIndex += dataLen;
											if(dataLen < 0)
											{
												state = RECONNECT;
												break;
											}
										}
										
										// Only frames read completely are kept.
										if(dataIndex <= 0 || dataIndex != dataLength)
										{
											state = FIND_00dcH264_01dcH264;
											break;
										}

										for(i=0;i<5;i++)
										{
											i_frame[i] = videoData[i];
										}
									
										// Only the first NAL unit of the frame is checked. w and h
										// are locals that persist across reconnects, so after a
										// reconnect a frame that does not start with an SPS reuses
										// the last size found. Before any size is known, such
										// frames are dropped.
										if(setWandH == false)
										{
											ByteBuffer buf = ByteBuffer.wrap(videoData);
											ByteBuffer buf01 = H264Utils.nextNALUnit(buf);
											
											if(buf01 != null)
											{
												NALUnit nu = NALUnit.read(buf01);
												NALUnitType nalType = nu.type;
												
												
												// 7 = SPS
												if(nalType.getValue() == 7)
												{
													SeqParameterSet s = SeqParameterSet.read(buf01);
													
						
													// The size is in 16-pixel macroblocks. For example,
													// a value of 119 gives a width of 1920, and 67 gives
													// a height of 1088. No cropping is applied, so only
													// 1920x1088 is corrected.
													w = (((s.pic_width_in_mbs_minus1 + 1)*16));
													h = (((s.pic_height_in_map_units_minus1 + 1)*16));
													
													if(w == 0 || h == 0)
													{
														state = RECONNECT;
														break;
													}
												}
											}
									
										
											if((w > 0) && (h > 0))
											{
												// 1088 is the macroblock-aligned height of 1080p
												if(w == 1920 && h == 1088)
												{
													h = 1080;
												}
												
												Log.i("TAG","W:"+w+", H:"+h);
												
												// The UI gets the size first, and the sleep gives it
												// time to prepare the surface before doDecode is
												// called.
												if(HWDecoder)
												{
													//call init
													int[] wh = new int[2];
													wh[0] = w;
													wh[1] = h;
													
													Message msg = new Message();
													// set surface width/height
													msg.what = 6;
													msg.obj = wh;
													handler.sendMessage(msg);
													
													setWandH = true;
													//sleep 1.5 sec
													Thread.sleep(HWDecoderInitDelayTime);
												
												}else{
													//FFMpeg Decoder
													setAvCodecContextWH(w,h);
												}
												
												setWandH = true;
												
											}
										}
										// Each decoded frame resets the parser and the retry
										// count, then reports current, end and start times to the
										// handler.
										if(setWandH)
										{
											if(HWDecoder)
											{
												mDecoder.doDecode(videoData, dataLength);
											}else{
												//FFMpeg Decode
												UpdateFrame(videoData, dataLength);
											}
													
											
											state = FIND_00dcH264_01dcH264;
											retry_counts = 0;
											long tend = (new Date()).getTime();
											long tend2 = (new Date()).getTime();
											String[] Tdata1 = new String[3]; 
											Tdata1[0] = currStartTime;
											Tdata1[1] = endTime;
											Tdata1[2] = startTime;
											
											Message msg = new Message();
											// playback time update
											msg.what = 2;
											msg.obj = Tdata1;
											handler.sendMessage(msg);
										}else{
											state = FIND_00dcH264_01dcH264;
											break;
										}
									}
								}
							}
						}
					}

					break;
					
					// RECONNECT lands here. The socket is closed, and after 500 ms the next pass
					// sees a null socket and connects again with the state reset.
					default:
						CloseConnection();
						Thread.sleep(500);
					break;
				}
			}catch(Exception ex)
			{
				// Read timeouts, I/O errors and parse errors all close the socket, and the next
				// pass reconnects after a short pause.
				ex.printStackTrace();
				CloseConnection();
				try 
				{
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		} // running loop
		
		CloseConnection();
		
		if(!HWDecoder)
		{
			// Released only on the software path, where the constructor allocated it.
			FreeAV();
		}
		
	}
	

	
	/**
	 * Layout: "3GTX" at 0, "V100" at 4, the AppLogin type at 8 and 164 at 12, then 32-byte slots
	 * for account, password and timestamp at 16, 48 and 80, a 64-byte device id at 112, and at 176
	 * the bytes cmd_ver 2, type 1, channel+1 and 0. The rest stays zero. Each offset moves by the
	 * slot size, not the string length, so each string must fit its slot.
	 */
	public static byte[] InitRequest_VDVR(int channel,String username,String pwd,String device_id,String timestamp) 
	{
		byte[] data = new byte[500];

		int i = 0;
		int iCount = 0;
		
		for (i = 0; i < 500; i++) 
		{
			data[i] = 0;
		}
		
		System.arraycopy((TXSERVICE_TAG).getBytes(), 0, data, iCount, (TXSERVICE_TAG).getBytes().length);
		iCount += (TXSERVICE_TAG).getBytes().length;
		
		System.arraycopy((TXSERVICE_VERSION).getBytes(), 0, data, iCount, (TXSERVICE_VERSION).getBytes().length);
		iCount += (TXSERVICE_VERSION).getBytes().length;

		System.arraycopy(Util.toByteArray2(TXService_Type_AppLogin), 0, data,
				iCount, 4);
		iCount += 4;
		int filed1 = 128 + 4 + 32;// 164(A4)
		System.arraycopy(Util.toByteArray2(filed1), 0, data, iCount, 4);
		iCount += 4;

		// User Account
		System.arraycopy(username.getBytes(), 0, data, iCount,
				username.getBytes().length);
		iCount += APP_SMALL_TXTSIZ;

		// PWD
		System.arraycopy(pwd.getBytes(), 0, data, iCount, pwd.getBytes().length);
		iCount += APP_SMALL_TXTSIZ;

		// TimeStamp
		System.arraycopy(timestamp.getBytes(), 0, data, iCount,
				timestamp.getBytes().length);
		iCount += APP_SMALL_TXTSIZ;

		// device_id
		System.arraycopy(device_id.getBytes(), 0, data, iCount,
				device_id.getBytes().length);
		iCount += 64;
		
		// cmd_ver
		System.arraycopy(ByteBuffer.allocate(1).put((byte) 2)
				.array(), 0, data, iCount, 1);
		iCount += 1;
		
		// Type
		System.arraycopy(ByteBuffer.allocate(1).put((byte) 1).array(), 0, data,
				iCount, 1);
		iCount += 1;

		// PlaybackIEM
		System.arraycopy(ByteBuffer.allocate(1).put((byte) (channel+1)).array(), 0,
				data, iCount, 1);
		iCount += 1;
		
		// Reserved
		System.arraycopy(ByteBuffer.allocate(1).put((byte) 0).array(), 0,
				data, iCount, 1);
		iCount += 1;
		

		return data;
	}
	
	
	/**
	 * Stops input, then closes the socket, and sets is and clientSocket to null so that runVDVR
	 * opens a new connection. os is replaced on reconnect. Exceptions are only printed.
	 */
	private void CloseConnection()
	{
		try
		{
			if(clientSocket != null)
			{
				if(clientSocket.isConnected() && clientSocket.isOutputShutdown() == false && clientSocket.isInputShutdown() == false)
				{
					clientSocket.shutdownInput();
				}
				if(clientSocket.isClosed() == false)
				{
					clientSocket.close();
				}
				
				is = null;
				
				clientSocket = null;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Releases the scaler, the RGB picture, the frame, the codec context and the format context,
	 * setting each to null so that a second call passes over the pointers already released.
	 */
	private void FreeAV()
	{
		swscale.sws_freeContext(img_convert_ctx);
		img_convert_ctx = null;
		
		if(avPicture != null)
		{
			avcodec.avpicture_free(avPicture);
			avPicture = null;
		}
		
		if(avFrame != null)
		{
			avutil.av_free(avFrame);
			avFrame = null;
		}
		
		if(avCodecContext != null)
		{
			avcodec.avcodec_close(avCodecContext);
			avutil.av_free(avCodecContext);
			avCodecContext = null;
		}
		
		if(avFormatContext != null)
		{
			avformat.av_close_input_file(avFormatContext);
			avutil.av_free(avFormatContext);
			avFormatContext = null;
		}
		
	}
	
	/**
	 * Rebuilds the RGB24 picture at HW_w x HW_h, and a conversion context from the codec's size
	 * and pixel format to that picture. It is run again on every size change, so the old buffer
	 * and context are released first.
	 */
	private void setupScaler() 
	{
		avcodec.avpicture_free(avPicture);
		
		
		if (img_convert_ctx != null) 
		{
			swscale.sws_freeContext(img_convert_ctx);
		}
		
		// 2 = RGB24
		avcodec.avpicture_alloc(avPicture, 2, HW_w, HW_h);

		
		// 1 = SWS_FAST_BILINEAR
		int sws_flags = 1;
		img_convert_ctx = swscale.sws_getContext(avCodecContext.width(),
				avCodecContext.height(), avCodecContext.pix_fmt(), 
				HW_w, HW_h, 2, sws_flags, null, null, null);
		
	}
	
	/**
	 * Feeds the frame to the decoder repeatedly, moving the data pointer by the bytes each call
	 * consumed, until the packet is empty or a call consumes nothing. For example, a call that
	 * consumes all 5000 bytes of a 5000-byte frame ends the loop. Only if some call produced a
	 * picture is the latest picture converted and shown.
	 */
	private void UpdateFrame(byte[] source,int len)
	{
		int[] got_frame = {0};
		int bytes_used;
		
		BytePointer bytePointer = new BytePointer(source);
        avcodec.AVPacket avpkt = new avcodec.AVPacket();
        avcodec.av_init_packet(avpkt);
        avpkt.data(bytePointer);
        avpkt.size(len);
        
        int index = 0;
        boolean gotAny = false;
        
        
        while(avpkt.size() > 0)
        {
            bytes_used = avcodec.avcodec_decode_video2(avCodecContext, avFrame, got_frame, avpkt);
            if(got_frame[0] != 0)
            {
                gotAny = true;
            }
            
            if(bytes_used <= 0)
            {
                break;
            }else{
            	index += bytes_used;
                avpkt.size(avpkt.size()-bytes_used);
                avpkt.data(bytePointer.position(index));
            }   
        }
        
        if(!gotAny)
        {
            return;
        }
        
        Bitmap bitmap = convertFrameToRGBBitmap();
        
        // No image is sent to the activity once stopping has begun.
        if(this.m_running)
        {
        	m_MainActivity.refreshImage(bitmap,false,0);
        }
	}
	
	
	/**
	 * Scales the full height into the RGB picture, copies plane 0 (linesize × height bytes) into a
	 * Java array and builds the Bitmap. Any exception returns null.
	 */
	private Bitmap convertFrameToRGBBitmap()
	{
		Bitmap bitmap = null;
        
        try
		{
        	int w = avCodecContext.width();
        	int h = avCodecContext.height();
        	
        	
        	swscale.sws_scale(img_convert_ctx, new PointerPointer(avFrame), avFrame.linesize(),
				      0, h, new PointerPointer(avPicture), avPicture.linesize());
        	
        	int len = avPicture.linesize(0)*h;
			byte[] buffer = new byte[len];
			avPicture.data(0).get(buffer,0,len);
			
			
			MyBitmap mybitmap = new MyBitmap();
			bitmap = mybitmap.createMyBitmap(buffer, w, h);
		}catch(Exception ex)
		{
			System.gc();
			ex.getStackTrace();
		}
        
        return bitmap;
	}
	
	
	/**
	 * Applies the size to the codec context, copies it back into HW_w/HW_h for setupScaler, and
	 * rebuilds the scaler.
	 */
	private void setAvCodecContextWH(int _width,int _height)
	{
		HW_w = _width;
		HW_h = _height;
		
		avCodecContext.width(_width);
		avCodecContext.height(_height);
		
		HW_w = avCodecContext.width();
		HW_h = avCodecContext.height();
		
		setupScaler();
	}
	
	
	
	/**
	 * Turns packed 3-byte RGB data into an ARGB Bitmap.
	 */
	private class MyBitmap
	{
		/**
		 * Returns null for empty input, or if Bitmap.createBitmap throws.
		 */
		public Bitmap createMyBitmap(byte[] arrByte, int w, int h)
		{
			int[] arrRGB = null;
			Bitmap result = null;
			
			arrRGB = convertByteToColor(arrByte);
			
			if(arrRGB == null)
			{
				return null;
			}else{
				try
				{
					result = Bitmap.createBitmap(arrRGB, 0, w, w, h, Bitmap.Config.ARGB_8888);
				}catch(Exception ex)
				{
				
				}
				
				return result;
			}
		}
		
		
		/**
		 * Gives the same result as data & 0xFF. For example, (byte)0xC8 gives 12 × 16 + 8 = 200.
		 */
		public int convertByteToInt(byte data)
		{
			int heightBit = (int) ((data >> 4) & 0x0F);  
			  
			int lowBit = (int) (0x0F & data);  
			  
			return heightBit * 16 + lowBit;
		}
		
		/**
		 * Packs each group of 3 bytes as opaque 0xFFRRGGBB. If the length is not a multiple of 3,
		 * one extra opaque black pixel is added. For example, 7 bytes give 2 colours followed by
		 * 0xFF000000.
		 */
		public int[] convertByteToColor(byte[] data)
		{
			int size = data.length;
			int arg = 0;
			int[] color = null;
			int red, green, blue;
			
			if(size == 0)
			{
				return null;
			}else{
				arg = size % 3;
				if( arg != 0)
				{
					arg = 1;
				}
				
				color = new int[(size/3) + arg];
				
				if(arg == 1)
				{
					for( int i = 0; i < color.length - 1; i++)
					{
						red = convertByteToInt(data[i * 3]);
						green = convertByteToInt(data[i * 3 + 1]);
						blue = convertByteToInt(data[i * 3 + 2]);
						
						color[i] = (red << 16)|(green << 8)|blue|0xFF000000;
					}
					
					color[color.length - 1] = 0xFF000000;
					
				}else{
					
					for( int i = 0; i < color.length; i++)
					{
						red = convertByteToInt(data[i * 3]);
						green = convertByteToInt(data[i * 3 + 1]);
						blue = convertByteToInt(data[i * 3 + 2]);
						
						color[i] = (red << 16)|(green << 8)|blue|0xFF000000;
					}
				}
				
			
			}
			
			return color;
		}
	
	
	}
	
}
