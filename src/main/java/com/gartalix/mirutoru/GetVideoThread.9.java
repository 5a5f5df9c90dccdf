package com.gartalix.mirutoru;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.TextView;
import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoThread extends TimerTask{
	static String relayHost = "";
	static int relayPort = 8900;
	private boolean m_running = false;
	VacronViewerLive m_MainActivity = null;
	private String m_vehicleId = "";
	
	int state = 0;

	Socket clientSocket = null;
	InputStream is = null;
	OutputStream os = null;
	
	private boolean isRecording = false;
	
	boolean HWDecoder = false;
	private MediaDecoder mDecoder = null;
	private SurfaceView mSurfaceView = null;
	boolean haveIFrame = false;
	int HW_w = 0;
	int HW_h = 0;
	Handler handler = null;
	
	int HWDecoderInitDelayTime;
	
	SettingsInfo settingsInfo;
	int mCH;
	TextView crrTextView;
	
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
	

	boolean isShowvideo(JSONObject mJsonObj, String userAccount){
		boolean bShowVideo = false;
		try {
			JSONObject jsonObj = mJsonObj;
			
			JSONArray transitListArray = null; 
			String m_userAccount = "admin";
			if (!settingsInfo.getUserAccount().equals(""))
				m_userAccount = userAccount;
			if (jsonObj.has("Users")){				
				transitListArray = jsonObj.getJSONArray("Users");
				
				
				for (int i = 0; i < transitListArray.length(); i++ ){
					jsonObj = transitListArray.getJSONObject(i);
					if (jsonObj.getString("Name").equals(m_userAccount)){
						transitListArray = jsonObj.getJSONArray("AuthorityList");
						
						String str = transitListArray.toString();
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
	
	
	boolean bGetDeviceListEnd = false;
	public boolean isGetDeviceListEnd(){
		return bGetDeviceListEnd;
	}
	
	List<Map<String, String[]>> vWinNVRList;
	public List<Map<String, String[]>> getWinNVRDeviceList(){
		return vWinNVRList;
	}
	
	List<Map<String, String>> vDvrList;
	public List<Map<String, String>> getDeviceList(){
		return vDvrList;
	}
	
	Map< String ,String[]> vGpsMAp;
	Map< String ,String[]> vGetGPS;

	public synchronized Map< String ,String[]> getGpsMap(){
		if (vGpsMAp != null)
			vGetGPS = vGpsMAp;
		return vGetGPS;
	}
	
	List<String> cloudList;
	public List<String> getCloudList(){
		return cloudList;
	}
	
	void runWinNVR()
	{
		int videoDataLen = 1024*256;
		byte[] videoData = new byte[videoDataLen];
		
		byte[] headerData = new byte[8];
		byte[] oneByte = new byte[1];
		byte[] fourBytes = new byte[4];
		byte[] tempBytes = new byte[50];
		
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
					
					clientSocket = new Socket(relayHost, relayPort);
					isConnect = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
					if(timestamp.length() > 8)
						timestamp = timestamp.substring(timestamp.length()-8);
					timestamp = settingsInfo.getUserAccount()+"-"+timestamp;

					int deviceChCount=0;
					if(HWDecoder){
						if(w > 2000 || h > 1100)
							deviceChCount = Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR());
					}else{ 	//SW decoder
						deviceChCount=Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR());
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
						
						if( (len = is.read(fourBytes,0 ,4)) < 0 ){
							state = errorRead;
							continue;
						}
						
						int	serialNo = toInt2(fourBytes);

						if( (len = is.read(tempBytes,0 ,4)) < 0 ){
							state = errorRead;
							continue;
						}
						
						if( (len = is.read(fourBytes,0 ,4)) < 0 ){
							state = errorRead;
							continue;
						}
						
						int dataLength = toInt2(fourBytes);

						if( (len = is.read(tempBytes,0 ,16)) < 0 ){
							state = errorRead;
							continue;
						}
						
						int frameType = tempBytes[13];
						
						if(frameType == 3 && serialNo != (lastSerialNo + 1)){
							state = normalRead;
							continue;
						}else{
							lastSerialNo = serialNo;
						}

						videoRead = 0;
						int payloadRead = 0;
						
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
	
	
}
