/*
 * Sends one PTZ command to a vehicle DVR as a binary packet over one TCP socket on a background
 * thread. run() connects, builds a timestamped packet with InitRequest_VDVR_PTZ, writes all 500
 * bytes and logs one reply of up to 128 bytes. InitRequest_VDVR_PTZ lays out fixed-width fields in
 * a zeroed buffer and packs integers with toByteArray2.
 */
package com.gartalix.mirutoru;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PTZControlThreadForVDVR extends Thread{
	
	static final String APP_PACKET_TAG = "3GAP";
	static final String APP_PACKET_VERSION = "V104";
	static final int APP_Client_ControlDevice = 0x86;
	static final int APP_Set_P_Action = 22;
	static final int APP_LARGE_TXTSIZ = 64;
	static final int APP_SMALL_TXTSIZ = 32;	
	
	private int mCH = 1;
	private String mIP = "";
	private String port = "";
	private String acc = "";
	private String pwd = "";
	private String vehicleID = "";
	private int value_PTZ = 0;
	
	Socket clientSocket = null;
	InputStream is = null;
	OutputStream os = null;
	int len = 0;
	byte[] dd = new byte[128];

	PTZControlThreadForVDVR(int mCH, String mIP,String port, String acc, String pwd, String vehicleID, int value_PTZ) {
		super();
		this.mCH = mCH;
		this.mIP = mIP;
		this.port = port;
		this.acc = acc;
		this.pwd = pwd;
		this.vehicleID = vehicleID;
		this.value_PTZ = value_PTZ;
	}
	
	
	@Override
	public void run() {
		// No Runnable was given to the Thread constructor, so super.run() does nothing.
		super.run();
		
		try {
			 
		    
			    clientSocket = new Socket();
			    clientSocket.connect(new InetSocketAddress( mIP , Integer.valueOf(port)), 30000);

			    is = clientSocket.getInputStream();
						os = clientSocket.getOutputStream();
						
			    // Seconds since the epoch, cut to the last 8 digits and prefixed with the account;
			    // e.g. 1234567890 with account "cam" gives "cam-34567890". It must fit its 32-byte
			    // field, so the account can be at most 23 bytes.
			    String timestamp = String.valueOf((System.currentTimeMillis()/1000));
			    if(timestamp.length()>8){
			    	timestamp = timestamp.substring(timestamp.length()-8);
			    }
			    timestamp = acc +"-"+ timestamp;
			    
			    byte[] cmd = InitRequest_VDVR_PTZ(mCH,acc,pwd,vehicleID,timestamp, value_PTZ);
			    
			    os.write(cmd);
			    os.flush(); 

				if((len = is.read(dd)) > 0)
				{
					Log.i("TAG", "01:" + new String(dd));
				}
				
				is.close();
				is = null;
				os.close();
				os = null;
	 
		    		clientSocket.close();  
		    		clientSocket = null;
  
		} 
		catch (Exception e) 
		{ 
			Log.d("TAG","VDVR PTZ ERR 1");
			// When any close throws, including a NullPointerException if the failure came before
			// the streams were opened, the inner catch just resets the fields.
			try
			{
				is.close();
				os.close();
				clientSocket.close();  
				is = null;
				os = null;
				clientSocket = null;
			}
			catch(Exception e1)
			{
				is = null;
				os = null;
				clientSocket = null;
				Log.d("TAG","VDVR PTZ ERR 2");
			}
		}
		
		
	}


	public static byte[] InitRequest_VDVR_PTZ(int channel,
	                              String username,
	                              String pwd,
	                              String device_id,
	                              String timestamp,
	                              int value_PTZ)
	{  
		// Unwritten bytes and the padding after each text field stay zero.
		byte[] data = new byte[500];
		int cursor = 0;

		for(int i=0; i< 500 ; i++)
		{
			data[i] = (byte) 0x00;
		}

		// Tag at offset 0 and version at 4, then the little-endian ints 1, 0x86 and 84 at 8, 12
		// and 16.
		System.arraycopy(APP_PACKET_TAG.getBytes(), 0, data, cursor, APP_PACKET_TAG.getBytes().length);
		cursor += APP_PACKET_TAG.getBytes().length;
		System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, data, cursor, APP_PACKET_VERSION.getBytes().length);
		cursor += APP_PACKET_VERSION.getBytes().length;
		System.arraycopy(toByteArray2(1), 0, data, cursor, 4);
		cursor += 4;
		System.arraycopy(toByteArray2(APP_Client_ControlDevice), 0, data, cursor, 4);
		cursor += 4;
		System.arraycopy(toByteArray2(84), 0, data, cursor, 4);
		cursor += 4;
		// Username, password and timestamp start at 20, 52 and 84, each in a 32-byte field; a
		// longer value runs into the next field.
		System.arraycopy(username.getBytes(), 0, data, cursor, username.getBytes().length);
		cursor += APP_SMALL_TXTSIZ;
		System.arraycopy(pwd.getBytes(), 0, data, cursor, pwd.getBytes().length);
		cursor += APP_SMALL_TXTSIZ;
		System.arraycopy(timestamp.getBytes(), 0, data, cursor, timestamp.getBytes().length);
		cursor += APP_SMALL_TXTSIZ;
		// Ints 1, 84 and 22 go at 116, 120 and 124, then the 64-byte device id at 128.
		System.arraycopy(toByteArray2(1), 0, data, cursor, 4);
		cursor += 4;
		System.arraycopy(toByteArray2(84), 0, data, cursor, 4);
		cursor += 4;
		System.arraycopy(toByteArray2(APP_Set_P_Action), 0, data, cursor, 4);
		cursor += 4;
		System.arraycopy(device_id.getBytes(), 0, data, cursor, device_id.getBytes().length);
		cursor += APP_LARGE_TXTSIZ;
		
		
		
		// The channel is sent one higher than passed, at offset 192; e.g. mCH 1 goes out as 2.
		System.arraycopy(toByteArray2(channel+1), 0, data, cursor, 4);
		cursor += 4;
		
		// At 196 go the low 8 bits of value_PTZ, then 0xFF, 0x14 and 0.
		byte [] vaule1 = {(byte)value_PTZ,(byte)0x00FF,(byte)0x14,(byte)0x00};
		System.arraycopy(vaule1, 0, data, cursor, 4);
		cursor += 4;
		byte [] vaule2 = new byte[4];
		vaule1[0] = 0;
		vaule1[1] = 0;
		vaule1[2] = 0;
		vaule1[3] = 1;
		System.arraycopy(vaule2, 0, data, cursor, 4);
		cursor += 4;
			
		
		return data;
	}
	
	// Converts an int to 4 bytes, little-endian
	private static byte[] toByteArray2(int x) 
	{
	 // 創建byte數組
	 byte[] res = new byte[4];
	    
	 for (int i=res.length-1; i>=0; i--) 
	 {
	 // Each pass stores the current top byte and shifts the next byte up, filling from index 3
	 // down; e.g. 0x86 gives {0x86,0,0,0}.
	 res[i] = ((Integer)(x>>>24)).byteValue();
	 x <<= 8;
	 }
	  
	 return res;
	}

}
