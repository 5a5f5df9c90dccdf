package com.gartalix.mirutoru;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 連線工具。
 */
public class webConnect {

	public webConnect() {
	}

	/**
	 * POSTs data as it is (a form body) in the charset and returns the reply body, or "" when the
	 * reply is not 200 or the request fails. Every caller passes null as the third and fourth
	 * arguments; nothing shows what they carry, so they are not used.
	 */
	public String doPost(String url, String data, String arg3, String arg4, String charset) {
		String response = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost hp = new HttpPost(url);
			StringEntity entity = new StringEntity(data, charset);
			entity.setContentType("application/x-www-form-urlencoded; charset=" + charset);
			hp.setEntity(entity);
			HttpResponse hr = client.execute(hp);
			if (hr.getStatusLine().getStatusCode() == 200)
				response = EntityUtils.toString(hr.getEntity(), charset);
		} catch (Exception e) {
			Log.e("TAG", "doPost:" + e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return response;
	}
}
