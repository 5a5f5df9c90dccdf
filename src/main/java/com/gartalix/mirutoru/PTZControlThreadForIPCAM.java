/*
 * Sends one PTZ command to an IP camera as a raw HTTP GET on a background thread, using the values
 * the constructor stores. run() builds a move request and a stop request (ipncptz=0), both with
 * Basic authorization, and sends the move on its own socket. Unless the command is 0x11, it then
 * waits 120 ms and sends the stop on a second socket. Replies are only logged, and any exception
 * is printed before the thread ends.
 */
package com.gartalix.mirutoru;

import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PTZControlThreadForIPCAM extends Thread{
	
	VacronViewerLive m_MainActivity = null;
	String strIPAddress = "", strPort = "", strAccount = "", strPassword = "";
	int iIPncptz = -1;
	int iPTZpreset = -1;

	final int PTZ_STOP=0;
	final int PTZ_LEFT=1;
	final int PTZ_RIGHT=2;
	final int PTZ_UP=3;
	final int PTZ_DOWN=4;
	final int PTZ_IRISDEC=5;
	final int PTZ_IRISINC=6;
	final int PTZ_ZOOMDEC=7;
	final int PTZ_ZOOMINC=8;
	final int PTZ_FOCUSDEC=9;
	final int PTZ_FOCUSINC=10;
	final int PTZ_LEFT_UP=21;  
	final int PTZ_LEFT_DOWN=22;
	final int PTZ_RIGHT_UP=23;
	final int PTZ_RIGHT_DOWNP=24;

	 
	public PTZControlThreadForIPCAM(VacronViewerLive activity, int ipncptz, String ipaddr, String port, int ptzpreset, 
			String acc, String passwd) {
		super();
		m_MainActivity = activity;
		strIPAddress = ipaddr;
		strPort = port;
		strAccount = acc;
		strPassword = passwd;
		iIPncptz = ipncptz;
		iPTZpreset = ptzpreset;
	 }

	@Override
	public void run() {
		
		Socket clientSocket = null;
		InputStream is = null;
		OutputStream os = null;

		String base64DecodeSrc = strAccount + ":" + strPassword;
		// NO_WRAP keeps line breaks out of the Base64 text, which would otherwise split the
		// Authorization header; e.g. "a:b" becomes "YTpi".
		String base64DecodedStr = new String(Base64.encode(base64DecodeSrc.getBytes(),Base64.NO_WRAP));
		byte[] dd = new byte[128];
		String request = "", requestStop = "";

		// 0x11: go to preset, no stop command afterwards
		if (iIPncptz == 0x11)
		{
			request = "GET " + "/vb.htm?ipncptz=" + iIPncptz + "&ptzpreset=" + iPTZpreset + " HTTP/1.1\r\n";
		}
		else
		{
			request = "GET " + "/vb.htm?ipncptz=" + iIPncptz + " HTTP/1.1\r\n";
		}
		
		requestStop = "GET " + "/vb.htm?ipncptz=0" + " HTTP/1.1\r\n";
		
		request += "User-Agent: VacronViewer for Android\r\n";
		request += "Accept: */*\r\n";
		request += "Authorization: Basic " + base64DecodedStr + "\r\n";
		request += "Range: bytes=0-\r\n";
		request += "Host: " + strIPAddress + "\r\n";
		// Because of Connection: close, each request uses its own connection, so the stop request
		// needs a fresh socket.
		request += "Connection: close\r\n";
		request += "\r\n";

		requestStop += "User-Agent: VacronViewer for Android\r\n";
		requestStop += "Accept: */*\r\n";
		requestStop += "Authorization: Basic " + base64DecodedStr + "\r\n";
		requestStop += "Range: bytes=0-\r\n";
		requestStop += "Host: " + strIPAddress + "\r\n";
		requestStop += "Connection: close\r\n";
		requestStop += "\r\n"; 

		try 
		{

		    clientSocket = new Socket();
		    // Connect times out after 3000 ms; a non-numeric port throws NumberFormatException
		    // here, which the catch below prints.
		    clientSocket.connect(new InetSocketAddress(strIPAddress, Integer.valueOf(strPort)), 3000);

		    is = clientSocket.getInputStream();
			os = clientSocket.getOutputStream();
			 
			os.write(request.getBytes());
			os.flush();  
			
			// Reads once, up to 128 bytes, only for the log, so bytes past what arrived keep zeros
			// or earlier content.
			if(is.read(dd) > 0)
			{
				Log.i("TAG", "01:" + new String(dd));
			}
  
			// Fields are nulled after closing so the finally block does not close them again.
			is.close();
			is = null;
			os.close();
			os = null;
 
			clientSocket.close(); 
		    clientSocket = null; 
			
			if (iIPncptz != 0x11)
			{
				// The camera keeps moving for these 120 ms plus the time to reconnect, until the
				// stop command arrives.
				Thread.sleep(120);
				
			    clientSocket = new Socket();
			    clientSocket.connect(new InetSocketAddress(strIPAddress, Integer.valueOf(strPort)), 3000);

	    		is = clientSocket.getInputStream();
				os = clientSocket.getOutputStream();
	 
				os.write(requestStop.getBytes());
				os.flush();  
				
				if(is.read(dd) > 0)
				{
					Log.i("TAG", "02:" + new String(dd));
				}
	  
		    		is.close();
				is = null;
		    		os.close();
				os = null;
	 
	    			clientSocket.close(); 
		    		clientSocket = null; 			
			}
 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		}
		finally 
		{
			try
			{
				// Closes only what the try left open, e.g. after an exception partway through a
				// request.
				if (is != null) is.close();
				if (os != null) os.close(); 
				if (clientSocket != null) clientSocket.close(); 
			}
			catch(Exception e){}
		}   
		
	}

}
