/*
 * Two blocking HTTP POSTs through Apache's DefaultHttpClient. Each call creates its own client and
 * shuts it down in finally. Errors are logged and swallowed, so register never reports failure,
 * and AVTECHHttpAction returns false.
 */
package com.gartalix.mirutoru;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 與伺服器溝通的工具。
 */
public final class ServerUtilities {

	/**
	 * Sends the push registration id with the phone's id to the cloud API.
	 */
	public static void register(Context context, String regId, String imei) {
		try {
			HttpPost hp = new HttpPost("http://cloudapi.example/cloudWeb/cloudAPIsAction.do");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method", "register"));
			params.add(new BasicNameValuePair("regId", regId));
			params.add(new BasicNameValuePair("imei", imei));
			// The body is form-encoded in UTF-8.
			hp.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse hr = client.execute(hp);
				// The status code is only logged, never returned.
				Log.d("TAG", "register:" + hr.getStatusLine().getStatusCode());
			} finally {
				// Releases the connection whether execute returns or throws.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e("TAG", "register:" + e);
		}
	}

	/**
	 * POSTs params to the device's CGI with Basic authentication; true when it answers 200.
	 */
	public static boolean AVTECHHttpAction(String url, String user, String password, String params) {
		try {
			HttpPost hp = new HttpPost(url);
			// NO_WRAP keeps the Base64 credentials on one line, since a line break would break the
			// header.
			hp.setHeader("Authorization", "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP));
			// params goes out exactly as given, so the caller must pass them already URL-encoded.
			StringEntity entity = new StringEntity(params);
			entity.setContentType("application/x-www-form-urlencoded");
			hp.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				// Any other status, including other 2xx codes, counts as failure.
				return client.execute(hp).getStatusLine().getStatusCode() == 200;
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e("TAG", "AVTECHHttpAction:" + e);
			return false;
		}
	}
}
