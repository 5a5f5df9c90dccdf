/*
 * Runs on its own thread, collecting the alarm rows returned by Util.queryAlarmDataNotUpload and
 * posting them through webConnect.doPost as one JSON object with ACTION "006", the MAC and a
 * DEVICES array. The reply is read as a JSON array of two arrays. Entries in the first set
 * is_send_to_server in matching alarm_data rows to the server's SERVER_UPDATE_FLAG. Entries in the
 * second are passed to Util.generateNotification. The DBService is opened only after a non-empty
 * reply, and any exception ends the run with a log line.
 */
package com.gartalix.mirutoru.util;

import android.content.Context;
import android.util.Log;

import com.gartalix.mirutoru.webConnect;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *   更新伺服資料的排程服務
 *
 */
public class uploadAlarmDataThread extends Thread{
	/**
	 * Set once by the constructor and only read in run.
	 */
	String MAC = "";
	String URL = "";
	Context context = null;	
	public uploadAlarmDataThread(String mac,String url,Context cont)
	{
		MAC = mac;
		URL = url;
		context = cont;
	}
	@Override
	public void run() {

		DBService db = null;
		try{				
  			JSONObject hm=new JSONObject();
  			JSONArray array=new JSONArray();   //用來存放選取的設備資料
  				
  			//查詢尚未上傳到伺服器資料，將該資料組成後上傳到伺服器。
  			ArrayList<HashMap<String, String>> alarmList = Util.queryAlarmDataNotUpload(context);
  			
  			hm.put("ACTION", "006");
  			hm.put("MAC", MAC);
  			//設備資料
   			for(int i = 0;i<alarmList.size();i++)
   			{
  				HashMap<String, String> tmp = alarmList.get(i);
  				JSONObject hm_device = new  JSONObject();
  				hm_device.put("DEVICE_ADDRESS", tmp.get("DEVICE_ADDRESS"));
  				hm_device.put("STREAM_PORT", tmp.get("STREAM_PORT"));
  				hm_device.put("CHANNEL", tmp.get("CHANNEL"));
  				hm_device.put("EVENT_TIME", tmp.get("EVENT_TIME"));
  				array.put(hm_device);
   			}
  				hm.put("DEVICES", array);
  				
  			String ResData = "";
  			webConnect webcont = new webConnect();
  	    	// The JSON text is appended directly after "devices=", so the body is form-style text
  	    	// whose devices value is the whole object.
  	    	String sendData = "method=pushData"+"&"+"devices="+hm.toString();
  			ResData = webcont.doPost(URL,sendData,null,null,"UTF-8");
  			
  			if(ResData==null || ResData.equals(""))
  			{				
  				Log.d("TAG","uploadAlarmDataThread Server 回傳的資料為空值!!");
  			}
  			else
  			{
  				// The reply must be a JSON array holding at least two inner arrays; otherwise
  				// getJSONArray throws, the catch logs it, and no row is updated.
  				JSONArray jArray = new JSONArray(ResData);
  				JSONArray array1 = jArray.getJSONArray(0);
  				JSONArray array2 = jArray.getJSONArray(1);
  				
					db = new DBService(context);
					
  				//執行一遍告警事件資料
  				String sql = " update alarm_data "+
  								 " set is_send_to_server = ? "+	
  								 " where ip_address = ? "+
  								 " and event_time = ? "+
  								 " and channel = ? " +
  								 " and stream_port = ? ";
  				// Each entry binds to the five placeholders in order: flag, address, event time,
  				// channel, stream port. A missing key throws and stops the loop, but updates
  				// already run stay applied.
  				for(int i = 0;i<array1.length();i++)
  				{
  					JSONObject datas = (JSONObject)array1.getJSONObject(i);
  					String EVENT_TIME = datas.getString("EVENT_TIME");
  					String CHANNEL = datas.getString("CHANNEL");
  					String ADDRESS = datas.getString("DEVICE_ADDRESS");
  					String STREAM_PORT = datas.getString("STREAM_PORT");
  					String SERVER_UPDATE_FLAG = datas.getString("SERVER_UPDATE_FLAG");
  					Object[] obj = new Object[5];
  					obj[0] = SERVER_UPDATE_FLAG;
  					obj[1] = ADDRESS;
  					obj[2] = EVENT_TIME;
  					obj[3] = CHANNEL;
  					obj[4] = STREAM_PORT;
  					db.executeUpdate(sql, obj);
  				}					
					// The notification loop below does not touch the database. Setting db to null
					// keeps the finally block from closing it a second time.
					db.close();
					db = null;
  	
  				//執行二遍格式化快訊事件
  				for(int i = 0;i<array2.length();i++)
  				{
  					JSONObject datas = (JSONObject)array2.getJSONObject(i);
  					String EVENT = datas.getString("EVENT");
  					String REASON = datas.getString("REASON");
  					String CHANNEL = datas.getString("CHANNEL");
  					String DEVICE_TYPE = datas.getString("DEVICE_TYPE");
  					String EVENT_TIME = datas.getString("EVENT_TIME");
  					String ADDRESS = datas.getString("ADDRESS");
  					String STREAMPORT = datas.getString("STREAMPORT");
  					String ACCOUNT = datas.getString("ACCOUNT");
  					String PASSWORD = datas.getString("PASSWORD");
  					String DEVICE_ID = datas.getString("DEVICE_ID");
  					//SiteID
  					String SiteID = "";
  					//SiteName
  					String SiteName = "";
  					
 						// SiteID and SiteName are always passed as empty strings.
 						Util.generateNotification(context,EVENT, REASON,CHANNEL,EVENT_TIME,
 																			ADDRESS,DEVICE_TYPE,STREAMPORT,ACCOUNT,PASSWORD,DEVICE_ID,SiteID,SiteName);	
  				}
  			}			
		}
		catch(Exception e){
			Log.e("TAG", "uploadAlarmDataThread:"+e.getMessage());
		}
		finally{
				// Closes the database only when an exception was thrown after DBService was opened
				// and before the explicit close.
				if(db!=null ) {
					db.close();	
				}
		}
	}
}
