package com.gartalix.mirutoru;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import com.dalravik.G711ACodec;
import com.dalravik.G711UCodec;
import com.gartalix.mirutoru.jni.nativeG726Audio;
import com.gartalix.mirutoru.jni.nativefaadAudio;
import com.gartalix.mirutoru.util.Util;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

public class GetVideoThread extends TimerTask
{
	//video
	protected byte[] m_out_bytes;
	private boolean m_running = false;
	VacronViewerLive m_MainActivity = null;
	private boolean isRecording;
	boolean HWDecoder;
	private MediaDecoder mDecoder;
	private FileOutputStream fos;
	boolean haveIFrame;
	int HW_w;
	int HW_h;
	int HWDecoderInitDelayTime;
	int mCH;
	TextView crrTextView;

	//relay server
	private String m_vehicleId = "";
	static String relayHost = "";
	static int relayPort = 8900;
	Socket clientSocket;
	InputStream is;
	OutputStream os;
	int state;
	SettingsInfo settingsInfo;

	//UI
	Handler handler;
	
	private void runVDVR()
	{
		//接收資料總長度
		int iStream_size = 131072;
		byte[] pic0 = new byte[iStream_size];
		
		//保留8byte原始封包data
		byte[] videobytes = new byte[8];
		//接收1byte
		byte[] bstream1 = new byte[1];
		//接收4byte
		byte[] bstream2 = new byte[4];
		//接收表頭其餘資料
		byte[] bHead = new byte[50];

		int last_iNbFields = 0;
		boolean isSetWH = false;
		int w = 0;
		int h = 0;
		boolean isFristDecode = true;
		boolean clearBlackScreen = true;
		SimpleDateFormat syyyyMMdd_HHmmss = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
		
		int time_bar = 0;
		int last_time = 0;
		long SystemTime = 0;
		
		//用來判斷連線狀態印錯誤訊息與斷線後是否能上網
		boolean isConnect = false;
		
		while(m_running)
		{
			try
			{
				if(clientSocket == null)
				{
					isConnect = false;
					isSetWH = false;
					setupScaler();
					state = 2;

					clientSocket = new Socket();

		        	clientSocket.connect(new InetSocketAddress(relayHost, relayPort), 30000);
    				
					isConnect = true;
					
		            is = clientSocket.getInputStream();
		            os = clientSocket.getOutputStream();
					
		            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		    		if(timestamp.length() > 8)
		    			timestamp = timestamp.substring(timestamp.length() - 8);
		    		timestamp = settingsInfo.getUserAccount() + "-" + timestamp;
		    		byte[] cmd = InitRequest_VDVR(mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), m_vehicleId, timestamp, false);
		            os.write(cmd); 
		            
		            time_bar = 0;
	            	last_time = 0;
				}//end if(clientSocket == null)
			   
				int Idx = 0;
				switch(state)
				{
					case 2:
						//接收1byte
						int recLen = is.read(bstream1,0,1);
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						if(recLen != 1)
            				break;
						
						Idx = 0;
						while(Idx < videobytes.length - 1)
						{
							videobytes[Idx] = videobytes[Idx + 1];
							Idx++;
						}
						
						videobytes[videobytes.length - 1] = bstream1[0];
						
						//到斷點，繼續下一步
						byte[] t1 = "3GTSV100".getBytes();
						if(Arrays.equals(videobytes, t1))
							state = 101;
						break;//end case 2
					case 101:
						recLen = is.read(bstream2, 0, 4);//接收2-5byte
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						int frame_serial  = toInt2(bstream2);

						recLen = is.read(bstream2, 0, 4);//接收6-9byte,但沒用到
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						recLen = is.read(bstream2, 0, 4);//接收10-13byte
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						//data size

						int iStream_size1 = toInt2(bstream2);

						//接收14-29byte
						recLen = is.read(bHead, 0, 16);
						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						if(iStream_size1 < 0 || iStream_size1 > pic0.length)
						{
							state = 2;
							continue;
						}
						
						int mDvrTime = bHead[3];
						
						if((mDvrTime - last_time) > 0 && last_time > 0)
							time_bar = mDvrTime - last_time;
						
						last_time=mDvrTime;

						int frame_type = bHead[13];
						if(frame_type == 3)
						{
							if(frame_serial != last_iNbFields + 1)
							{
								state = 2;
								continue;
							}
						}

						last_iNbFields = frame_serial;

						int iStreamBytesRemaining = iStream_size1;
						int startByte = 0;
						while(iStreamBytesRemaining > 0 && recLen >= 0)
						{
							recLen = is.read(pic0, startByte, iStreamBytesRemaining);
							iStreamBytesRemaining -= recLen;
							startByte += recLen;
						}

						if(recLen < 0)
						{
							state = 100;
							continue;
						}
						
						int Packet_Size = startByte;

						if(Packet_Size > 0 && Packet_Size == iStream_size1)
						{
							//檢查長和寬是否設定
							if(!isSetWH)
							{
							    ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(pic0));
							    if (buf01 != null) 
							    {
							      NALUnit nu = NALUnit.read(buf01);
							      NALUnitType iTmp = nu.type;
							      if(iTmp.getValue() == 7)
							      {
								      SeqParameterSet sps = SeqParameterSet.read(buf01);
								      w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
								      h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
							      }
							    }
							    
							    if (w > 0 || h > 0) 
							    {
							        Log.i("TAG", "width:" + w + ",Height:" + h);
							        HW_w = w;
							    	HW_h = h;
							    	if(HWDecoder)
							    	{
						    			mDecoder.createDecoder(w, h);
						    			//先慢一點等mediacodec初始化
						    			Thread.sleep(HWDecoderInitDelayTime);
							    	}else
							    		setAvCodecContextWH(w,h);
							    	isSetWH = true;
							    	isFristDecode = true;
							    }
							}//end if(!isSetWH)

							if(isSetWH)
							{
								if(HWDecoder)
								{
									boolean bTmp01;
									if(isFristDecode)
									{
										for(int iTmp01 = 0;iTmp01 < 10000;iTmp01++)
										{
											bTmp01 = mDecoder.doDecode(pic0, Packet_Size);
											if(bTmp01)
												break;
										}
										
										isFristDecode = false;
										
										if(!crrTextView.getText().equals(""))
											setStatusText("",crrTextView);
									}else
									{
										mDecoder.doDecode(pic0, Packet_Size);
										
							    		if(HW_w > 640 || HW_h > 480)
							    		{
							    			long Millisecond = 0;
							    			if(SystemTime > 0 && time_bar > 0)
							    			{
							    				Millisecond = ((time_bar * 10) - (new Date().getTime() - SystemTime)) - 5;
						    					if(Millisecond > 0)
													Thread.sleep(Millisecond);//時間延遲
							    			}
							    			
								    		//計算系統時間
								        	SystemTime = new Date().getTime();
							    		}
									}
									
									if(clearBlackScreen)
									{
										//通知清除黑畫面
										Message msg = new Message();
										msg.what = 2;
										handler.sendMessage(msg);
										clearBlackScreen = false;
									}
									
									if(isRecording)
									{
										if(haveIFrame)
						    			{
											wirteToH264File(pic0, Packet_Size);
						    			}
										else
										{
											if(H264Utils.idrSlice(ByteBuffer.wrap(pic0)))
						    				{
						    					wirteToH264File(pic0,Packet_Size);
						    					haveIFrame = true;
						    				}
										}
									}//end if(isRecording)
								}else
									UpdateFrame(pic0, Packet_Size);

							}//end if(isSetWH)
						}//end if(Packet_Size > 0 && Packet_Size == iStream_size1)
						state = 2;
						break;
					case 100:
					default:
						//先把之前的關掉，再Connect
						CloseConnection();
						
						try
						{
		            		if(m_running)
		            		{
		            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error),crrTextView);
		            			Thread.sleep(2000);
		            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
		            			Thread.sleep(1000);
		            		}else
		            		{
		            			Thread.sleep(3000);
		            		}
						}catch(Exception e)
						{
	            	   		e.printStackTrace();
						}
						
						break;	
				}// end switch
			}//end try
			catch(java.net.SocketTimeoutException e)
			{
				//把原本的socket給關掉
				CloseConnection();
				
				try
				{
		       		 //判斷是否要繼續做
		       		 if(m_running)
		       		 {
	            		 showStatusTextException(isConnect, 1);
	            		Thread.sleep(2000);
	            		setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
	            		Thread.sleep(1000);
		       		 }else
		       		 {
		       			 Thread.sleep(3000);
		       		 }
				}catch(Exception ee)
				{
	        		 ee.printStackTrace();
				}
			}catch(java.net.ConnectException e)
			{
				//把原本的socket給關掉
				CloseConnection();

				try
				{
		       		 //判斷是否要繼續做
		       		 if(m_running)
		       		 {
	            		 if(Util.haveInternet(m_MainActivity))
	                		 showStatusTextException(isConnect, 2);
	            		else
	            		 	setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
	            		Thread.sleep(2000);
	            		setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
	            		Thread.sleep(1000);
		       		 }
		       		 else
		       		 {
		       			 Thread.sleep(3000);
		       		 }
				}catch(Exception ee)
				{
	        		 ee.printStackTrace();
				}
			}catch(java.net.UnknownHostException e)
			{
				e.printStackTrace();
				
				//先把之前的關掉，再Connect
				CloseConnection();
				
				try
				{
		       		 //判斷是否要繼續做
		       		 if(m_running)
		       		 {
	            		 if(Util.haveInternet(m_MainActivity))
			         		 setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved),crrTextView);
	            		 else
	            			 setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
	            		Thread.sleep(2000);
	            		setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
	            		Thread.sleep(1000);
		       		 }else
		       		 {
		       			 Thread.sleep(3000);
		       		 }
				}catch(Exception ee)
				{
	        		 ee.printStackTrace();
				}
			}catch(java.net.SocketException e)
			{
				CloseConnection();
				
				try
				{
            		if(m_running)
            		{
            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost),crrTextView);
            			Thread.sleep(2000);
            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
            			Thread.sleep(1000);
            		}else
            		{
            			Thread.sleep(3000);
            		}
				}catch(Exception E)
				{
            	   	E.printStackTrace();
				}
			}catch(Exception e)
			{	
				e.printStackTrace();

				//先把之前的關掉，再Connect
				CloseConnection();
				
				try
				{
            		if(m_running)
            		{
            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error),crrTextView);
            			Thread.sleep(2000);
            			setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
            			Thread.sleep(1000);
            		}else
            		{
            			Thread.sleep(3000);
            		}
				}catch(Exception E)
				{
            	   	E.printStackTrace();
				}
			}
		}//end while(m_running)
		
		CloseConnection();
		
		FreeAV();
	}//end private void runVDVR()
	
	private void runAudioVDVR()
	{
		int iBuf_Audio = 0;
    	int iAudio_Stream_Size = 1;
    	byte[] adata = new byte[iAudio_Stream_Size];
    	
    	boolean bIsAudioSetting = false;
    	
		int Startbyte = 0; 
		byte[] bHead = new byte[36];
		byte[] bTagVersion = new byte[8];
		byte[] bSerialNo = new byte[4];
		byte[] bGMTTime = new byte[4];
		byte[] bSize = new byte[4];
		byte[] bType_Tag = new byte[1];
		byte[] bAudio_Format = new byte[1];
		
	    int Packet_Size = 0;
	    int AudioFormatType = 0;
		int recLen = -1;

		byte[] audioData = new byte[960];

		//AAC
		 boolean isGetaacHead = false;
		 //PCM 播放
		 AudioTrack audio_track = null;
		//G711U
		 G711UCodec g711u = null;
		//G711A
		 G711ACodec g711a = null;
		//G726
		 nativeG726Audio na = null;
		//AAC decoder
		 nativefaadAudio aacd = null;
		
		 short[] pcmdataTemp = new short[2048];
		 
		 while(m_running)
		{
			try 
			{
				if(clientSocket == null)
				{
					state = 2;

					clientSocket = new Socket();

		        	clientSocket.connect(new InetSocketAddress(relayHost, relayPort), 30000);

		        	is = clientSocket.getInputStream();
		            os = clientSocket.getOutputStream();
					
		            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		    		if(timestamp.length() > 8)
		    			timestamp = timestamp.substring(timestamp.length() - 8);
		    		timestamp = settingsInfo.getUserAccount() + "-" + timestamp;
		    		byte[] cmd = InitRequest_VDVR(mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), m_vehicleId, timestamp, true);
		            os.write(cmd); 
		            
		            byte[] tmp01 = new byte[16];
		            recLen = is.read(tmp01);
		            
				}//end if(clientSocket == null)
				
				switch(state)
				{
					case 2:
						// read header
						recLen = is.read(bHead ,0, bHead.length);
						//	TagVersion 8byte
						int i=0;
						for(i=0; i<bTagVersion.length;i++)
							bTagVersion[i]=bHead[i+Startbyte];

						// SerialNo 4byte
						for(i=0; i<bSerialNo.length;i++)
							bSerialNo[i]=bHead[i+Startbyte+8];

						// Timestamp 4byte
						for(i=0; i<bGMTTime.length;i++)
							bGMTTime[i]=bHead[i+Startbyte+12];

						// MediaSize 4byte
						for(i=0; i<bSize.length;i++)
							bSize[i]=bHead[i+Startbyte+16];

						toInt2(bSerialNo);
						Packet_Size = toInt2(bSize);
						
						bType_Tag[0] = bHead[Startbyte+24];
						//Type_Tag V or A 1byte
						
						//取得音訊壓縮格式
						bAudio_Format[0] = bHead[Startbyte+25];

	      				if(recLen != bHead.length)
	      				{
	      					state = 100;
	      					Log.i("TAG","AAA103~~");
	      					break;
	      				}
	      				else
	      				{
	      					//先判斷封包標頭版本
	      					String strTagVersion = new String(bTagVersion);
	      					if(strTagVersion.equals("3GTSV100"))
	      					{
	      						state = 101;
	      						
	      						//接收到音訊才去建立PCM屬性
	      						if(!bIsAudioSetting)
	      						{
		      						//設定壓縮格式
	      							if(bAudio_Format[0] == 8)
	      							{
	      								//AAC
	      								AudioFormatType = 8;
	      								Log.i("TAG", "001 init AAC");
	      							}else if(bAudio_Format[0] == 3)
									{
	      								AudioFormatType = 3;
	      								if(na == null)
	      								{
	      									na = new nativeG726Audio();
	      									na.nativeInitAudioG726Decoder();
	      									Log.i("TAG", "001 init G726-32");
	      								}
	      							}else if(bAudio_Format[0] == 5)
	      							{
	      								AudioFormatType = 5;
	      								//創建
	      								if(g711u == null)
	      								{
	      									g711u = new G711UCodec();
	      									Log.i("TAG", "002 init G711-Ulaw");
	      								}
	      							}else if(bAudio_Format[0] == 6)
	      							{
	      								AudioFormatType = 6;
	      								if(g711a == null)
	      								{
	      									g711a = new G711ACodec(); 
	      									Log.i("TAG", "003 init G711-Alaw");
	      								}
	      							}
	      							
	      							//建立聲音播放屬性參數
	      							if(audio_track == null)
	      							{
	      								int audio_track_size = 0;
	      								if(AudioFormatType == 8)
	      								{
	      									audio_track_size = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
	      									audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,16000,
											                 AudioFormat.CHANNEL_CONFIGURATION_STEREO,
											                 AudioFormat.ENCODING_PCM_16BIT,
											                 audio_track_size*2,
											                 AudioTrack.MODE_STREAM);
	      								}else
	      								{
	      									audio_track_size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	      									audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,8000,
											                 AudioFormat.CHANNEL_CONFIGURATION_MONO,
											                 AudioFormat.ENCODING_PCM_16BIT,
											                 audio_track_size*2,
											                 AudioTrack.MODE_STREAM);
	      								}
	      						        audio_track.setStereoVolume(3, 3);
	      						        audio_track.play();
	      						        
	      								Log.i("TAG", "004 audio_track_size:" + audio_track_size);
	      							}
	      							
	      							bIsAudioSetting = true;
	      						}//end if(!bIsAudioSetting)
	      					}
	      				}//end recLen判斷是否有收到資料
	      				
						break;//end case 2
					case 101:
						if(Packet_Size > 0)
						{
	      					//這是音訊資料才去讀
							if(new String(bType_Tag).equals("A"))
							{
								//只在封包較大時增加緩衝區空間
								if(iAudio_Stream_Size < Packet_Size)
								{
									iAudio_Stream_Size = Packet_Size;
		    						adata = new byte[iAudio_Stream_Size];
								}

								m_out_bytes = new byte[Packet_Size];
								
								iBuf_Audio = Packet_Size;
			    				int iStartByte = 0;
			    				int iReadSize = 0;
			    				while(iBuf_Audio > 0 && recLen >= 0)
			    				{
			    					recLen = is.read(adata, iStartByte, iBuf_Audio);
			   					    iBuf_Audio -= recLen;
			   					    iStartByte += recLen;
			   					}

			    				if(recLen < 0)
			    				{
			    					Packet_Size = 0;
			    					state = 100;
			    					break;
			    				}
			    				
			    				iReadSize = iStartByte;
								
				    			if(bIsAudioSetting && iReadSize > 0 && iReadSize == Packet_Size)
				    			{
				    				if(Packet_Size == 996)
				    				{
										//略過前4 byte，取前半段
										System.arraycopy(adata,4,audioData,0,480);//480 bytes
						    			//取後半段
										System.arraycopy(adata,500,audioData,480,480);
				    				}else if(Packet_Size == 512)
				    		    	{
				    		    		if(audioData.length != 512)
				    		    		{
				    		    			audioData = null;
				    		    			audioData = new byte[512];
				    		    		}
				    		    		
				    		    		System.arraycopy(adata,0,audioData,0,512);
				    		    	}
				    	    	    if(audio_track != null)
				    	    	    {
				    	    	    	if(AudioFormatType == 8)
				    	    	    	{
				    	    	    		if(!isGetaacHead)//重新串流時要判斷是否為aac head
				    	    	    		{
				    	    	    			//利用ADTS的SYNC word判斷是否為aac封包 AAC sync word 111111111111
				    	    	    		
				    	    	    			for(i=0;i<audioData.length - 1;i++)
				    	    	    			{
				    	    	    				if(audioData[i] == (byte)(0xff))
				    	    	    				{
				    	    	    					if((audioData[i + 1] & 0xf0) == 0xf0){
				    	    	    						isGetaacHead = true;
				    	    	    						break;
				    	    	    					}
				    	    	    				}
				    	    	    			}
				    	    	    			
				    	    	    			if(isGetaacHead)
				    	    	    			{
				    	    	    				if(aacd == null)
				    	    	    				{
				    	    	    					aacd = new nativefaadAudio();
				    	    	    					int cc = aacd.nativeAACInit(audioData, audioData.length);
				    	    	    					if(cc < 0)
				    	    	    					{
				    	    	    						aacd.nativeAACClose();
					    	    	    					aacd = null;
				    	    	    						isGetaacHead = false;
				    	    	    					}
				    	    	    				}
				    	    	    				
				    	    	    				//AAC decode 
				    	    	    				if(aacd != null)
				    	    	    				{
				    	    	    					byte[] pcm = aacd.nativeAACDecode(audioData, audioData.length);
				    	    	    					if(pcm != null && pcm.length > 0)
				    	    	    						audio_track.write(pcm, 0, pcm.length);
				    	    	    				}
				    	    	    			}
				    	    	    		}else
				    	    	    		{
			    	    	    				if(aacd == null)
			    	    	    				{
			    	    	    					aacd = new nativefaadAudio();
			    	    	    					int cc = aacd.nativeAACInit(audioData, audioData.length);
			    	    	    					if(cc < 0)
			    	    	    					{
			    	    	    						aacd.nativeAACClose();
				    	    	    					aacd = null;
			    	    	    						isGetaacHead = false;
			    	    	    					}
			    	    	    				}
			    	    	    				
			    	    	    				//AAC decode 
			    	    	    				if(aacd != null)
			    	    	    				{
			    	    	    					byte[] pcm = aacd.nativeAACDecode(audioData, audioData.length);
				    	    	    				if(pcm != null && pcm.length > 0)
				    	    	    					audio_track.write(pcm, 0, pcm.length);
			    	    	    				}
				    	    	    		}
				    	    	    	}else if(AudioFormatType == 3)
				    	    	    	{
				    	    	    		//G-726,32
				    	    	    		if(na != null)
				    	    	    		{
				    	    	    			int pcmLen = na.nativeDoAudioG72632Decode(audioData, audioData.length, pcmdataTemp);
							    		    	audio_track.write(pcmdataTemp, 0, pcmLen);
				    	    	    		}
				    	    	    	}else if(AudioFormatType == 5)
				    	    	    	{
				    	    	    		//G-711 Ulaw
				    	    	    		if(g711u != null)
				    	    	    		{
				    	    	    			short[] playBuffer = new short[audioData.length];
				    	    	    			g711u.decode(playBuffer, audioData, audioData.length, 0);
							    		    	audio_track.write(playBuffer, 0, playBuffer.length);
				    	    	    		}
				    	    	    	}else if(AudioFormatType == 6)
				    	    	    	{
				    	    	    		//G-711 Alaw
				    	    	    		if(g711a != null)
				    	    	    		{
				    	    	    			short[] playBuffer = new short[audioData.length];
				    	    	    			g711a.decode(playBuffer, audioData, audioData.length, 0);
														audio_track.write(playBuffer, 0, playBuffer.length);
				    	    	    		}
				    	    	    	}
				    	    	    }
				    			}//end 如果有收到才做
							}
						}
						state = 2;
						Packet_Size = 0;
						break;
					case 100:
						Log.i("TAG","AAA109~~");
					default:
						CloseConnection();
						
						try 
						{
							Thread.sleep(3000);
						} catch (Exception ex) 
						{
							ex.printStackTrace();
						}
						break;	
				}// end switch
			} catch (Exception e) 
			{
				e.printStackTrace();
				CloseConnection();
				
				try {
            	   	Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}				
			}
		}//end while(m_running)
		
		CloseConnection();

		//close pcm audio
		if(audio_track != null)
		{
			audio_track.flush();
			audio_track.stop();
			audio_track.release();
		}
		
		//關閉檔案
		if(fos != null)
		{
			try
			{
				fos.close();
				fos = null;
			}catch(Exception e)
			{}
		}
		
		//關閉aac解碼器
		if(aacd != null)
			aacd.nativeAACClose();
		
	}//end private void runAudioVDVR()

}
