package com.gartalix.mirutoru;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class playBackQuery extends Activity {
	public class QueryNVRVideoDocThread extends Thread {
		Socket clientSocket;
		OutputStream os;
		InputStream is;
		String strIPAddress;
		String strStreamPort;
		String strDate;
		String strStartDateTime;
		String strEndDateTime;
		String strChannel;
		boolean isRunning;
		byte cmd[];
		int connectTimeOut;
		int len;
		String data;

		private void WinNVR_socketConnect() {
			byte REPLY_CODE[] = new byte[4];
			byte CGI_NO_irrelevant[] = new byte[4];
			CGI_NO_irrelevant[3] = -1;
			byte RX_SIZE[] = new byte[4];
			String currVersion = "V100";
			int port01=Integer.valueOf(strStreamPort);
			int port02=Integer.valueOf("19810");
			int currPortFlag=1;
			int usePort=-1;
			boolean isConnect = false;
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

			playBackDataList3GNVR = new ArrayList<byte[]>();
			ary3GNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();

			try {
				// alternate between the stream port and the fallback port
				for (int i = 0; i < 10; i++) {
					if(currPortFlag==1){
						currPortFlag=2;
						isConnect = connectNew(strIPAddress, CGI_NO_irrelevant,
								port01,currVersion,true);
						if(!isConnect){
							Thread.sleep(200);
							continue;
						}
						usePort=port01;
					}else{
						currPortFlag=1;
						isConnect = connectNew(strIPAddress, CGI_NO_irrelevant,
								port02,currVersion,true);
						if(!isConnect){
							Thread.sleep(200);
							continue;
						}
						usePort=port02;
					}
					break;
				}

				if (isConnect) {
					Log.i("TAG","bSegmentNumberCount:"+Util.bytesToHexString(CGI_NO_irrelevant));
					int hourDiff = Integer.parseInt(strEndDateTime.substring(0, 2)) - Integer.parseInt(strStartDateTime.substring(0, 2)) + 1;
					for (int i = 0; (i < hourDiff)&&isRunning; i++) {
						String strCurrHour = String.valueOf(Integer.parseInt(strStartDateTime.substring(0, 2)) + i);
						if (strCurrHour.length() == 1) {
							strCurrHour = "0" + strCurrHour;
						}
						String strMainIndexStartTime = i == 0 ? strDate + "+" + strStartDateTime + ":00" : strDate + "+" + strCurrHour + ":00:00";
						String strMainIndexEndTime = (i + 1) == hourDiff ? strDate + "+" + strEndDateTime + ":59" : strDate + "+" + strCurrHour + ":59:59";

						for (int i01 = 0; (i01 < 3)&&isRunning; i01++) {
							boolean connectNew = connectNew(strIPAddress, CGI_NO_irrelevant, usePort,currVersion,false);
							try {
								if (connectNew && clientSocket.isConnected()) {
									Log.i("TAG","strStartDateTime:"+strMainIndexStartTime+", strEndDateTime:"+strMainIndexEndTime+",strChannel:"+strChannel);
									cmd = PB_GET_SEGMENTS(currVersion, 10);
									cmd[12] = (byte) '@'; // 0x40
									os.write(cmd);
									os.flush();
									cmd = PB_GET_MAIN_INDEX_FOR_WINNVR_BODY(CGI_NO_irrelevant, Integer.parseInt(strChannel), strMainIndexStartTime, strMainIndexEndTime);
									os.write(cmd);
									os.flush();
									byte[] RECV_PB_GET_MAIN_INDEX_HEAD = new byte[32];
									len=0;
									len =Util.readInputDataWithTimeoutPlayBack(is,RECV_PB_GET_MAIN_INDEX_HEAD,connectTimeOut);
									if (len <= 0) {
										if (isRunning) {
											len =Util.readInputDataWithTimeoutPlayBack(is,RECV_PB_GET_MAIN_INDEX_HEAD,connectTimeOut);
											if (len > 0) {
												Log.i("TAG", "0232");
												break;
											} else {
												if (clientSocket.isClosed()) {
													Log.i("TAG", "clientSocket closed !!");
													break;
												} else {
													Log.i("TAG", "Wait..., len:"+len);
												}
											}
										} else {
											break;
										}
									}
									if (len == RECV_PB_GET_MAIN_INDEX_HEAD.length) {
										System.arraycopy(RECV_PB_GET_MAIN_INDEX_HEAD, 12, REPLY_CODE, 0, 4);
										System.arraycopy(RECV_PB_GET_MAIN_INDEX_HEAD, 28, RX_SIZE, 0, 4);

										if (Util.toInt2(REPLY_CODE) == 1) {
											byte[] bRECV_GET_MAIN_INDEX_BY_TIME_T = new byte[32];
											byte[] bIndexCount = new byte[4];
											byte[] bMAIN_INDEX_T = new byte[56];
											byte[] bTag = new byte[4];
											byte[] bEventFlag = new byte[4];
											byte[] bRecordSec = new byte[4];
											byte[] bIPts = new byte[4];
											byte[] bITime = new byte[4];

											len = Util.readInputDataWithTimeoutPlayBack(is, bRECV_GET_MAIN_INDEX_BY_TIME_T, connectTimeOut);
											System.arraycopy(bRECV_GET_MAIN_INDEX_BY_TIME_T, 0, bIndexCount, 0, 4);
											int iIndexCount=Util.byteArrayToInt_little_endian(bIndexCount);

											boolean isFristRecord=false;

											String sFristITime="";
											String sLastITime="";
											byte[] bFristITime = new byte[56];
											byte[] bLastITime = new byte[56];
											for(int j=0;j<iIndexCount;j++){
												len = Util.readInputDataWithTimeoutPlayBack(is, bMAIN_INDEX_T, connectTimeOut);
												if (len ==bMAIN_INDEX_T.length ) {
													System.arraycopy(bMAIN_INDEX_T, 0, bTag, 0, 4);
													System.arraycopy(bMAIN_INDEX_T, 4, bEventFlag, 0, 2);
													bEventFlag[2] = 0x00;
													bEventFlag[3] = 0x00;

													System.arraycopy(bMAIN_INDEX_T, 6, bRecordSec, 0, 2);
													bRecordSec[2] = 0x00;
													bRecordSec[3] = 0x00;

													System.arraycopy(bMAIN_INDEX_T, 24, bIPts, 0, 4);

													System.arraycopy(bMAIN_INDEX_T, 28, bITime, 0, 4);
													if(Util.byteArrayToInt_little_endian(bITime)>0 && Util.byteArrayToInt_little_endian(bRecordSec)>0){
														Date dIPts = new Date(Util.byteArrayToInt_little_endian(bIPts)*1000L);
														Date dITime = new Date(Util.byteArrayToInt_little_endian(bITime)*1000L);

														if(isFristRecord==false){
															isFristRecord=true;
															sFristITime=sdf.format(dITime);
															System.arraycopy(bMAIN_INDEX_T, 0, bFristITime, 0, 56);
														}
														sLastITime=sdf.format(dITime);
														System.arraycopy(bMAIN_INDEX_T, 0, bLastITime, 0, 56);

														playBackDataList3GNVR.add((byte[]) bMAIN_INDEX_T.clone());
													}
												}
											}

											Log.i("TAG","~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
											Log.i("TAG","MAIN_INDEX_T sFristITime:"+sFristITime+",sLastITime:"+sLastITime);
											if(isFristRecord){
												HashMap<String, Object> hmTmp = new HashMap<String, Object>();
												hmTmp.put("STIME", sFristITime);
												hmTmp.put("ETIME", sLastITime);
												hmTmp.put("S_MAIN_INDEX_T", bFristITime.clone());
												hmTmp.put("E_MAIN_INDEX_T", bLastITime.clone());
												hmTmp.put("TYPE", "R");
												hmTmp.put("CHANNEL", strChannel);
												ary3GNVRPlayBackDataList.add(hmTmp);
											}
											break;
										}else{
											Log.i("TAG","0282" );
										}
									} else {
										Log.i("TAG","029 Len:"+len);
									}
								} else {
									Log.i("TAG","0291: connect Fail!");
								}
							} catch (Exception e) {
								Log.e("TAG","099:"+e.getMessage());
							}
							Log.i("TAG","ABC002");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
						os = null;
					}
					if (is != null) {
						is.close();
						is = null;
					}
					if (clientSocket != null) {
						clientSocket.close();
						clientSocket = null;
					}

				} catch (Exception e) {
				}
			}
		}

		private byte[] PB_GET_SEGMENTS(String VERSION, int QUERY_PB_GET_CMD) {
			byte[] data = new byte[32];
			int datapos = 0;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) 0x00;
			}
			System.arraycopy("STOR".getBytes(), 0, data, datapos, "STOR".getBytes().length);
			datapos = datapos + "STOR".getBytes().length;
			System.arraycopy(VERSION.getBytes(), 0, data, datapos, VERSION.getBytes().length);
			datapos = datapos + VERSION.getBytes().length;
			System.arraycopy(Util.toByteArray2(QUERY_PB_GET_CMD), 0, data, datapos, 4);
			datapos = datapos + 4;
			return data;
		}

		private byte[] PB_GET_MAIN_INDEX_BODY(byte[] SegmentNumber, int channel, String startTime, String endTime) {
			byte[] data = new byte[64];
			int datapos = 0;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) 0x00;
			}
			System.arraycopy(SegmentNumber, 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(Util.toByteArray2(channel), 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(startTime.getBytes(), 0, data, datapos, startTime.length());
			datapos = datapos + 20;
			System.arraycopy(endTime.getBytes(), 0, data, datapos, endTime.length());
			datapos = datapos + 20;
			return data;
		}


		private byte[] PB_GET_MAIN_INDEX_FOR_WINNVR_BODY(byte[] SegmentNumber,int channel,String startTime,String endTime) {
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy-MM-dd+HH:mm:ss");
			byte[] data = new byte[32];
			int datapos = 0;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) 0x00;
			}
			System.arraycopy(SegmentNumber, 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(Util.toByteArray2(channel), 0, data, datapos, 4);
			datapos = datapos + 4;
			try {
				Date ss = sdf.parse(startTime);
				Date ee = sdf.parse(endTime);
				int s1 = (int) (ss.getTime()/1000);
				int e1 = (int) (ee.getTime()/1000);
				Log.i("TAG","ss.getTime():"+ss.getTime()+",s1:"+s1);
				Log.i("TAG","ee.getTime():"+ee.getTime()+",e1:"+e1);
				System.arraycopy(Util.toByteArray2(s1), 0, data, datapos, 4);
				datapos = datapos + 4;
				System.arraycopy(Util.toByteArray2(e1), 0, data, datapos, 4);
			} catch (Exception e) {

			}
			return data;
		}

		private byte[] SEND_GET_CHANNEL_START_END_T(byte[] SegmentNumber,int channel) {
			byte[] data = new byte[32];
			int datapos = 0;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) 0x00;
			}
			System.arraycopy(SegmentNumber, 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(Util.toByteArray2(channel), 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(Util.toByteArray2(1), 0, data, datapos, 4);
			datapos = datapos + 4;
			return data;
		}

	}
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
	ArrayList<HashMap<String,Object>> ary3GNVRPlayBackDataList = new ArrayList<HashMap<String,Object>>();

	public class VehicleGKList extends Thread {
		private String IP = "";
		private String Port = "";
		private String Acc = "";
		private String Pwd = "";
		private String deviceID = "";
		private String pbDate = "";
		private int Type = 1;
		private Handler Hand = null;
		String cookie01 = "";
		String cookie02 = "";
		private CookieManager cookieManager = null;

		public VehicleGKList(String ip, String port, String acc, String pwd,
				String id, String date, int type, Handler ha) {
			IP = ip;
			Port = port;
			Acc = acc;
			Pwd = pwd;
			Hand = ha;
			deviceID = id;
			pbDate = date;
			Type = type;
		}

		public void run() {
			String url = "http://" + IP + ":" + Port + "/loginAuth";
			String url01 = "http://" + IP + ":" + Port + "/api/device/status";
			String url02 = "http://" + IP + ":" + Port
					+ "/api/record/deviceId/" + deviceID + "/date/" + pbDate;
			String jsonData = "";
			sendPost(url, Acc, Pwd);
			if (cookie01 != null && !cookie01.equals("")) {
				if (Type == 1) {
					jsonData = sendGet(url01);

				} else if (Type == 2) {
					jsonData = sendGet(url02);
				}
			}

			Message msg = new Message();
			if (Type == 1) {
				msg.what = 7;
			} else if (Type == 2) {
				msg.what = 8;
			}
			msg.obj = jsonData;
			Hand.sendMessage(msg);
		}

		private String sendPost(String url, String username, String password) {
			// login
			CookieSyncManager.createInstance(playBackQuery.this);
			removeAllCookie();
			HttpPost httpRequest = new HttpPost(url);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			String strResult = "";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			httpRequest.addHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			httpRequest.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			httpRequest.addHeader("Origin", "http://www.codefrom.com");
			httpRequest.addHeader("Referer", "http://www.codefrom.com/login");
			httpRequest.addHeader("X-Requested-With", "XMLHttpRequest");
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
					CookieStore mCookieStore = httpclient.getCookieStore();
					List<Cookie> cookies = mCookieStore.getCookies();

					if (cookies.isEmpty()) {
						Log.i("TAG", "Cookies is empty");
					} else {
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie = cookies.get(i);
							Log.i("TAG", "SSS:" + cookies.get(i).getName());
							if (cookies.get(i).getName()
									.equalsIgnoreCase("session")) {
								cookie01 = cookie.getValue();
								Log.i("TAG", "cookie01 received");
							} else if (cookies.get(i).getName()
									.equalsIgnoreCase("session.sig")) {
								cookie02 = cookie.getValue();
								Log.i("TAG", "cookie02 received");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}

		private void removeAllCookie() {
			cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();

		}

		private String sendGet(String url) {
			String serverResponse = "";
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				Log.i("TAG", "RRR: sending session cookies");
				get.setHeader("Cookie", "session=" + cookie01
						+ "; session.sig=" + cookie02);
				Log.d("TAG", "Try to open => " + url);
				HttpResponse httpResponse = client.execute(get);
				int connectionStatusCode = httpResponse.getStatusLine()
						.getStatusCode();
				Log.d("TAG", "Connection code: " + connectionStatusCode
						+ " for request: " + url);
				HttpEntity entity = httpResponse.getEntity();
				serverResponse = EntityUtils.toString(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serverResponse;
		}

	}

	public class VehicleList extends Thread {
		private String IP = "";
		private String Port = "";
		private String Acc = "";
		private String Pwd = "";
		private Handler Hand = null;
		private int Type = -1;

		public VehicleList(String ip, String port, String acc, String pwd,
				Handler ha, int t) {
			IP = ip;
			Port = port;
			Acc = acc;
			Pwd = pwd;
			Hand = ha;
			Type = t;
		}

		public void run() {
			VEHICLE_Srv vs = new VEHICLE_Srv(IP, Port, Acc, Pwd, "");
			vs.InitRequest_VDVR_getWinNVRInfoItemEx();
			int playback_port=vs.InitRequest_VDVR_APP_Client_QueryServerMainInfo();
			ArrayList<Map<String, String>> value = vs.getvDvrList();
			HashMap<String, Object> tt = new HashMap<String, Object>();
			tt.put("PLAYBACK_PORT", String.valueOf(playback_port));
			tt.put("LIST", value);

			Message msg = new Message();
			msg.what = 3;
			msg.obj = tt;
			Hand.sendMessage(msg);
		}
	}
}
