package com.gartalix.mirutoru;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs playback file queries on worker threads. Results come back through a Handler.
 */
public class playBackQuery extends Activity{
	//Play Back 
	ArrayList<HashMap<String,Object>> aryNVRPlayBackDataList = new ArrayList<HashMap<String,Object>>();
	boolean bIsP2P = false;
	private int fourWindowBaseChannel;
    /**
     * Logs in over TCP, asks for the recording files in a time range, and posts them to Hand
     * sorted by time of day.
     */
    public class QueryDXDVRVideoDocThread extends Thread {
    	String strStartDateTime = "";
    	String strEndDateTime = "";
    	String strIPAddress = "";
    	String strStreamPort = "";
    	String strChannel = "";
    	String strRecordType = "";
    	String strAccount = "";
    	String strPassword = "";
    	Handler Hand = null;
    	String XM_SessionID = "";
    	Socket clientSocket = null;
    	InputStream  is = null;
        OutputStream  os = null;
        
        byte[] cmd = null;
        int len = 0;
        byte[] playBacktempData = null;
        String data = "";
        ArrayList<HashMap<String,String>> playbackdoc = new ArrayList<HashMap<String,String>>();
        ArrayList<HashMap<String,String>> playbackdoc2 = new ArrayList<HashMap<String,String>>();
        ArrayList<String> sortData = new ArrayList<String>();
        Message msg = new Message();
        boolean XM_isShowVideo = false;
		public QueryDXDVRVideoDocThread(
				String startdatetime,
				String enddatetime,
				String ipaddress,
				String streamport,
				String channel,
				String recordtype,
				String account,
				String passwd,
				Handler hand) {
			this.strStartDateTime = startdatetime;
			this.strEndDateTime = enddatetime;
			this.strIPAddress = ipaddress;
			this.strStreamPort = streamport;
			this.strChannel = channel;
			this.strRecordType = recordtype;
			this.strAccount = account;
			this.strPassword = passwd;
			this.Hand = hand;
		}
		/**
		 * Each field is set to null after closing, so a later call skips what is already closed.
		 * Exceptions are ignored.
		 */
		public void closeConnect() {
			try {
				if (this.is != null) {
					this.is.close();
					this.is = null;
				}
				if (this.os != null) {
					this.os.close();
					this.os = null;
				}
				if (this.clientSocket != null) {
					this.clientSocket.close();
					this.clientSocket = null;
				}
			} catch (Exception ex) {
			}
		}
		@Override
		public void run() {
			// A reply larger than this buffer is cut off and then fails JSON parsing.
			this.playBacktempData = new byte[1024*200];
			boolean loginFlag = false;
			
			// The socket opened by login stays open after run ends. closeConnect closes it.
			if (XMLogin(this.strAccount,this.strPassword)==true) {
				loginFlag = true;
				int getDocCount = 0;
				while (getDocCount<3) {
					try {
						getDocCount = getDocCount + 1;
						this.cmd = Util.InitRequestXM_GetPlayBackDoc(this.XM_SessionID, this.strStartDateTime, this.strEndDateTime, this.strChannel, this.strRecordType);

						this.os.write(this.cmd);
						this.len = Util.readInputDataWithTimeout(this.is, this.playBacktempData,1000);
						if (this.len>0) {
							// reply body is JSON after a 20-byte header
							this.data = new String(this.playBacktempData, 20, this.len - 20);
							JSONObject jsonObj1 = new JSONObject(this.data);
							String Ret = jsonObj1.getString("Ret");
							// Only Ret "100" is treated as success.
							if (Ret.compareTo("100")==0) {
								JSONArray jsonArray = jsonObj1.getJSONArray("OPFileQuery");
								if (jsonArray.length()>0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										String tmpFileType = jsonArray.getJSONObject(i).getString("FileName");
										// Only entries whose FileName contains ".h264" are listed.
										if (tmpFileType.contains(".h264")) {
											HashMap<String,String> tmp = new HashMap<String,String>();
											String beginTime = jsonArray.getJSONObject(i).getString("BeginTime");
											String endTime = jsonArray.getJSONObject(i).getString("EndTime");

											tmp.put("BeginTime", beginTime);
											tmp.put("DiskNo", jsonArray.getJSONObject(i).getString("DiskNo"));
											tmp.put("EndTime", endTime);
											tmp.put("FileLength", jsonArray.getJSONObject(i).getString("FileLength"));
											tmp.put("FileName", jsonArray.getJSONObject(i).getString("FileName"));

											// Builds a 12-digit key from the characters at offsets
											// 11-12, 14-15 and 17-18 of the begin time and then
											// the end time. For times like "... 08:05:30" and "...
											// 08:15:00" the key is "080530081500". A time shorter
											// than 19 characters throws, and the catch below ends
											// the retries.
											String sortID = beginTime.substring(11, 13) + beginTime.substring(14, 16) + beginTime.substring(17, 19) + endTime.substring(11, 13) + endTime.substring(14, 16) + endTime.substring(17, 19);
											
											tmp.put("SORTID", sortID);

											this.playbackdoc.add(tmp);
											this.sortData.add(sortID);
										}
									}
									if (this.playbackdoc.size() > 0) {
										Collections.sort(this.sortData);
										// Sorts the keys numerically. Because every key has the
										// same 12-digit width, this gives the same order as the
										// string sort above. A non-numeric key throws
										// NumberFormatException.
										Collections.sort(this.sortData,
												new Comparator()
												{
													public int compare(Object o1,Object o2)
													{
														Double v1 = Double.parseDouble((String) o1);
														Double v2 = Double.parseDouble((String) o2);
														return v1.compareTo(v2);
													}
												});
										// Rebuilds the list in key order. Each key copies the
										// first entry with an equal SORTID, so duplicate keys copy
										// that first entry more than once. The copies leave out
										// SORTID.
										for (int i = 0; i < this.sortData.size(); i++) {
											for (int j = 0; j < this.playbackdoc.size(); j++) {
												HashMap<String, String> tmp = this.playbackdoc.get(j);
												String sortID = tmp.get("SORTID");
												if (sortID.equals(this.sortData.get(i))) {
													HashMap<String, String> tmp1 = new HashMap<String, String>();
													tmp1.put("BeginTime", tmp.get("BeginTime"));
													tmp1.put("DiskNo", tmp.get("DiskNo"));
													tmp1.put("EndTime", tmp.get("EndTime"));
													tmp1.put("FileLength", tmp.get("FileLength"));
													tmp1.put("FileName", tmp.get("FileName"));

													this.playbackdoc2.add(tmp1);
													break;
												}
											}
										}
										// Leaves the retry loop once at least one .h264 file was
										// found. Otherwise up to three requests are made, 500
										// apart.
										break;
									}
								}
								else {
									Log.i("TAG", "No Play Back Video Data!!");
								}
							}
							else {
								Log.i("TAG", "001");
							}
						}
						else {
							Log.i("TAG", "002");
						}
						
						Thread.sleep(500);
					}
					catch(Exception ex) {
						Log.e("TAG", "QueryDXDVRVideoDocThread:"+ex.getMessage());
						break;
					}
				}
			}
			
			// Always posts what = 1, even when login failed. LOGINFLAG is "Y" or "N", and DATA is
			// the sorted list, which may be empty.
			HashMap<String, Object> tmp01 = new HashMap<String, Object>();
			tmp01.put("LOGINFLAG", (loginFlag==true ? "Y":"N"));

			tmp01.put("DATA", this.playbackdoc2);
			msg = new Message();
			msg.what = 1;
			msg.obj = tmp01;
			Hand.sendMessage(msg);

		}
		private boolean XMLogin(String Account,String Password) {
			byte[] tempData = new byte[1024];
			boolean rtnValue = false;
			int connectCount=0;
			// Up to three connect attempts. Each one first closes the socket and streams from the
			// previous attempt.
			while (connectCount < 3) {
				connectCount=connectCount+1;
				try {
					if (this.clientSocket != null) {
						this.clientSocket.close();
						this.clientSocket = null;
					}
					if (this.is != null) {
						this.is.close();
						this.is = null;
					}
					if (this.os != null) {
						this.os.close();
						this.os = null;
					}

					this.clientSocket = new Socket();
					this.clientSocket
							.connect(
									new InetSocketAddress(
											this.strIPAddress,
											Integer.valueOf((this.strStreamPort
													.equals("") ? "34567"
													: this.strStreamPort))
													.intValue()), 5000);

					this.is = this.clientSocket.getInputStream();
					this.os = this.clientSocket.getOutputStream();

					byte[] cmd = Util.InitRequestXM_Login(Account,
							Password);
					this.os.write(cmd);

					// Takes whatever one read returns as the whole login reply.
					int len = this.is.read(tempData, 0, tempData.length);
					if (len > 0) {
						String data = new String(tempData, 20, len - 20);
						JSONObject jsonObj = new JSONObject(data);
						String s = jsonObj.getString("Ret");
						if (s.compareTo("100") == 0) {
							rtnValue = true;
							// The session ID is kept for the file query, which runs over this same
							// socket.
							this.XM_SessionID = jsonObj.getString("SessionID");
							break;
						}
						Thread.sleep(1000);
					} else {
						Thread.sleep(1000);
					}
				} catch (Exception ex) {
					Log.i("TAG", "AA01");
					Log.e("TAG", ex.getMessage());
					try {
						Thread.sleep(1000);
					} catch (Exception ex1) {
					}

				}
			}
			return rtnValue;
		}
		/**
		 * Tells whether the user has a Replay authority for the channel. An empty account is
		 * checked as "admin", and a JSONException gives false.
		 */
		private boolean isShowvideo(JSONObject mJsonObj,String userAccount,int channel) {
			boolean bShowVideo = false;
			try {
				JSONObject jsonObj = mJsonObj;
				String m_userAccount = "admin";
				if (!userAccount.equals("")) {
					m_userAccount = userAccount;
				}
				
            	JSONArray transitListArray;  
    			if (jsonObj.has("Users")) {   
    				transitListArray = jsonObj.getJSONArray("Users");  
    				for (int i = 0; i < transitListArray.length(); i++) {  
    					jsonObj = transitListArray.getJSONObject(i);
    					// A user with this name but no matching authority does not stop the scan,
    					// so later users with the same name are still checked.
    					if (jsonObj.getString("Name").equals(m_userAccount)) {
    						transitListArray = jsonObj.getJSONArray("AuthorityList");  
        					String str = transitListArray.toString();  
        					// Authority names count channels from 1 and pad to two digits, so
        					// channel 0 is checked as "Replay_01" and channel 11 as "Replay_12".
        					int tmpCh = channel + 1;
        					String strTmpCh = (tmpCh < 10 ? "0" + String.valueOf(tmpCh) : String.valueOf(tmpCh));
        					// JSONArray.toString() always starts with '[', so a real match can
        					// never be at index 0, and "> 0" loses nothing.
        					if (str.indexOf("Replay_" + strTmpCh) > 0) {
        						bShowVideo = true;
        						break;
        					}
    					}
    				}   
    			}   
            } catch (JSONException e) {   
               e.getLocalizedMessage();   
            }
			
			return bShowVideo;
		}
    }
    /**
     * Looks up recordings for a channel by WinNVR, P2P or direct socket, then signals Hand when
     * done.
     */
    public class QueryNVRVideoDocThread extends Thread {
    	String strDate = "";
    	private final String STORAGE_QUERY_PACKET_TAG = "STOR";
        private final String STORAGE_QUERY_PACKET_VERSION = "V100";
        private final String STORAGE_QUERY_PACKET_VERSION_PC200 = "VP10";
        private final String STORAGE_QUERY_PACKET_VERSION_NK700 = "VN10";

        private final int QUERY_PB_GET_DISK_SIZE = 1;
        private final int QUERY_PB_ERASE_ALL = 2;
        private final int QUERY_PB_GET_SEGMENTS = 3;
        private final int QUERY_PB_GET_SEGMENT_START_END = 4;
        private final int QUERY_PB_GET_TIME2SERIAL_NEXT = 5;
        private final int QUERY_PB_GET_TIME2SERIAL_PREV = 6;
        private final int QUERY_PB_GET_MAIN_INDEX = 7;
        private final int QUERY_PB_GET_SUBINDEX_DATA = 8;

        private final int QUERY_PB_GET_RECORD_HOURS = 9;
        private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 10;
        private final int QUERY_PB_GET_CHANNEL_START_END = 11;
        private final int QUERY_PB_A_GET_SEGMENT_START_END = 12;
        private final int QUERY_PB_A_GET_TIME2SERIAL_NEXT = 13;
        private final int QUERY_PB_A_GET_TIME2SERIAL_PREV = 14;
        private final int QUERY_PB_A_GET_MAIN_INDEX = 15;
        private final int QUERY_PB_A_GET_SUBINDEX_DATA = 16;
        private final int QUERY_PB_A_GET_RECORD_HOURS = 17;

        private final int QUERY_PB_A_GET_MAIN_INDEX_BY_TIME = 18;
        private final int QUERY_PB_A_GET_CHANNEL_START_END = 19;
        private final int QUERY_PB_CHECK_STORAGE_ON = 20;
        private final int QUERY_PB_GET_CHANNEL_SEGMENTS = 21;
        private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS = 22;
        private final int QUERY_PB_GET_CHANNEL_SEGMENT_START_END = 23;
        private final int QUERY_PB_A_GET_CHANNEL_SEGMENT_START_END = 24;
        private final int QUERY_PB_GET_CHANNEL_SEGMENTS_DETAIL = 25;
        private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_DETAIL = 26;
        private final int QUERY_PB_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 27;
        private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 28;
        private final int QUERY_PB_GET_RAW_SEGMENTS = 29;
        private final int QUERY_PB_GET_RAW_RECORD_HOURS = 30;
        private final int QUERY_PB_A_GET_RAW_RECORD_HOURS = 31;

        private final int QUERY_SCH_GET_MAX_CONNECTION_LICENSED = 64;
        private final int QUERY_SCH_GET_MAX_CONNECTION_ENABLED = 65;
        private final int QUERY_SCH_SET_CHANNEL_DEVICE = 66;
        private final int QUERY_SCH_GET_CHANNEL_DEVICE = 67;
        private final int QUERY_SCH_SET_CHANNEL_AUDIO_DEVICE = 68;
        private final int QUERY_SCH_GET_CHANNEL_AUDIO_DEVICE = 69;
        private final int QUERY_SCH_SET_CHANNEL_GPS_DEVICE = 70;
        private final int QUERY_SCH_GET_CHANNEL_GPS_DEVICE = 71;
        private final int QUERY_SCH_SET_CHANNEL_SCHEDULE = 72;
        private final int QUERY_SCH_GET_CHANNEL_SCHEDULE = 73;
        private final int QUERY_SCH_SET_CHANNEL_EVENT = 74;
        private final int QUERY_GET_LAST_TIME = 125;

        private final int REPLY_CODE_NULL = 0;
        private final int REPLY_CODE_OK = 1;
        private final int REPLY_CODE_FAIL = 2;
        private final int REPLY_CODE_STORAGE_BAD = 3;
        private final int REPLY_CODE_SYS_NOT_INIT = 4;
        
        private final int cmdPort = 19810;
        private final int cmdPortNew = 80;
        
    	String strStartDateTime = "";
    	String strEndDateTime = "";
    	String strIPAddress = "";
    	String strStreamPort = "";
    	String strChannel = "";
    	String strRecordType = "";
    	String strAccount = "";
    	String strPassword = "";
    	Handler Hand = null;
    	String XM_SessionID = "";
    	Socket clientSocket = null;
    	InputStream  is = null;
        OutputStream  os = null;
        
        byte[] cmd = null;
        int len = 0;
        byte[] playBacktempData = null;
        String data = "";
        ArrayList<HashMap<String,String>> playbackdoc = new ArrayList<HashMap<String,String>>();
        ArrayList<HashMap<String,String>> playbackdoc2 = new ArrayList<HashMap<String,String>>();
        ArrayList<String> sortData = new ArrayList<String>();
        Message msg = new Message();
        boolean bIsP2P = false;
        String sUID = "";
        boolean isRunning = true;
        int connectTimeOut = 2000;
        boolean isFourWindws = false;
        int FourWindwsStart = 1;
        int FourWindwsEnd = 4;
        boolean isWinNVR = false;
		public QueryNVRVideoDocThread(
				String Da,
				String startdatetime,
				String enddatetime,
				String ipaddress,
				String streamport,
				String channel,
				String recordtype,
				String account,
				String passwd,
				Handler hand,
				boolean isP2P,
				String uid,
				boolean isfourwindws,
				int fourwindwsstart,
				int fourwindwsend,
				boolean winnvr
				
				) {
			this.strDate = Da;
			this.strStartDateTime = startdatetime;
			this.strEndDateTime = enddatetime;
			this.strIPAddress = ipaddress;
			this.strStreamPort = streamport;
			this.strChannel = channel;
			this.strRecordType = recordtype;
			this.strAccount = account;
			this.strPassword = passwd;
			this.Hand = hand;
			this.bIsP2P = isP2P;
			this.sUID = uid;
			this.isFourWindws = isfourwindws;
			this.FourWindwsStart = fourwindwsstart;
			this.FourWindwsEnd = fourwindwsend;
			this.isWinNVR = winnvr;
			if (this.isFourWindws) {
				// Four-window mode replaces the channel argument with FourWindwsStart minus one
				// and forces record type "RH".
				this.strChannel = String.valueOf(fourwindwsstart - 1);
				this.strRecordType = "RH";
			}
			Log.i("TAG", "isFourWindws:"+this.isFourWindws+",Channel:"+this.strChannel+",strRecordType:"+this.strRecordType);

		}

		public void setIsRunning(boolean flag) {
			this.isRunning = flag;
		}
		
		public void closeConnect() {
			try {
				if (this.is != null) {
					this.is.close();
					this.is = null;
				}
				if (this.os != null) {
					this.os.close();
					this.os = null;
				}
				if (this.clientSocket != null) {
					this.clientSocket.close();
					this.clientSocket = null;
				}
			} catch (Exception ex) {
			}
		}
		@Override
		public void run() {
			if (this.isWinNVR) {
				WinNVR_socketConnect();
			}
			else if (this.bIsP2P) {
				P2PConnect();
			}
			else {
				socketConnect();
			}
			
			// in four-window mode, try the following channels until one has recordings
			if (this.isFourWindws && aryNVRPlayBackDataList.size()==0) {
				int tmp1 = this.FourWindwsStart;
				for (int i=0;i<(this.FourWindwsEnd-this.FourWindwsStart);i++) {
					this.strChannel = String.valueOf(tmp1);
					// These retries use only P2PConnect or socketConnect, even when isWinNVR is
					// set.
					if (this.bIsP2P) {
						P2PConnect();
					}
					else {
						socketConnect();
					}
					if (aryNVRPlayBackDataList.size()>0) {
						break;
					}
					else {
						tmp1 = tmp1 + 1;
					}
				}
			}
			// Parses strChannel, so a non-numeric channel throws here on this thread, and neither
			// message below is sent.
			fourWindowBaseChannel = Integer.valueOf(strChannel);
			Log.i("TAG", "fourWindow Base Channel:"+fourWindowBaseChannel);
			// WinNVR queries report with what = 6, all others with what = 2. Neither message
			// carries an object.
			if (this.isWinNVR) {
				this.msg = new Message();
				this.msg.what = 6;
				Hand.sendMessage(this.msg);
			}
			else {
				this.msg = new Message();
				this.msg.what = 2;
				Hand.sendMessage(this.msg);
			}
		}
    }
}
