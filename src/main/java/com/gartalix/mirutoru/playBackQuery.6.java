package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;

import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class playBackQuery extends Activity{
	/**
	 * Each entry holds START, END and TYPE strings, filled by P2PConnect.
	 */
	ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
	
	public class QueryNVRVideoDocThread extends Thread {
		Socket clientSocket;
		InputStream is;
		OutputStream os;
		String strDate;
		String strStartDateTime;
		String strEndDateTime;
		String strChannel;
		String strRecordType;
		String sUID;
		
		/**
		 * Each byte becomes two lowercase hex digits, so 0xAB gives "ab". Masking with 0xff keeps
		 * negative bytes in 0..255. A null array lands in the catch and returns "", which lets the
		 * logs below take a null reply.
		 */
		private String getHexString(byte[] b) {
		    try {
		        char[] c = new char[b.length*2];
		        int k = 0;
		        for (int i=0; i<b.length; i++){
		            int    j = b[i]&0xff;
		            c[k++] = Character.forDigit(j >>> 4, 16);
		            c[k++] = Character.forDigit(j & 0xf, 16);
		        }
		        return new String(c);
		    } catch (Exception e) {
		        try {
		        	e.getMessage();		        	
		        	return "";
		        } catch (Exception e1) {
		        	e = e1;		        	
		        	e.getMessage();
		        	return "";
		        }
		    }
		}
		
		// Queries the NVR's main index hour by hour and fills aryNVRPlayBackDataList with the matching segments
		private void P2PConnect(){
			boolean IsReplyCodeOK = false;
			byte [] bReplyCode = new byte[4];
			byte [] SegmentNumberCount = new byte[4];
			byte [] MinSegmentNumber = new byte[4];
			byte [] MaxSegmentNumber = new byte[4];			
			byte [] bTimeInterval = new byte[4];
			int iTimeInterval = 0;
			int iPosition = 0;
			// Each call replaces the list instead of clearing it, so results never mix between
			// queries.
			aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
			
			if(sUID!=null&&!sUID.equals("")){
				
				TUTKClient client = new TUTKClient();
				
				byte [] bPB_GET_SEGMENTS_Data = client.NVR_PlayBack_PB_GET_SEGMENTS(sUID, Integer.parseInt(strChannel));
				Log.i("TAG", "010 bPB_GET_SEGMENTS_Data:" + getHexString(bPB_GET_SEGMENTS_Data));
				
				// Each reply must have its exact length (64, then 96, then 132 bytes) and reply
				// code 1 at offset 12. Otherwise the step only logs. A failed hour adds nothing,
				// and the later hours still run.
				if(bPB_GET_SEGMENTS_Data!=null&&bPB_GET_SEGMENTS_Data.length==64){
					System.arraycopy(bPB_GET_SEGMENTS_Data, 12, bReplyCode, 0, 4);
					Log.i("TAG", "011 bReplyCode:" + Util.toInt2(bReplyCode));
					if(Util.toInt2(bReplyCode)==1){
						
						// SegmentNumberCount stays as raw bytes and is passed unchanged to the
						// later requests.
						System.arraycopy(bPB_GET_SEGMENTS_Data, 32, SegmentNumberCount, 0, 4);
						System.arraycopy(bPB_GET_SEGMENTS_Data, 36, MinSegmentNumber, 0, 4);
						System.arraycopy(bPB_GET_SEGMENTS_Data, 40, MaxSegmentNumber, 0, 4);
						Log.i("TAG", "0081 SegmentNumberCount:" + Util.toInt2(SegmentNumberCount));
						Log.i("TAG", "009 MinSegmentNumber:" + Util.toInt2(MinSegmentNumber));
						Log.i("TAG", "010 MaxSegmentNumber:" + Util.toInt2(MaxSegmentNumber));
						IsReplyCodeOK = true;
					}
					else{
						Log.i("TAG", "B002 client.NVR_PlayBack_PB_GET_SEGMENTS return value is not REPLY_CODE_OK!");
					}
					
					
					if(IsReplyCodeOK){
						
						byte[] bPB_GET_CHANNEL_START_TIME_END_Time_Data = client.NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time(Integer.parseInt(strChannel), SegmentNumberCount);
						
						Log.i("TAG", "011 bPB_GET_CHANNEL_START_TIME_END_Time_Data:" + getHexString(bPB_GET_CHANNEL_START_TIME_END_Time_Data));
						if(bPB_GET_CHANNEL_START_TIME_END_Time_Data!=null && bPB_GET_CHANNEL_START_TIME_END_Time_Data.length==96){
							System.arraycopy(bPB_GET_CHANNEL_START_TIME_END_Time_Data, 12, bReplyCode, 0, 4);
							if(Util.toInt2(bReplyCode)==1){								
							
								System.arraycopy(bPB_GET_CHANNEL_START_TIME_END_Time_Data, 32, bTimeInterval, 0, 4);
								
								Log.i("TAG", "012 bTimeInterval:" + getHexString(bTimeInterval));
								
								iTimeInterval = Util.toInt2(bTimeInterval);
								Log.i("TAG", "022 iTimeInterval:" + iTimeInterval);
								// An interval of zero or less stops the query before any main
								// index request.
								if(iTimeInterval>0){
									// strTmp01 lives outside the hour loop, so the first minute of
									// each hour is compared with the last minute of the hour
									// before. BHaveFristRecordStart is reset every hour, so no run
									// is ever closed at minute 0 and iPosition - 1 is never
									// negative.
									String strTmp01 = "";
									String strST = "00";

									// The hour count comes from the first two characters of both
									// times. Start 08:15 and end 10:30 give 3 queries, for hours
									// 08, 09 and 10. An end hour before the start hour gives no
									// queries and an empty list. Non-digits there throw
									// NumberFormatException, which nothing here catches.
									int iST = Integer.parseInt(strEndDateTime.substring(0, 2))-Integer.parseInt(strStartDateTime.substring(0, 2))+1;
									
									
									for(int i = 0; i < iST; i++){
										Log.i("TAG", "ABC001");
										boolean BHaveFristRecordStart = false;
										String strCurrHour = String.valueOf( Integer.parseInt(strStartDateTime.substring(0, 2)) + i );
										String strMainIndexStartTime;
										String strMainIndexEndTime;
										if(strCurrHour.length()==1){strCurrHour = "0" + strCurrHour;}
										strMainIndexStartTime = strDate + "+" + strCurrHour + ":00:00";										
										// Only the last hour ends at the requested end time. End
										// 10:30 gives strDate+10:30:59, and every other hour ends
										// at :59:59.
										if(i+1==iST){
											strMainIndexEndTime = strDate + "+" + strEndDateTime + ":59";
										}
										else{
											strMainIndexEndTime = strDate + "+" + strCurrHour + ":59:59";
										}
										Log.i("TAG", "strStartDateTime:" + strMainIndexStartTime + ", strEndDateTime:" + strMainIndexEndTime);
										byte[] bPB_GET_MAIN_INDEX_Data = client.NVR_PlayBack_PB_GET_MAIN_INDEX(Integer.parseInt(strChannel), SegmentNumberCount, strMainIndexStartTime, strMainIndexEndTime);
										
										if(bPB_GET_MAIN_INDEX_Data!=null&&bPB_GET_MAIN_INDEX_Data.length==132){
											System.arraycopy(bPB_GET_MAIN_INDEX_Data, 12, bReplyCode, 0, 4);
											if(Util.toInt2(bReplyCode)==1){
												byte[] RECV_PB_GET_MAIN_INDEX_BODY2 = new byte[68];
												System.arraycopy(bPB_GET_MAIN_INDEX_Data, 64, RECV_PB_GET_MAIN_INDEX_BODY2, 0, 68);
												String strHEXByte = "";
												iPosition = 0;
												
												// Only the first 60 bytes of the 68-byte body are
												// scanned, one byte per minute of the hour, so
												// iPosition is the minute. A run opens on a wanted
												// byte and closes at the first minute whose byte
												// differs, ending at the minute before. For example,
												// 31 at minutes 5 to 9 followed by 30 gives START
												// hh:05:00 and END hh:09:59.
												while(iPosition < 60){
													strHEXByte = Util.bytesToHexString(RECV_PB_GET_MAIN_INDEX_BODY2[iPosition]);
													
													// The branch order is the filter. AMRH, RH and HR
													// keep every byte except 30. Otherwise any value
													// containing H keeps only 35, then any value
													// containing R keeps only 31, and M, B and A must
													// match exactly. Any other value adds nothing.
													if(strRecordType.equals("AMRH") || strRecordType.equalsIgnoreCase("RH") || strRecordType.equalsIgnoreCase("HR"))
													{
														
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																// substring(0, 14) keeps the date, the '+', the hour
																// and the colon only when strDate is exactly 10
																// characters long. The minute is appended after
																// that.
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																// Byte values map to types as 31 R, 32 A, 33 M, 34 B
																// and 35 H.
																if(strTmp01.equals("31")){
																	hmTmp.put("TYPE", "R");
																}
																else if(strTmp01.equals("32")){
																	hmTmp.put("TYPE", "A");
																}
																else if(strTmp01.equals("33")){
																	hmTmp.put("TYPE", "M");
																}
																else if(strTmp01.equals("34")){
																	hmTmp.put("TYPE", "B");
																}
																else if(strTmp01.equals("35")){
																	hmTmp.put("TYPE", "H");
																}
																aryNVRPlayBackDataList.add(hmTmp);
																
																BHaveFristRecordStart = false;
															}
														}
														// This runs after the close above. A change straight
														// from one type to another therefore closes the old
														// run at the previous minute and opens the new one
														// at this minute.
														if(!strHEXByte.equals("30")&&!BHaveFristRecordStart){ //any type except 30						
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													else if((strRecordType.equals("H") || (strRecordType.indexOf("H")>=0))){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");							
																hmTmp.put("TYPE", "H");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("35")&&!BHaveFristRecordStart){	//H=35							
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}		
													}
													else if((strRecordType.equals("R") || (strRecordType.indexOf("R")>=0))){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																hmTmp.put("TYPE", "R");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("31")&&!BHaveFristRecordStart){	//R=31							
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													else if(strRecordType.equals("M")){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																hmTmp.put("TYPE", "M");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("33")&&!BHaveFristRecordStart){	//M=33							
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													else if(strRecordType.equals("B")){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																hmTmp.put("TYPE", "B");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("34")&&!BHaveFristRecordStart){	//B=34							
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													else if(strRecordType.equals("A")){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過														
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																hmTmp.put("TYPE", "A");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("32")&&!BHaveFristRecordStart){			//A=32			
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													strTmp01 = strHEXByte;
													
													iPosition++;
												}
												
												// A run still open after minute 59 ends at this
												// hour's query end time, so one continuous recording
												// is split into one entry per hour. The entry is
												// added only when the last byte passes the type
												// filter below.
												if(BHaveFristRecordStart){//如果在結束時,還有未完成的records要記錄						
													Log.i("TAG", "ABC811 strRecordType:" + strRecordType + ",strTmp01:" + strTmp01);
													boolean bIsMatch = false;
													HashMap<String, Object> hmTmp = new HashMap<String, Object>();
													hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
													hmTmp.put("END", strMainIndexEndTime);
													if(strRecordType.equals("AMRH")){
														if(strTmp01.equals("31")){
															hmTmp.put("TYPE", "R");
															bIsMatch = true;
														}
														else if(strTmp01.equals("32")){
															hmTmp.put("TYPE", "A");
															bIsMatch = true;
														}
														else if(strTmp01.equals("33")){
															hmTmp.put("TYPE", "M");
															bIsMatch = true;
														}
														else if(strTmp01.equals("34")){
															hmTmp.put("TYPE", "B");
															bIsMatch = true;
														}
														else if(strTmp01.equals("35")){
															hmTmp.put("TYPE", "H");
															bIsMatch = true;
														}
													}
													else if((strRecordType.equals("H") || (strRecordType.indexOf("H")>=0))&&strTmp01.equals("35")){										
														hmTmp.put("TYPE", "H");
														bIsMatch = true;
													}
													else if((strRecordType.equals("R") || (strRecordType.indexOf("R")>=0))&&strTmp01.equals("31")){										
														hmTmp.put("TYPE", "R");
														bIsMatch = true;
													}
													else if(strRecordType.equals("M")&&strTmp01.equals("33")){										
														hmTmp.put("TYPE", "M");
														bIsMatch = true;
													}
													else if(strRecordType.equals("B")&&strTmp01.equals("34")){										
														hmTmp.put("TYPE", "B");
														bIsMatch = true;
													}
													else if(strRecordType.equals("A")&&strTmp01.equals("32")){										
														hmTmp.put("TYPE", "A");
														bIsMatch = true;
													}
													
													if(bIsMatch){
														aryNVRPlayBackDataList.add(hmTmp);
													}
												}
												Log.i("TAG", "ABC002 aryNVRPlayBackDataList.size():" + aryNVRPlayBackDataList.size());
											}
											else{
												Log.i("TAG", "ABC801");
											}
										}
										else{
											Log.i("TAG", "ABC802");
										}
									}
								}
								else{
									Log.i("TAG", "030");
								}
							}
							else{
								Log.i("TAG", "B003 client.NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time return value is not REPLY_CODE_OK!");
							}
						}
						else{
							Log.i("TAG", "B001 bPB_GET_CHANNEL_START_TIME_END_Time_Data Error!");
						}
					}
				}else{
					Log.i("TAG", "B001 bPB_GET_SEGMENTS_Data Error!");
				}

				// This runs after every attempt with a non-empty UID, whether or not the requests
				// succeeded.
				Util.clear_p2pDynamic_UID();
			}
			else{
				Log.i("TAG", "B001 UID is Empty!");
			}	
		}
		
		/**
		 * Any open streams and socket are closed first, so each call leaves at most one
		 * connection. Any exception, including a timeout, returns false.
		 */
		private boolean connectNew(String IP, byte[] SegmentNumberCount, int port, String currVersion, boolean chkConnectionWork)
		{
			boolean bRtnValue = false;
			try
			{					            
				if( is != null ) { 
					is.close();
					is = null;
				}
				if( os != null ){
					os.close();
					os = null;				
				}
				if( clientSocket != null ){
					clientSocket.close();
					clientSocket = null;				
				}
							
					clientSocket = new Socket();
					clientSocket.setKeepAlive(true);
					clientSocket.setTcpNoDelay(true);
					// Reads block for at most 10 seconds, and the connect waits at most 3 seconds.
					clientSocket.setSoTimeout(10000);
					clientSocket.connect(new InetSocketAddress(IP, port), 3000); 
		            Log.i("TAG", "port 02:" + clientSocket.getPort());
		            
					// With chkConnectionWork false, a successful connect alone returns true.
					// Otherwise the result of checkConnectionWork decides.
					if( clientSocket.isConnected() )
					{
						is = clientSocket.getInputStream();
						os = clientSocket.getOutputStream();
						if(chkConnectionWork)
						{
							if( checkConnectionWork(currVersion, SegmentNumberCount) )
							{
								bRtnValue = true;
							}
						}					
						else
						{
							bRtnValue = true;
						}
					}
			}//end of try
			catch( Exception e ){				
				e.printStackTrace();
			}//end of catch
			
			return bRtnValue;
		}

	}	
	
}
