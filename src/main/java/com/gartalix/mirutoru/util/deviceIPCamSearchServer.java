/*
 * Runs a background thread that listens on UDP port 55487 for text replies and splits each packet
 * into newline-separated lines. It picks fields out of the lines that carry FSRC markers, then
 * posts type, name, MAC, IP and port to the handler as a map in a message with what set to 2,
 * using the same keys as the DX listener. A packet with no IP field produces no message. close()
 * can be called from another thread: run creates the socket under the lock only if closed is still
 * false, and closing the socket makes the blocked receive throw, which ends the thread.
 */
package com.gartalix.mirutoru.util;

import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;

public class deviceIPCamSearchServer extends Thread {

	Handler hand = null;
	DatagramSocket datagramSocket = null;
	private boolean closed = false;
	
	public deviceIPCamSearchServer(Handler tmpHandler){

	    hand = tmpHandler;
	}
	
	public synchronized void close(){
		closed = true;
		if(datagramSocket != null){
			datagramSocket.close();
			datagramSocket = null;
		}
	}
	
	@Override
	public void run() {

		try {
			synchronized (this) {
				if (closed) {
					return;
				}
				datagramSocket = new DatagramSocket(55487);
			}
			datagramSocket.setBroadcast(true);
			
			while (true) {
				HashMap<String, String> hDatas = new HashMap<String, String>();
				byte[] recvBuf = new byte[15000];
				DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
				datagramSocket.receive(packet);
				byte[] ba = packet.getData();

				byte[] bb = new byte[1];
				bb[0] = (byte) 0x0A; //10 --> \n
				// The whole 15000-byte buffer is decoded, and trim() drops the unused trailing
				// zero bytes along with any surrounding whitespace.
				String data = new String(ba).trim();
				String[] sSubDatas = data.split(new String(bb));
				
				// The fields are reset to empty for every packet. A marker missing from the packet
				// leaves its field empty, and a marker that appears on several lines keeps the
				// last value.
				String sDeviceType = "";
				String sDeviceName = "";
				String sMac = "";
				String sIp = "";
				String sHttpPort = "";
				
				// 每行以 0 位元組分隔，取最後一段為值
				for(String sSubData: sSubDatas){

					if (-1 < sSubData.indexOf("FSRCc")) {
			            // new byte[1] is a single zero byte, so the line is split on NUL
			            // characters; a line without any NUL yields the whole line as its value.
			            byte[] bbb = new byte[1];
			            String[] DeviceTypeTitles = sSubData.split(new String(bbb));
			            sDeviceType = DeviceTypeTitles[DeviceTypeTitles.length-1];			
					}
					
					if (-1 < sSubData.indexOf("FSRCY")) {
			            byte[] bbb = new byte[1];
			            String[] DeviceNameTitles = sSubData.split(new String(bbb));
			            sDeviceName = DeviceNameTitles[DeviceNameTitles.length-1];			
					}
					
					if (-1 < sSubData.indexOf("FSRCa")) {
			            byte[] bbb = new byte[1];
			            String[] MacTitles = sSubData.split(new String(bbb));
			            sMac = MacTitles[MacTitles.length-1];		
					}
					
					if (-1 < sSubData.indexOf("FSRCZ")) {
			            byte[] bbb = new byte[1];
			            String[] IPTitles = sSubData.split(new String(bbb));
			            sIp = IPTitles[IPTitles.length-1];				
					}
					
					if (-1 < sSubData.indexOf("FSRC[")) {

			            byte[] bbb = new byte[1];
			            String[] ViewPortTitles = sSubData.split(new String(bbb));
			            sHttpPort = ViewPortTitles[ViewPortTitles.length-1];	
					}
					
			        if (-1 < sSubData.indexOf("FSRC\\")) {
			            byte[] bbb = new byte[1];
			            String[] sGateWayTitles = sSubData.split(new String(bbb));
			            String sGateWay = sGateWayTitles[sGateWayTitles.length-1];
			        }
			        
			        if (-1 < sSubData.indexOf("FSRC^")) {
			            byte[] bbb = new byte[1];
			            String[] sNetMaskTitles = sSubData.split(new String(bbb));
			            String sNetMask = sNetMaskTitles[sNetMaskTitles.length-1];			
			        }
			        
			        if (-1 < sSubData.indexOf("FSRC]")) {
			            byte[] bbb = new byte[1];
			            String[] sDnsTitles = sSubData.split(new String(bbb));
			            String sDns = sDnsTitles[sDnsTitles.length-1];				
			        }
				}

				// The IP field alone decides whether the packet is reported.
				if( sIp != null && !sIp.equals("")){
					hDatas.put("TYPE", sDeviceType);
					hDatas.put("NAME", sDeviceName);
					hDatas.put("MAC", sMac);
					hDatas.put("IP", sIp);
					hDatas.put("STREAMPORT", sHttpPort);
					
					Message msg = new Message();
					msg.what = 2;
					msg.obj = hDatas;
					hand.sendMessage(msg);
				}
			}
			
		} catch (Exception e) {
			// Any exception, including the receive failing after close(), ends the loop and the
			// thread.
			e.printStackTrace();
		}
	}
	
	
}
