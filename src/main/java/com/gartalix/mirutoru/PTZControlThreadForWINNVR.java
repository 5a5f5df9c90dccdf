/*
 * Sends a pan-tilt-zoom command to a networked recorder over a raw TCP socket on a background
 * thread. For every command other than 17, it then sends a stop command (code 0) so that the
 * movement ends. run opens a new connection for each request, writes the 500-byte request built by
 * InitRequest_VDVR_GetWinNVRList, reads one reply into a shared buffer and closes the connection.
 * The finally block resends the stop if no reply to it was seen. The socket and stream fields are
 * reused across these steps and set to null after each close.
 */
package com.gartalix.mirutoru;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public class PTZControlThreadForWINNVR  extends Thread{
	VacronViewerLive m_MainActivity = null;	
    String strParameter="";
    String strParameterStop="";
    int iCmd = 0;
    String device_id = "";
    String acc = "";
    String passwd = "";	    	
    String IPAddress = "";
    String streamPort = "";
    Socket clientSocket = null;
    InputStream is = null;
    OutputStream os = null;
    int len = 0;
    boolean isStop = false;    
    /**
     * Reply buffer shared by every read; one read takes at most 128 bytes, and the logging decodes
     * the whole buffer, so bytes left from an earlier, longer reply can appear in the log.
     */
    byte[] dd = new byte[128];    
    String timestamp;    
    int channel = 1;     
    
    public PTZControlThreadForWINNVR(VacronViewerLive mainactivity, int channel, int cmd, String IPAddress, String streamPort, int ptzpreset, String acc, String passwd, String device_id )
    {
    	m_MainActivity = mainactivity;
    	iCmd = cmd;
    	this.channel = channel;
    	// The command code goes into the query as given, e.g. cmd 5 gives "/vb.htm?ipncptz=5".
    	strParameter  =  "/vb.htm?ipncptz=" + cmd;
    	strParameterStop  = "/vb.htm?ipncptz=" + 0;
    	this.IPAddress = IPAddress;
    	this.streamPort = streamPort;
    	this.acc = acc;
    	this.passwd = passwd;
    	this.device_id = device_id;
    	
    	// Command 17 also carries the preset number, e.g. preset 3 gives
    	// "/vb.htm?ipncptz=17&ptzpreset=3"; this command gets no stop request afterwards.
    	if(cmd == 17)
    	{
    		strParameter +=  "&ptzpreset=" + ptzpreset;
    	}
    }
    
	@Override
	public void run() {
		super.run();
		
	   	try 
    	{
			clientSocket = new Socket();
	    	// The port string is parsed here, so a non-numeric port throws NumberFormatException;
	    	// the connect waits at most 3000 ms.
	    	clientSocket.connect(new InetSocketAddress(IPAddress, Integer.valueOf(streamPort)), 3000);		    	
	    	is = clientSocket.getInputStream();
	    	os = clientSocket.getOutputStream();

	    	// Keeps the last 8 digits of the epoch seconds and prefixes the account, e.g. account
	    	// admin at 1234567890 s gives "admin-34567890"; the stop requests reuse the same
	    	// value.
	    	timestamp = String.valueOf(System.currentTimeMillis()/1000);	    	
	    	if(timestamp.length() > 8){
	    		timestamp = timestamp.substring(timestamp.length() - 8);
	    	}	    	    	
	    	timestamp = acc + "-" + timestamp;
	    	    	    	
	    	Thread.sleep(200);
	    	byte[]	cmd = InitRequest_VDVR_GetWinNVRList(acc, passwd, timestamp, 
	    														 strParameter );
	    	
			os.write(cmd);
			os.flush();
			
			len = is.read(dd);
			if(len > 0){
				Log.i("TAG", "01:" + new String(dd));
				
				is.close();
				os.close();
				clientSocket.close();
				is = null;
				os = null;
				clientSocket = null;
				
				// The stop goes out on a new connection, and only after the first command was
				// answered; isStop becomes true only when the stop itself is answered.
				if(iCmd != 17)
					{
					isStop = false;
					Thread.sleep(150);					
			    	clientSocket = new Socket();
			    	clientSocket.connect(new InetSocketAddress(IPAddress, Integer.valueOf(streamPort)), 3000);		    	
			    	is = clientSocket.getInputStream();
			    	os = clientSocket.getOutputStream();
			    	
		    		byte[]	cmdForStop = InitRequest_VDVR_GetWinNVRList(acc, passwd, timestamp, 
																		strParameterStop);
		    		
					os.write(cmdForStop);
					os.flush();
					
					len = is.read(dd);
					if(len > 0){
						isStop = true;
						Log.i("TAG", "02:" + new String(dd));
						
					}
					
					is.close();
			    	os.close();
			    	clientSocket.close();
			    	is = null;
			    	os = null;
			    	clientSocket = null;
				}
			}
			else
				{
				is.close();
		    	os.close();
		    	clientSocket.close();
		    	
		    	is = null;
		    	os = null;
		    	clientSocket = null;
				}
	    	
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	   	finally 
	   	{
			try 
			{
				// Make sure the stop command is sent if it was not acknowledged
				if(!isStop && iCmd != 17)
				{
					// This path also runs after any step above threw, including a failed first
					// connect, so a command other than 17 still gets a stop attempt; errors here
					// fall to the catch below.
					Thread.sleep(200);
					clientSocket = new Socket();
			    	clientSocket.connect(new InetSocketAddress(IPAddress, Integer.valueOf(streamPort)), 3000);		    	
			    	is = clientSocket.getInputStream();
			    	os = clientSocket.getOutputStream();
			    	
		    		byte[]	cmdForStop = InitRequest_VDVR_GetWinNVRList(acc, passwd, timestamp, 
																		strParameterStop);
		    		
					os.write(cmdForStop);
					os.flush();
					
					len = is.read(dd);
					if(len > 0){
						Log.i("TAG", "02:" + new String(dd));
						
					}
					
					is.close();
			    	os.close();
			    	clientSocket.close();
			    	is = null;
			    	os = null;
			    	clientSocket = null;
				}
				
				// Closes whatever an exception left open by skipping the closes above.
				if(is != null){
					is.close();
					is = null;
				}
				if(os != null){
					os.close();
					os = null;
				}
				if(clientSocket != null){
					clientSocket.close();
					clientSocket = null;
				}
				
			} catch (Exception e) {
				// Second round of closes for when the stop attempt itself threw partway; errors
				// during these closes are ignored.
				Log.d("Tag", e.getMessage());
				try{
					if(is != null){
						is.close();
						is = null;
					}
					if(os != null){
						os.close();
						os = null;
					}
					if(clientSocket != null){
						clientSocket.close();
						clientSocket = null;
					}
				}catch(Exception e1)
				{
					
				}
			}
		}

	}
    final static String APP_PACKET_TAG = "3GAP";
    final static String APP_PACKET_VERSION = "V104";
    final static int APP_LARGE_TXTSIZ = 64;						// 系統的長文字長度大小
	final static int APP_SMALL_TXTSIZ = 32;						// 系統的短文字長度大小
	final static int APP_DevInfoInte = 0x011c;					// 取得DVR主機詳細的資訊
    final static int  APP_Client_WindowsNVRSetPatrol=0xa006;

    /**
     * Builds a fixed 500-byte request: 4-byte tag, 4-byte version, three 4-byte ints (24, the
     * request code and the info code), then user, password and timestamp in 32-byte slots, then
     * int 1 and a zero byte. Device id and parameter follow in 64-byte slots, then one channel
     * byte, ending at offset 250; the rest stays zero.
     */
    public byte[] InitRequest_VDVR_GetWinNVRList(String username, String pwd, String timestamp, 
    											 String parameter ) 
    {
    	int dataLen = 500;
    	byte[] data = new byte[dataLen];

    	for(int i=0; i<dataLen; i++) data[i]= 0x00;
    	    	
    	int p=0;
    	
    	//Store data
        System.arraycopy(APP_PACKET_TAG.getBytes(), 0, data, p, APP_PACKET_TAG.getBytes().length);
        p += APP_PACKET_TAG.getBytes().length;
        System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, data, p, APP_PACKET_VERSION.getBytes().length);
        p += APP_PACKET_VERSION.getBytes().length;
        
        System.arraycopy(toByteArray2(24), 0, data, p, 4); 
        p += 4;    
        System.arraycopy(toByteArray2(APP_Client_WindowsNVRSetPatrol), 0, data, p, 4); 
        p += 4;  
        
        System.arraycopy(toByteArray2(APP_DevInfoInte), 0, data, p, 4); 
        p += 4;
        
        // Strings use the platform default charset and are zero-padded to their slot; each must
        // encode to no more than its slot size (32 here, 64 for device id and parameter) for later
        // fields to keep fixed offsets.
        System.arraycopy(username.getBytes(), 0, data, p, username.getBytes().length);
        p += APP_SMALL_TXTSIZ;
        System.arraycopy(pwd.getBytes(), 0, data, p, pwd.getBytes().length);
        p += APP_SMALL_TXTSIZ;
        System.arraycopy(timestamp.getBytes(), 0, data, p, timestamp.getBytes().length);
        p += APP_SMALL_TXTSIZ;
        
        System.arraycopy(toByteArray2(1), 0, data, p, 4); 
        p += 4;

        System.arraycopy(ByteBuffer.allocate(1).put((byte)0).array(), 0, data, p, 1);	
        p += 1;
        
        System.arraycopy(device_id.getBytes(), 0, data, p, device_id.getBytes().length);	
     p += APP_LARGE_TXTSIZ;
        System.arraycopy(parameter.getBytes(), 0, data, p, parameter.getBytes().length);	
        p += APP_LARGE_TXTSIZ;

        // The cast keeps only the low 8 bits of channel, e.g. channel 1 gives byte 0x01.
        System.arraycopy(ByteBuffer.allocate(1).put((byte)channel).array(), 0, data, p, 1);	
        p += 1;    	    	    	

    	return data;
    }
    
    // Converts an int to 4 bytes, least significant byte first
    private static byte[] toByteArray2(int x) {
        byte[] res = new byte[4];
        // Each pass stores the current top byte and shifts left, filling from index 3 down, e.g.
        // 0xa006 gives {0x06, 0xa0, 0x00, 0x00}.
        for (int i = 3; i >= 0; --i) {
            res[i] = Integer.valueOf(x >>> 24).byteValue();
            x = x << 8;
        }
        return res;
    }
    
}
