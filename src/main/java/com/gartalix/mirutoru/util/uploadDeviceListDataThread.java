/*
 * Pushes a device list to a server on its own thread. Each map in deviceList becomes a JSON
 * object, and all of them are gathered under DEVICES with ACTION "005" and the MAC. The whole text
 * is posted as the single form field "devices" to URL plus "?method=pushData". Up to three
 * attempts are made, 300 ms apart, ending at the first non-empty reply that parses as a JSON
 * object. sendDeviceDatatoServer returns "" on a non-200 status or any exception, so that attempt
 * counts as failed.
 */
package com.gartalix.mirutoru.util;

import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *   更新伺服資料的排程服務
 *
 */
public class uploadDeviceListDataThread extends Thread{
	String MAC = "";
	/**
	 * If this is null, the loop throws, the catch logs it, and nothing is sent.
	 */
	ArrayList<HashMap<String, String>> deviceList = null;
	String URL = "";
	
	public uploadDeviceListDataThread(String mac,ArrayList<HashMap<String, String>> devicelist,String url)
	{
		MAC = mac;
		deviceList = devicelist;
		URL = url;
	}
	
	@Override
	public void run() {
		try{				
  			JSONObject hm=new JSONObject();
  			JSONArray array=new JSONArray();   //用來存放選取的設備資料
  			hm.put("ACTION", "005");
  			hm.put("MAC", MAC);
  			//設備資料
   			for(int i = 0;i<deviceList.size();i++)
   			{

   				HashMap<String, String> tmp = deviceList.get(i);
  				JSONObject hm_device = new  JSONObject();
  				hm_device.put("DEVICE_NAME", tmp.get("DEVICE_NAME"));
  				hm_device.put("DEVICE_ADDRESS", tmp.get("DEVICE_ADDRESS"));
  				hm_device.put("STREAM_PORT", tmp.get("STREAM_PORT"));
  				hm_device.put("DEVICE_TYPE", tmp.get("DEVICE_TYPE"));
	  			  hm_device.put("COM_PORT", tmp.get("COM_PORT"));
  				hm_device.put("ACCOUNT", tmp.get("ACCOUNT"));
  				hm_device.put("PASSWORD", tmp.get("PASSWORD"));
  				hm_device.put("CHANNEL", tmp.get("CHANNEL"));
  				hm_device.put("ENABLE", tmp.get("ENABLE"));
  				//多加一組傳送給DX 是否有開啟
  				hm_device.put("DXENABLE", tmp.get("ENABLE"));
  				// DXENABLE, just above, repeats the ENABLE value, so both keys always carry the
  				// same value.
  				hm_device.put("MAC_ADDRESS", tmp.get("MAC_ADDRESS"));
  				//多加一組nvr的連線方式
  				hm_device.put("NVRCONNECTTYPE", tmp.get("NVRCONNECTTYPE"));
  				array.put(hm_device);
   			}
  				hm.put("DEVICES", array);  	
  				//傳送設備資料到server  			
   			for(int i = 0;i<3;i++)
   			{
   				// Every attempt sends the same JSON text, built once before the loop.
   				String ResData = sendDeviceDatatoServer(URL+"?method=pushData",hm.toString());
    			if(ResData==null || ResData.equals(""))
    			{
    				Log.d("TAG","Server response null!");
    			}
    			else
    			{
    				// A non-empty reply that is not a JSON object throws here. This leaves the
    				// loop through the catch, without further retries.
    				JSONObject responseData = new JSONObject(ResData);
    				Log.d("TAG", "Server response:"+responseData.toString());    			
    				break;
    			}
    			// After a failed third attempt this still sleeps once before the thread ends.
    			Thread.sleep(300);
   			}
		}//try
		catch(Exception e){
			Log.e("TAG", e.toString());
		}
	}
	
	/**
	 * Returns the URL-decoded body of a 200 reply. Any other status, or any exception, gives "".
	 */
	private String sendDeviceDatatoServer(String urlStr,String strData)
	{
		String response = "";
		HttpPost hp = new HttpPost(urlStr);
		DefaultHttpClient client = new DefaultHttpClient();
		try {	
			//代入URL位置
			List<NameValuePair>  params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("devices",strData));
			UrlEncodedFormEntity  urf = new UrlEncodedFormEntity(params, "UTF-8");
			hp.setEntity(urf);					
			// 提出 request
			HttpResponse hr = client.execute(hp);		
			// 判斷是否連線成功
			if(hr.getStatusLine().getStatusCode() ==200)
			{
				response = EntityUtils.toString(hr.getEntity());
				if( ! response.equals("") )		
				{
					// Decoding turns "+" into spaces and %XX into bytes read as UTF-8.
					response=URLDecoder.decode(response,"UTF-8");	
				}
			}
		} 	
		catch (Exception e) {
			Log.e("TAG", e.toString());
		}
		finally {
			// Runs whether execute succeeded or threw, so each call's client is released.
			client.getConnectionManager().shutdown();
		}
		return response;
	}
}
