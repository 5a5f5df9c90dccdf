/*
 * Queries a device over TCP for its channel amount. run connects to the settings IP and command
 * port and sends a "101" login with account and password. It then waits for a reply starting "201"
 * or "202". After "201" it sends "102" and takes the field between the first two carets of a
 * "205^" reply. Each message ends with "$$boundary\r\n", and isGetLexCardChannelEnd turns true
 * once run finishes by any path, after which getLexCardChl gives the amount or "0".
 */
package com.gartalix.mirutoru;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.TimerTask;

public class GetChannelAmountThreadMotion extends TimerTask
{
	DeviceList m_DeviceList = null ; 
	/**
	 * Volatile because run sets it on the timer thread while isGetLexCardChannelEnd is read from
	 * another thread.
	 */
	volatile boolean isGetChannel = false ;
	String iLexCardChannel = "0" ;
	
	SettingsInfo settingsInfo;

	public GetChannelAmountThreadMotion (DeviceList activity, SettingsInfo settingsInfo)
	{
		m_DeviceList = activity ;
		
		this.settingsInfo = settingsInfo;
	}

    /**
     * Returns the offset where the first findlen bytes of findstr occur in the first bufsize bytes
     * of buf, or -1. Direction 0 scans from the start; any other value scans back from
     * bufsize-findlen and so finds the last match. A bufsize below findlen, or a findlen of 0,
     * gives -1.
     */
    private int findfrombuffer( byte[] buf, int bufsize, byte[] findstr, int findlen, int direction )
    {
        int i,j ;
        if( direction == 0 ) {
			for( i=0 ; i<=(bufsize-findlen) ; i++ ) {
			    for( j=0 ; j<findlen ; j++ ) {
                    if( buf[i+j] != findstr[j] )
                        break ;
                    else if( j == (findlen-1) )
                        return i ;
                }
            }
        } else {
			for( i=(bufsize-findlen) ; i>=0 ; i-- ) {
			    for( j=0 ; j<findlen ; j++ ) {
                    if( buf[i+j] != findstr[j] )
                        break ;
                    else if( j == (findlen-1) )
                        return i ;
                }
            }
        }
        return -1 ;
    }

	@Override
	public void run() {
		byte[] data = new byte[8192] ;
		
		int count ;
		int recv_pos = 0;

		boolean bLoginSuccess = false ;
		count = 0 ;
		Log.d("MobileView", "GetChAmt Timer running" ) ;
		Socket clientSocket = new Socket ( ) ;
		try {
			int len ;
			clientSocket.connect (new InetSocketAddress (settingsInfo.getIP(), Integer.valueOf(settingsInfo.getCmdPort())), 1500);

			InputStream is = clientSocket.getInputStream() ;
			OutputStream os = clientSocket.getOutputStream() ;
			
			String str = "101^" + settingsInfo.getUserAccount()+ "^" + settingsInfo.getUserPassword() + "$$boundary\r\n";
			os.write(str.getBytes()) ;
			
			// Each read appends at most 1024 bytes at recv_pos, and recv_pos is reset to 0 once
			// past 7168, so a write never goes beyond 7168 + 1024 = 8192, the buffer size.
			len = is.read( data,recv_pos,1024 ) ;
			while( len != -1 ) {
				recv_pos += len ;
				if( recv_pos > 7168 )
					recv_pos = 0 ;
				
                // The backward search makes pos the start of the last boundary received; a
                // boundary at offset 0 gives pos 0 and is not taken as a reply.
                int pos = findfrombuffer( data, recv_pos, ("$$boundary\r\n").getBytes(), ("$$boundary\r\n").length(), 1 ) ;
                if( pos > 0 ) {
        			byte[] reply = new byte[pos] ;
        			System.arraycopy( data, 0, reply, 0, pos ) ;
        			String s_reply = new String ( reply, "UTF-8" ) ;
        			recv_pos = 0 ;
        			
        			if( s_reply.startsWith( "201" ) ) {
    	    			bLoginSuccess = true ;
    	    			break ;
                    } else if( s_reply.startsWith( "202" ) ) {
                    	break ;
                    }
                }

                // count starts at 0 and is checked before each further read, so at most ten reads
                // are made waiting for a reply.
                if( count >= 9 )
	    			break ;
                
                count ++ ;
                len = is.read(data ,recv_pos ,1024);
			}
			
			if( bLoginSuccess == true ) {
    			os.write( "102$$boundary\r\n".getBytes() ) ;
    			
    			len = is.read(data ,recv_pos ,1024);
    			count = 0 ;
    			while( len != -1 ) {
    				recv_pos += len ; 
    				if( recv_pos > 7168 )
    					recv_pos = 0 ;
    				
    				int pos = findfrombuffer( data, recv_pos, ("$$boundary\r\n").getBytes(), ("$$boundary\r\n").length(), 1 ) ;
                    if( pos > 0 ) {
            			byte[] reply = new byte[pos] ;
            			System.arraycopy( data, 0, reply, 0, pos ) ;
            			String s_reply = new String ( reply, "UTF-8" ) ;
            			
                        recv_pos = 0 ;
                        
            			if( s_reply.startsWith( "205^" ) ) {
                			int s_pos = 0 ;
                			int e_pos = 0 ;
                	    	// For a reply "205^16^" s_pos is 3 and e_pos 6, so sChannelAmt is
                	    	// "16". Without a second caret e_pos is -1, substring throws, and the
                	    	// catch block ends the task with the amount unchanged.
                	    	s_pos = s_reply.indexOf( "^" ) ;
                	    	e_pos = s_reply.indexOf( "^", (s_pos+1) ) ;
                			String sChannelAmt = s_reply.substring( s_pos+1, e_pos ) ;                		
                			Log.i("MobileView", "CH_Amt : " + sChannelAmt);
                			
                			iLexCardChannel = sChannelAmt ;
                			break ;
                        }
                    }

                    if( count >= 9 )
    	    			break ;
                    
                    count ++ ;
                    len = is.read(data ,recv_pos ,1024);
    			}
			}

			is.close() ;
			clientSocket.close() ;
			// Set here and in the catch block so completion is reported whatever the outcome.
			isGetChannel = true ;
		} catch (Exception e) {
			try {
				clientSocket.close() ;
			} catch(Exception ce) {}
			isGetChannel = true ;
			Log.i("MobileView", "Exception_GetChAmt : " + e.getMessage());
			e.printStackTrace();
			
			try { 
				Thread.sleep( 1000 ) ;
			} catch(Exception ex) {}
		}
	}
	
	public boolean isGetLexCardChannelEnd(){
		return isGetChannel ;
	}
	
	public String getLexCardChl() {
		return iLexCardChannel ;
	}
}
