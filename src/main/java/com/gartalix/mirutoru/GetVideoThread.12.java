package com.gartalix.mirutoru;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import com.dalravik.G711UCodec;
import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

/**
 * This TimerTask holds per-view streaming state. runPC200 and runVacron4G each loop until
 * m_running turns false, then release their resources.
 */
public class GetVideoThread extends TimerTask {
	private boolean m_running = false;
	VacronViewerLive m_MainActivity = null;
	
	int state;	
	Socket clientSocket;
	InputStream is;
	OutputStream os;
	
	private boolean isRecording;  //	whether or not the recorder is running
	
	int ThreadID;
	boolean HWDecoder;
	
	private MediaDecoder mDecoder;  //264 decode
	boolean haveIFrame;
	
	int HW_w, HW_h;
	Handler handler;
	int HWDecoderInitDelayTime;
	
	G711UCodec G711Decoder;  //解碼物件
	
	protected AudioTrack m_out_trk;  //for A00 voice to play
	
	SettingsInfo settingsInfo; 
	int mViewIdx;
	int mCH;
	TextView crrTextView;
	
	void runPC200()
    {
        int videoDataLen = 128 * 1024;
        byte[] videoData = new byte[videoDataLen];
             
        int len = -1;
       
        byte buf[] = new byte[1024];
        String boundary = "";
        int frame_size = 0;
        boolean isImageStream = false;     
        byte[] base64DecodeSrc; 
        String base64DecodedStr;
        boolean isConnect = false;

        while (m_running)
        {           
            try {    
                // A null socket marks the start of a new session. The state is reset to 601 and
                // the boundary is cleared before the request is sent.
                if (clientSocket == null)
                {
                    isConnect = false;
                    state = 601;
                    boundary = "";
                    clientSocket = new Socket();
                    // The connect timeout is 3000 ms. A port string that is not a number throws
                    // NumberFormatException, which lands in the generic Exception handler.
                    clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
                    // isConnect tells showStatusTextException whether the failure happened before
                    // or after the TCP connect succeeded.
                    isConnect = true;
                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();
                    base64DecodeSrc = (settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword()).getBytes();
               
                    // NO_WRAP keeps the encoded "user:password" on one line so it can sit inside a
                    // single request header.
                    base64DecodedStr = new String(Base64.encode(base64DecodeSrc, Base64.NO_WRAP));               
                    byte request_data[] = InitRequest_Pc200(mCH, settingsInfo.getIP(), base64DecodedStr, 1);                          
                    os.write(request_data);                   
                }
                

                // The states run in this order: 601 reads the HTTP response headers until a
                // boundary is announced, 602 scans lines for that boundary, 603 reads one part's
                // headers, and 604 reads the part body. State 100 closes the connection and waits
                // before reconnecting.
                switch (state)
                {
                    case 601: 
                        len = SocketRecvLine(is, buf, buf.length);
                        
    					String data23 = new String(buf);
    					
                    	if (len > 0) 
                        {                          	
                    		final String error1 = "HTTP/1.1 401 Unauthorized";
                        
                    		 
                    		String pattern = "boundary="; 
    					    String data = new String(buf);
 
    					    // A 401 response stops the loop for good by clearing m_running instead
    					    // of retrying. The break leaves only the switch, and the while
    					    // condition then ends the thread.
    					    if (data23.indexOf(error1) >= 0) 
    					    {  
    					        setStatusText(m_MainActivity.getResources().getString(R.string.Status_acc_pwd_error), crrTextView);
    					        
                                state = 100;
                                m_running = false;
                                break;
    					    }   
    					        
    					    int index = data.indexOf(pattern);
    						if (index >= 0) 
    						{
    							boundary = data.substring(index + pattern.length());
    							// An empty boundary after "boundary=" counts as a failed handshake
    							// and goes to the reconnect state.
    							if (boundary.length() > 0)
    				                state = 602;
    				            else 
    				            	state = 100;
    						}
                        }
                        else if (len < 0)
                            state = 100;
                        break;
                                   
                    case 602:
                        len = SocketRecvLine(is, buf, buf.length);
                        if (len > 0) 
                        {
                        	String data = new String(buf);
                        	int index = data.indexOf(boundary);
                            if (index >= 0) 
                                state = 603;
                        }
                        else if (len < 0)
                            state = 100;
                        break;	
                        
                    case 603: //in 603, read data
                    	frame_size = 0;
                    	isImageStream = false;  
                		// Part headers are read until SocketRecvLine returns zero or less. The
                		// last Content-Length seen sets frame_size, and any Content-Type
                		// containing "image" marks the part as drawable.
                		while (true) 
                		{
                			len = SocketRecvLine(is, buf, buf.length);
                			if (len > 0) 
                			{
                				String pattern = "Content-Length: ";
                				String pattern1 = "Content-Type: ";
                				String pattern2 = "image";
                				String data = new String(buf);
                				
                				if (data.indexOf(pattern1) >= 0) 
                				{
                					if (data.indexOf(pattern2) >= 0) 
                					{
                						isImageStream = true;   
                					}
                				}
                				
                				AvCodecContextWH(data);
                				
                				int index = data.indexOf(pattern);
                				if (index >= 0) {
                					String length = data.substring(index + pattern.length());
                					frame_size = Integer.parseInt(length.trim());
                				}
                			}
                			else 
                			{
                				break;
                			}
                		}
                		
                		// The body must fit the 128 * 1024 = 131072 byte buffer. Otherwise the
                		// body is not read as a frame, and 602 skips it line by line until the
                		// next boundary.
                		if (frame_size > 0 && frame_size <= videoData.length) 
                			state = 604;
                		else 
                			state = 602;
                		
                		break;
                        
                    case 604:
                        //read
                        int readSize = frame_size;
                        int offset = 0;                     	
                        
                        while (readSize > 0 && len >= 0)
                        {                       	
                            len = is.read(videoData, offset, readSize);
                            readSize -= len;
                            offset += len;
                        }
                        
                        if (len < 0)
                        {
                            state = 100;
                            break;
                        }

                        // Only a part read to its full Content-Length whose type was an image
                        // reaches UpdateFrame. Other parts are consumed and dropped.
                        if (offset > 0 && offset == frame_size && isImageStream)
                        {
                            UpdateFrame(videoData, offset);
                        }

                        state = 602;
                        break;
                        
                    // Every reconnect path waits 2000 ms with an error text, then 1000 ms with the
                    // reconnecting text, 3 s in total. The 3000 ms wait in the else branch keeps
                    // the same pacing while stopping.
                    case 100:
                    default:
                        CloseConnection();
                        try {
                            if (m_running)
                            {  
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
                                Thread.sleep(2000);  
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                                Thread.sleep(1000);                          	               	
                            }
                            else
                                Thread.sleep(3000);  //if close episode
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                                 
                }

            }            
            catch (SocketTimeoutException e)
            {
                CloseConnection();
                try {
                    if (m_running)
                    {  
                    	showStatusTextException(isConnect, 1);
                        Thread.sleep(2000);  
                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                        Thread.sleep(1000);                          	               	
                    }
                    else
                        Thread.sleep(3000);  //if close episode
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }   
            catch (java.net.ConnectException e) 
            {
                CloseConnection();
                try {
                    if (m_running)
                    {  
                    	if (! Util.haveInternet(m_MainActivity))  //判断有无连接互联网仅为了提示用
                    		setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
                    	else 
                    		showStatusTextException(isConnect, 2);
                        Thread.sleep(2000);  
                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                        Thread.sleep(1000);                          	               	
                    }
                    else
                        Thread.sleep(3000);  //if close episode
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            catch(UnknownHostException e_hostIsUnresolved){
            	e_hostIsUnresolved.printStackTrace();            
	            CloseConnection();
	            try {
	                if (m_running)
	                {    
	                	if (! Util.haveInternet(m_MainActivity)) //判断有无连接互联网仅为了提示用
		                    setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
	                	else 
	                		setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved), crrTextView);
	                	Thread.sleep(2000);
	                	setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
	                	Thread.sleep(1000);             	               	
	                }
	                else
	                    Thread.sleep(3000);  //if close episode
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }	            
            }
            catch (SocketException e) //--re login
            {
            	CloseConnection();
                try {
                    if (m_running)
                    {    
                    	setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);
                        Thread.sleep(2000);  
                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                        Thread.sleep(1000);                          	               	
                    }
                    else
                        Thread.sleep(3000);  //if close episode
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } 
            catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    if (m_running)
                    {    
                    	setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
                        Thread.sleep(2000);  
                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                        Thread.sleep(1000);                          	               	
                    }
                    else
                        Thread.sleep(3000);  //if close episode
                } catch (Exception ex) {
                    ex.printStackTrace();
                }     
                
            }
        }
       
        CloseConnection();
        FreeAV();
    }
    
    private HashMap<String, Object> getTUTKStreamData(TUTKClient c)
    {
    	HashMap<String, Object> hDatas = null;
    	
    	// Setting the flag to "S" requests one buffer. The flag is polled every 2 ms until it
    	// changes or m_running turns false, and data is returned only when the flag reads "F". Any
    	// other outcome, including a stop, returns null.
    	c.setStreamDataFlag("S");
			
		while (m_running && c.getStreamDataFlag().equals("S"))
		{
			try { Thread.sleep(2); } catch (Exception e) {}
		}
		if (c.getStreamDataFlag().equals("F"))
			hDatas = c.getStreamData();		
			
    	return hDatas;
    }
    
    private void runVacron4G()
    {    	
    	int videoDataLen = 256 * 1024;
        byte[] videoData = new byte[videoDataLen];
        
        boolean isSetWH = false;	
    	int w = 0;
    	int h = 0;
    	boolean isone = false;

    	byte[] I_Header = new byte[5];
    	I_Header[0] = 0;
    	I_Header[1] = 0;
    	I_Header[2] = 0;
    	I_Header[3] = 1;
    	I_Header[4] = 0x67;
    	
    	byte[] Frame_Header = new byte[4];
    	Frame_Header[0] = 0;
    	Frame_Header[1] = 0;
    	Frame_Header[2] = 0;
    	Frame_Header[3] = 1;
    	
    	byte [] i_frame = new byte[5];//5=i-frame header length
        byte [] p_frame = new byte[4];
        
        boolean clearBlackScreen = true;
        boolean isFristDecode = true;    	
    	
    	while (m_running)
    	{
    		// Each pass of the outer loop builds a fresh TUTKClient. The inner loop waits until
    		// the client reports its video thread is running before requesting data.
    		TUTKClient client = new TUTKClient();
    		Log.i("TAG", "HWDecoder:" + HWDecoder);
	    	if (m_running)
				 {
					 Log.i("TAG", "A00 NVR Start, channel:" + mCH);
					 client.start(settingsInfo.getUID(), mCH, HWDecoder, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), "1", ThreadID, "", false,
							 	   m_MainActivity, mViewIdx,
							 	   crrTextView);
	    	}
	    	
	    	while (m_running && (! client.getIsRunVideoThread()) )  //wait connect ok
	    	{
	    		try { Thread.sleep(5); } catch (Exception e) {} 
	    	}
	    	
	    	while (m_running)
			 {
				 int len = 0;
				 
				 HashMap<String, Object> hDatas = getTUTKStreamData(client);
				 if (hDatas != null)
				 {
					 len = (Integer)hDatas.get("DATASIZE");
					 
		        	 // The buffer only grows. A frame larger than the current size, say 300 KB
		        	 // against 256 KB, replaces it with one of exactly that frame's size, and
		        	 // later smaller frames reuse it.
		        	 if (videoDataLen < len)
		        	 {
		        		 videoDataLen = len;
		        		 videoData = new byte[videoDataLen]; 
		        	 }
		        	 
		        	 System.arraycopy((byte[])hDatas.get("DATA"), 0, videoData, 0, len);	           	        	  		        	         	 
				 }
				 
				 if (len >= 0)
		         {				 
		        	 
		        	
					 for(int i=0;i<5;i++){ i_frame[i] = videoData[i]; }//copy 5 byte
					 for(int i=0;i<4;i++){ p_frame[i] = videoData[i]; }//copy 4 byte
					 
		        	 if(Arrays.equals(I_Header,i_frame))
		        	 	 isone=true;
		        	 
		        	 // The SPS is parsed only until dimensions are accepted. w and h keep their
		        	 // last values across buffers.
		        	 if (! isSetWH)
		        	 {
		        		 ByteBuffer buf = ByteBuffer.wrap(videoData);
		        		 ByteBuffer buf01 =H264Utils.nextNALUnit(buf);
		        		 if(buf01 != null)
		        		 {
		        			 NALUnitType nalType = NALUnit.read(buf01).type;		        			 
		        			 if (nalType.getValue() == 7)
		            		 {
		            			 SeqParameterSet sps = SeqParameterSet.read(buf01);
		            			 
		            			 // Dimensions come from the SPS macroblock counts, 16 pixels each:
		            			 // pic_width_in_mbs_minus1 = 119 gives (119 + 1) << 4 = 1920, and
		            			 // a height value of 67 gives 68 << 4 = 1088.
		            			 w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
		            			 h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
		            		 }		        			
		        		}
		        	    
		        	     if (HWDecoder)  //使用硬體解碼
		        	     {
		        	    	 
		        	    	 if ( w > 0 && h > 0 )
		        	    	 {
		        	    		 // 1920x1088 passes this bound. A larger stream asks the client
		        	    		 // for the smaller stream and leaves isSetWH false, so the next
		        	    		 // buffer's SPS is checked again.
		        	    		 if (w < 2000 && h < 1100)
		        	    		 {
			        	    		 // HW_w and HW_h record the accepted size. For the hardware
			        	    		 // path the decoder is created with it and then given
			        	    		 // HWDecoderInitDelayTime ms before the first decode.
			        	    		 HW_w = w;
			        	    		 HW_h = h;
			        	    		 mDecoder.createDecoder(w, h);
			        	    		 isSetWH = true;
			        	    		 isFristDecode = true;
			        	    		 try { Thread.sleep(HWDecoderInitDelayTime); }
			        	    		 catch (Exception e) {}  
		        	    		 }
		        	    		 else 
		        	    			 client.resetBigStreamToSmallStream();  //call TUTKClient
		        	    	 }
		        	    	 
		        	     }
		        	     else   //else軟體解碼
		        	     {
		        	    	 if ( w > 0 && h > 0 )
		        	    	 {
		        	    		 HW_w = w;
		        	    		 HW_h = h;
		        	    		 setAvCodecContextWH(w, h);
		        	    		 isSetWH = true;	
		        	    		 isFristDecode = true;
		        	    	 }		        	    			        	     
		        	     }
		        	 } 
		        	 
		        	 
		        	 
	        	     // isone latches once any buffer has started with I_Header and is never
	        	     // cleared here. From then on, every buffer starting with the 4-byte start
	        	     // code is decoded or drawn.
	        	     if(isone == true && Arrays.equals(Frame_Header,p_frame))
		        	 {	           	              
	        	            if (HWDecoder)
	        	            {
	        	            	if ( isSetWH )
	        	        		{
	        	            		
	        	            		if (isFristDecode)  
            	        			{
	        	            			// The first decode retries doDecode on the same buffer up
	        	            			// to 10000 times until it reports success. After that
	        	            			// every frame gets a single attempt.
	        	            			for (int iTmp01 = 0; iTmp01<10000; iTmp01 ++)   
	        	                		{		   
	        	                			if ( mDecoder.doDecode(videoData, len) )
	        	                			{	        	                				
	        	                				break;
	        	                			} 
	        	                		}
	        	            			
	        	            			isFristDecode = false;
            	        			}
	        	            		else 
	        	            		{
	        	            			mDecoder.doDecode(videoData, len);
	        	        	            
	        	        	            // 解码后
	        	            			if (! crrTextView.getText().equals(""))
	        	            				setStatusText("", crrTextView);	
	        	            		}
	        	            		
	        	            		// The message with what = 2 is sent once per call of
	        	            		// runVacron4G, after the first hardware decode. The flag is
	        	            		// declared outside the reconnect loop, so a reconnect does not
	        	            		// send it again.
	        	            		if (clearBlackScreen)
	        	            		{
	        	            			Message msg = new Message();
	        	            			msg.what = 2;
	        	            			handler.sendMessage(msg);
	        	            			clearBlackScreen = false;
	        	            		}
	        	            		
	        	            		if (isRecording)
	        	            		{  
        	            		  		// Recording starts only at the first IDR slice so the file
        	            		  		// begins with a decodable frame. After that every frame is
        	            		  		// written, because haveIFrame stays true.
        	            		  		if (haveIFrame) 
        	            		  		{
        	            		  			wirteToH264File(videoData, len);
        	            		  		}
        	            		  		else if (H264Utils.idrSlice(ByteBuffer.wrap(videoData))) 
        	            		  		{
        	            		  			wirteToH264File(videoData, len);	
        	            		  			haveIFrame = true;
        	            		  		}
	        	            		
	        	            		}
	        	        		}	    
	        	            }
	        	            else
	        	            {
	        	            	UpdateFrame(videoData, len); 
	        	            	
	        	            	if (! crrTextView.getText().equals(""))
	        	            		setStatusText("", crrTextView);	
	        	            }
	        		}//end if (isone && Arrays.equals(Frame_Header,p_frame))	        	 
		         }
	  		 } //end while (m_running)
	    	
	    	client.setThreadStop();
			Log.i("TAG", "001 TUTK Close");
			
			// The 100 ms pause follows setThreadStop before any new client is started.
			try { Thread.sleep(100); } catch (Exception e) {}
    	}
    	
    	// After streaming ends, the hardware decoder is released and nulled, audio is stopped, and
    	// the G711 decoder is dropped before the connection is closed.
    	if (mDecoder != null)
		{
    		mDecoder.release();
    		mDecoder = null;
		}
    	
    	if (m_out_trk != null)
		{
			stopAudio();
		}
    	
    	   if (G711Decoder != null)
		    G711Decoder = null;
    	    	 
    	 CloseConnection();
         FreeAV();    	
    }
}
