package com.gartalix.mirutoru;

import android.util.Log;
import android.widget.TextView;
import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class GetVideoThread extends TimerTask {
	
    /**
     * Static, so every instance shares the relay address last resolved.
     */
    static String relayHost = "";
	static int relayPort = 8900;	
	String isNowFWForWinNVR = "N";
	private boolean m_running = false;
	
	VacronViewerLive m_MainActivity = null;
	DeviceList m_DeviceListActivity = null;
	String DeviceID;
	String VehicleID;
	List<Map<String, String[]>> vWinNVRList;
	Map<String, String[]> vGpsMAp;
	Map<String, String[]> vGetGPS;
	boolean bGetDeviceListEnd;//取得所有WinNVR Devicelist是否結束
	boolean mFlag;//是否重新抓取目前資料
	int state;

    Socket clientSocket;
    InputStream is;
    OutputStream os;
    SettingsInfo settingsInfo;

	int mCH;

	TextView crrTextView;
	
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
		// 23889 is also the port used when the relay lookup gives up after 3 failures.
		relayPort = 23889;            	   
		
		boolean isConnection	= false;
		
		while (m_running)
		{
			try{   
				
				if (clientSocket == null)
				{
					isConnection = false;
					
					// After 3 counted failures, fall back to the configured server IP and port
					// 23889 and report success, so the caller proceeds without a relay address.
					if (connagaincount >= 3)
					{
						relayHost  = settingsInfo.getIP();
						relayPort  = 23889;
						CloseConnection();
						return true;
					}					
					
					state = 201;
					clientSocket = new Socket();	
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()).intValue()), 3000);	//3秒			
				
					// Set only after connect succeeds, so the exception handlers can tell a failed
					// connect from a failure later in the exchange.
					isConnection = true;	
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();					
					
					// Only the last 8 digits of the epoch seconds are kept; 1234567890 gives
					// "34567890", sent as "<account>-34567890".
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
								
								// Only type 32769 is accepted as a reply; anything else drops the
								// connection and retries.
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
								
								// The rest of the fixed reply header is skipped; its content is
								// not used.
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
						// The reply body has already consumed 32 bytes of length; the rest must
						// fit in the 200-byte buffer, so length must be between 32 and 232.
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
							// Masking with 0xff stops sign extension; byte -64 becomes 192, not
							// -64.
							vRltByte[x] = (int)(responseFlag[0] & 0xff);
						}						
						if (!getip)
						{
							state = 100;
							continue;
						}
						
						relayHost = String.format("%d.%d.%d.%d", vRltByte[0], vRltByte[1], vRltByte[2], vRltByte[3]);
						// A loopback relay address is useless to a remote client, so the
						// configured server IP is used instead.
						if (relayHost.equals("") || relayHost.equals("127.0.0.1"))
							relayHost  = settingsInfo.getIP();	
			
						
						readlen = is.read(responseType, 0, 4);
						if (readlen < 0)
						{
							state = 100;
							continue;	
							
						}
						relayPort = toInt2(responseType);	
						
						CloseConnection2();
						return true;
					default:
						// State 100 lands here: after the status messages the loop runs again,
						// reconnecting once clientSocket is null. When m_running is false, the 3 s
						// sleep is followed by the loop exit.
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
				// Only this branch counts retries. ConnectException is a SocketException subclass
				// but is caught first, so refused connections never reach the limit;
				// SocketTimeoutException and UnknownHostException are not SocketExceptions.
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
				// The deadline is checked against the time taken on the previous pass, before it
				// is refreshed. It only forces state 100 when the loop cycles and cannot cut short
				// a blocking read.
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
						
					// A short pause after connect before the request is written.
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
								// Two 4-byte values follow the 100-byte block; neither is kept.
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
						readlen = is.read(responseServerMsg, 0, 32);			
						if (readlen < 32)
						{
							state = 100;
							continue;
						}	
						
						//判斷版本
						int size = 0;
						// The version is the bytes up to the first zero; if the 32 bytes contain
						// none, the scan runs on into older buffer contents.
						for (size = 0; size < responseServerMsg.length; size++)
						{
							if (responseServerMsg[size] != 0)											
								continue;
							else
								break;
						}
						String deviceVersion = new String(responseServerMsg, 0, size, "UTF-8");
						Log.i("TAG", "版本 = " + deviceVersion);	
						// The result, "Y" or otherwise, selects the width of one field in each
						// device record in runWinNVR_GetDeviceList.
						isNowFWForWinNVR = Util.versionCompareForWinNVR(deviceVersion, "1.0.9.8");								
						
						CloseConnection2();
						return true;
					default:
						try{
							CloseConnection();
							// Any failed state ends the lookup with false and marks the device
							// list finished so that waiters stop.
							bGetDeviceListEnd = true;
							return false;
						}catch(Exception ex){ex.printStackTrace();}
						break;
				}//switch
				
			}//try
			catch (Exception e) {
				// An exception leaves the state unchanged and loops again; only the deadline or
				// m_running ends the loop.
				bGetDeviceListEnd = true;//異常也讓他結束			
			}
		}//while
		
		bGetDeviceListEnd = true;
		
		return false;		
	}//WinNVR_GetServerInfo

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
					// Each new connection starts a fresh list, so entries from a failed attempt
					// are not kept.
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
						// With count 0, neither loop runs and an empty list is returned with true.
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
							
							Arrays.fill(temp,(byte)0);							
							// InputStream.read may return fewer bytes than asked without reaching
							// end of stream; any short read here counts as failure, which is why
							// the wait above lets the bytes arrive first.
							readlen = is.read(temp, 0, 64);			
							if (readlen < 64)
							{
								// A short read only breaks out of the for loop. The state change
								// is not acted on: the devices read so far are still returned with
								// true.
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
							// isNowFWForWinNVR is set only by runWinNVR_GetServerInfo, so that
							// method must run first; otherwise the default "N" reads this field as
							// 32 bytes and every later field is misaligned.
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
							
							// A non-empty alias replaces VehicleID in both the list entry and the
							// sort key.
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
							vWinNVRList.add(deviceIDMap);					
							
							countTest = j;
							
						}
						Log.i("countTest : ", String.valueOf(countTest));
						
						
						bGetDeviceListEnd = true;
						CloseConnection2();
						return true;
					default:
						try{
							// With mFlag set, a failed exchange is retried after a pause instead
							// of ending with false.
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
					// With mFlag set, exceptions also lead to a retry; otherwise the method
					// returns false.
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
			
}//class
