/*
 * Runs a background thread that listens on UDP port 34569 for search replies. It parses each
 * accepted packet's JSON body for a host name, address and TCP port and posts them to the handler
 * as a map in a message with what set to 2. close() may be called from another thread: it and run
 * coordinate through the closed flag under the object lock. Closing the socket makes the blocked
 * receive throw, which ends the thread.
 */
package com.gartalix.mirutoru.util;

import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;

import org.json.JSONObject;

public class deviceDXSearchServer extends Thread {

	Handler hand = null;
	DatagramSocket datagramSocket = null;
	private boolean closed = false;
	
	public deviceDXSearchServer(Handler tmpHandler){

	    hand = tmpHandler;
	}
	
	public synchronized void close(){
		closed = true;
		if(datagramSocket != null){
			datagramSocket.close();
			datagramSocket = null;
		}
	}
	
	/**
	 * Returns the first byte as an unsigned value from 0 to 255.
	 */
	public int toInt2(byte [] bitBit) {
        return bitBit[0] & 0xff;
    }
	
	@Override
	public void run() {

		try {
			DatagramSocket newSocket = new DatagramSocket(34569);
			// Checking closed under the same lock that close() takes means a close that arrives
			// before the socket is published still releases the port.
			synchronized (this) {
				if (closed) {
					newSocket.close();
					return;
				}
				datagramSocket = newSocket;
			}
			datagramSocket.setBroadcast(true);
			
			while (true) {
				HashMap<String, String> hDatas = new HashMap<String, String>();
				byte[] recvBuf = new byte[1500];
				DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
				datagramSocket.receive(packet);
				byte[] ba = packet.getData();

				//封裝協定:20 bytes + 內容字串

				if (ba != null) {
					
					// Only packets whose first two bytes are ff and 01 are read, and the JSON text
					// is taken from after the 20-byte header.
					if(Util.bytesToHexString(ba[0]).equalsIgnoreCase("ff") && Util.bytesToHexString(ba[1]).equalsIgnoreCase("01")){
						
						String data = new String(ba, 20, ba.length-20);					
						
						JSONObject jsonObj1;
						jsonObj1 = new JSONObject(data);
						String Ret = jsonObj1.getString("Ret");
						
						if(Ret.compareTo("100") == 0){
							
							JSONObject jsonObj2 = new JSONObject(jsonObj1.getString("NetWork.NetCommon"));
							
							if(jsonObj2.length() > 0){
								
								
						        // Example: HostIP "0x0101A8C0" skips its first two characters and
						        // yields the bytes 01, 01, A8 and C0, which are joined in reverse
						        // order as 192.168.1.1.
						        byte[] bTmpB01 = Util.hexStringToBytes(jsonObj2.getString("HostIP").substring(2,4));
						        byte[] bTmpB02 = Util.hexStringToBytes(jsonObj2.getString("HostIP").substring(4,6));
						        byte[] bTmpB03 = Util.hexStringToBytes(jsonObj2.getString("HostIP").substring(6,8));
						        byte[] bTmpB04 = Util.hexStringToBytes(jsonObj2.getString("HostIP").substring(8,10));

						        String sIP = String.valueOf(toInt2(bTmpB04)) + "." + String.valueOf(toInt2(bTmpB03)) + "." + String.valueOf(toInt2(bTmpB02)) + "." + String.valueOf(toInt2(bTmpB01));
								
								if(jsonObj2.getString("HostIP") != null && sIP != null){
									if(!jsonObj2.getString("HostIP").equals("") && !sIP.equals("")){
										hDatas.put("TYPE"	, "DX-DVR");
										hDatas.put("NAME"	, jsonObj2.getString("HostName"));
										hDatas.put("MAC"	, "");
										hDatas.put("IP"		, sIP);
										hDatas.put("STREAMPORT", jsonObj2.getString("TCPPort"));
										
										Message msg = new Message();
										msg.what = 2;
										msg.obj = hDatas;
										hand.sendMessage(msg);
				
									}
								}
							}							
						}
					}
				}
			}
			
		} catch (Exception e) {
			// Any exception ends the loop and the thread, whether it comes from JSON parsing, a
			// HostIP too short for the substrings, or the socket being closed.
			e.printStackTrace();
		}
	}
	
	
}
