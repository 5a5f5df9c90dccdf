package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;

import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the playback list. Each entry is a map with "START" and "END" strings built from strDate
 * and the hour, and usually a "TYPE" letter.
 */
public class playBackQuery extends Activity {
	ArrayList<HashMap<String,Object>> aryNVRPlayBackDataList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Queries one channel's recording index hour by hour over a socket. It fills
	 * aryNVRPlayBackDataList with runs of minutes that share one recording type.
	 */
	public class QueryNVRVideoDocThread extends Thread {
		Socket clientSocket = null; //此連線接收/傳送指令及資料
        OutputStream os = null;
        InputStream is = null;
        int connectTimeOut;
        byte[] cmd;
        int len;
        String strIPAddress;
        String strStreamPort;
        String strStartDateTime;
        String strEndDateTime;
        String strDate;
        String strChannel;
        boolean isRunning;
        String strRecordType;
        
        /*checkConnectionWork */
        private boolean checkConnectionWork(String currVersion,byte[] bSegmentNumberCount) {
            // Sends a segments request and expects two 32-byte replies. The first must carry reply
            // code 1 at bytes 12–15. The first 4 bytes of the second are copied into the caller's
            // bSegmentNumberCount. A short read, another code or any exception returns false.
            boolean isReplyCodeOK = false;
            byte[] REPLY_CODE_OK = new byte[4];
            byte[] REPLY_CODE_OK01 = new byte[32];
            byte[] min_segment_number = new byte[4];
            byte[] max_segment_number = new byte[4];
            try{
            	cmd = PB_GET_SEGMENTS(currVersion, 3);
            	os.write(cmd);
            	os.flush();
            	/* 收取封包*/
            	len = Util.readInputDataWithTimeoutPlayBack(is, REPLY_CODE_OK01,connectTimeOut);
            	// Only a full 32-byte reply is checked; anything shorter returns false without a
            	// second read.
            	if(len == REPLY_CODE_OK01.length) {
            		System.arraycopy(REPLY_CODE_OK01, 12, REPLY_CODE_OK, 0, 4);
            		if( Util.toInt2( REPLY_CODE_OK ) == 1 ){
                        /* 收取封包*/
                        len = Util.readInputDataWithTimeoutPlayBack(is, REPLY_CODE_OK01,connectTimeOut);
                        if(len == REPLY_CODE_OK01.length) {
                            /* 解析封包*/
                            System.arraycopy(REPLY_CODE_OK01, 0, bSegmentNumberCount, 0, 4);
                            System.arraycopy(REPLY_CODE_OK01, 4, min_segment_number, 0, 4);
                            System.arraycopy(REPLY_CODE_OK01, 8, max_segment_number, 0, 4);
            				isReplyCodeOK = true;
            				Log.i("TAG", "REPLY_CODE_OK");
                        } else {
                        	Log.i("TAG", "0071");
                        }
            		} else {
            			Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
            		}
            	} else {
            		Log.i("TAG", "9071: len not match rtnValue.length");
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        return isReplyCodeOK;
        }
        /**
         * Finds a working port, then for each hour sends a main index request and turns the 60
         * per-minute bytes of the reply into entries. Streams are always closed at the end.
         */
        private void socketConnect() {
        	byte[] RECV_PB_GET_MAIN_INDEX_HEAD = null;
        	byte[] RECV_PB_GET_MAIN_INDEX_BODY1 = null;
        	byte[] RECV_PB_GET_MAIN_INDEX_BODY2 = null;
        	byte[] REPLY_CODE_OK = new byte[4];
        	boolean isConnect = false;
        	byte[] segment_number_count = new byte[4];
        	// The array starts as 00 00 00 FF. The same array goes to every connectNew call and
        	// into each main index body.
        	segment_number_count[3] = (byte)0xFF;
            byte[] bRXSize = new byte[4];
        	String strTmp01;
        	String strST;
        	int port01, port02, currPortFlag=1, usePort = -1;
        	String currVersion;
        	// strStreamPort must be a decimal number. This parse is outside any try, so a bad
        	// value throws before any connection attempt.
        	port01 = Integer.valueOf(strStreamPort);
            port02 = Integer.valueOf("19810");
            currVersion = "V100";
            // Results from any earlier query are dropped. Entries are appended in hour order, then
            // minute order.
            aryNVRPlayBackDataList = new ArrayList<HashMap<String,Object>>();
        	// 兩個埠輪流嘗試連線，最多 10 次
        	for(int i=0;i<10;i++) {
        		try{
        			if(currPortFlag==1) {
        				/* connect */
	        			currPortFlag = 2;
	        			isConnect = connectNew(strIPAddress,segment_number_count,port01,currVersion,true);
		        		if(!isConnect) {
		        			Thread.sleep(200);
		        			continue;
		        		} else {
		        			usePort = port01;
		        			break;
		        		}
        			} else {
        				/* connect */
	        			currPortFlag = 1;
	        			isConnect = connectNew(strIPAddress,segment_number_count,port02,currVersion,true);
		        		if(!isConnect) {
		        			Thread.sleep(200);
		        			continue;
		        		} else {
		        			usePort = port02;
		        			break;
		        		}
        			}
        		} catch (Exception e) {
        			/* 中斷 */
            		e.printStackTrace();
            		// Any exception, including an interrupt during the sleep, ends the attempts.
            		// isConnect then stays false, and the cleanup below runs again on the nulled
            		// streams.
            		try {
            			if(os!=null) {
            				os.close();
            				os = null;
            			}
        				if(is!=null) {
        					is.close();
        					is = null;
        				}
        				if(clientSocket!=null){
        					clientSocket.close();
        					clientSocket = null;
        				}
        			} catch (Exception ee) {
        			}
        			break;
        		}
        	}
        	if(isConnect) {
        		try{
        			 Log.i("TAG", "bSegmentNumberCount:"+Util.bytesToHexString(segment_number_count));
        			// This counts hours from start to end inclusive, using the first two
        			// characters of each, e.g. "08…" to "10…" gives 3. If the end hour is before
        			// the start hour the count is 0 or less and nothing is queried.
        			int iCount = Integer.parseInt(strEndDateTime.substring(0, 2)) - Integer.parseInt(strStartDateTime.substring(0, 2) ) + 1;
        			String strCurrHour;
        			String strMainIndexStartTime;
        			String strMainIndexEndTime;
        			for(int h=0;h<iCount;h++) {
        				if(!isRunning)
        					break;
        				strCurrHour = String.valueOf(Integer.parseInt(strStartDateTime.substring(0, 2))+h);
        				if(strCurrHour.length()==1)
        					strCurrHour = "0"+strCurrHour;
        				// Each hour starts at :00:00, even the first, so the minutes in
        				// strStartDateTime are not used.
        				strMainIndexStartTime = strDate+"+"+strCurrHour+":00:00";
        				if((h+1)==iCount)
        					strMainIndexEndTime = strDate+"+"+strEndDateTime+":59";
        				else
        					strMainIndexEndTime = strDate+"+"+strCurrHour+":59:59";
        				// Each hour gets up to 20 request attempts. isRunning is checked before
        				// each one, and clearing it keeps the entries already collected.
        				for(int i01=0;i01<20;i01++) {
        					if(!isRunning)
        						break;
        					// Every attempt reconnects to the port found above, with the last
        					// argument false where the port search passed true.
        					isConnect = connectNew(strIPAddress,segment_number_count,usePort,currVersion,false);/* connect */
        					try{
        						if(isConnect && clientSocket.isConnected()) {
        							byte[] tmp = new byte[96];
        							/* 建立連線完成，送出 GET MAIN INDEX 指令 ( Head+Body ) */
        			            	cmd = PB_GET_SEGMENTS(currVersion, 10);
        			            	 // The head must be copied out before cmd is overwritten by
        			            	 // the body.
        			            	 for(int j=0;j<32;j++) {
   			                			 tmp[j] = cmd[j];
   			                		 }
      			                	 // Byte 12 of the copied head is replaced; the head built for
      			                	 // checkConnectionWork keeps its own value.
      			                	 tmp[12] = 0x40;
      			                	cmd = PB_GET_MAIN_INDEX_BODY(segment_number_count,Integer.parseInt(strChannel),strMainIndexStartTime,strMainIndexEndTime);
      			                	for(int j=0;j<64;j++) {
   			                			 tmp[j+32] = cmd[j];
   			                		 }
      			                	// This is set after the body copy, so it overrides byte 48 of
      			                	// the body.
      			                	tmp[80] = 0x01;
        			            	os.write(tmp);
        			            	os.flush();
        			            	/* 收取封包*/
        			            	RECV_PB_GET_MAIN_INDEX_HEAD = new byte[32]; 
        			            	len = 0;
        			            	len = Util.readInputDataWithTimeoutPlayBack(is, RECV_PB_GET_MAIN_INDEX_HEAD,connectTimeOut);
        			            	// 沒有收到資料時再讀一次；各 break 皆結束此小時的重試迴圈
        			            	if(len <= 0) {
        			            		if(!isRunning)
        			            			break;
        			            		len = Util.readInputDataWithTimeoutPlayBack(is, RECV_PB_GET_MAIN_INDEX_HEAD,connectTimeOut);
            	                		if(len > 0) {
            	                			break;
            	                		} else {
            	                			if(clientSocket.isClosed()) {
            	                				Log.i("TAG", "clientSocket closed !!");
            	                				break;
            	                			}
            	                		}
        			            		Log.i("TAG", "Wait..., len:"+len);
        			            	}

        			            	// Only a full 32-byte head is parsed. Bytes 12–15 hold the
        			            	// reply code and bytes 28–31 are copied to bRXSize.
        			            	if(len == RECV_PB_GET_MAIN_INDEX_HEAD.length) {

        			            		/* 解析封包*/
            			            	System.arraycopy(RECV_PB_GET_MAIN_INDEX_HEAD, 12, REPLY_CODE_OK, 0, 4);
        			        			System.arraycopy(RECV_PB_GET_MAIN_INDEX_HEAD, 28, bRXSize, 0, 4);

    				        			if( Util.toInt2( REPLY_CODE_OK ) == 1 ){
    				        				RECV_PB_GET_MAIN_INDEX_BODY1 = new byte[32];
    				        				RECV_PB_GET_MAIN_INDEX_BODY2 = new byte[68];
    				                         // Both bodies are read to consume the whole reply.
    				                         // Only the first 60 bytes of the second body are
    				                         // scanned.
    				                         len = Util.readInputDataWithTimeoutPlayBack(is, RECV_PB_GET_MAIN_INDEX_BODY1,connectTimeOut);
    				                         len = Util.readInputDataWithTimeoutPlayBack(is, RECV_PB_GET_MAIN_INDEX_BODY2,connectTimeOut);

    				                         String strHex;
    				         	        	strTmp01 = "";
    				         	        	// If no run ever opens, strST stays "00" but is never
    				         	        	// used.
    				         	        	strST = "00";
    				         	        	boolean bHaveFristRecordStart = false;
    				         	        	// 每個位元組代表一分鐘的錄影類型，"30" 表示無錄影
    				         	        	for(int j=0;j<60;j++) {
    				         	        		strHex = Util.bytesToHexString(RECV_PB_GET_MAIN_INDEX_BODY2[j]);
    				         	        		// "AMRH" keeps every type from 31 to 35. "RH"/"HR"
    				         	        		// keep 31 and 35, ignoring case. Every other filter
    				         	        		// must match exactly and keeps one value. A
    				         	        		// strRecordType matching none of these adds no
    				         	        		// entries.
    				         	        		if(strRecordType.equals("AMRH")) {
    					        	        		// A run closes only when the byte differs from the
    					        	        		// previous minute's byte while a run is open, so
    					        	        		// strTmp01 is always the run's own value. For
    					        	        		// example, with "30" at minutes 0–4, "31" at 5–9 and
    					        	        		// "33" from 10 on, the R run closes at j=10.
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
					        	    					bHaveFristRecordStart = false;
					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
					        	    					// With a 10-character strDate, the first 14
					        	    					// characters are the date, "+", the two-digit hour
					        	    					// and ":". Only the minute and ":00" follow.
					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
					        	    					// A run ends at the last second of the previous
					        	    					// minute: closing at j=10 gives minute "09" and
					        	    					// ":59".
					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
					        	    					if(strTmp01.equals("31"))
					        	    						hmTmp.put("TYPE", "R");
					        	    					else if(strTmp01.equals("32"))
					        	    						hmTmp.put("TYPE", "A");
					        	    					else if(strTmp01.equals("33"))
					        	    						hmTmp.put("TYPE", "M");
					        	    					else if(strTmp01.equals("34"))
					        	    						hmTmp.put("TYPE", "B");
					        	    					else if(strTmp01.equals("35"))
					        	    						hmTmp.put("TYPE", "H");
					        	    					aryNVRPlayBackDataList.add(hmTmp);
					        	    				}
				        	    					// The close check runs before the open check, so a
				        	    					// run of another type starting at the same minute
				        	    					// opens right away at j.
				        	    					if(!strHex.equals("30")&&!bHaveFristRecordStart) {
				        	    						//紀錄開始時間10進制(HEX)
				        	    						bHaveFristRecordStart = true;
				        	    						if(j<10) {
				        	    							strST = "0"+String.valueOf(j);
				        	    						} else {
				        	    							strST = String.valueOf(j);
				        	    						}
				        	    					}
    					        	        	} else if(strRecordType.equalsIgnoreCase("RH") ||strRecordType.equalsIgnoreCase("HR")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					if(strTmp01.equals("31"))
    					        	    						hmTmp.put("TYPE", "R");
    					        	    					else if(strTmp01.equals("35"))
    					        	    						hmTmp.put("TYPE", "H");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if((strHex.equals("31")||strHex.equals("35"))&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("H")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "H");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("35")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("R")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "R");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("31")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("M")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "M");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("33")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("B")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "B");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("34")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("A")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "A");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("32")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	}
    				         	        	// The previous minute's byte is kept for the change
    				         	        	// test in the next iteration.
    				         	        	strTmp01 = strHex;
    				         	        	}//end for
    				         	        // A run still open after minute 59 is closed here with the
    				         	        // window end. So no entry ever spans two hours, and a
    				         	        // recording crossing an hour boundary yields one entry per
    				         	        // hour.
    				         	        if(bHaveFristRecordStart) {
    				         	        	boolean bIsMatch = false;
					        	    			HashMap<String,Object> hmTmp = new HashMap<String,Object>();
				        	    				hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
					        	    			// In the last hour this is strEndDateTime plus
					        	    			// ":59"; in every other hour it is the hour's
					        	    			// ":59:59".
					        	    			hmTmp.put("END", strMainIndexEndTime);
					        	    			if(strRecordType.equals("AMRH")) {
					        	    				if(strTmp01.equals("31")) {
					        	    					hmTmp.put("TYPE", "R");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("32")) {
					        	    					hmTmp.put("TYPE", "A");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("33")) {
					        	    					hmTmp.put("TYPE", "M");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("34")) {
					        	    					hmTmp.put("TYPE", "B");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("35")) {
					        	    					hmTmp.put("TYPE", "H");
					        	    					bIsMatch = true;
					        	    				}
					        	    			} else if(strRecordType.equalsIgnoreCase("RH") ||strRecordType.equalsIgnoreCase("HR")) {
					        	    				if(strTmp01.equals("31")) {
					        	    					hmTmp.put("TYPE", "R");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("35")) {
					        	    					hmTmp.put("TYPE", "H");
					        	    					bIsMatch = true;
					        	    				}
					        	    			} else if(strRecordType.equals("H")) {
					        	    				if(strTmp01.equals("35")) {
				        	    						hmTmp.put("TYPE", "H");
				        	    						bIsMatch = true;
				        	    					}
					        	    			} else if(strRecordType.equals("R")) {
					        	    				if(strTmp01.equals("31")) {
				        	    						hmTmp.put("TYPE", "R");
				        	    						bIsMatch = true;
				        	    					}
					        	    			} else if(strRecordType.equals("M")) {
					        	    				if(strTmp01.equals("33")) {
				        	    						hmTmp.put("TYPE", "M");
				        	    						bIsMatch = true;
				        	    					}
					        	    			} else if(strRecordType.equals("B")) {
					        	    				if(strTmp01.equals("34")) {
				        	    						hmTmp.put("TYPE", "B");
				        	    						bIsMatch = true;
				        	    					}
					        	    			} else if(strRecordType.equals("A")) {
					        	    				if(strTmp01.equals("32")) {
				        	    						hmTmp.put("TYPE", "A");
				        	    						bIsMatch = true;
				        	    					}
					        	    			}
					        	    		if(bIsMatch) {
					        	    			aryNVRPlayBackDataList.add(hmTmp);
					        	    		}
				         	        	}
    				         	        // A parsed reply ends the attempts for this hour and skips
    				         	        // the 600 ms pause.
    				         	        break;
    			            		}  else {
    				        			Log.i("TAG", "0282");
    				        		}
    			            	} else {
    			            		Log.i("TAG", "029 Len:"+len);
    			            	}
    		        		} else {
    		        			Log.i("TAG", "0291: connect Fail!");
    		        		}
        				} catch(Exception e) {
        					 Log.e("TAG", "099:"+e.getMessage());
        				}
    	        		Log.i("TAG", "ABC002");
    	        		// Pause between failed attempts. With 20 attempts this adds up to 12
    	        		// seconds per hour on top of read timeouts.
    	        		Thread.sleep(600);
        			} // end for 20
        		}// end for 每小時
        	}catch (Exception e) {
        		e.printStackTrace();
        	} finally {
        		// Output stream, input stream and socket are closed in that order and set to null.
        		// Close errors are ignored.
        		try {
        			if(os!=null) {
        				os.close();
        				os = null;
        			}
    				if(is!=null) {
    					is.close();
    					is = null;
    				}
    				if(clientSocket!=null){
    					clientSocket.close();
    					clientSocket = null;
    				}
    			} catch (Exception e) {
    			}
        	}//end try
        	} else {
        		try {
        			if(os!=null) {
        				os.close();
        				os = null;
        			}
    				if(is!=null) {
    					is.close();
    					is = null;
    				}
    				if(clientSocket!=null){
    					clientSocket.close();
    					clientSocket = null;
    				}
    			} catch (Exception e) {
    			}
        	}
        } // end socketConnect()
	}
}
