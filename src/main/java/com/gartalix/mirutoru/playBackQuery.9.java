package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class playBackQuery extends Activity {
	Spinner spnDeviceChannel = null;
 
    private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
    ArrayList<HashMap<String, Object>> ary3GNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();

    private int WindowsChoice = 0;
    private String WindowsChoiceStartEnd ;
    private class ViewAdapter extends BaseAdapter{
        private ArrayList<HashMap<String, Object>> textList = new ArrayList<HashMap<String, Object>>();
        private Context context = null;
        public ViewAdapter(Context context){
            this.context = context;
        }
         
        public void setTextList(ArrayList<HashMap<String, Object>> tmp){
            this.textList = tmp;
        }
         
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
            View v = convertView;
            ViewHolder holder;
            if(v == null){
            	v = layoutInflater.inflate(R.layout.playbackquery_list_detail, null);  
				 
                holder = new ViewHolder(); 
                holder.Type = (TextView) v.findViewById(R.id.tvPlayBackQueryListType);
                holder.Time = (TextView) v.findViewById(R.id.tvPlayBackQueryListTime);
                holder.Channel = (TextView) v.findViewById(R.id.tvPlayBackQueryListChannel);
            } else{
            	holder = (ViewHolder) v.getTag();
            } 
			
			HashMap<String, Object> tmp = textList.get(position);
			 
			// Order matters here. The letter codes are matched first, and then the digit codes for
			// device type 6, ahead of the generic "0" case. Rows whose TYPE is not one of the
			// letters must carry DEVICETYPE, because equals is called on it.
			if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("A"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType04)+"]");				
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("R"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType02)+"]");
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("M"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType03)+"]");
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("H"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType01)+"]");
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("B"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType05)+"]");
			else if (tmp.get("DEVICETYPE").equals("6") && tmp.get("TYPE")!=null && tmp.get("TYPE").equals("0")) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType06)+"]");
			}
			else if (tmp.get("DEVICETYPE").equals("6") && tmp.get("TYPE")!=null && tmp.get("TYPE").equals("1")) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType07)+"]");
			}
			else if (tmp.get("DEVICETYPE").equals("6") && tmp.get("TYPE")!=null && tmp.get("TYPE").equals("2")) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType01)+"]");
			}
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("0")) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType06)+"]");
			}
			else if (tmp.get("DEVICETYPE").equals("9") && tmp.get("TYPE")!=null  && (tmp.get("TYPE").equals("1") || tmp.get("TYPE").equals("2")) ) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType09)+"]");
			}
			else holder.Type.setText("[]");
			
			// show only the time part (after "yyyy-MM-dd ")
			holder.Time.setText(((String) tmp.get("STARTTIME")).substring(11,((String) tmp.get("STARTTIME")).length()) + " ~ " + ((String) tmp.get("ENDTIME")).substring(11,((String) tmp.get("ENDTIME")).length()));
			// In window choices 1 and 2, every row shows the same label, taken from
			// WindowsChoiceStartEnd with "CH" removed.
			if (WindowsChoice ==1 || WindowsChoice ==2) {
                holder.Channel.setText(WindowsChoiceStartEnd.replaceAll("CH", ""));
			}
			else {
				// CHANNEL is zero-based, so "0" is shown as "CH 1".
				holder.Channel.setText("CH "+ (Integer.valueOf((String) tmp.get("CHANNEL"))+1) );
			}
			// The holder is stored on every call. On recycle, getTag returns the holder built when
			// the view was inflated.
			v.setTag(holder);
            
            return v;
        }
		
        @Override
        public Object getItem(int position) {
            return textList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {            
            return textList.size();
        }
    }

	static class ViewHolder { 
		   public TextView Channel; 
		   public TextView Time; 
		   public TextView Type; 
		}
	
	/**
	 * Queries playback records for one channel and time range off the UI thread. Results are
	 * reported only through Hand.
	 */
	public class VehiclePBItem extends Thread {
		private final String STORAGE_QUERY_PACKET_TAG = "STOR";
		private final String STORAGE_QUERY_PACKET_VERSION = "V100";
		private final int QUERY_PB_GET_SEGMENTS = 0x0003;
		private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME= 0x000a;
		private final int REPLY_CODE_OK = 0x00000001;
		private String IP = "";
		private String Port = "";
		private String Acc = "";
		private String Pwd = "";
		private String CH = "";
	    private String Start = "";
	    private String End = "";
	    private String vehicleID = "";
	    private Socket clientSocket = null;
	    private InputStream is = null;	
	    private OutputStream os = null;
	    private Handler Hand = null;
	    private boolean isRunning = true;
	    private int connectTimeOut = 3000;
	    int len = 0;
	    byte[] cmd = null;  
	    Message msg = new Message();
	    private int Type=-1;
	    
		public VehiclePBItem(String ip, String port, String acc, String pwd, Handler ha, String v, String c, String s, String e, int t){
			IP = ip;
	    	Port = port;
	    	Acc = acc;
	    	Pwd = pwd;
	    	Hand = ha;
	    	vehicleID = v;
	    	CH = c;
	    	Start = s;
	    	End = e;
	    	Type = t;
		}
		
		@Override
		public void run(){
			VEHICLE_Srv vs = new VEHICLE_Srv(IP, Port, Acc, Pwd, Start, End, Integer.valueOf(CH), vehicleID);
			// Type 0 takes the VEHICLE_Srv path and posts its result string as message 4. Any
			// other value runs the socket query, which posts message 6.
			if(Type==0){
				Log.i("TAG","~~3G車機回放~~");
				String PBList = vs.runVDVR_GetPlaybackItems();
				Message msg = new Message();
                msg.what = 4;
                msg.obj = PBList;
                Hand.sendMessage(msg);
			}
			else{
				Log.i("TAG","~~3G NVR 回放~~, CH:"+CH);
				socketConnect();
			}
		}

		
		public void setIsRunning(boolean flag){
			isRunning = flag;
		}

		/**
		 * Fields are set to null after closing, so repeated calls do nothing. A failure closing
		 * one stream leaves the later ones open.
		 */
		public void closeConnect() {
			try {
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

			}
		}
		
		private void socketConnect() {
        	byte[] bReplyCode = new byte[4];
	    	byte[] bSegmentNumberCount = new byte[4];
	    	         // This preset never reaches the request body. connectNew only returns true
	    	         // with the check enabled after checkConnectionWork has copied the server's
	    	         // segment count over these bytes.
	    	         bSegmentNumberCount[3] = (byte)0xFF;
	    	byte[] bRXSize = new byte[4];
	    	String currVersion = "V100";
	    	int port02 = 19810;
	    	
	    	SimpleDateFormat sdf = new SimpleDateFormat();
	    	sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
	    	SimpleDateFormat sdf1 = new SimpleDateFormat();
	    	sdf1.applyPattern("yyyy-MM-dd HH:mm");
	    	// Fresh lists on every query, so the handler receiving message 6 never sees rows from
	    	// an earlier query.
	    	ary3GNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
	    	playBackDataList3GNVR = new ArrayList<byte[]>();
	    	
			try {						
				int intMainIndexStartTime = 0, intMainIndexEndTime = 0;    		    
				// The first connection only asks for the segment count. connectNew closes it again
				// when the second connection below is opened.
				if(connectNew(IP, bSegmentNumberCount, port02, currVersion, true)){
					Log.i("TAG", "bSegmentNumberCount:"+ Util.bytesToHexString(bSegmentNumberCount));
					
					// Seconds since the epoch, narrowed to int to fill the 4-byte time fields of
					// the body.
					intMainIndexStartTime = (int)(sdf.parse(Start).getTime()/1000);
					intMainIndexEndTime = (int)(sdf.parse(End).getTime()/1000);
										
					// The index query goes out on a fresh connection, sending a header with
					// command 10 (QUERY_PB_GET_MAIN_INDEX_BY_TIME) and then a 32-byte body.
					if (!connectNew(IP, bSegmentNumberCount, port02, currVersion, false)) {
						Log.i("TAG", "0291: connect Fail!"); 
					}
					else {
						if (!clientSocket.isConnected()) {
							Log.i("TAG", "0291: connect Fail!");
						}
						else {
							Log.i("TAG", "Start:"+Start+", End:"+End+",Channel:"+CH);
							Log.i("TAG", "intSart:"+intMainIndexStartTime+", intEnd:"+intMainIndexEndTime);
							
							//PB_GET_MAIN_INDEX_BY_TIME header
							cmd = PB_GET_SEGMENTS(currVersion, 10);
							os.write(cmd);
							os.flush();
								
							//PB_GET_MAIN_INDEX_BY_TIME body
							cmd = PB_GET_MAIN_INDEX_BODY(bSegmentNumberCount, Integer.parseInt(CH), intMainIndexStartTime, intMainIndexEndTime);
							os.write(cmd);
							os.flush();
							
							byte[] STORAGE_REPLY_T = new byte[32];
							len = 0;
							len = Util.readInputDataWithTimeoutPlayBack(is, STORAGE_REPLY_T, connectTimeOut);
							// A read that returns nothing is retried once before the reply is
							// treated as short.
							if (len <= 0) 
								len = Util.readInputDataWithTimeoutPlayBack(is, STORAGE_REPLY_T, connectTimeOut);

							if (len == STORAGE_REPLY_T.length) {
								// The reply header is 32 bytes, with the reply code at offset 12.
								// Only a full 32-byte read is parsed.
								System.arraycopy(STORAGE_REPLY_T, 12, bReplyCode, 0, 4);  
								System.arraycopy(STORAGE_REPLY_T, 28, bRXSize, 0, 4);  
								if(Util.toInt2(bReplyCode) == 1){// REPLY_CODE_OK=0x00000001
									byte[] RECV_GET_MAIN_INDEX_BY_TIME_T = new byte[32];
									byte[] MAIN_INDEX_T = new byte[56];
									int IndexCount, ss = 0, ee = 0;
									byte[] ssOffset = null;
									byte[] eeOffset = null;
									len = Util.readInputDataWithTimeoutPlayBack(is, RECV_GET_MAIN_INDEX_BY_TIME_T, connectTimeOut);
									byte[] tmp01 = new byte[4]; 
									for(int w = 0 ; w < 4 ; w++)
										tmp01[w] = RECV_GET_MAIN_INDEX_BY_TIME_T[w];										
									// The 32-byte reply that follows carries the record count in
									// its first 4 bytes. Exactly that many 56-byte records are
									// then expected.
									IndexCount = Util.byteArrayToInt_little_endian(tmp01);
			
									Log.i("TAG","025 IndexCount:"+IndexCount);
									
									byte[] RecordSec = new byte[4];
									byte[] SubIndexOffset = new byte[4];
									byte[] ITime = new byte[4];
									byte[] Framerate = new byte[4];
									
									for(int w = 0 ; w < IndexCount ; w++){
										// A short read ends the loop early. Segments built so far
										// are still kept and flushed below.
										len = Util.readInputDataWithTimeoutPlayBack(is, MAIN_INDEX_T, connectTimeOut);
										if (len != MAIN_INDEX_T.length) {
											Log.i("TAG", "025 index read stopped at:" + w + ", Len:" + len);
											break;
										}
										
										RecordSec[0] = MAIN_INDEX_T[6];
										RecordSec[1] = MAIN_INDEX_T[7];
										RecordSec[2] = 0;
										RecordSec[3] = 0;
										
										SubIndexOffset[0] = MAIN_INDEX_T[8];
										SubIndexOffset[1] = MAIN_INDEX_T[9];
										SubIndexOffset[2] = MAIN_INDEX_T[10];
										SubIndexOffset[3] = MAIN_INDEX_T[11];
			
										ITime[0] = MAIN_INDEX_T[28];
										ITime[1] = MAIN_INDEX_T[29];
										ITime[2] = MAIN_INDEX_T[30];
										ITime[3] = MAIN_INDEX_T[31];
			
										Framerate[0] = MAIN_INDEX_T[43];
										Framerate[1] = 0;
										Framerate[2] = 0;
										Framerate[3] = 0;
									
									
										int itime = Util.byteArrayToInt_little_endian(ITime);
										// MAIN_INDEX_T is reused for every record, so each stored
										// copy must be a clone, or every entry would end up
										// holding the last record read.
										playBackDataList3GNVR.add(MAIN_INDEX_T.clone());
										if(w == 0){
											ss = itime;
											ssOffset = MAIN_INDEX_T.clone();
										}
										
										// a gap of more than 60 seconds closes the current segment
										if(w != 0 && !(((itime - 60) <= ee))){	
											HashMap<String, Object> hmTmp = new HashMap<String, Object>();
										    // Times are int seconds. Widening to long before
										    // multiplying by 1000 keeps the millisecond value from
										    // overflowing an int.
										    hmTmp.put("STIME", sdf.format(new Date((long)ss * 1000L)));
									        hmTmp.put("ETIME", sdf.format(new Date((long)ee * 1000L)));
									        hmTmp.put("S_MAIN_INDEX_T", ssOffset.clone());
									        hmTmp.put("E_MAIN_INDEX_T", eeOffset.clone());
									        hmTmp.put("TYPE", "R");
									        // CHANNEL is stored as the zero-based spinner
									        // position. getView adds 1 when it shows the label.
									        hmTmp.put("CHANNEL", String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
									        ary3GNVRPlayBackDataList.add(hmTmp);
									        
									        Log.i("TAG", "C001:"+sdf1.format(new Date((long)ss * 1000L))+" ~ "+sdf1.format(new Date((long)ee * 1000L)));
									        ss = itime;
									        ssOffset = MAIN_INDEX_T.clone();
										}	
										// ee always holds the previous record's time, so the gap
										// is measured between neighbours. For example, with ee =
										// 1000, an itime of 1060 extends the segment, while 1061
										// closes [ss, 1000] and starts a new segment at 1061.
										ee = itime;			
										eeOffset = MAIN_INDEX_T.clone();
									}
									
									// Emits the last open segment, which the gap rule never
									// closes. ssOffset stays null when the first record read
									// fails, so nothing is added then.
									if(IndexCount > 0 && ssOffset != null){
										HashMap<String, Object> hmTmp = new HashMap<String, Object>();
										hmTmp.put("STIME", sdf.format(new Date((long)ss * 1000L)));
										hmTmp.put("ETIME", sdf.format(new Date((long)ee * 1000L)));
										hmTmp.put("S_MAIN_INDEX_T", ssOffset.clone());
									    hmTmp.put("E_MAIN_INDEX_T", eeOffset.clone());
									    hmTmp.put("TYPE", "R");
									    hmTmp.put("CHANNEL", String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
									    ary3GNVRPlayBackDataList.add(hmTmp);
									    Log.i("TAG", "C002:"+sdf1.format(new Date((long)ss * 1000L))+" ~ "+sdf1.format(new Date((long)ee * 1000L)));
									}							
								}
								else{
									Log.i("TAG", "0282");
								}    								
							}
							else{
								Log.i("TAG", "029 Len:"+len);
							}	
						}
					}						
				}
			}catch (Exception e) {
				e.printStackTrace();
	            try {
					if(os != null){
						os.close();
						os = null;
					}
					if(is != null){
						is.close();
						is = null;
					}
					if(clientSocket != null){
						clientSocket.close();
						clientSocket = null;
					}
				} catch (Exception e1) {

				}
			}
	    	try {
				if(os != null){
					os.close();
					os = null;
				}
				if(is != null){
					is.close();
					is = null;
				}
				if(clientSocket != null){
					clientSocket.close();
					clientSocket = null;
				}
			} catch (Exception e) {

			}  
			// Message 6 is sent whether the query succeeded or failed. An empty
			// ary3GNVRPlayBackDataList is then the only sign of failure.
			msg = new Message();
            msg.what = 6;
            Hand.sendMessage(msg);
        }
		
		
		/**
		 * Builds a 32-byte request header: tag "STOR" at offset 0, the version at 4, the command
		 * code at 8, and zeros after that. The same builder serves every command code, such as 3
		 * and 10.
		 */
		private byte[] PB_GET_SEGMENTS(String VERSION, int QUERY_PB_GET_CMD){
			byte[] data = new byte[32]; 		
			for(int i = 0; i < 32 ; i++)
				data[i] = 0;
			int pos = 0;
			System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, data, pos, STORAGE_QUERY_PACKET_TAG.getBytes().length); //TAG
			pos = pos + STORAGE_QUERY_PACKET_TAG.getBytes().length;
			System.arraycopy(VERSION.getBytes(), 0, data, pos, VERSION.getBytes().length); //VERSION
			pos = pos + VERSION.getBytes().length;
			System.arraycopy(Util.toByteArray2(QUERY_PB_GET_CMD), 0, data, pos, 4); //CMD
			pos += 4;
						
			return data;
		}
		
		/**
		 * Body layout: segment count at 0, channel at 4, start at 8, end at 12, and the remaining
		 * 16 bytes zero.
		 */
		private byte[] PB_GET_MAIN_INDEX_BODY(byte[] SegmentNumber, int channel, int startTime, int endTime){
			byte[] data = new byte[32]; 
			for(int i = 0; i < data.length ; i++)
				data[i] = 0;
	        int pos = 0;
	        System.arraycopy(SegmentNumber, 0, data, pos, 4); //SegmentNumber
	        pos += 4;
	        System.arraycopy(Util.toByteArray2(channel), 0, data, pos, 4); //Channel
	        pos += 4;
	        System.arraycopy(Util.toByteArray2(startTime), 0, data, pos, 4);//Start
	        pos += 4;
	        System.arraycopy(Util.toByteArray2(endTime), 0, data, pos, 4); //End
	        pos += 4;
	        
			return data;		
		}
		
		@SuppressWarnings("unused")
		private byte[] PB_GET_CHANNEL_START_END_TIME_BODY(byte[] SegmentNumber, int channel){
			byte[] data = new byte[32];
			for(int i = 0; i < data.length ; i++)
				data[i] = 0;
	        int pos = 0;
	        System.arraycopy(SegmentNumber, 0, data, pos, 4); //SegmentNumber
	        pos += 4;
	        System.arraycopy(Util.toByteArray2(channel), 0, data, pos, 4); //Channel
	        pos += 4;
	        
			return data;
		}
		
		
		
		/**
		 * Any previous streams and socket are closed first, so only one connection is ever held.
		 * Any exception, including a connect timeout after 3 s, makes this return false.
		 */
		private boolean connectNew(String IP, byte[] SegmentNumberCount, int port, String currVersion, boolean chkConnectionWork) {
			boolean bRtnValue = false;
			try {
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
	    		
				clientSocket = new Socket();
				clientSocket.setKeepAlive(true);
				clientSocket.setTcpNoDelay(true);
				// Each blocking read on this socket gives up after 10 s.
				clientSocket.setSoTimeout(10000);
				clientSocket.connect(new InetSocketAddress(IP, port), 3000);
				if (clientSocket.isConnected()) {
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();	
					if (chkConnectionWork) {
						if (checkConnectionWork(currVersion, SegmentNumberCount)) 
							bRtnValue = true;
					}
					else bRtnValue = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bRtnValue;
		}

		/**
		 * Sends command 3 and expects two 32-byte replies: a header whose reply code at offset 12
		 * must be 1, then a body. The first 4 bytes of that body are written into the caller's
		 * bSegmentNumberCount array.
		 */
		private boolean checkConnectionWork(String currVersion, byte[] bSegmentNumberCount) {
			byte[] rtnValue = new byte[32];
			boolean isReplyCodeOK = false;
			byte[] bReplyCode = new byte[4];
        	byte[] bMinSegmentNumber = new byte[4];
	    	byte[] bMaxSegmentNumber = new byte[4];    
			
			try {
				cmd = PB_GET_SEGMENTS(currVersion, 3);
				os.write(cmd);
				os.flush();
				len = Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
				if (len == rtnValue.length) {
					System.arraycopy(rtnValue, 12, bReplyCode, 0, 4);
					if(Util.toInt2(bReplyCode) == REPLY_CODE_OK){
						len = Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
						if (len == rtnValue.length) {
							System.arraycopy(rtnValue, 0, bSegmentNumberCount, 0, 4); //Segment Number Count							
							System.arraycopy(rtnValue, 4, bMinSegmentNumber, 0, 4); //Min Segment Number
							System.arraycopy(rtnValue, 8, bMaxSegmentNumber, 0, 4); //Max Segment Number
							isReplyCodeOK = true;
							Log.i("TAG", "REPLY_CODE_OK");
						}
						else Log.i("TAG", "0071");
					}
					else Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
				}
				else Log.i("TAG", "9071: len not match rtnValue.length");
			} catch (Exception e) {				
				e.printStackTrace();
			}
			return isReplyCodeOK;
		}
	}
}
