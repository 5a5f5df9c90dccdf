package com.gartalix.mirutoru.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class deviceSearchClient extends Thread {
	
	@Override
	public void run() {
					
		// The searches run one after the other, so the DX request starts only after the FSRC sends
		// and their eight 300 ms pauses (about 2.4 seconds) finish. Each method catches its own
		// exceptions, so a failure in the first still lets the second run.
		NVR_IPCAM_IP_Search();
		
		DVR_IP_Search();

	}
	
	private void NVR_IPCAM_IP_Search(){
		
		DatagramSocket datagramSocket = null;
		try{
			datagramSocket = new DatagramSocket();
			datagramSocket.setBroadcast(true);
			
			// FSRC 廣播搜尋封包
			byte[] sendData = new byte[26];
			sendData[0] = (byte) 0x46; //magic code  F
			sendData[1] = (byte) 0x53; //magic code  S
			sendData[2] = (byte) 0x52; //magic code  R
			sendData[3] = (byte) 0x43; //magic code  C
			sendData[4] = (byte) 0x02;
			sendData[5] = (byte) 0x00;
			sendData[6] = (byte) 0x00;
			sendData[7] = (byte) 0x00;
			sendData[8] = (byte) 0x32;
			sendData[9] = (byte) 0x31;
			sendData[10] = (byte) 0x35;
			sendData[11] = (byte) 0x61;
			sendData[12] = (byte) 0x38;
			sendData[13] = (byte) 0x30;
			sendData[14] = (byte) 0x31;
			sendData[15] = (byte) 0x34;
			sendData[16] = (byte) 0x0A;
			sendData[17] = (byte) 0x46; //magic code  F
			sendData[18] = (byte) 0x53; //magic code  S
			sendData[19] = (byte) 0x52; //magic code  R
			sendData[20] = (byte) 0x43; //magic code  C
			sendData[21] = (byte) 0x03;
			sendData[22] = (byte) 0x00;
			sendData[23] = (byte) 0x00;
			sendData[24] = (byte) 0x00;
			sendData[25] = (byte) 0x0A;
			
		    // Integer.getInteger falls back to the default when the property is unset or is not a
		    // valid integer.
		    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(System.getProperty("mirutoru.search.host", "255.255.255.255")), Integer.getInteger("mirutoru.search.fsrcPort", 55487));
		    datagramSocket.send(sendPacket);
		    // An interrupt during any pause throws, which skips the remaining sends, and the
		    // finally block still closes the socket.
		    Thread.sleep(300);
		    datagramSocket.send(sendPacket);
		    Thread.sleep(300);
		    datagramSocket.send(sendPacket);
		    Thread.sleep(300);
		    datagramSocket.send(sendPacket);
		    Thread.sleep(300);
		    datagramSocket.send(sendPacket);
		    Thread.sleep(300);
		    datagramSocket.send(sendPacket);
		    Thread.sleep(300);
		    datagramSocket.send(sendPacket);
		    Thread.sleep(300);
		    datagramSocket.send(sendPacket);
		    Thread.sleep(300);
		    datagramSocket.send(sendPacket);
		    datagramSocket.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(datagramSocket != null) datagramSocket.close();
		}
	}
	
	private void DVR_IP_Search(){
		
		DatagramSocket datagramSocket = null;
		try{	
			datagramSocket = new DatagramSocket();
			datagramSocket.setBroadcast(true);
				
			byte[] sendData = DX_IP_Search_Request();			
			DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(System.getProperty("mirutoru.search.host", "255.255.255.255")), Integer.getInteger("mirutoru.search.dxPort", 34569));
			datagramSocket.send(sendPacket);
			Thread.sleep(300);
			datagramSocket.send(sendPacket);
			Thread.sleep(300);
			datagramSocket.send(sendPacket);
			Thread.sleep(300);
			datagramSocket.send(sendPacket);
			Thread.sleep(300);
			datagramSocket.send(sendPacket);
			Thread.sleep(300);
			datagramSocket.send(sendPacket);
			Thread.sleep(300);
			datagramSocket.send(sendPacket);
			Thread.sleep(300);
			datagramSocket.send(sendPacket);
			Thread.sleep(300);
			datagramSocket.send(sendPacket);
			datagramSocket.close();
                                  		
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(datagramSocket != null) datagramSocket.close();
		}
	}

	/**
	 * Builds a 20-byte request in which byte 0 is 0xFF, byte 1 is 0x00, bytes 8 to 11 hold the int
	 * 0, and bytes 14 and 15 hold the low two bytes of 1530. Every other byte stays zero.
	 */
	private byte[] DX_IP_Search_Request(){
		
		//封裝協定:20 bytes
		
		byte [] tmp =  new byte[20];
		for(int i=0;i<20;i++){
			tmp[i] = (byte)0x00;
		}
		
		int iIndex=0;

		// put writes the byte at index 0 of the 4-byte array, and only that one byte is copied.
		System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, tmp, iIndex, 1);
		iIndex = iIndex + 1;
		System.arraycopy(ByteBuffer.allocate(4).put((byte)0x00).array(), 0, tmp, iIndex, 1);
		
		iIndex = iIndex + 1;
		
		iIndex = iIndex + 1;
		iIndex = iIndex + 1;
		iIndex = iIndex + 4;

		// iIndex is 8 here, after the single-step and four-step increments skip bytes 2 to 7.
		System.arraycopy(toByteArray2(0), 0, tmp, iIndex, 4);
		iIndex = iIndex + 4;
		iIndex = iIndex + 1;
		iIndex = iIndex + 1;

		// 1530 以低位元組在前寫入
		System.arraycopy(toByteArray2(1530), 0, tmp, iIndex, 2);
		iIndex = iIndex + 2;

		return tmp;
	}

	/**
	 * Fills the array from index 3 down to 0, each time taking the current top byte and then
	 * shifting left by 8, so index 0 ends up with the lowest byte.
	 */
	private byte[] toByteArray2(int iSource) {
		byte[] bLocalArr = new byte[4];
		for (int i = 3; i >= 0; i--) {
			bLocalArr[i] = Integer.valueOf(iSource >>> 24).byteValue();
			iSource <<= 8;
		}
		return bLocalArr;
	}
	
}
