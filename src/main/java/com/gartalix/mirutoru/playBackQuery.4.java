package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class  playBackQuery extends Activity {
	private TextView				tip;
	private int						time;
	private int 					currStatus					= 0;

	ArrayList<HashMap<String, String>> alarmDatas				= new ArrayList<HashMap<String, String>>();
	int currDisplayPos 											= -1;
	boolean pushMsgIsRunning 									= false;
	
	/**
	 * 切換狀態
	 */
	private void updateCurrStatus() {
		if (currStatus < 3) {
			currStatus++;
		} else {
			currStatus = 1;
		}
	}

	
	/**
	 * Animates the tip from (StartX, StartY) to (EndX, EndY) and advances the status when done.
	 */
	private void moveTip(int StartX, int StartY, int EndX,
			int EndY) {
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				StartX, EndX, StartY, EndY);
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				tip.setBackgroundColor(Color.RED);

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				updateCurrStatus();
				switch (currStatus) {
				case 1:
					time = 3000;
					moveTip(0, 0, 0, 0);
					break;
				case 2:
					time = 1000;
					moveTip(0, 0, 0, 68);
					if(alarmDatas.size()>0){
						HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
						Util.updateIsDisplayField(playBackQuery.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"), tmp.get("STREAMPORT"), tmp.get("DEVICE_ID"));
					}
					break;
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					pushMsgIsRunning =false;
					break;
				}
			}
		});

		mTranslateAnimation.setDuration(time);
		tip.startAnimation(mTranslateAnimation);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			Log.i("TAG","~~101~~");
			break;
		}
	}
    public class GetIPCamRecordListThread extends Thread {

		private Socket    clientSocketQuery      = null;
		
		private String playBack_StartTime="",playBack_EndTime = "",playBack_IPAddress = "",Stream_Port="",Account="",Password="";
		private Handler handler = null;
		private ArrayList<HashMap<String, String>> aryPlayBackDataList = new ArrayList<HashMap<String, String>>();
		private String timezone = "";
		public GetIPCamRecordListThread(String IPAddress,String streamport,String account, String passwd,String playbackstarttime,String playbackendtime,Handler hand)
		{
			playBack_StartTime=playbackstarttime;
			playBack_EndTime = playbackendtime;
			Log.i("TAG", "playBack_StartTime :"+playBack_StartTime);
			Log.i("TAG", "playBack_EndTime :"+playBack_EndTime);
			playBack_IPAddress=IPAddress;
			Stream_Port=streamport;
			Account=account;
			Password=passwd;
			handler = hand;
		}

		@Override
		public void run() {
			String tz = getTimeZone();
			if(tz!= null && tz.indexOf("OK")>=0){
				this.timezone  = tz.split("=")[1];
				Log.i("TAG", "rtnValue:"+timezone);
			}
			getRecordList();
			
			Message msg = new Message();
			msg.what = 9;
			msg.obj = aryPlayBackDataList;
			handler.sendMessage(msg);
		}
		
		private void getRecordList(){
			InputStream  is      = null;
			OutputStream os      = null;
			byte[]       lineData = new byte[8192];

			try {
				clientSocketQuery = new Socket();

				clientSocketQuery.connect(new InetSocketAddress(playBack_IPAddress, Integer.valueOf(Stream_Port).intValue()), 3000);

				is = clientSocketQuery.getInputStream();
				os = clientSocketQuery.getOutputStream();
				
				String base64DecodeSrc = Account + ":" + Password;
				String base64DecodedStr = new String(Base64.encode(base64DecodeSrc.getBytes(),Base64.NO_WRAP ));
				byte[] cmd = InitRequest(playBack_IPAddress, base64DecodedStr,Util.dateMinUTCDate(playBack_StartTime, this.timezone),Util.dateMinUTCDate(playBack_EndTime, this.timezone), "9999");
				os.write(cmd);

				if (SocketRecvLine(is,lineData, lineData.length) > 0)
				{
					if (SocketRecvLine(is,lineData, lineData.length) > 0)
					{
						int offset = 0;

						Thread.sleep(500);
						int total = is.read(lineData, offset, lineData.length );
						
						byte[] listData = new byte[total];
						
						System.arraycopy(lineData, 0, listData, 0, total);
						
						if (total > 0)
						{
							String str = new String(listData);
							String data = Util.replaceBlank(str);
							JSONObject jsnobject = new JSONObject(data); 
							//遍歷 jsonarray  
							JSONArray jsonArray = jsnobject.getJSONArray("recordlist");
							for(int i=0;i<jsonArray.length();i++){
								HashMap<String, String> hmTmp = null;
								JSONObject explrObject = jsonArray.getJSONObject(i);
								hmTmp = new HashMap<String, String>();
								
								String sDateTime_UTC = (String) explrObject.get("start");
								String dDateTime_UTC = (String) explrObject.get("end");
								hmTmp.put("START_UTC",sDateTime_UTC.replaceAll("T", "+").replaceAll("Z", ""));
								hmTmp.put("END_UTC", dDateTime_UTC.replaceAll("T", "+").replaceAll("Z", ""));
								
								// 對到Local Time
								hmTmp.put("START", Util.dateAddDate(sDateTime_UTC, this.timezone));
								hmTmp.put("END", Util.dateAddDate(dDateTime_UTC, this.timezone));
								
								hmTmp.put("ID", (String) explrObject.get("id"));
								
								// Map the record type code to its display type
								if(((String) explrObject.get("type")).equals("0")){
									hmTmp.put("TYPE", "0");
								}else if(((String) explrObject.get("type")).equals("1")){
									hmTmp.put("TYPE", "M");
								}else if(((String) explrObject.get("type")).equals("2")){
									hmTmp.put("TYPE", "A");
								}else if(((String) explrObject.get("type")).equals("4")){
									hmTmp.put("TYPE", "A");
								}else{
									hmTmp.put("TYPE", "0");
								}
								hmTmp.put("TIMEZONE", this.timezone);
								aryPlayBackDataList.add(hmTmp);
							}
						}
					}
				}

				is.close();
				is = null;
				os.close();
				os = null;
				clientSocketQuery.close();
				clientSocketQuery = null;
			} catch (Exception ex) {
				Log.d("TAG",ex.getMessage());
			} finally {
				try {
					if (is != null) { is.close(); is = null; }
					if (os != null) { os.close(); os = null; }
					if (clientSocketQuery != null) { clientSocketQuery.close(); clientSocketQuery = null; }
				} catch (Exception ex) {}
			}
			
		}
		
		
		private String getTimeZone(){
			InputStream  is      = null;
			OutputStream os      = null;
			byte[]       lineData = new byte[8192];
			String rtnValue = "0";
			try {
				clientSocketQuery = new Socket();

				clientSocketQuery.connect(new InetSocketAddress(playBack_IPAddress, Integer.valueOf(Stream_Port).intValue()), 3000);

				is = clientSocketQuery.getInputStream();
				os = clientSocketQuery.getOutputStream();
				
				String base64DecodeSrc = Account + ":" + Password;
				String base64DecodedStr = new String(Base64.encode(base64DecodeSrc.getBytes(),Base64.NO_WRAP ));
				byte[] cmd = InitTimeZoneRequest(playBack_IPAddress, base64DecodedStr);
				os.write(cmd);

				if (SocketRecvLine(is,lineData, lineData.length) > 0)
				{
					if (SocketRecvLine(is,lineData, lineData.length) > 0)
					{
						int offset = 0;

						Thread.sleep(500);
						int total = is.read(lineData, offset, lineData.length );
						
						byte[] listData = new byte[total];
						
						System.arraycopy(lineData, 0, listData, 0, total);
						
						if (total > 0)
						{
							String str = new String(listData);
							String data = Util.replaceBlank(str);
							
							rtnValue =data;
						}
					}
				}

				is.close();
				is = null;
				os.close();
				os = null;
				clientSocketQuery.close();
				clientSocketQuery = null;
			} catch (Exception ex) {
				Log.d("TAG",ex.getMessage());
			} finally {
				try {
					if (is != null) { is.close(); is = null; }
					if (os != null) { os.close(); os = null; }
					if (clientSocketQuery != null) { clientSocketQuery.close(); clientSocketQuery = null; }
				} catch (Exception ex) {}
			}
			return rtnValue;
			
		}
		
		//處理SOCKET不會回傳長度的問題
		private int SocketRecvLine(InputStream is,byte[] buf,int size)
		{
			int len = 0;
			boolean error = false;

			for (int ii=0; ii<size; ii++){
				buf[ii] = 0;
			}

			while (len < size)
			{
				try
				{
					if (is.read(buf,len,1) <= 0){
						len   = -1;
						error = true;
						break;
					}else{
						if (buf[len] == '\n')  {buf[len] = 0;break;}
						if (buf[len] == '\r')  {continue; }

						len++;
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
					error = true;
					len   = -1;
					break;
				}
			}

			if (error == true) len = -1;
			return len;
		}
		
		private byte[] InitRequest(String host, String username_pwd_base64,String starttime,String endtime,String maxcount)
		{
			String request = "GET /recordlist.cgi?starttime="+starttime+"&endtime="+endtime+"&maxcount="+maxcount + 
									   " HTTP/1.1\r\nAccept: image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, */*" + 
									   "\r\nUser-Agent: VacronViewer for Android\r\nAuthorization: Basic "+username_pwd_base64+"\r\nHost: " + host + "\r\nConnection: Keep-Alive\r\n\r\n";
			byte[] data = new byte[500];

			for (int i=0; i<500; i++) data[i] = 0;
			System.arraycopy(request.getBytes(),0,data,0,request.getBytes().length);
			return data;
		}
		private byte[] InitTimeZoneRequest(String host, String username_pwd_base64)
		{
			String request ="GET /vb.htm?timezone HTTP/1.1\r\nAccept: image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, */*" + 
										   "\r\nUser-Agent: VacronViewer for Android\r\nAuthorization: Basic "+username_pwd_base64+"\r\nHost: " + host + "\r\nConnection: Keep-Alive\r\n\r\n";
			byte[] data = new byte[500];

			for (int i=0; i<500; i++) data[i] = 0;
			System.arraycopy(request.getBytes(),0,data,0,request.getBytes().length);
			return data;
		}
	}
    
}
