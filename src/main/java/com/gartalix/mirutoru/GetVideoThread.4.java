package com.gartalix.mirutoru;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.util.Log;
import android.widget.TextView;
import com.gartalix.mirutoru.util.Util;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.TimerTask;
import org.json.JSONObject;

public class GetVideoThread extends TimerTask{
	private boolean bisPlayAudio = false;
	
	private boolean m_running = false;
	Bitmap m_Bitmap = null;
	VacronViewerLive m_MainActivity = null;

	boolean bGetDeviceList;
	
	boolean mFlag;

	int state;
	Socket clientSocket;
	InputStream is;
	OutputStream os;

	/** XM. */
	Socket clientSocketXMStreaming;			/** ID/PW 로그인하고 날라오는 SessionID를 통해 Ch.별로 Socket 맺는다. */
	InputStream isXMStreaming;				/** XM Streaming Port. */
	OutputStream osXMStreaming;				/** XM Streaming Port. */

	boolean XM_login;						/** XM ID/PW 로그인. */
	String XM_SessionID;					/** XM ID/PW 로그인 SessionID. */

	private MediaDecoder mDecoder;

	SettingsInfo settingsInfo;
	int mViewIdx;
	int mCH;
	
	TextView crrTextView;
	
	/** 오디오 재생에 필요한 멤버 변수. */
	protected AudioTrack m_out_trk;
	protected byte [] m_out_bytes;

	@Override
	public void run() {
		try {
			Log.i("GetVideoThread-run", "3run~~~~~~~~~~"+mViewIdx);
			if(settingsInfo.getType() == null) {
				
			}
			else {
				Log.i("TAG", "settingsInfo.getType():" + settingsInfo.getType());
				// A type that is not numeric throws here and ends in the outer catch, which only
				// logs.
				switch (Integer.valueOf(settingsInfo.getType())) {
				case 1:	/** AVTECH. */
					// A null or "N" value means the legacy protocol and "Y" means RTSP. Any other
					// value triggers a capability probe, and a successful probe stores "Y" so
					// later runs skip it.
					if(settingsInfo.getIsRtsp() == null || settingsInfo.getIsRtsp().equals("N")) {
						runDVR48();
					}
					else if (settingsInfo.getIsRtsp().equals("Y")) {
						runAvetch();
					}
					else {
						Log.d("TAG", "AVTECHHttpAction !!!!!" + " 1");
						boolean jsonResponse = ServerUtilities.AVTECHHttpAction("http://"+settingsInfo.getIP()+":"+settingsInfo.getPort()+"/cgi-bin/nobody/Capability.cgi", settingsInfo.getUserAccount(), settingsInfo.getUserAccount(), "action=get");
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
					// Only channel 0 is served for this device type.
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
				case 6:	/** PC200. */
					// PC200 and CK share the NVR TI audio path.
					if(bisPlayAudio){
						runNVRTIAudio();
					}
					else{
						runPC200();
					}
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

		// The decoder is released after every path, including failures. Errors from releasing it
		// are ignored.
		try {
			if(mDecoder != null) {
				mDecoder.release();
				mDecoder = null;
			}
		} catch(Exception e) {
		}
	}
	


	void runLEXCard() {
		if (m_running) {
			byte[] imageData = new byte[8192];
			int recv_pos = 0;

			int findpos;
			boolean isConnect= false;

			try {
				Socket clientSocket = new Socket();
				clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
				isConnect= true;
				InputStream is = clientSocket.getInputStream();
				OutputStream os = clientSocket.getOutputStream();

				// The login line carries the channel 1-based (mCH 0 is sent as 1) and ends with
				// the same boundary that separates the frames.
				String str = "101^" + settingsInfo.getUserAccount() + "^" + settingsInfo.getUserPassword() + "^" + (mCH + 1)
						+ "$$boundary\r\n";

				os.write(str.getBytes());

				int len = is.read(imageData, recv_pos, 1024);
				while (len != -1) {
					recv_pos += len;

					// Wrap before the buffer can overflow. Reads are at most 1024 bytes into an
					// 8192-byte buffer, so the write position must stay at or below 7168 (7168 +
					// 1024 = 8192). Any partial frame is dropped when it wraps.
					if (recv_pos > 7168) {
						recv_pos = 0;
					}

					findpos = findfrombuffer(imageData, recv_pos, "$$boundary\r\n".getBytes(),
							"$$boundary\r\n".length(), 1);
					if (findpos > 0) {

						// The first 4 bytes of each frame are skipped, so the JPEG spans from
						// offset 4 up to the boundary.
						m_Bitmap = BitmapFactory.decodeByteArray(imageData, 4, findpos - 4);
						if (m_Bitmap != null) {

							// Only clear the status when it is showing something, which avoids a
							// UI update for every frame.
							if (!crrTextView.getText().equals("")) {
								setStatusText("", crrTextView);
							}					
							m_MainActivity.refreshImage(mViewIdx, m_Bitmap);
						}

						// Bytes received after the boundary in the same read are discarded along
						// with the frame.
						recv_pos = 0;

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
				CloseConnection();
				try {
					// Show the error for 2 s, then "reconnecting" for 1 s. Once stopped, just wait
					// 3 s.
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
		
		playAudio(8000);
		while(m_running){
			try {
				// Connect, log in and start the live stream when not connected yet.
				if(clientSocket == null) {
					state = 2;
					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					// The session ID is kept across reconnects. Only a failure or exception clears
					// XM_login and forces a fresh login.
					if (!XM_login) {
						cmd = InitRequestXM_Login(settingsInfo.getUserAccount(), settingsInfo.getUserPassword());
						os.write(cmd);
						len = is.read(tempData, 0, tempData.length);
						if(len > 0) {
							// Replies start with a 20-byte header followed by JSON. A reply
							// shorter than 20 bytes throws, which takes the reconnect path in the
							// outer catch.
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
					
					if(XM_login) {
						cmd = InitRequestXM_KeepAlive(XM_SessionID);
						os.write(cmd);
						len = is.read(tempData, 0, tempData.length);
						str = new String(tempData, 20, len - 20);

						// Audio arrives on a second socket. The claim is sent on the streaming
						// socket, but the start command goes on the control socket.
						clientSocketXMStreaming = new Socket(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()));
						isXMStreaming = clientSocketXMStreaming.getInputStream();
						osXMStreaming = clientSocketXMStreaming.getOutputStream();
						din = new DataInputStream(isXMStreaming);
							
						cmd = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID, false);
						osXMStreaming.write(cmd);
						len = isXMStreaming.read(tempData, 0, tempData.length);
						if(len > 0) {
							str = new String(tempData, 20, len - 20);

							cmd = InitRequestXM_LiveStreamingStart(mCH, XM_SessionID, false);
							os.write(cmd);
							// The start reply is read as a 20-byte header and then a separate JSON
							// body.
							len = is.read(tempData, 0, 20);
							if(len == 20) {
								str = new String(tempData, 20, len - 20);
								
								len = is.read(tempData, 0, tempData.length);
								if(len > 0) {
									str = new String(tempData, 0, len);
									
									JSONObject jsonObj = new JSONObject(str);
									String Ret = jsonObj.getString("Ret");
									// Ret 107 stops playback for good rather than retrying.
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

				// State 2 scans for the header, state 5 reads one packet, and any other value
				// closes everything and retries after 1 s.
				switch(state){
					case 2:
						// Look for the audio packet header one byte at a time.
						len = isXMStreaming.read(oneByte, 0, 1);
						if (len == 1) {
							// Keep a sliding window of the last 4 bytes and compare it with
							// headerA ({0, 0, 0x01, 0xFA}).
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
						// Skip 2 bytes after the header. The next 2 bytes give the payload length.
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
						
						count = toInt2(lenBytes);
						sum = count;
						m_out_bytes = new byte[count];
				        while (sum > 0 && len >= 0) {
				        	len = din.read(m_out_bytes, 0, count);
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
				Log.i("audio", "Exception");
				stopAudio();
				e.printStackTrace();
				// Clearing the login makes the next loop pass reconnect and log in again.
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

}
