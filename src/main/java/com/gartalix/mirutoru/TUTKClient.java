/*
 * Connects to a camera or recorder over the IOTCAPIs/AVAPIs peer-to-peer libraries, first
 * resolving the device UID from a MAC address, then either streams live or recorded video frames
 * into a shared buffer or asks the device for its info block. start() stores the parameters and
 * launches TUTKThread, which calls getDevice_UID (an HTTP lookup whose server name is cached in
 * SQLite), gets or reuses a session ID through the shared Util registry, opens an AV channel with
 * avClientStart2, and then runs VideoStream or the device-info request. Frames are handed over
 * through a flag: the caller sets it to "S", the thread fills videoBuffer and sets it to "F", and
 * getStreamData exposes the buffer and its size. The NVR_PlayBack_* methods run on the caller's
 * thread, share the same connect logic and exchange fixed-layout query packets built by the packet
 * helpers. setThreadStop ends every loop through a volatile flag and cancels a connect step that
 * is still in progress.
 */
package com.gartalix.mirutoru;

import android.database.Cursor;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalix.mirutoru.util.DBService;
import com.gartalix.mirutoru.util.Util;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Each instance holds one connection's state (session ID, AV index, buffers, flags), shared
 * between its worker threads and the caller's thread with no locking beyond the volatile fields.
 */
public class TUTKClient {
    /**
     * I/O control type codes passed to avSendIOCtrl or awaited with avRecvIOCtrl; each request
     * code must match what the device answers, and each RESP code is what avRecvIOCtrl filters on.
     */
    private final int IOTYPE_USER_IPCAM_STOP								   = 0x02ff;        

	//getRequest和getResponse
	private final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ                   = 0x0326;
	
	private final int IOTYPE_USER_IPCAM_START			                       = 0x01ff;
	
	private final int IOTYPE_USER_IPCAM_DEVINFO_REQ				               = 0x0330;        
	private final int IOTYPE_USER_IPCAM_DEVINFO_RESP			               = 0x0331;        

	
	//getRequest和getResponse
	private final int IOTYPE_USER_IPCAM_GETRCD_DURATION_REQ                    = 0x0316; 
	private final int IOTYPE_USER_IPCAM_GETRCD_DURATION_RESP                   = 0x0317;
	
	private final int IOTYPE_USER_IPCAM_GETRECORD_REQ 				           = 0x0312;        
	private final int IOTYPE_USER_IPCAM_GETRECORD_RESP			               = 0x0313;        
	

	/**
	 * Tag and version are copied, in that order, into the first eight bytes of the 32-byte storage
	 * query block built by PB_GET_SEGMENTS.
	 */
	private final String STORAGE_QUERY_PACKET_TAG = "STOR";
	
	private final String STORAGE_QUERY_PACKET_VERSION = "V100";	
	
	/**
	 * Command codes written after the tag and version; any value above zero makes the header
	 * builder mark the request as a segment query (actType 1).
	 */
	private final int QUERY_PB_GET_SEGMENTS = 0x03;
	private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 0x0A;
	private final int QUERY_PB_GET_CHANNEL_START_END = 0x0B;
	
	private final long lDiffTime = 1000 * 8;
	
	private final long lDiffTimePlayback = 1000 * 15;
	
	/**
	 * Login pair used instead of sAccount/sPassword when the run type is not "1" and by
	 * NVR_PlayBack_Connect.
	 */
	private final String sMAC_Acc = "DEVICE_ACCOUNT";
	private final String sMAC_Pass = "DEVICE_PASSWORD";
	
	/**
	 * videoBuffer is sized to VIDEO_BUF_SIZE (256 KiB), the largest frame avRecvFrameData2 may
	 * write; FRAME_INFO_SIZE (32) is also the unit for the storage query blocks and the playback
	 * response chunks.
	 */
	final int VIDEO_BUF_SIZE = 262144;  
	final int FRAME_INFO_SIZE = 32;
	final int MAC_INFO_SIZE = 128;
	
	/**
	 * MAC passed to start(); it is the key for the UID lookup in getDevice_UID.
	 */
	private String MAC_Address = "";
	
	/**
	 * -1 means no session or channel; TUTKThread resets both at the start of every reconnect pass,
	 * and registry values of 99900 and above are markers, not real sessions.
	 */
	private int sid = -1;
	private int avIndex = -1;
	/**
	 * Zero-based slot index (id - 1): the AV channel for run types other than "1", the index into
	 * Util's run-channel table, and the factor for the startup delays; NVR_PlayBack_Connect sets
	 * it to 0.
	 */
	private int ThreadID = 0;
	
	/**
	 * Frame handshake flag: "S" asks VideoStream to receive the next frame, and VideoStream sets
	 * it to "F" once videoBuffer holds one.
	 */
	private String sGetStreamData = "";
	private String sGetMACData = "";
	
	/**
	 * The one-element int arrays are out parameters for avRecvFrameData2; videoBuffer is handed
	 * out by reference, so the next receive, which only starts after the flag returns to "S",
	 * overwrites what the caller read.
	 */
	private byte[] frameInfo = new byte[FRAME_INFO_SIZE];
	private byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
	private int[] frameNumber = new int[1];
	private int[] ActualFrameSize = new int[1];
	private int[] ExpectedFrameSize = new int[1];
	private int[] ActualFrameInfoSize = new int[1];
	
	private Thread tutkThread = null;
	private Thread tutkGetMACThread = null;
	/**
	 * Set once an AV channel has been opened, and cleared again at the start of every reconnect
	 * pass.
	 */
	private volatile boolean isRunVideoThread = false;
	private int iChannel = 0;
	/**
	 * Set by setThreadStop and never cleared in this class; every loop checks it together with
	 * Util.bLiveIsRunningForTUTK.
	 */
	private volatile boolean bThreadStop = false;
	
	/**
	 * Selects resType 1 (big stream) or 0 (small) in every request header built from now on.
	 */
	private boolean isBigStreamData = false;
	
	/**
	 * True only while IOTC_Connect_ByUID_Parallel or avClientStart2 is in progress, so
	 * setThreadStop knows whether to call avClientExit or release the 99901 claim.
	 */
	private volatile boolean bIsGetSID = false;
	private volatile boolean bIsGetAVIndex = false;
	
	private String sAccount = "";
	private String sPassword = "";
	
	/**
	 * "1" streams video with the caller's account; any other value runs the device-info request
	 * and ends the thread.
	 */
	private String sRunType = "1";
	
	/**
	 * Filled by recvMACAddressThread; on failure it is replaced by null with size 0, so getMACData
	 * can return null data.
	 */
	private byte[]	bMACInfo = new byte[MAC_INFO_SIZE];
	private int iRecvMAC_DATA_SIZE = MAC_INFO_SIZE;
	
	private boolean bIsGetStreamDataTimeout = false;
	
	private int iIsGetAvClientStartFailCoount = 0;
	
	/**
	 * A non-empty value switches VideoStream to playback: the start request carries this time, and
	 * the closing request asks for a record instead of sending STOP.
	 */
	private String playBack_StartTime = "";
	
	private boolean bIsIPCam = false;
	
	/**
	 * Used for UI updates and as the context for DBService; when null, the server-name cache is
	 * skipped and the HTTP lookup runs every time.
	 */
	private VacronViewerLive m_MainActivity = null;
	private int mViewIdx = 0;
	
	private TextView crrTextView = null;
	
	private boolean bReset = false;
	
	/**
	 * Empty until getDevice_UID resolves it; the run loop stops as soon as it is empty.
	 */
	private String sUID = "";
	
	public TUTKClient(){
		
	}
	
	/**
	 * Stores the settings and starts a new TUTKThread; id is expected to be 1..16, and
	 * out-of-range values are only logged. Calling this twice starts a second thread that shares
	 * the same fields.
	 */
	public void start(String mac, int channel, boolean big, String acc, String pass, String flag, int id, String playbackstarttime, boolean isIPCam, VacronViewerLive vvl, int index, TextView tt){
		MAC_Address = mac;
		iChannel = channel;		

		
		isBigStreamData = big;
		
		sAccount = acc;
		sPassword = pass;
		
		sRunType = flag;
		
		ThreadID = id-1;
		
		
		playBack_StartTime = playbackstarttime;
		
		bIsIPCam = isIPCam;
		
		m_MainActivity = vvl;
		mViewIdx = index;
		crrTextView = tt;
		
		
		// For example, id 3 gives ThreadID 2, which later means a 150 ms sleep before the first
		// UID check (50 + 2 × 50).
		if (ThreadID < 0 || ThreadID >= 16){
			Log.e("TAG", "ThreadID:" + ThreadID);
		}
		
		tutkThread = new TUTKThread();
		tutkThread.start();
	}
	
	/**
	 * Called from worker threads; the text view and message are captured in finals because the
	 * Runnable runs later on the UI thread, and m_MainActivity must be non-null.
	 */
	public void setStatusText(String _statusText, TextView _statusTextView)
	{

		final String statusText = _statusText;
		final TextView statusTextView = _statusTextView;
		
		// show status text
		ImageView currImageView = m_MainActivity.getCrrImageView(mViewIdx);
		final ImageView currImageView2 = currImageView;
		
		m_MainActivity.runOnUiThread(new Runnable() {
			// Field initializers of the anonymous Runnable run when it is constructed, so these
			// two resource strings are read on the calling thread.
			String strNoNetWork = m_MainActivity.getResources().getString(R.string.Status_Network_no_connect);
			String strUnknownHost = m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved);
			
			@Override
			public void run() { 
				statusTextView.setText(statusText);
				
				// Only the no-network and unresolved-host messages also switch the image view to
				// the black highlight background; other status texts leave the image unchanged.
				if (statusText.equals(strNoNetWork) || statusText.equals(strUnknownHost)){
					currImageView2.setImageDrawable(m_MainActivity.getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
				} 
			}
		});
	}	
	
	public void setplayBack_StartTime(String currTime){
		playBack_StartTime = currTime;
	}
	
	/**
	 * Clearing the flag affects the next header built; setting bReset makes VideoStream leave its
	 * loop, and the run loop then reconnects and restarts the stream with resType 0.
	 */
	public void resetBigStreamToSmallStream(){
		isBigStreamData = false;
		bReset = true;
	}
	
	/**
	 * With an empty start time it sends a plain START header (command 0, zeroed query block); with
	 * a time it sends a GETRECORD_REQ whose header carries the time and segment flag. It returns
	 * false only when avSendIOCtrl returns a negative code and does not wait for a reply.
	 */
	private boolean start_ipcam_stream(int avIndex, int pbType){
		byte[] av_buf = null;
		int pb_cmd = 0;
		
		if (playBack_StartTime != null && !playBack_StartTime.equals("")){
			pb_cmd = 0x270F;
		}
		
		
		av_buf = proc_NVR_PlayBack_Get_SEGMEMNTS_HEAD_Struct(pb_cmd, playBack_StartTime, pbType, iChannel);
		
		boolean bIsOK = true;
		int ret = 0;
		
		if (playBack_StartTime == null || playBack_StartTime.equals("")){
		   ret = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_START, av_buf, av_buf.length);	
		} else {
		   ret = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_GETRECORD_REQ, av_buf, av_buf.length);		
		}
		
		if (ret < 0)
		{
			bIsOK = false;
			Log.i("TAG", "008 start_ipcam_stream failed(IOTYPE_USER_IPCAM_START):" + ret + " ,channel:" + iChannel + "ThreadID:" + ThreadID);
		} 
		
		return bIsOK;
	}
    
    /**
     * Builds a 72-byte header: five 4-byte ints encoded by Util.toByteArray2 (channel, actType,
     * resType, pbType, pbSpeed) fill bytes 0..19, the start time fills bytes 20..39 and the
     * 32-byte query block fills bytes 40..71. For example, command 0 on a big stream, channel 2,
     * gives actType 0 at 4..7, resType 1 at 8..11, speed 1 at 16..19 and zeros from byte 20 on.
     */
    private byte[] proc_NVR_PlayBack_Get_SEGMEMNTS_HEAD_Struct(int QUERY_PB_GET_CMD, String spbStartTime, int pbType, int channel){
		int	actType = 0; //default value
		int resType;
		int pbSpeed = 1; //default value
		byte[] pbStartTime = new byte[20];
		
		int pos = 0;

		byte[] data = new byte[72];
		
		for (int i = 0; i < 72; i++){
			data[i] = 0x0;
		}
		
		for(int i = 0; i < 20; i++){
			pbStartTime[i] = 0x0;
		}
		
		// 1 for the big stream, 0 for the small stream.
		if (isBigStreamData == true){
			resType = 1;
		} else{
			resType = 0;
		}
		
		
		
		byte[] STORAGE_QUERY_T;
		
		//---------------------
		if(QUERY_PB_GET_CMD > 0)
		{
			actType = 1; // get segments
			
			STORAGE_QUERY_T = PB_GET_SEGMENTS(QUERY_PB_GET_CMD);	
			
			if (spbStartTime != null && spbStartTime.equals("") == false){
				// Exactly 19 bytes are copied, so the string must encode to at least 19 bytes or
				// arraycopy throws; byte 39 of the header stays zero after the time.
				System.arraycopy(spbStartTime.getBytes(), 0, pbStartTime, 0, 19);
				
				Log.i("TAG", "spbStartTime:" + spbStartTime);
			}
		} else {
			STORAGE_QUERY_T = new byte[FRAME_INFO_SIZE];
			for (int i = 0; i < FRAME_INFO_SIZE; i++){
				STORAGE_QUERY_T[i] = 0x0;
			}
		}
		
		// 20 byte
		System.arraycopy(Util.toByteArray2(channel), 0, data, pos, 4);
		pos += 4;
		
		System.arraycopy(Util.toByteArray2(actType), 0, data, pos, 4);
		pos += 4;
		
		System.arraycopy(Util.toByteArray2(resType), 0, data, pos, 4);
		pos += 4;
		
		System.arraycopy(Util.toByteArray2(pbType), 0, data, pos, 4);
		pos += 4;
		
		System.arraycopy(Util.toByteArray2(pbSpeed), 0, data, pos, 4);
		pos += 4;
		
		// 20 byte
		System.arraycopy(pbStartTime, 0, data, pos, 20);
		pos += 20;
		
    	// 32 byte
		System.arraycopy(STORAGE_QUERY_T, 0, data, pos, FRAME_INFO_SIZE);
		pos += FRAME_INFO_SIZE;
	
		
		return data;
    }
     
    
    /**
     * Builds the 32-byte storage query block: "STOR" at 0..3, "V100" at 4..7, the command int at
     * 8..11 and zeros after that; for QUERY_PB_GET_SEGMENTS, bytes 8..11 hold the encoding of 3.
     */
    private byte[] PB_GET_SEGMENTS(int QUERY_PB_GET_CMD){
    	byte[] data = new byte[FRAME_INFO_SIZE];
    	
    	for (int i = 0; i < FRAME_INFO_SIZE; i++){
    		data[i] = 0x0;
    	}
    	
    	int pos = 0;
    	
    	//4 byte
		System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, data, pos, STORAGE_QUERY_PACKET_TAG.getBytes().length);
		pos += STORAGE_QUERY_PACKET_TAG.getBytes().length;
		
    	//4 byte
		System.arraycopy(STORAGE_QUERY_PACKET_VERSION.getBytes(), 0, data, pos, STORAGE_QUERY_PACKET_VERSION.getBytes().length);
		pos += STORAGE_QUERY_PACKET_VERSION.getBytes().length;
		
		//4 byte
		System.arraycopy(Util.toByteArray2(QUERY_PB_GET_CMD), 0, data, pos, 4);
		pos += 4;
    	
		return data;
    }
    
    /**
     * Builds the 32-byte follow-up block for the start/end query: the first 4 raw bytes of
     * SegmentNumber (which needs at least 4 bytes), then the channel int, then 24 zero bytes.
     */
    private byte[] PB_SEND_GET_CHANNEL_START_END_T(int channel, byte[] SegmentNumber){
    	byte[] data = new byte[FRAME_INFO_SIZE];
    	
    	for (int i = 0; i < FRAME_INFO_SIZE; i++){
    		data[i] = 0x0;
    	}
    	
    	int pos = 0;
    	
    	//4 byte
		System.arraycopy(SegmentNumber, 0, data, pos, 4);
		pos += 4;
		
    	//4 byte
		System.arraycopy(Util.toByteArray2(channel), 0, data, pos, 4);
		pos += 4;
    	
		return data;
    }
    
    /**
     * Builds a 64-byte block: segment number at 0..3, channel at 4..7, start time in a 20-byte
     * field from 8, end time in a 20-byte field from 28 and 16 zero bytes at the end; pos always
     * moves by 20, so each time string must fit in 20 bytes.
     */
    private byte[] PB_GET_MAIN_INDEX_BY_TIME_T(int channel, byte[] SegmentNumber, String startTime, String endTime){
    	byte[] data = new byte[FRAME_INFO_SIZE * 2];
    	
    	for (int i = 0; i < FRAME_INFO_SIZE * 2; i++){
    		data[i] = 0x0;
    	}
    	
    	int pos = 0;
    	
    	//4 byte
		System.arraycopy(SegmentNumber, 0, data, pos, 4);
		pos += 4;
		
    	//4 byte
		System.arraycopy(Util.toByteArray2(channel), 0, data, pos, 4);
		pos += 4;
    	
    	//20 byte
		System.arraycopy(startTime.getBytes(), 0, data, pos, startTime.length());
		pos += 20;
		
    	//20 byte
		System.arraycopy(endTime.getBytes(), 0, data, pos, endTime.length());
		pos += 20;
		
		return data;
    }
    
	/**
	 * Loops until sUID is set, the thread is stopped or live mode ends, sleeping 50 + 50 × id ms
	 * on each pass. A thread that finds no record, or an empty record it claimed itself, fetches
	 * the server name and then asks for the UID every 3.5 s. A thread that finds a record claimed
	 * by another thread keeps polling until the UID shows up. It returns true only if the UID was
	 * set during this call: with sUID already set on entry the loop never runs and the result is
	 * false.
	 */
	private boolean getDevice_UID(String MAC, String threadID){
	  boolean rtnValue = false;
	  
	  while(Util.bLiveIsRunningForTUTK && bThreadStop==false && MAC != null && !MAC.equals("") && sUID != null && sUID.equals("")){
		 try{
			int iTmpThreadID = Integer.valueOf(threadID).intValue();
			// A non-numeric threadID throws here and is caught below; thread "2" sleeps 150 ms per
			// pass.
			int iSleepTime = 50 + iTmpThreadID * 50;
			
			Thread.sleep(iSleepTime);
			
			/////////////////////////////////////////////////////////////////////////////////////
			//  get p2p data && servername
			/////////////////////////////////////////////////////////////////////////////////////
			String[] p2pData = Util.get_p2pDynamic_UID(MAC);

			// Element 1 of the record is read as the UID and element 2 is compared with the thread
			// id that claimed the lookup.
			if (p2pData == null || (p2pData != null && p2pData[1].equals("") && p2pData[2].equals(String.valueOf(threadID)))){
				// Writing an empty UID under this thread's id claims the lookup, so threads with
				// other ids wait in the else branch instead of querying the server too.
				Util.Add_p2pDynamic(MAC, "", threadID);
				
				String strServerName = getServerNameFromSQLite();
				// When the server-name request also gives nothing, strServerName stays empty, the
				// inner loop is skipped and the outer loop retries after its sleep.
				if (strServerName.equals("")){
					String servnamereqURL = "http://p2p01.example/cloudWeb/p2pAction.do?method=cliegetservname";
					
					String ResData	= getServerData(servnamereqURL);
						
					if (ResData != null && ResData.equals("") == false){
						// getString throws if the key is missing; the outer catch logs it and the
						// outer loop tries again.
						final JSONObject jObj = new JSONObject(ResData);
							
						 strServerName = jObj.getString("servname");
						 
						if (strServerName != null && strServerName.equals("") == false) {
							insertServerNameToSQLite(strServerName);
						}
						
					} else {
						Log.i("TAG", "TT06 , ThreadID:" +  ThreadID);
					}
				} else {
					Log.i("TAG", "TT05 , ThreadID:" +  ThreadID);
				}
				
				
				// Re-read so the inner loop condition sees the record as written above.
				p2pData = Util.get_p2pDynamic_UID(MAC);
				
				
				//////////////////////////////////////////////////////////////////////////////////////
				//  get UID
				/////////////////////////////////////////////////////////////////////////////////////
				while(strServerName.equals("") == false && Util.bLiveIsRunningForTUTK && bThreadStop==false && p2pData != null && p2pData[1].equals("")){

					String UIDreqURL = "http://" + strServerName + "/cloudWeb/p2pAction.do?method=clieconnreq&version=001&deviceid=" + MAC;
					
					String ResData = getServerData(UIDreqURL);
					
					if (ResData != null && ResData.equals("") == false){
					
						JSONObject jObj = new JSONObject(ResData);
						
						String  strUIDTmp = jObj.getString("uid");
					
						if (strUIDTmp != null && strUIDTmp.equals("") == false)
						{
							
							Log.i("TAG", "UID:" +  strUIDTmp);
							
							// Only a non-empty result from Util.UIDDecpty is accepted as the UID;
							// otherwise the loop waits 3.5 s and asks the server again.
							String strUIDTmp01 = Util.UIDDecpty(strUIDTmp);
								
							if (strUIDTmp01 != null && strUIDTmp01.equals("") == false)
							{
								// Publishing the UID under the MAC lets other threads for the same
								// device take it from the else branch without a network call.
								Util.Add_p2pDynamic(MAC, new String(strUIDTmp01), threadID);	
									
								sUID = new String(strUIDTmp01);
									
								rtnValue =  true;
								
								break;
							} else{
								Log.i("TAG", "TT13 , ThreadID:" +  ThreadID);
							}
								
						} else {
							Log.i("TAG", "TT12 , ThreadID:" +  ThreadID);
						}
					} else {
						Log.i("TAG", "TT10 , ThreadID:" +  ThreadID);
					}
					
					Thread.sleep(3500);
				}
					
					
				
			} else {
				if (p2pData != null && p2pData[1].equals("") == false)
				{
					sUID = p2pData[1];	
					rtnValue = true;
					break;
				} 
			}
		 } catch(Exception e){
			 Log.e("TAG", "TUTKClient B01:" + e.getMessage());
		     e.printStackTrace(); 
		 }
		 }

		 return rtnValue;
	}
    
    /**
     * Sends a POST with an empty form body and returns the URL-decoded UTF-8 body only for HTTP
     * 200; any other status, an empty body or an exception gives "". The connection manager is
     * shut down in finally, so every call uses a new client.
     */
    private String getServerData(String urlStr){
    	String response = "";
    	
   	    HttpPost hp	= new HttpPost(urlStr);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpClient hc = null;
	    	
	    try {
	    	UrlEncodedFormEntity urf = new UrlEncodedFormEntity(params, "UTF-8");
	    	hp.setEntity(urf);
	    
				    	
	    	hc = new DefaultHttpClient();
	    	HttpResponse hr = hc.execute(hp);
	    
	    	if(hr.getStatusLine().getStatusCode() == 200){
   	    		     			   
   	    		response = EntityUtils.toString(hr.getEntity());
   	    		
   	    		if (response.equals("") == false){
   	    			response = URLDecoder.decode(response, "UTF-8");
   	    		}
   	    	}
	    } catch (Exception e) {
	    	 Log.e("TAG", "TUTKClient getServerData():" + e.toString());
	    } finally {
	    	if (hc != null) {
	    		hc.getConnectionManager().shutdown();
	    	}
	    }
	    
	    return response;
    }
    
    /**
     * Returns the cached server name only when the first server_data row has a servertime under 12
     * hours old (43,200,000 ms): stored 1,000,000,000 with now 1,040,000,000 is 40,000,000 ms old
     * and is used, while 50,000,000 ms old returns "". A null activity, empty table, empty time or
     * any exception such as a non-numeric time also returns "".
     */
    private String getServerNameFromSQLite()
	{
		String strServerName = ""; 
		DBService db = null;
		Cursor cursor = null;
		
		if (m_MainActivity != null) {
			try
			{
				db = new DBService(m_MainActivity);
				
				String sql = " select servername, servertime from server_data ";
				cursor = db.executeQuery(sql, new String[]{});
				
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					
					String strRecTime = cursor.getString(cursor.getColumnIndex("servertime"));
					
					if (strRecTime != null && strRecTime.equals("") == false)
					{
						Date dd = new Date();
						long currTime = dd.getTime();
						
						long lRecTime = Long.parseLong(strRecTime);
						
						if (currTime - lRecTime < 12 * 60 * 60 * 1000) 
						{
							strServerName = cursor.getString(cursor.getColumnIndex("servername"));
						}
					}
				}
			}
			catch(Exception e)
			{
				 Log.e("TAG", "TUTKClient getServerName:" + e.getMessage());
				 e.printStackTrace(); 
				 
			}
			finally
			{
				if (cursor != null) {
					cursor.close();
				}
				
				if (db != null){
					db.close();
				}
			}
		}
			
		return strServerName;
		
		
	}

	/**
	 * Deletes every row before inserting, so the table keeps a single row whose time restarts the
	 * 12-hour window; the two statements run separately, so if the insert fails the table is left
	 * empty and the next lookup goes to the network.
	 */
	private void insertServerNameToSQLite(String servName)
	{
		DBService db = null;
		
		Date dd = new Date();
		long currTime = dd.getTime();
		
		if (m_MainActivity != null) {
			
			try
			{
				db = new DBService(m_MainActivity);
				
				String sql01 = " delete from server_data ";
			
				String sql02 = " insert into server_data(servername, servertime) values(?, ?)";
				
				
				db.executeUpdate(sql01, new Object[]{});	
				db.executeUpdate(sql02, new Object[]{servName, String.valueOf(currTime)});
			}
			catch(Exception e)
			{
				 Log.e("TAG", "TUTKClient getServerName:" + e.getMessage());
				 e.printStackTrace(); 
			}
			finally
			{
				if (db != null){
					db.close();
				}
			}
		}

		
	}
    
    /**
     * Makes up to two attempts on the calling thread: connect, send the segment query header as
     * GETRCD_DURATION_REQ, then read two 32-byte GETRCD_DURATION_RESP replies, each waiting up to
     * 5000 ms, into a 64-byte result. On failure the zero-filled or half-filled array is returned,
     * and any exception stops the attempts at once.
     */
    public byte[] NVR_PlayBack_PB_GET_SEGMENTS(String MAC, final int channel) 
    {
    	byte[] bPB_GET_SEGMENTS_RESP_Value = new byte[FRAME_INFO_SIZE * 2]; 
    	
        int a = 0;
        
        while (a < 2) {
			
        	try 
        	{ 				
        		boolean tmpA01 = NVR_PlayBack_Connect(MAC);
        		
				if (tmpA01 == true) 
				{
					byte[] av_buf = null;
					int pb_cmd = QUERY_PB_GET_SEGMENTS;
					av_buf = proc_NVR_PlayBack_Get_SEGMEMNTS_HEAD_Struct(pb_cmd, "", 0, channel);
					
					int ret = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_GETRCD_DURATION_REQ, av_buf, av_buf.length);	
					if (ret < 0) 
					{
						Log.i("TAG", "P008 avRecvIOCtrl Fail ret:" + ret);	
						Thread.sleep(200);
					} else {
						byte[] tmp01 = new byte[FRAME_INFO_SIZE];
						int[] typeArr01 = { IOTYPE_USER_IPCAM_GETRCD_DURATION_RESP};
						ret = AVAPIs.avRecvIOCtrl(avIndex, typeArr01, tmp01, tmp01.length, 5000);	 //wait for response						
						
						if (ret < 0) 
						{
							Log.i("TAG", "P009 avRecvIOCtrl Fail ret:" + ret);
							Thread.sleep(200);
						} else {
							System.arraycopy(tmp01, 0, bPB_GET_SEGMENTS_RESP_Value, 0, FRAME_INFO_SIZE);
							
							byte[] tmp02 = new byte[FRAME_INFO_SIZE];
							ret = AVAPIs.avRecvIOCtrl(avIndex, typeArr01, tmp02, tmp02.length, 5000);	 //wait for response						
							
							if (ret < 0) 
							{
								Log.i("TAG", "P019 avRecvIOCtrl Fail ret:" + ret);
								Thread.sleep(200);
							} else {
								System.arraycopy(tmp02, 0, bPB_GET_SEGMENTS_RESP_Value, FRAME_INFO_SIZE, FRAME_INFO_SIZE);
								
								Log.i("TAG", "P015 avRecvIOCtrl Success ret:" + ret);
								
								return bPB_GET_SEGMENTS_RESP_Value;
							}
						}						
					}	
					
				} else {
					// A failed connect resets Util's shared run-channel table and connection
					// records for all devices, not only this one.
					Log.i("TAG", "Can not connect to Device !!");
					
					Util.initTUTK_Run_Channel();
					// メモリーから消す
					Util.clearALL_alTUTK_Connect_Data();
					
					Thread.sleep(100);
				}
				
			} catch (Exception e) 
			{
				e.printStackTrace();
				
				Log.e("TAG", "P010 " + e.getMessage());	
				
				break;
				
			}
			
			a = a + 1;
		}	
		
		return bPB_GET_SEGMENTS_RESP_Value;
    }
    
    /**
     * Does not connect by itself: it relies on avIndex left by an earlier
     * NVR_PlayBack_PB_GET_SEGMENTS call. Up to three attempts each send the start/end query header
     * and the segment block, then read a 32-byte and a 64-byte reply into a 96-byte result (32 +
     * 64).
     */
    public byte[] NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time(final int channel, byte[] SegmentNumber) 
    {
    	byte[] bRECV_GET_CHANNEL_START_END_T_Value = new byte[FRAME_INFO_SIZE * 3]; 

        int a = 0;
    	
    	while (a < 3) {
			
            try 
            {
            	byte[] av_buf = null;
				int pb_cmd = QUERY_PB_GET_CHANNEL_START_END;	
				av_buf = proc_NVR_PlayBack_Get_SEGMEMNTS_HEAD_Struct(pb_cmd, "", 0, channel);					
				int ret = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_GETRCD_DURATION_REQ, av_buf, av_buf.length);
				
				if (ret < 0) 
				{
					Log.i("TAG", "P020 avRecvIOCtrl Fail ret:" + ret);
					Thread.sleep(200);
				} else {
					av_buf = PB_SEND_GET_CHANNEL_START_END_T(channel, SegmentNumber);
                    ret = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_GETRCD_DURATION_REQ, av_buf, av_buf.length);					
					
                    if (ret < 0) 
    				{
    					Log.i("TAG", "P026 avRecvIOCtrl Fail ret:" + ret);
    					Thread.sleep(200);
    				} else {
    					byte[] tmp01 = new byte[FRAME_INFO_SIZE];
    					int[] typeArr01 = { IOTYPE_USER_IPCAM_GETRCD_DURATION_RESP};
    				 	ret = AVAPIs.avRecvIOCtrl(avIndex, typeArr01, tmp01, tmp01.length, 5000);							
    					
    					if (ret < 0) 
        				{
        					Log.i("TAG", "P021 avRecvIOCtrl Fail ret:" + ret);
        					Thread.sleep(200);
        				} else {
        					System.arraycopy(tmp01, 0, bRECV_GET_CHANNEL_START_END_T_Value, 0, FRAME_INFO_SIZE);
        					
        					byte[] tmp02 = new byte[FRAME_INFO_SIZE * 2];			
        			    	ret = AVAPIs.avRecvIOCtrl(avIndex, typeArr01, tmp02, tmp02.length, 5000);	 								
        					
        			    	if (ret < 0) 
            				{
            					Log.i("TAG", "P025 avRecvIOCtrl Fail ret:" + ret);
            					Thread.sleep(200);
            				} else {
            					System.arraycopy(tmp02, 0, bRECV_GET_CHANNEL_START_END_T_Value, FRAME_INFO_SIZE, FRAME_INFO_SIZE * 2);
                				Log.i("TAG", "P022 avRecvIOCtrl Success ret:" + ret);
                				
                				return bRECV_GET_CHANNEL_START_END_T_Value;
            				}
        				}	
    				}
				}				  
				
			} catch (Exception e) 
			{
				e.printStackTrace();
				
				Log.e("TAG", "P023 " + e.getMessage());				
				
				break;
			}
            
            a = a + 1;
    	}
    	
    	return bRECV_GET_CHANNEL_START_END_T_Value;
	}
	
    /**
     * Uses the avIndex from an earlier connect; up to three attempts send the main-index header
     * and the 64-byte time block, then read replies of 32, 32 and 68 bytes into a 132-byte result
     * (4 × 32 + 4). Callers must allow null: a failed second read sets the result to null, and if
     * the last attempt ends there, null is returned.
     */
    public byte[] NVR_PlayBack_PB_GET_MAIN_INDEX(final int channel, byte[] SegmentNumber, String startTime, String endTime) 
    {
    	byte[] bRECV_GET_MAIN_INDEX_Value = new byte[FRAME_INFO_SIZE * 4 + 4];
    	
    	int a = 0;
		
    	while (a < 3) {
			
            try 
            {         
            	
            	byte[] av_buf = null;
            	
				int pb_cmd = QUERY_PB_GET_MAIN_INDEX_BY_TIME;
				av_buf = proc_NVR_PlayBack_Get_SEGMEMNTS_HEAD_Struct(pb_cmd, "", 0, channel);					
				int ret = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_GETRCD_DURATION_REQ, av_buf, av_buf.length);
				
				if (ret < 0) 
				{
					Log.i("TAG", "P030 avRecvIOCtrl Fail ret:" + ret);
					Thread.sleep(200);
				} else {				
					av_buf = PB_GET_MAIN_INDEX_BY_TIME_T(channel, SegmentNumber, startTime, endTime);
					
					ret = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_GETRCD_DURATION_REQ, av_buf, av_buf.length);					
										
					if (ret < 0) 
					{
						Log.i("TAG", "P037 avRecvIOCtrl Fail ret:" + ret);
						Thread.sleep(200);
					} else {
						byte[] tmp01 = new byte[FRAME_INFO_SIZE];
					    int[] typeArr01 = { IOTYPE_USER_IPCAM_GETRCD_DURATION_RESP};
						
					    ret = AVAPIs.avRecvIOCtrl(avIndex, typeArr01, tmp01, tmp01.length, 5000);									
					
						if (ret < 0) 
						{
							Log.i("TAG", "P031 avRecvIOCtrl Fail ret:" + ret);
							Thread.sleep(200);
						} else {
							// Reallocates after an earlier attempt set the result to null on a
							// failed second read.
							if (bRECV_GET_MAIN_INDEX_Value == null) {
								bRECV_GET_MAIN_INDEX_Value = new byte[FRAME_INFO_SIZE * 4 + 4];
							}
							System.arraycopy(tmp01, 0, bRECV_GET_MAIN_INDEX_Value, 0, FRAME_INFO_SIZE);

							byte[] tmp02 = new byte[FRAME_INFO_SIZE];			
							ret = AVAPIs.avRecvIOCtrl(avIndex, typeArr01, tmp02, tmp02.length, 5000);									
							
							if (ret < 0) 
							{
								bRECV_GET_MAIN_INDEX_Value = null;
								
								Log.i("TAG", "P035 avRecvIOCtrl Fail ret:" + ret);
								Thread.sleep(200);
							} else {

								System.arraycopy(tmp02, 0, bRECV_GET_MAIN_INDEX_Value, FRAME_INFO_SIZE, FRAME_INFO_SIZE);
								
								byte[] tmp03 = new byte[FRAME_INFO_SIZE + 36];			
								ret = AVAPIs.avRecvIOCtrl(avIndex, typeArr01, tmp03, tmp03.length, 5000);	 		 		 																		

								if (ret < 0) 
								{
									Log.i("TAG", "P036 avRecvIOCtrl Fail ret:" + ret);
									Thread.sleep(200);
								} else {
									System.arraycopy(tmp03, 0, bRECV_GET_MAIN_INDEX_Value, FRAME_INFO_SIZE * 2, FRAME_INFO_SIZE + 36);
								
									Log.i("TAG", "P032 avRecvIOCtrl Success ret:" + ret);

									return bRECV_GET_MAIN_INDEX_Value;
								}
							}
						}					
					}
					
				}				  
				
			} catch (Exception e) 
			{
				e.printStackTrace();
				
				Log.e("TAG", "P033 " + e.getMessage());
				
				break;
			}
            
            a = a + 1;
    	}
    	
    	return bRECV_GET_MAIN_INDEX_Value;
	}	
    
    
    
	/**
	 * Connects on slot 0: it sets ThreadID to 0 and uses run-channel slot 0 and AV channel 0. It
	 * resolves the UID, takes or creates the session through the registry, and reuses the avIndex
	 * stored for slot 0 if there is one; otherwise it makes up to 10 avClientStart2 calls. While
	 * another thread holds the 99901 claim, sid stays out of range and the method returns false.
	 */
	private boolean NVR_PlayBack_Connect(String MAC){
		  boolean rtnValue = false;
		  int iThreadID = 0;
		  ThreadID = 0;
		  
		  int iRet = -1;
		  
		  try{
			 if (Util.getTUTK_Initialize() == false){
			    Util.TUTK_Initialize();	
			 }
				
		     // Only runs when the library is initialized; otherwise sid keeps its earlier value
		     // and only the avIndex checks below decide the result.
		     if (Util.getTUTK_Initialize()) {
				 
				 boolean tmpA01 = getDevice_UID(MAC, String.valueOf(ThreadID));
				 if (tmpA01 == true) {
					Thread.sleep(1000);
				 }
				 
				 // get sid
				 if (!bThreadStop && sUID != null && !sUID.equals(""))
				 {
					 sid = Util.get_alTUTK_Connect_Data_SID(sUID);

					 // 99900: no session registered for this UID yet
					 if (sid == 99900) {							
						 Util.Add_alTUTK_Connect_Data(sUID, 99901); // sid getting... other thread can't not enter.
						 bIsGetSID = true;

						 int iTmpsid = IOTCAPIs.IOTC_Get_SessionID() ;
						 
						 if (iTmpsid >= 0){
							 sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(sUID, iTmpsid);
						 } else {
							Log.i("TAG", "P001 IOTCAPIs.IOTC_Get_SessionID(): SID" + iTmpsid);
						 }
						 	
						 bIsGetSID = false;
						 Log.i("TAG", "P002 call IOTC_Connect_ByUID(), sid:" + sid);						 
	    					
						 if (sid >= 0) {
								
							 Util.Add_alTUTK_Connect_Data(sUID, sid); 	
								
						 } else {
							 int iConnectSID = Util.get_alTUTK_Connect_Data_SID(sUID);
							 if (iConnectSID == 99901) {
							 	boolean bTmp = false;			
							 	
							 	// Fallback after a failed connect: it checks session slots 0..5
							 	// for a live one whose UID starts with sUID. Matching by prefix
							 	// allows the UID byte array to carry bytes after the UID text.
							 	St_SInfo   ss = new St_SInfo(); 		  
								for (int i = 0; i < 6; i++){
								 	
									 iRet  = -1;
									 
									 try{
									    iRet  = IOTCAPIs.IOTC_Session_Check(i, ss);
							        } catch (Exception e) {
							        }	
							 		 if (iRet == 0)
							 		 {
							 		 	String sTmp = new String(ss.UID);
							 		 	
							 		 	if (sTmp.startsWith(sUID)) {
							 		 		sid = i;
							 		 		
							 		 		bTmp = true;
							 		 		
							 		 		break;
							 		 	}
							 		 }
							    }
							 	
							    // With no match the claim for this UID is dropped so a later
							    // attempt can try again; with a match the slot number is stored as
							    // the session.
							    if (!bTmp) {
							    	Util.clear_alTUTK_Connect_Data(sUID);
							    } else {
							    	if (sid >= 0) {
							    		Util.Add_alTUTK_Connect_Data(sUID, sid);
							    	} 
							    }								    
							 } else if (Util.get_alTUTK_Connect_Data_SID(sUID) >= 0 && Util.get_alTUTK_Connect_Data_SID(sUID) < 99900) {
							 	sid = Util.get_alTUTK_Connect_Data_SID(sUID);
							 }
							   
						 }	    					

					 }
				 }		
					
			 }	

			
				
			 if (sid >= 0 && sid < 99900){

				 Log.i("TAG", "P005 sid:" + sid); 
				 Log.i("TAG", "P006 sid:" + Util.get_alTUTK_Connect_Data_SID(sUID));
				 
			 } else{

				 Thread.sleep(100);								
			 }
				
			 avIndex = Util.getTUTK_Run_ChannelAvIndex(iThreadID);
				
			 
			 Log.i("TAG", "P0061 avIndex:" + avIndex);
			 
			 // If slot 0 already holds an open channel and the session is valid, that channel is
			 // reused and avClientStart2 is skipped.
			 if (avIndex >= 0 && sid >= 0 && sid < 99900){
			     rtnValue = true;
			 } else {
				 int a = 0;
					
				 while (a < 10) {
						
					 if (sid >= 0 && sid < 99900){
					 
    	    					
						   long[] srvType = new long[1];
						   int[] reSend = new int[1];
						   reSend[0] = -1;
    	    					
						   bIsGetAVIndex = true;									
						   
						   // Clears buffered data on channel 0 before starting a client on it.
						   AVAPIs.avClientCleanBuf(iThreadID);
    	    					
						   if (Util.getTUTK_Run_Channel(iThreadID).equals("Y")){								
							   if (Util.getTUTK_Run_ChannelAvIndex(iThreadID) >= 0){
								   avIndex = Util.getTUTK_Run_ChannelAvIndex(iThreadID);
							   } else {
								   avIndex = AVAPIs.avClientStart2(sid, sMAC_Acc, sMAC_Pass, 5, srvType, iThreadID, reSend);	
							   }			
						   } else {
							   avIndex = AVAPIs.avClientStart2(sid, sMAC_Acc, sMAC_Pass, 5, srvType, iThreadID, reSend);	
						   }
    	    					
						   bIsGetAVIndex = false;						
    	    					
						   Log.i("TAG", "P003 call avClientStart2(" + avIndex + "), sid:" + sid      + ", channel:" + iChannel + ",ThreadID:" + ThreadID);
    	    					
						   if (!bThreadStop && avIndex >= 0){
							  
							    Log.i("TAG", "reSend[0]:" + reSend[0]);
									
								// Recording the index in the slot lets later connects on slot 0
								// reuse this channel.
								Util.lockTUTK_Run_Channel(iThreadID, avIndex);
									
								rtnValue = true;
								
								return rtnValue;
							 } else {
							    Log.i("TAG", "P004 avClientStart failed(" + avIndex + ") , channel:" + iChannel + ",ThreadID:" + iThreadID);		
							 	Thread.sleep(200);
							 }
					     }
    	    			
					a = a + 1;
				 }
			
			 }
				
		  } catch(Exception e) {
			  e.printStackTrace();		  
		  } finally{
			    bIsGetAVIndex = false;
			    bIsGetSID = false;
		  }	 	
		  
		  
		  return rtnValue;
	}
  
	/**
	 * Returns the device-info buffer by reference with its size; the values are final only once
	 * getsGetMACData() reads "F", and after a failure the data is null with size 0.
	 */
	public HashMap<String, Object> getMACData(){
		HashMap<String, Object> rtnValue = new HashMap<String, Object>();
		
		rtnValue.put("DATA", bMACInfo);
		rtnValue.put("DATASIZE", iRecvMAC_DATA_SIZE);
		
		return rtnValue;
	}
	
	public String getsGetMACData(){
		return sGetMACData;
	}
	
	public void setsGetMACData(String p){
		sGetMACData = p;
	}
	
	public void setStreamDataFlag(String flag){
		sGetStreamData = flag;
	}
	
	public String getStreamDataFlag(){
		return sGetStreamData;
	}
	
	public boolean getIsRunVideoThread(){
		return isRunVideoThread;
	}
	
	/**
	 * Sets the stop flag, then cancels work in progress. An avClientStart2 underway is ended with
	 * avClientExit on the same channel the start used (0 or iChannel for run type "1", ThreadID
	 * otherwise). A session connect underway has its 99901 claim released so other threads can
	 * connect. A channel that is already open is not closed here; the loops end when they see the
	 * flag.
	 */
	public void setThreadStop(){
		bThreadStop = true;

	    if (bIsGetAVIndex == true && sid >= 0){
	    	Log.i("TAG", "call avClientExit now!!");
	    	AVAPIs.avClientExit(sid, sRunType.equals("1") ? (bIsIPCam == true ? 0 : iChannel) : ThreadID);
	    	bIsGetAVIndex = false;
	    }
	    
	    if (bIsGetSID == true){	    	
	    	Log.i("TAG", "call IOTC_Connect_Stop now 2!!");
	    	
    		bIsGetSID = false;
		    		
    		// 同じUIDがあります。
    		if (Util.get_alTUTK_Connect_Data_SID(sUID) == 99901){
    			Util.clear_alTUTK_Connect_Data(sUID);
    		}	    		
	    }
	}
	
	/**
	 * Returns videoBuffer by reference with the last frame size; read it only after the flag reads
	 * "F", before setting it back to "S".
	 */
	public HashMap<String, Object> getStreamData(){
		HashMap<String, Object> rtnValue = new HashMap<String, Object>();
		
		rtnValue.put("DATA", videoBuffer);
		rtnValue.put("DATASIZE", ActualFrameSize[0]);
		
		return rtnValue;		
	}
	
	/**
	 * Waits up to 5000 ms for the device-info reply. It is started before getMACAddress sends the
	 * request. Whatever the outcome, it sets the flag to "F" and resets Util's shared tables for
	 * every device.
	 */
	private class recvMACAddressThread extends Thread{
		
		public recvMACAddressThread(){
			
		}
		
		@Override
		public void run(){
			int[] IOTYPE_USER_IPCAM_DEVINFO_R = {IOTYPE_USER_IPCAM_DEVINFO_RESP };
			
			int ret = AVAPIs.avRecvIOCtrl(avIndex, IOTYPE_USER_IPCAM_DEVINFO_R, bMACInfo, iRecvMAC_DATA_SIZE, 5000);
			
			// A negative return (timeout or error) is reported to callers as a null buffer with
			// size 0.
			if (ret < 0) 
			{
				bMACInfo = null;
				iRecvMAC_DATA_SIZE = 0;
			} 
			
			
			sGetMACData = "F";
			
			Util.initTUTK_Run_Channel();
			
			// すべてのデバイスと断開く
			Util.clearALL_alTUTK_Connect_Data();

		}
	}
	

	
	/**
	 * Resolves the UID once, then loops: each pass resets sid and avIndex, makes sure the library
	 * is initialized, waits 10 ms × (ThreadID + 1), gets a session, opens an AV channel and then
	 * streams or sends the device-info request. After VideoStream returns the loop reconnects; the
	 * device-info path leaves it at once. The loop ends when the UID is empty, stop is requested
	 * or live mode ends.
	 */
	private class TUTKThread extends Thread {

		
		public TUTKThread(){

		}
		
		@Override
		public void run(){

			int iAvClientStartCount = 0;
			
			iIsGetAvClientStartFailCoount = 0;
		      
		    boolean tmpA01 = getDevice_UID(MAC_Address, String.valueOf(ThreadID));

			if (tmpA01 == true) {
				try{
					Thread.sleep(500);
				} catch(Exception e){
									
				}
			}
			
		    while (true){
		      	
		    	 // If getDevice_UID ended without a UID (stop or live mode off), the thread ends
		    	 // here without connecting.
		    	 if (Util.bLiveIsRunningForTUTK && bThreadStop==false && sUID != null && !sUID.equals("")){

		       } else {
		    	   break;
		       }
		      
			    isRunVideoThread = false;
			 		 
    		 	bIsGetStreamDataTimeout = false;
    		 	
    		 	sid = -1;
    		 	avIndex = -1;

		        try {

		        	if (Util.getTUTK_Initialize() == false){
		       		    Util.TUTK_Initialize();
		       	    }
		        	
		        	if (Util.bLiveIsRunningForTUTK == false || bThreadStop == true || Util.getTUTK_Initialize() == false){

		        		Log.i("TAG", "Util.bLiveIsRunningForTUTK:" + Util.bLiveIsRunningForTUTK + " ,bThreadStop:" + bThreadStop+ ", Util.getTUTK_Initialize():" + Util.getTUTK_Initialize());

		        	} else {		        		
						// Staggers the threads: ThreadID 3 sleeps four times, about 40 ms, and the
						// wait stops early on stop.
						for (int i =0; i < ThreadID + 1; i++){
							if (Util.bLiveIsRunningForTUTK && bThreadStop==false){
								Thread.sleep(10);
							} else {
								break;
							}
						}
		        		
					    if (Util.bLiveIsRunningForTUTK && bThreadStop==false){
					    	
						 	// get sid
							sid = Util.get_alTUTK_Connect_Data_SID(sUID);

							// 99900: no session registered for this UID yet
							if (sid == 99900) {	   	    		 			
								// other thread could not access this block.
								Util.Add_alTUTK_Connect_Data(sUID, 99901); // sid getting... other thread can't not enter.
	   			    		 			
								bIsGetSID = true;
		   			    		 		
								if (Util.bLiveIsRunningForTUTK && bThreadStop==false){

									int iTmpsid = IOTCAPIs.IOTC_Get_SessionID() ;
									 
									if (iTmpsid >= 0){
									   sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(sUID, iTmpsid);
									} else {
										Log.i("TAG", "IOTCAPIs.IOTC_Get_SessionID(): SID" + iTmpsid);
									}
									 	
								} else {
									Log.i("TAG", "A32"); 
						   			sid = -1;
						   		}   			    		 		
			   			    		 		
						   		bIsGetSID = false;
			   			    		 		
						   		Log.i("TAG", "002 call IOTC_Connect_ByUID(), sid:" + sid + ", channel:" + iChannel + ",ThreadID:" + ThreadID);
			   			    		 		
			   			    	if (sid >= 0) {
						   			    		 			
			   			    	    Util.Add_alTUTK_Connect_Data(sUID, sid); 			   			    		 			
			   			    	} else {
			   			    	    
			   			    		// The connect failed; the 99901 claim is either replaced by a
			   			    		// session found through IOTC_Session_Check, cleared, or
			   			    		// already overwritten with a real session by another thread.
			   			    		int iConnectSID = Util.get_alTUTK_Connect_Data_SID(sUID);
			   			    		if (iConnectSID == 99901) {
			   			    		 	boolean bTmp = false;			
			   			    		 	
			   			    		 	St_SInfo   ss = new St_SInfo(); 	
			   			    		 	
			   			    			for (int i = 0; i < 6; i++){
			   			    		 		int iRet  = -1;
			   			    		 		
			   			    		 		try{
			   			    		 		   iRet  = IOTCAPIs.IOTC_Session_Check(i, ss);
			   				        	    } catch (Exception e) {
			   				        	    }

			   			    		 		   		   
			   			    		 		 if (iRet == 0)
			   			    		 		 {
			   			    		 		 	String sTmp = new String(ss.UID);
			   			    		 		 	
			   			    		 		 	if (sTmp.startsWith(sUID)) {
			   			    		 		 		sid = i;
			   			    		 		 		
			   			    		 		 		bTmp = true;
			   			    		 		 		
			   			    		 		 		break;
			   			    		 		 	}	 	
			   			    		 		 }
			   			    		 		   	
			   			    		 		}
			   			    		 		
			   			    		 		if (!bTmp){
			   			    		 		   Util.clear_alTUTK_Connect_Data(sUID);
			   			    		 		   Log.i("TAG", "ABC101");
			   			    		 		} else {
			   			    		 		   if (sid >= 0) {
			   			    		 		      Util.Add_alTUTK_Connect_Data(sUID, sid);	
			   			    		 		   }
			   			    		 		}
			   			    		 			
			   			    		 } else {
				   			    		 if (Util.get_alTUTK_Connect_Data_SID(sUID) >= 0 && Util.get_alTUTK_Connect_Data_SID(sUID) < 99900) {
				   			    		 	sid = Util.get_alTUTK_Connect_Data_SID(sUID);
				   			    		 }
			   			    		 }			    			    			    		 		
			   			    		 	
			   			    	}
			   			    		 		 
				   		  } else if (sid >= 0 && sid < 99900) {
				   			    	
				   			    	// 使えるように設定
				   			  Util.update_alTUTK_Connect_Data(sUID, sid, true);

				   			    	
				   		  } else{

								// sid is 99901, so another thread is connecting; after this short
								// wait the out-of-range branch below sleeps 800 ms and shows the
								// reconnection status before the next pass.
								Thread.sleep(20);	

				   		  }					    	
						} else {
							Log.i("TAG", "A27");
						}
								
					    if (sid >= 0 && sid < 99900 && bThreadStop==false && Util.bLiveIsRunningForTUTK) {   			    	 
					    		
					    	
			   	    		long[] srvType = new long[1];
			   	    		int[] reSend = new int[1];
			   	    		reSend[0] = -1;
			    			
			        		bIsGetAVIndex = true;
			     	    			
			    			// A slot marked "Y" with a stored index is reused; one marked "Y"
			    			// without a valid index is released and a new client is started.
			    			if(Util.getTUTK_Run_Channel(ThreadID).equals("Y")){								
			    				if (Util.getTUTK_Run_ChannelAvIndex(ThreadID) >= 0){
			           			    avIndex = Util.getTUTK_Run_ChannelAvIndex(ThreadID);
			    				} else {

									Util.releaseTUTK_Run_Channel(ThreadID);

									if (sRunType.equals("1")){
			    			        	// IP cameras always use AV channel 0 and recorders use
			    			        	// iChannel; setThreadStop's avClientExit uses the same
			    			        	// choice.
			    			        	avIndex = AVAPIs.avClientStart2(sid, sAccount, sPassword, 8, srvType, bIsIPCam == true ? 0 : iChannel, reSend); 
			    			        } else {				
			    			        	avIndex = AVAPIs.avClientStart2(sid, sMAC_Acc, sMAC_Pass, 8, srvType, ThreadID, reSend);   	
			    			        }	 
			    			        
			    				    iAvClientStartCount++;
			    				}			
				        	} else {
			        			if (sRunType.equals("1")){
			        			   avIndex = AVAPIs.avClientStart2(sid, sAccount, sPassword, 8, srvType, bIsIPCam == true ? 0 : iChannel, reSend); 
			        		    } else {				
			        			   avIndex = AVAPIs.avClientStart2(sid, sMAC_Acc, sMAC_Pass, 8, srvType, ThreadID, reSend);
			        		    }	   
			        			
			        			iAvClientStartCount++;
			        		} 
			    			
			    			
				        	bIsGetAVIndex = false;
			     	    			
				        	Log.i("TAG", "003 call avClientStart2(" + avIndex + "), sid:" + sid + ", channel:" + iChannel + ",ThreadID:" + ThreadID);
			     	    			
				        	if (bThreadStop==false && avIndex >= 0){
				        
				        	    iAvClientStartCount = 0;
					        	
					        	Log.i("TAG", "reSend[0]:" + reSend[0]);
			    				
			    				// Stores the new index in the slot so the next pass of this thread
			    				// reuses the channel.
			    				Util.lockTUTK_Run_Channel(ThreadID, avIndex);
			    				
			    				isRunVideoThread = true;
			     	    			
					        	if (sRunType.equals("1")){
						        		
						        	  // Blocks until the stream ends (stop, reset or a session
						        	  // error); clearing bReset afterwards lets the next pass
						        	  // stream normally at the new resolution.
						        	  VideoStream();
						        		
						        	  bReset = false;

						        	  iIsGetAvClientStartFailCoount++;
						        		
						        	  bIsGetStreamDataTimeout = false;

					        	} else {
					        		// The listener thread starts before the request is sent; the
					        		// result arrives on that thread, and this thread leaves the
					        		// loop after a short wait.
					        		tutkGetMACThread = new recvMACAddressThread();
					        		tutkGetMACThread.start();
					        		
				        	        getMACAddress();
					        		
					        		Thread.sleep(100);
					        		
					        		break;
					        	}
			        				       		 			
						     } else {
						        Log.i("TAG", "004 avClientStart failed(" + avIndex + ") , channel:" + iChannel + ",ThreadID:" + ThreadID);

					        	// Clears this thread's slot so the next pass starts a fresh client
					        	// instead of reusing a bad index.
					        	Util.clearTUTK_Run_Channel(ThreadID);	
					        	
					        	if (bThreadStop==false){

									Thread.sleep(100);
				        		}
						     }	     	    			 
			    	}else {
			    		
			    		if (bThreadStop==false && Util.bLiveIsRunningForTUTK){

			    			Thread.sleep(800);

			        		if (m_MainActivity != null){
			        			setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
			        		 }
			    		}

			    	}   
		        	}
		        } catch (Exception e) {
						
			       e.printStackTrace();
		         	 	 
		        } finally{
		      	    bIsGetAVIndex = false;
		      	    bIsGetSID = false;
		      	    	 
		      	    // Marks the session no longer in use by this pass, matching the true set when
		      	    // an existing session was reused.
		      	    if (sid >= 0 && sid < 99900)
		      	    {		      	    	
		      	       Util.update_alTUTK_Connect_Data(sUID, sid, false);
		      	    }
		        }
		      }
		       
            Log.i("TAG", "TUTKThread Close ,channel:" + iChannel + ",ThreadID:" + ThreadID);
	     
	  }
	    
	    /**
	     * Sends the start or playback request, then loops: it waits in 3 ms steps until the flag
	     * reads "S", receives one frame and acts on the return code. -20012 sleeps and retries;
	     * the lost, incomplete, oversized and memory codes are logged and retried; the codes
	     * logged as remote close, remote timeout, unusable session, invalid channel and Lite UID
	     * end the loop. Any other return counts as a frame and sets the flag to "F". The finally
	     * block always sends the closing request, even if the start send failed.
	     */
	    public void VideoStream() {
	    	
	    	long lTime = System.currentTimeMillis();
	    	Log.i("TAG", "VideoStream Start sid:" + sid + ", channel:" + iChannel + ",ThreadID:" + ThreadID);
		    
	    	try {	   
	    		
				int ret = 0;

	    	    // If the start request cannot be sent, the loop is skipped and only the closing
	    	    // request in finally goes out.
	    	    if (start_ipcam_stream(avIndex, 0) == true){               

	    	        while (Util.bLiveIsRunningForTUTK && bThreadStop==false && bReset==false)
			    	{
	    	        	// wait until a frame is requested
	    	        	if (sGetStreamData.equalsIgnoreCase("S") == false){
	    	        		Thread.sleep(3);		
	    	        		
	    	        		continue;
	    	        	} 
	    	        	
		    	    	ret = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, VIDEO_BUF_SIZE, ActualFrameSize, ExpectedFrameSize, frameInfo, FRAME_INFO_SIZE,
							ActualFrameInfoSize, frameNumber); 
				    	
				    	if (ret == -20012) {
				    		Thread.sleep(3);
				    	} else if (ret == -20014) {
				    		Log.i("TAG", "Lost video frame number:" + frameNumber[0] + ", channel:" + iChannel);
				    		continue;
				    	} else if (ret == -20013) {
				    		Log.i("TAG", "Incomplete video frame number:" + frameNumber[0] + ", channel:" + iChannel);
							
				    		continue;
				    	} else if (ret == -20015) {
				    		Log.i("TAG", "AV_ER_SESSION_CLOSE_BY_REMOTE!, channel:" + iChannel);
							  
				    		break;
				    	} else if (ret == -20016) {
				    		Log.i("TAG", "AV_ER_REMOTE_TIMEOUT_DISCONNECT!, channel:" + iChannel);
							  
				    		break;
				    	} else if (ret == -20010) {
				    		Log.i("TAG", "Session cant be used anymore!, channel:" + iChannel);
							  
				    		break;
				    	} else if (ret == -20000) {
				    		
				    		Log.i("TAG", "The AV channel ID is not valid or frame data is null, channel:" + iChannel);
							  
				    		break;
				    	} else if (ret == -20001) {
				    		Log.i("TAG", "The frame to be received exceeds the size of abFrameData, i.e. nFrameDataMaxSize, channel:" + iChannel);
				    		continue;
				    	} else if (ret == -20003) {
								   
				    		Log.i("TAG", "Insufficient memory for allocation, channel:" + iChannel);
				    		continue;
				    	} 				    	
				    	else if (ret == -20023) {
				    		Log.i("TAG", "the AV module does not support Lite UID, channel:" + iChannel);
				    		break;
				    	} else {		    		
			    	        // send out Frame.
				    		
				    		sGetStreamData = "F";
							
	    	        	    lTime = System.currentTimeMillis();
	    	        	    
	    	        	    iIsGetAvClientStartFailCoount = 0;
	    	        	    
	    	        	    Thread.sleep(3);	    		    		
				    	}
			    	}
			    	
			    	Log.i("TAG", "Exit Channel:" + iChannel + ",ThreadID:" + ThreadID);

	    	    }
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		
	    	} finally{
	    		// Playback ends with a GETRECORD_REQ whose header has command 1, pbType 1 and the
	    		// start time; live view ends with STOP and a header of zeros.
	    		if (playBack_StartTime != null && playBack_StartTime.equals("") == false){
		    		byte[] vByte = proc_NVR_PlayBack_Get_SEGMEMNTS_HEAD_Struct(1, playBack_StartTime, 1, iChannel);
		    		
		    		AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_GETRECORD_REQ, vByte, vByte.length);
		    	} else {
		    		byte[] vByte = proc_NVR_PlayBack_Get_SEGMEMNTS_HEAD_Struct(0, "", 0, iChannel);
		    		
		    		AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_STOP, vByte, vByte.length);
		    	}
	    	}
	    }
	    
	    /**
	     * Sends DEVINFO_REQ with 16 zero bytes; a send failure is only logged, and the reply is
	     * handled by recvMACAddressThread.
	     */
	    public void getMACAddress(){
	    	try {	
	    		byte[] IOCmdParam = new byte[16];	
				int ret = AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_DEVINFO_REQ, IOCmdParam, IOCmdParam.length);
				if (ret < 0) 
				{
					Log.i("TAG", "A02 start_ipcam_stream failed(IOTYPE_USER_IPCAM_DEVINFO_REQ):" + ret + " ,channel:" + iChannel);
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
	    }

	} 
	
	 /**
	  * Builds an int from the first four bytes with x[3] as the most significant byte: {0x01,
	  * 0x02, 0x00, 0x00} gives 0x0201 = 513. The array needs at least four bytes.
	  */
	 private int toInt2(byte[] x)
	  {
	    int res = 0;
	    
	    for (int i = 3; i >= 0; i--)
	    {
	      res <<= 8;
	      res |= x[i] & 0xff;
	    }
	    
	    return res;
	  }
	 
	 /**
	  * Writes two lowercase hex digits per byte, high nibble first: {0x0A, (byte) 0xFF} gives
	  * "0aff". A null array throws inside the try, so the result is "".
	  */
	 private String getHexString(byte[] raw)
	  {
	    try
	    {
	      char[] hex = new char[raw.length * 2];
	      int index = 0;
	      
	      for (byte b : raw)
	      {
	        int v = b & 0xFF;
	        hex[(index++)] = Character.forDigit(v >>> 4, 16);
	        hex[(index++)] = Character.forDigit(v & 0xF, 16);
	      }
	      
	      return new String(hex);
	    }
	    catch (Exception e)
	    {
			e.getMessage();
	    }
	    
	    return "";
	  }
	
	
}
