/*
 * Asks a server on a background thread about the status of a device, given by IP address and
 * stream port, and reports "Y" or "N" to a Handler. run() calls sendDeviceDatatoServer(), which
 * posts a form with method=getDXPushStatus, ipaddress and streamport, and returns the URL-decoded
 * body. On any failure it returns an empty string instead. run() parses the body as JSON and
 * reports "Y" only when its STATUS field equals "000". The answer always arrives as a Message
 * whose what is 2.
 */
package com.gartalix.mirutoru.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DxPushCheckThread extends Thread
{
	String URL = "";
	String IP_Address = "";
	String Stream_Port = "";
	
	Handler Hand = null;
	public DxPushCheckThread(String _URL,Handler _handler,String ip_Address,String stream_Port)
	{
		URL   = _URL;
		Hand = _handler;
		IP_Address = ip_Address;
		Stream_Port = stream_Port;
	}

	@Override
	public void run()
	{
		String ResData = "";
		// Starts as "N", so three empty replies, a parse error or any status other than "000" all
		// report "N".
		String rtnValue = "N";
		// Retry up to three times while the server gives no answer
		for (int i=0;i<3;i++)
		{		
			try
			{
				ResData = sendDeviceDatatoServer(URL, IP_Address, Stream_Port);				
				if (ResData == null || ResData.equals(""))
				{
					Log.d("TAG", "Server response null!");
					// Waits 300 ms before the next try; after the third empty reply the loop ends
					// and "N" is sent.
					sleep(300);
					continue;
				}			
				JSONObject json = new JSONObject(ResData);
				String serverData = json.getString("STATUS");
				if (serverData.equals("000"))
				{
					rtnValue = "Y";
				}
				// Any reply that parses ends the loop, so a non-"000" status is not retried.
				break;			
			}
			catch (Exception e)
			{
				Log.e("TAG", e.toString());
				// A JSON error, a missing STATUS key or an interrupted sleep stops all retrying at
				// once.
				break;
			}
		}				
		Message msg = new Message();
		msg.what = 2;
		msg.obj = rtnValue;
		// The Message is sent from this worker thread and handled on the Handler's own thread;
		// Hand must not be null.
		Hand.sendMessage(msg);	
	}	
	
	private String sendDeviceDatatoServer(String url,String ip,String port)
	{
		String response = "";
		HttpPost hp = new HttpPost(url);
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "getDXPushStatus"));
		params.add(new BasicNameValuePair("ipaddress", ip));
		params.add(new BasicNameValuePair("streamport", port));
		try 
		{
			UrlEncodedFormEntity urf = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			hp.setEntity(urf);
			HttpResponse hr = client.execute(hp);
			// A status other than 200 leaves response empty, which run() treats the same as no
			// answer.
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				response = EntityUtils.toString(hr.getEntity());				
				if (!response.equals(""))
				{
					response = URLDecoder.decode(response, "UTF-8");
				}
			}
		} 
		catch (Exception e)
		{
			Log.e("TAG", e.toString());
		}
		finally
		{
			// A new DefaultHttpClient is built on each call, so its connection manager is shut
			// down here whether the request worked or threw.
			client.getConnectionManager().shutdown();
		}
	
		return response;
	}		
}
