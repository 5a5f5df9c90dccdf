/*
 * Receives push messages through the GCM base service, parses each JSON payload on a private
 * background thread and shows a notification through Util.generateNotification when the message
 * passes an account filter. The constructor starts the worker thread and keeps its Looper.
 * onMessage queues each message on that thread, and onDestroy queues a quit behind them. On
 * registration, the registration id is passed with the value from Util.getIMEI to
 * ServerUtilities.register.
 */
package com.gartalix.mirutoru;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.gartalix.mirutoru.util.Util;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 
	
	/**
	 * Looper of the worker thread, shared by onMessage and onDestroy; it is set once in the
	 * constructor.
	 */
	private Looper mServiceLooper;
	
	public GCMIntentService() {
		super(SENDER_ID);
		
		// background worker thread that handles incoming messages
		HandlerThread ht = new HandlerThread(
                "UmanoGCMIntentService:WorkerThread", 
                Process.THREAD_PRIORITY_BACKGROUND);
		// getLooper waits until the started thread has prepared its looper, so start must come
		// first.
		ht.start();  
		mServiceLooper = ht.getLooper();
	}

	static final String DISPLAY_MESSAGE_ACTION = "DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";
	 
	Map<String, String> params;
	String IMEI;
	public Intent intent;
	public Context cont;
	JSONObject receive;
	    
	/**
	 * Receivers must filter on the DISPLAY_MESSAGE action and read the text from the "message"
	 * extra.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	
	@Override
	protected void onError(Context context, String errorId) {

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// These fields are overwritten by every message, so the worker reads the final copies
		// below and a later message cannot change the one being parsed.
		this.intent = intent;
		this.cont = context;
		final Intent msgIntent = intent;
		final Context msgContext = context;
		
		// parse the message on the worker thread
        Handler hh = new Handler(mServiceLooper);
        // All messages are queued on the same looper, so they are parsed one at a time in arrival
        // order.
        hh.post(new Runnable(){
        	@Override
			public void run() {
        		try
        		{
        			// A missing or malformed extra, or any missing key below, throws and lands in
        			// the catch, so no notification is shown.
        			JSONObject json_obj = new JSONObject(msgIntent.getStringExtra(EXTRA_MESSAGE));
   
        			String EVENT = json_obj.getString("EVENT");
        			String REASON = json_obj.getString("REASON"); 
        			String CHANNEL = json_obj.getString("CHANNEL"); 
        			String TIME = json_obj.getString("TIME"); 
        			String ADDRESS = json_obj.getString("ADDRESS");
        			String DEVICE_TYPE = json_obj.getString("DEVICE_TYPE");
        			String Stream_Port = json_obj.getString("STREAMPORT");
        			String Account = json_obj.getString("ACCOUNT");
        			String Password = json_obj.getString("PASSWORD");
        			String Device_ID = json_obj.getString("DEVICE_ID");
        			String Alarm_Acc = json_obj.getString("ALARM_ACCOUNT");
        			String location = json_obj.getString("LOCATION");
        			
        			boolean isSend = true;
        			// For example, alarm accounts "ADMIN,USER1" and account "user1" match after
        			// upper-casing, so the message is sent, while account "guest" gives -1 and is
        			// dropped; if either value is empty, the message is always sent.
        			if (DEVICE_TYPE.equals("16")) {  //判斷是否有包含在此帳號中
        				String strUpperAlarmAcc = Alarm_Acc.toUpperCase();
        				String strUpperAcc = Account.toUpperCase();
        				
        				if (!strUpperAlarmAcc.equals("") && !strUpperAcc.equals("")) {
        					// This is a substring test, so "USER" also matches "USER1".
        					if (strUpperAlarmAcc.indexOf(strUpperAcc) < 0) {
        						isSend = false;
        					}
        				}
        			}
        			
        			if (isSend) {
	        			//調用方法產生通知
	        			Util.generateNotification(msgContext, EVENT, REASON, CHANNEL, TIME, ADDRESS, DEVICE_TYPE, Stream_Port, Account, Password, Device_ID, Alarm_Acc, location);
        			}
        		}
        		catch(Exception e) {
        			Log.e("GCMIntentService", "Failed to handle push message", e);
        		}
        		
			}
		});
    }

    @Override
    public void onDestroy() {
        // stop the worker thread after any pending messages have been handled
        new Handler(mServiceLooper).post(new Runnable() {
            @Override
            public void run() {
                // The quit runs after the messages already queued, so those are still handled
                // before the thread stops.
                mServiceLooper.quit();
            }
        });
        super.onDestroy();
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        IMEI = Util.getIMEI(context);
        // The server registration is skipped when no identifier is available.
        if (IMEI != null && !IMEI.equals("")) {
        	ServerUtilities.register(context, regId, IMEI);
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        GCMRegistrar.isRegisteredOnServer(context);
    }
}
