/*
 * Streams still images for one channel of a device into one view of the live screen. run connects
 * to the settings IP and video port and logs in with "101^account^password^channel". It then reads
 * frames that each end with "$$boundary\r\n", decodes each from byte 4 up to the boundary as a
 * bitmap, and passes it to refreshImage with the view index. In frame mode it stops after one
 * frame and clears m_running, so later runs return at once until SetRunning(true).
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.TimerTask;

public class GetVideoThreadMotion extends TimerTask
{
	private boolean m_running = false ;
	Bitmap m_Bitmap = null ; 
	int mViewIdx , mCH ; 
	VacronViewerLive m_LiveActivity = null ;

	SettingsInfo settingsInfo;

	public GetVideoThreadMotion (VacronViewerLive activity, int viewIdx, int ch, SettingsInfo settingsInfo)
	{
		m_LiveActivity = activity ;

		this.settingsInfo = settingsInfo;

		m_running = true ;
		mViewIdx = viewIdx ;
		mCH = ch ;
	}

	public void SetParams ( Activity mainActivity ) {
	} 

	public void SetRunning(boolean running) {
		m_running = running ;
	}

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
		if( !m_running )
			return ;
		
		byte[] imageData = new byte[8192] ;
		
		Socket clientSocket = new Socket();
		try {
			int recv_pos = 0 ;
			int len ;
			

			clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 1500);
			InputStream is = clientSocket.getInputStream() ;
			OutputStream os = clientSocket.getOutputStream() ;
			
			String str = "101^" + settingsInfo.getUserAccount()+ "^" + settingsInfo.getUserPassword() + "^" + mCH +"$$boundary\r\n";
			os.write(str.getBytes()) ;
			
			// Reads append at most 1024 bytes at recv_pos. recv_pos is reset to 0 once past 7168
			// so writes stay inside the 8192-byte buffer, and the bytes held so far are dropped.
			len = is.read(imageData,recv_pos,1024);
			while(len != -1) {
				recv_pos += len ;
				if( recv_pos > 7168 )
					recv_pos = 0 ;
				
                int pos = findfrombuffer( imageData, recv_pos, ("$$boundary\r\n").getBytes(), ("$$boundary\r\n").length(), 1 ) ;
                if( pos > 0 ) {
        			// The first four bytes are skipped. decodeByteArray yields null for bytes it
        			// cannot decode, and refreshImage receives that null, called on this timer
        			// thread.
        			m_Bitmap = BitmapFactory.decodeByteArray(imageData, 4, (pos-4));
        			
        			m_LiveActivity.refreshImage( mViewIdx, m_Bitmap ) ;
        			// Keeps the bytes after the boundary for the next frame: with recv_pos 3000
        			// and pos 2500, the 488 bytes from offset 2512 move to the front and recv_pos
        			// becomes 488.
        			int tail = recv_pos - (pos + ("$$boundary\r\n").length()) ;
        			System.arraycopy(imageData, pos + ("$$boundary\r\n").length(), imageData, 0, tail) ;
        			recv_pos = tail ;
        			
        			// 判斷是否為單畫面 ( 若是则中斷連線 )
        			if( m_LiveActivity.m_bFrameMode ) {
        				m_running = false ;
        				break ;
        			}
                }
                
                len = is.read(imageData,recv_pos,1024) ;
			}

			is.close() ;
			clientSocket.close() ;

		} catch (Exception e) {
			Log.d("MobileView", "Exception_GetVideo : " + e.getMessage());
			try {
				clientSocket.close() ;
			} catch(Exception ex) {}
			e.printStackTrace();
			
			try { 
				Thread.sleep( 1000 ) ;
			} catch(Exception ex) {}
		}
	}
}
