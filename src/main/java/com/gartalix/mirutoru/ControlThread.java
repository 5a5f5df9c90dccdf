/*
 * Sends one camera control command as an HTTP GET to /vb.htm over a raw socket on its own thread,
 * with Basic authentication built from the stored account and password. The constructor only
 * stores the target and command values, and run() builds the request, connects with a 3-second
 * timeout, writes it, logs the start of the reply and closes everything. Errors are printed and
 * swallowed, so the caller gets no result or status back.
 */
package com.gartalix.mirutoru;

import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class ControlThread extends Thread {
	 VacronViewerLive m_MainActivity = null;
	
	 String strIPAddress = "";
	 String strPort = "";
	 String strAccount = "";
	 String strPassword = "";
	 /**
	  * Command code sent as the ipncptz query value; it stays -1 only if the constructor is
	  * bypassed.
	  */
	 int iIPncptz = -1;
	 /**
	  * Used only when the command code is 17.
	  */
	 int iPTZpreset = -1;
	 
	 /**
	  * Nothing is sent here; the request goes out only when start() runs run() on the new thread.
	  */
	 public ControlThread(VacronViewerLive activity, int ipncptz, String ipaddr, String port, int ptzpreset, String acc, String passwd) {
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
		 
		 // HTTP Basic authentication credentials
		 String org = strAccount + ":" + strPassword;
		 // NO_WRAP keeps the encoded value on one line, so no line break inside it can end the
		 // Authorization header early.
		 String b64encoded = new String(Base64.encode(org.getBytes(), Base64.NO_WRAP));
		 // Only one read into this buffer is done, so at most the first 128 bytes of the reply are
		 // seen.
		 byte[] buffer = new byte[128];
		 String strCommand = "";
		 // command 17 also carries the PTZ preset number
		 if (iIPncptz == 17) {
			 // For example, command 17 with preset 3 gives "GET /vb.htm?ipncptz=17&ptzpreset=3
			 // HTTP/1.1".
			 strCommand = "GET /vb.htm?ipncptz=" + iIPncptz + "&ptzpreset=" + iPTZpreset + " HTTP/1.1\r\n";
		 }
		 else {
			 strCommand = "GET /vb.htm?ipncptz=" + iIPncptz + " HTTP/1.1\r\n";
		 }
		 strCommand += "User-Agent: VacronViewer for Android\r\n";
		 strCommand += "Accept: */*\r\n";
		 strCommand += "Authorization: Basic " + b64encoded + "\r\n";
		 strCommand += "Range: bytes=0-\r\n";
		 strCommand += "Host: " + strIPAddress + "\r\n";
		 strCommand += "Connection: close\r\n";
		 // The empty line ends the headers; without it the server would keep waiting for more.
		 strCommand += "\r\n";
		 
		 try {
			 clientSocket = new Socket();  //创建客户端套接字
		     try {
		    	 // A non-numeric or empty port makes Integer.valueOf throw, the catch below logs
		    	 // it and nothing is sent.
		    	 SocketAddress sockaddr = new InetSocketAddress(strIPAddress, Integer.valueOf(strPort)); //指定服务器ip和端口号
		    	 clientSocket.connect(sockaddr,3000); // 连接套接字,超时间设定为3秒钟
		    	 
		    	 is = clientSocket.getInputStream(); //得到输入流与输出流
		    	 os = clientSocket.getOutputStream();
		    	 os.write(strCommand.getBytes()); //发送的字符串
		    	 os.flush();
		    	 
		    	 if (is.read(buffer) > 0) {
		    		 // All 128 bytes are decoded, so a shorter reply leaves zero bytes at the end
		    		 // of the logged text.
		    		 Log.i("TAG", "01:" + new String(buffer));
		    	 }
		     }
		     catch (Exception e) {
		      	 e.printStackTrace();
		     }
		     finally {
		    	// Failures while closing are ignored.
		    	try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
					if (clientSocket != null) {
						clientSocket.close();
					}
				} catch (Exception e) {
				}
		     }
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
}
