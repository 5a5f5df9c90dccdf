/*
 * Sends one pan-tilt-zoom request over a new TCP connection when run as a timer task, then closes
 * the connection without reading a reply. InitRequest builds a 500-byte zero-filled message. It
 * holds a five-word header written big-endian, ByteBuffer's default order, then the channel mask,
 * command, point and speed written little-endian from offset 20. A static counter numbers requests
 * across all instances.
 */
package com.gartalix.mirutoru;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TimerTask;

public class PTZControlThread extends TimerTask {
	
	VacronViewerLive m_MainActivity = null;
	String strServer;
	String strDisplayPort;
	int mCmd;
	int mCH;
	int mPoint;
	int mSpeed;
	Socket clientSocket = null;
	InputStream is = null;
	OutputStream os = null;

	public PTZControlThread(VacronViewerLive activity, int temCH, int temPTZ, int temPoint, int temSpeed, String strServer, String strDisplaPort) {
		m_MainActivity = activity;
		mCH = temCH;
		mCmd = temPTZ;
		mPoint = temPoint;
		mSpeed = temSpeed;
		this.strDisplayPort = strDisplaPort;
		this.strServer = strServer;
	}
	
	/**
	 * Request code written into the second header word.
	 */
	private static final int VMS_PTZ = 0x18;
	
	private static final int ProtocolVersion = 1;
	/**
	 * Shared by every instance and advanced once per built request.
	 */
	private static int TransactionNo = 0; 
	
	public static byte[] toByteArrayLittleEndian0(int value) {
	    ByteBuffer bb = ByteBuffer.allocate(4);
	    bb.putInt(value);
	    bb.order(ByteOrder.LITTLE_ENDIAN);
	    byte[] result = new byte[bb.capacity()];
	    ((Buffer) bb).rewind();
	    bb.get(result);
	    return result;
	}
	
	/**
	 * Each pass takes the top byte and shifts left, filling from index 3 down, so the lowest byte
	 * lands at index 0: 0x01020304 gives {04, 03, 02, 01}.
	 */
	private static byte[] toByteArrayLittleEndian(int x){
		byte[] res = new byte[4];
		for(int i=3;i>=0;i--){
			res[i] = (Integer.valueOf(x>>>24)).byteValue();
			x <<= 8;
		}
		return res;
	}

	
	public static byte[] InitRequest(int channel, int cmd, int point, int speed) {
		byte[] data = new byte[500];
		for(int k = 0; k<500;k++) data[k]=0;
		
		System.arraycopy(ByteBuffer.allocate(4).putInt(ProtocolVersion).array(), 0, data, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(VMS_PTZ).array(), 0, data, 4, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(TransactionNo).array(), 0, data, 8, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, data, 12, 4);//message type
		System.arraycopy(ByteBuffer.allocate(4).putInt(112).array(), 0, data, 16, 4);//message length
		TransactionNo++;
		
		//20~
		System.arraycopy(toByteArrayLittleEndian((1 << channel)), 0, data, 20, 4); 
		System.arraycopy(toByteArrayLittleEndian(cmd), 0, data, 24, 4);
		System.arraycopy(toByteArrayLittleEndian(point), 0, data, 28, 4);
		System.arraycopy(toByteArrayLittleEndian(speed), 0, data, 32, 4);

		return data;
	}
	
	@Override
	public void run() {
		try {
				
			if (clientSocket == null) {
				// Opens a socket only when none exists. A non-numeric port throws here; any
				// failure is printed and the connection is still closed below.
				clientSocket = new Socket(strServer, Integer.valueOf(strDisplayPort));
				is = clientSocket.getInputStream();
				os = clientSocket.getOutputStream();
				
				byte[] cmd = InitRequest(mCH, mCmd, mPoint, mSpeed);
				os.write(cmd);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		CloseConnection();
	}

	/**
	 * Shuts down both directions before closing; errors are printed and swallowed.
	 */
	void CloseConnection() {
		try {
			if (clientSocket != null) {
				clientSocket.shutdownOutput();
				clientSocket.shutdownInput();
				clientSocket.close();
				is = null;
				clientSocket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
