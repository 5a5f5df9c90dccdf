/*
 * Checks on a background thread that the device and manifest support GCM, then tells the optional
 * Handler with a Message whose what is 99 and obj is "Y". It then registers with GCM and, when
 * isUpdateServer is set, sends the registration ID and the IMEI through ServerUtilities.register.
 * If either check throws, supportGCM becomes "N" and no message is sent.
 */
package com.gartalix.mirutoru.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gartalix.mirutoru.ServerUtilities;
import com.google.android.gcm.GCMRegistrar;

public class GCMTask extends Thread
{
	Context Cont = null;
	String supportGCM;
	Handler handler;
	boolean isUpdateServer = false;
	public GCMTask(Context context,String result,Handler hand,boolean _isUpdateServer)
	{
		Cont = context;
		supportGCM = result;
		handler = hand;
		isUpdateServer = _isUpdateServer;
	}


	@Override
	public void run()
	{
		try
		{
		GCMRegistrar.checkDevice(Cont);	
		GCMRegistrar.checkManifest(Cont);

		supportGCM = "Y";
		if (handler != null)
		{
			Message msg = new Message();
			msg.what = 99;
			msg.obj = supportGCM;	
			handler.sendMessage(msg);
		}
		GCMRegistrar.register(Cont, "YOUR_GCM_SENDER_ID");
		String regId = GCMRegistrar.getRegistrationId(Cont);
		
		// The server update needs the flag, a non-empty registration ID and a non-empty IMEI; if
		// any is missing, the step is skipped without notice.
		if (isUpdateServer == true && !regId.equals(""))
		{			
			String IMEI = Util.getIMEI(Cont);
			if (IMEI != null && !IMEI.equals(""))
				ServerUtilities.register(Cont,regId,IMEI);
		}		

		}
		catch (Exception e) 
		{			
			supportGCM = "N";
			e.printStackTrace();		
			Log.e("TAG", e.toString());		
		}	
	}	
}
