package com.gartalix.mirutoru;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import com.gartalix.mirutoru.util.Util;
import java.io.DataInputStream;
import java.io.IOException;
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
import java.util.Date;
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.json.JSONObject;

// 連線設備、登入並接收即時影像串流的計時工作
public class GetVideoThread extends TimerTask{
	
	private boolean m_running = false;
	VacronViewerLive  m_MainActivity = null;
	
	//--------------------------------------------------------------
	int state;
	
	Socket clientSocket;
	InputStream is;
	OutputStream os;
	
	Socket clientSocketXMStreaming;
	InputStream isXMStreaming;
	OutputStream osXMStreaming;
	
	private boolean isRecording; // 是否錄影
	
	boolean XM_login;
	String XM_SessionID;
	
	boolean HWDecoder;
	private MediaDecoder mDecoder; //硬體解碼
	boolean haveIFrame; // 錄影時保證第一次會先有 I frame
	Handler handler;
	int HWDecoderInitDelayTime;
	
	SettingsInfo settingsInfo;
	int mViewIdx;
	int mCH;
	
	TextView crrTextView;
	
	private void runDVR_XM()
	{
			int maxVideoDataSize = 1024*32;
			byte []videoData = new byte[maxVideoDataSize];
			
			byte []headerData = new byte[4];
			byte []oneByte = new byte[1];
			byte []lenBytes = new byte[4];
			int dataLength = 0;

			byte []tempData = new byte[1024];
			byte []headerI = {0, 0, 1, (byte) 0xfc};
			byte []headerP = {0, 0, 1, (byte) 0xfd};
			byte []headerA = {0, 0, 1, (byte) 0xfa};
			byte []headerPic = {0, 0, 1, (byte) 0xfe};
			byte []headerMsg = {0, 0, 1, (byte) 0xf9};

			boolean isFrist = true;
			byte []socketHead = new byte[8];
			byte []socketHeadAlt = new byte[8];
			byte []widthBytes = new byte[4], heightBytes = new byte[4];
			byte []socketHeadData = new byte[8];
			byte []payloadLengthBytes = new byte[4];
			byte []skipBuf = new byte[8]; // 用來略過 8 bytes 資料
			byte[] payload = new byte[1024*32];
			int currLoadSize = 0;
			
			boolean isIFrame = false,  isPFrame = false,  isAFrame = false;
			int frameHeadSize = 0;
			
			boolean clearBlackScreen = true;
						
			long beginTime = new Date().getTime();
			long keepAliveCurrTime = beginTime;

			int diffTime = 1000*30; // 超過 30 秒就送保活指令
			boolean isFristDecode = true;
			boolean isHWcreateDecoder = false;
			int len;
			byte[] cmd;
			
			boolean isConnect = false;
			
			while (m_running)
			{
				try
				{
					beginTime = new Date().getTime();

					frame:
					{
					if (clientSocket == null)
					{
						isConnect = false; isFrist = true;
						state = 2;
						clientSocket = new Socket();
						clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
						isConnect = true;
						
						// 取得傳輸資料的串流
						is = clientSocket.getInputStream();
						os = clientSocket.getOutputStream();
						
						if(!XM_login)
						{
							Log.i("TAG","userid:"+settingsInfo.getUserAccount());
							cmd = InitRequestXM_Login(settingsInfo.getUserAccount(), (settingsInfo.getUserPassword()==null?"":settingsInfo.getUserPassword()));
							os.write(cmd);
	
							len = is.read(tempData, 0, tempData.length );
							if( len > 0) 
							{
								String data = new String(tempData, 20, len-20);
								JSONObject jsonObj = new JSONObject(data);
								String Ret = jsonObj.getString("Ret");

								if(Ret.compareTo("100") == 0)
								{
									Log.i("TAG","100");
									XM_login = true;
									XM_SessionID = jsonObj.getString("SessionID");
									int deviceChannel = Integer.valueOf(jsonObj.getString("ChannelNum"))-1;
									if(mCH > deviceChannel ) // 通道檢查
									{
										setStatusText(m_MainActivity.getResources().getString(R.string.Status_channelout), crrTextView);
										m_running =false; // 離線
										state = 100;
										Log.e("TAG","C002");
										continue; // 略過不做解碼
									}
								}
								else if(Ret.compareTo("203") == 0 || Ret.compareTo("205") == 0  )
								{
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_acc_pwd_error), crrTextView);
									m_running =false; // 離線
									state = 100;
								}
								else
								{
									state = 100;
								}
							}
						}
						
						if(XM_login)
						{
							cmd = InitRequestXM_KeepAlive(XM_SessionID);
							os.write(cmd);
							
							len = is.read(tempData, 0, tempData.length );
							String rptString = new String(tempData, 20, len-20);
							
							clientSocketXMStreaming = new Socket(settingsInfo.getIP() , Integer.valueOf(settingsInfo.getPort()));
							clientSocketXMStreaming.setReceiveBufferSize(1024*100);
							clientSocketXMStreaming.setSoTimeout(1000*10);
							isXMStreaming = clientSocketXMStreaming.getInputStream();
							osXMStreaming = clientSocketXMStreaming.getOutputStream();
	
							DataInputStream dis = new DataInputStream(isXMStreaming);
							if(HWDecoder)
								cmd = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID, true);
							else
								cmd = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID, false);
							
							osXMStreaming.write(cmd);

							len = isXMStreaming.read(tempData, 0, tempData.length );
							if( len > 0) 
							{
								String data = new String(tempData, 20, len-20);
								
								if(HWDecoder) // 使用 HW
									cmd = InitRequestXM_LiveStreamingStart(mCH, XM_SessionID, true);
								else
									cmd = InitRequestXM_LiveStreamingStart(mCH, XM_SessionID, false);
								
								byte []socketSession = Util.hexToBytes2(XM_SessionID.substring(2, XM_SessionID.length()));
								
								//-------------------------------------------------
								// 串流封包起始標頭 : 0xFF, 0x01, 類型, 0x00 + 4 bytes session id
								socketHead[0] = (byte)0xFF; socketHead[1] = 0x01;
								socketHead[2] = 0x0000000;  socketHead[3] = 0x00;
								socketHead[4] = socketSession[0];  socketHead[5] = socketSession[1]; 
								socketHead[6] = socketSession[2];  socketHead[7] = socketSession[3];	
	
								socketHeadAlt[0] = (byte)0xFF; socketHeadAlt[1] = 0x01;
								socketHeadAlt[2] = 0x01;       socketHeadAlt[3] = 0x00;
								socketHeadAlt[4] = socketSession[0];  socketHeadAlt[5] = socketSession[1]; 
								socketHeadAlt[6] = socketSession[2];  socketHeadAlt[7] = socketSession[3];			
								
								os.write(cmd);
								
								len = is.read(tempData, 0, 20);
								if( len == 20) 
								{
									byte []vdoheader = new byte[8];
									System.arraycopy(tempData, 0, vdoheader, 0, 8);
									String Hex = getHexString(vdoheader);
								}
								else
								{
									state = 100;
									Log.i("TAG","~~~~~~~~~InitRequestXM_LiveStreamingStart err~~~~~~~~~~~~~~"+mViewIdx);
								}
								
								len = is.read(tempData, 0, tempData.length );
								if( len > 0) 
								{
									String rptData = new String(tempData, 0, len);
									JSONObject jsonObj = new JSONObject(rptData);
									String Ret = jsonObj.getString("Ret");

									if(Ret.compareTo("107") == 0)
									{										
										setStatusText(m_MainActivity.getResources().getString(R.string.Status_authorityInadequate), crrTextView);
										m_running =false; // 離線
										state = 100;
										Log.e("TAG","C003");
										continue; 
									}
								}
								else
								{
									state = 100;
								}
							}
							else
							{
								state = 100;
								Log.i("TAG","~~~~~~~~~InitRequestXM_LiveStreamingClaim err~~~~~~~~~~~~~~"+mViewIdx);
							}
						}
					}
					
					if (state == 100)
					{
						Log.i("TAG","state == RECONNECT");
						break frame;
					}
					
					len = isXMStreaming.read(oneByte, 0, 1);
		
					if(len == 1)
					{
						for (int i = 0; i < socketHeadData.length - 1; i++)
							socketHeadData[i] = socketHeadData[i + 1];
	
						socketHeadData[socketHeadData.length - 1] = (byte) (oneByte[0] & 0xff);
					}
					
					if(	(Arrays.equals(socketHeadData, socketHead))  || 
						(Arrays.equals(socketHeadData, socketHeadAlt)) )
					{				
						for(int i=0; i < socketHeadData.length; i++ )
							socketHeadData[i]=0;  // 重置標頭比對緩衝
						
						isXMStreaming.read(skipBuf, 0, 8);
						isXMStreaming.read(payloadLengthBytes, 0, 4);
	
						int toBeLoadSize = Util.toInt2(payloadLengthBytes);
						if (toBeLoadSize < 0 || toBeLoadSize > payload.length)
							throw new IOException("Invalid payload length: " + toBeLoadSize);

						int left = toBeLoadSize;
						len = 0;
						int offset = 0;
						while (left > 0 && len >= 0) {
							len = isXMStreaming.read(payload, offset, left);
							left -= len;
							offset += len;
						}
						
						if(len < 0)
						{
							XM_login = false;
							CloseConnection();
							try {
								Thread.sleep(300);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
	
						offset = 0;
						
						while (true)
						{
							boolean isAgain = false;
							
							headerData[0] = payload[offset];
							headerData[1] = payload[offset+1];
							headerData[2] = payload[offset+2];
							headerData[3] = payload[offset + 3];
	
							if(Arrays.equals(headerData, headerI) )
							{
								isPFrame = false; isAFrame = false;
								isIFrame = true;
								frameHeadSize = 16;
								
								lenBytes[0] = payload[offset+12];
								lenBytes[1] = payload[offset+13];
								lenBytes[2] = payload[offset+14];
								lenBytes[3] = payload[offset+15];
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}
							else if(Arrays.equals(headerData, headerP))
							{
								isIFrame = false; isAFrame = false;
								isPFrame = true;
								frameHeadSize = 8;
								
								lenBytes[0] = payload[offset+4]; // 記錄 影格大小
								lenBytes[1] = payload[offset+5];
								lenBytes[2] = payload[offset+6];
								lenBytes[3] = payload[offset+7];
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}
							else if(Arrays.equals(headerData, headerA))
							{
								isIFrame = false; isPFrame = false;
								isAFrame = true;
								frameHeadSize = 8;
								
								lenBytes[0] = payload[offset+6]; // 記錄 影格大小
								lenBytes[1] = payload[offset+7];
								lenBytes[2] = 0;
								lenBytes[3] = 0;
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}
							else if(Arrays.equals(headerData, headerPic))
							{
								isIFrame = false; isPFrame = false; isAFrame = true;
								frameHeadSize = 16;
								
								lenBytes[0] = payload[offset+12]; // 記錄 影格大小
								lenBytes[1] = payload[offset+13];
								lenBytes[2] = payload[offset+14];
								lenBytes[3] = payload[offset+15];
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}
							else if(Arrays.equals(headerData, headerMsg))
							{
								isIFrame = false; isPFrame = false; isAFrame = true;
								frameHeadSize = 8;
								
								lenBytes[0] = payload[offset+6]; // 記錄 影格大小
								lenBytes[1] = payload[offset+7];
								lenBytes[2] = 0;
								lenBytes[3] = 0;
								
								dataLength = toInt2(lenBytes);
								
								if(dataLength > maxVideoDataSize) // 待讀取影像資料 大於讀取影像資料區 把它放大
								{
									videoData = null;
									videoData = new byte[dataLength];
									maxVideoDataSize = dataLength;
								}
								currLoadSize = 0;
							}		
							
							if (!(isIFrame || isPFrame || isAFrame) || toBeLoadSize <= 0 )
							{
								Log.i("TAG","isFrist:"+isFrist+",isIFrame:"+isIFrame+",isPFrame:"+isPFrame+",left:"+toBeLoadSize);
								break;// 確認封包解析解出有影像資料
							}
							
							int copyLength;
							if ((toBeLoadSize - offset - frameHeadSize) > (dataLength - currLoadSize))
							{
								isAgain = true;
								
								copyLength = dataLength - currLoadSize;
								System.arraycopy(payload, frameHeadSize + offset , videoData, currLoadSize, copyLength);
								offset = offset + copyLength+ frameHeadSize;
							}
							else
							{
								copyLength = toBeLoadSize - offset - frameHeadSize;
								if(offset > 0)
									System.arraycopy(payload, frameHeadSize + offset , videoData, currLoadSize, copyLength);
								else
									System.arraycopy(payload, frameHeadSize , videoData, currLoadSize, copyLength);
							}
							currLoadSize += copyLength;			
							
							if(isFrist && isIFrame) //初始化
							{
								int mWidth = 352;
								int mHeight = 288;	
								
								ByteBuffer buf = ByteBuffer.wrap(videoData);
								buf = H264Utils.nextNALUnit(buf);
								if(buf !=null)
								{
									NALUnit nu = NALUnit.read(buf);
									NALUnitType Type = nu.type;
									if(Type.getValue() == 7)	// sps
									{
										// 由 SPS 取得解析度
										SeqParameterSet sps = SeqParameterSet.read(buf);
			
										int width = (sps.pic_width_in_mbs_minus1 + 1) << 4;
										int height = (sps.pic_height_in_map_units_minus1 + 1) << 4;
	
										if(width > 0 && height > 0)
										{
											mWidth = width;
											mHeight = height;
										}
										else
										{
											widthBytes[0] = payload[offset+6];
											widthBytes[1] = 0;
											widthBytes[2] = 0;
											widthBytes[3] = 0;
											
											width = Math.abs(Util.toInt2(widthBytes)*8);
											
											heightBytes[0] = payload[offset+7];
											heightBytes[1] = 0;
											heightBytes[2] = 0;
											heightBytes[3] = 0;
											
											height = Math.abs(Util.toInt2(heightBytes)*8);
											
											if(width > 0 && height > 0)
											{
												mWidth = width;
												mHeight = height;
											}
										}	
				
										if (HWDecoder)
										{
											if(!isHWcreateDecoder)
											{
												mDecoder.createDecoder(mWidth, mHeight);
												Thread.sleep(HWDecoderInitDelayTime);
												isHWcreateDecoder = true;
											}
										}
										else
										{
											setAvCodecContextWH(width, height); // 軟體解碼設定解析度
										}
				
										isFrist = false;
										isFristDecode = true;
									}
								}
							}
							
							if(!isFrist && currLoadSize == dataLength ) 
							{
								if(isIFrame || isPFrame )
								{
									if ( !HWDecoder )
									{
										UpdateFrame(videoData, currLoadSize); // 影格更新
									}
									else 
									{
										if(isFristDecode)
										{
											for(int j = 0; j<10000;j++)
												if(mDecoder.doDecode(videoData, currLoadSize) )
													break;
											
											isFristDecode=false;
											if(!crrTextView.getText().equals(""))
												setStatusText("", crrTextView);
										}
										else
										{
											mDecoder.doDecode(videoData, currLoadSize);
										}
										
										if(clearBlackScreen)
										{
											Message msg = new Message();
											msg.what = 2;
											handler.sendMessage(msg);// 通知清除黑畫面
											clearBlackScreen = false;
										}	
										
										if (isRecording) {
											if (haveIFrame == true) {
												wirteToH264File(videoData, currLoadSize);
											} else if (isIFrame) {
												wirteToH264File(videoData, currLoadSize);
												haveIFrame = true;
											}
										}
									}
									isIFrame = false;	isPFrame = false; isAFrame = false;
								}
							}
							
							frameHeadSize = 0;
							if (!isAgain) break;
						}
					}
					}
					
					if( beginTime - keepAliveCurrTime > diffTime) // 每 30秒 送保活指令
					{
						cmd = Util.InitRequestXM_KeepAlive(XM_SessionID);
						os.write(cmd);
						
						is.read(tempData, 0, tempData.length);
						keepAliveCurrTime = new Date().getTime();
					}
				}
				catch(ConnectException e) {
					e.printStackTrace();
					Log.e("TAG","ConnectException");
					CloseConnection();
					do
					{
						try {
							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}					
							else
							{
								if(!Util.haveInternet(m_MainActivity))
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);	
								else
									showStatusTextException(isConnect, 2);
									
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);	
								Thread.sleep(1000*1);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);	
				} 
				catch(UnknownHostException e) {
					e.printStackTrace();
					Log.e("TAG","UnknownHostException");
					
					CloseConnection();
					
					do
					{
						try {

							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}
							else
							{
								if(!Util.haveInternet(m_MainActivity))
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);	
								else
									setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved), crrTextView);
										
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);		
								Thread.sleep(1000*1);
								
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);
				}
				catch(SocketTimeoutException e) {
					Log.e("TAG","SocketTimeoutException");
					e.printStackTrace();
					CloseConnection();
					do
					{
						try {
							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}					
							else
							{
								showStatusTextException(isConnect, 1);
								
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);	
								Thread.sleep(1000*1);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);
					
					
				} catch(SocketException e) 
				{
					e.printStackTrace();
					Log.e("TAG","SocketException");
					CloseConnection();
					do
					{
						try {
							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}					
							else
							{
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);	
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);	
								Thread.sleep(1000*1);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);
				}	
				catch (Exception e) {
					e.printStackTrace();
					Log.e("TAG","Exception:"+ e.getMessage());		
					
					XM_login = false;
					CloseConnection();
					
					do
					{
						try {
							if(!m_running)
							{
								Thread.sleep(1000*3);
								continue;
							}					
							else
							{
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);	
								Thread.sleep(1000*2);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);	
								Thread.sleep(1000*1);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}while(false);
				}			
			}// while(m_running)
			
			if (mDecoder != null) {
				mDecoder.release();
				mDecoder = null;
			}
			
			CloseConnection();
			FreeAV();	
	}
}
