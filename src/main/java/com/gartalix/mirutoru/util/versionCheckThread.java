/*
 * Asks a server for the latest app version and banner settings, then reports to the caller's
 * Handler with a message whose what is 1 and whose obj is a seven-slot Object array. Up to three
 * POSTs are tried, 300 ms apart. The loop breaks only when the reply is JSON with STATUS "000". A
 * message is sent both after the loop and from the catch, carrying whatever slots were filled by
 * then.
 */
package com.gartalix.mirutoru.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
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
 *   核對版本的排程服務
 *
 */
public class versionCheckThread extends Thread{
	String URL = "";
	String appVersionName = "";
	Handler Hand = null;
	
	public versionCheckThread(String url,Handler h,String appversionname)
	{
		URL = url;
		Hand = h;
		appVersionName = appversionname;
	}
	
	@SuppressWarnings("unused")
	@Override
	public void run() {
		Object[] rtnValue = new Object[7];  //0:比對結果, 1:伺服器版號 , 2:是否連到伺服器 '3:是否需要顯示廣告' '4：廣告版本' '5：廣告內容' '6：是否連到server取得廣告'
		try{		
			// These defaults stand if no attempt succeeds. For example, three empty replies yield
			// [Y, "", N, N, "-1", null, N].
			rtnValue[0] = "Y";//是否需要更新 (Y/N)
			rtnValue[1] = "";//最新版本號
			rtnValue[2] = "N";//是否已和伺服器確認版號完成
			rtnValue[3] = "N";//是否需要顯示廣告
			rtnValue[4] = "-1";//目前廣告版本號
			rtnValue[5] = null;//目前廣告內容
			rtnValue[6] = "N";//是否已取回廣告資料
  			String ResData = "";
  			for(int i = 0;i<3;i++)
   			{
	  			ResData = sendDeviceDatatoServer(URL);
	  			if(ResData==null || ResData.equals(""))
	  			{
	  				Log.d("TAG","Server response null!");
	   			}
	  			else
	  			{
	  				// A reply that is not JSON, or that lacks STATUS, throws. That skips the
	  				// remaining retries, and the catch still sends the defaults.
	  				JSONObject responseData = new JSONObject(ResData);
					// Any other STATUS counts as a failed attempt and is retried after the sleep.
					if(responseData.getString("STATUS").equals("000"))
					{
						//取回伺服器最新版號，並利用字串比對的方式，回傳是否需要更新版本給主程式
		    			String ServerVersionNum = responseData.getString("SERVERVERSION");
		    			// Whatever Util.versionCompare returns is stored unchanged in slot 0.
		    			rtnValue[0] = Util.versionCompare(appVersionName,ServerVersionNum);
		    			rtnValue[1] = ServerVersionNum;
		    			rtnValue[2] = "Y";
		    			//將伺服器版號寫入檔案
					    Util.WriteStringToFile("ServerVersionNum", ServerVersionNum);
					    //取得廣告是否顯示及廣告的活動版本號
					    String advertising_Flag = responseData.getString("ADVERTISING_FLAG");
					    // If ADVERTISING_FLAG or ADVERTISING_VERSION is missing, the exception
					    // leaves slots 0–2 already filled while slot 6 stays "N".
					    String advertising_Version = responseData.getString("ADVERTISING_VERSION");
					    rtnValue[3] = advertising_Flag;
					    rtnValue[4] = advertising_Version;
					    //記錄廣告是否切換
					    Util.WriteAdvertising_Flag_ToFile(advertising_Flag);
					    // ADVERTISING_DATAS is read only when the flag is exactly "Y"; otherwise
					    // slot 5 stays null.
					    if(advertising_Flag.equals("Y"))
					    {
						    JSONArray banner_URL = responseData.getJSONArray("ADVERTISING_DATAS");
						    rtnValue[5] = banner_URL;
					    }
						// Slot 6 becomes "Y" only after every field of a "000" reply has been
						// read.
						rtnValue[6] = "Y";
						break;
					}
		 		}
	  			Thread.sleep(300);
			}
  			// Sent only after the loop, so the handler sees a single result and never one per
  			// attempt.
  			Message msg = new Message();
  			msg.what = 1;
  			msg.obj =rtnValue;
  			Hand.sendMessage(msg);			
		}//try
		catch(Exception e){
			Log.e("TAG", e.toString());
  			Message msg = new Message();
  			msg.what = 1;
  			msg.obj =rtnValue;
  			Hand.sendMessage(msg);
		}
	}
	
	/**
	 * urlStr is posted to as given. The body is fixed except for lang, which is read from
	 * Util.getLanguagesTag before the request.
	 */
	private String sendDeviceDatatoServer(String urlStr)
	{
		String response = "";
		HttpPost hp = new HttpPost(urlStr);
		//叫webservice傳送語系過去，以便伺服器語系的資料回傳給APP
		String lang = Util.getLanguagesTag();
		DefaultHttpClient client = new DefaultHttpClient();
		try {	
			//代入URL位置
			List<NameValuePair>  params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method", "VersionCheck"));
			params.add(new BasicNameValuePair("versionType", "MRTRA"));
			params.add(new BasicNameValuePair("lang", lang));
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
			// Releases the client's connections whether or not the request threw.
			client.getConnectionManager().shutdown();
		}
		return response;
	}
}
