package com.gartalix.mirutoru;
import android.util.Log;
import android.widget.TextView;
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
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

/**
 * Timer task that connects to a DVR, reads its H.264 video stream and passes
 * the frames on for display, reconnecting and showing a status text on errors.
 */
public class GetVideoThread extends TimerTask
{
	int fps = 0;
	private boolean m_running = false;
	VacronViewerLive m_MainActivity = null;
	int state;
	Socket clientSocket;
	InputStream is;
	OutputStream os;
	int HW_w, HW_h;
	SettingsInfo settingsInfo;
	int mCH;
	TextView crrTextView;

	private void runDVR48()
	{
		int videoDataLen = 128*1024;
		byte[] videoData = new byte[videoDataLen];
		byte[] videoData2 = new byte[28];
		byte[] headerData = new byte[7];
		byte[] oneByte = new byte[1];
		byte[] lenBytes = new byte[4];

		boolean isSetWH = false;
		int w = 0, h = 0;
		boolean isConnect = false;

		while (m_running)
		{
			int len;
			try
			{
				if (clientSocket == null)
				{
					isConnect = false;
					setupScaler();
					state = 2;
					Log.i("dvr","重連");
					clientSocket = new Socket();
					// 3 second connect timeout
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3 * 1000);
					isConnect = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					byte[] cmd = InitRequest(mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword());
					os.write(cmd);
				}
				switch (state)
				{
					case 2:
						// scan byte by byte for a frame header marker
						len = is.read(oneByte, 0, 1);
						if (len == 1)
						{
							settingsInfo.setIsRtsp("N");
							for (int i = 0; i < headerData.length - 1; i++)
								headerData[i] = headerData[i + 1];

							headerData[headerData.length - 1] = oneByte[0];

							if (Arrays.equals(headerData, "0dcH264".getBytes()))
							{
								state = 3;
							} else if (Arrays.equals(headerData, "1dcH264".getBytes()))
							{
								state = 4;
							}
						} else if (len < 0)
						{
							state = 100;
						}
						break;

					case 3:
					{
						// read 4 bytes for length
						if (is.read(lenBytes, 0, 4) < 0)
						{
							state = 100;
							break;
						}
						int dataLength = toInt2(lenBytes);

						len = is.read(videoData2, 0, 28);

						if (len < 0)
						{
							state = 100;
							break;
						}

						int left = dataLength;
						int read = 0;

						while (left > 0 && len >= 0)
						{
							len = is.read(videoData, read, left);
							Thread.sleep(20);
							left -= len;
							read += len;
						}

						if (len < 0)
						{
							state = 100;
							break;
						}
						if (read > 0 && read == dataLength)
						{
							if (!isSetWH)
							{
								ByteBuffer buf = ByteBuffer.wrap(videoData);
								ByteBuffer buf01 = H264Utils.nextNALUnit(buf);
								if (buf01 != null)
								{
									NALUnitType nalType = NALUnit.read(buf01).type;
									if (nalType.getValue() == 7)
									{
										SeqParameterSet sps = SeqParameterSet.read(buf01);
										w = ((sps.pic_width_in_mbs_minus1 + 1) << 4);
										h = ((sps.pic_height_in_map_units_minus1 + 1) << 4);
									}
								}
								if (w > 0 || h > 0)
								{

									Log.i("TAG", "width:" + w + ",Height:" + h);
									HW_w = w;
									HW_h = h;
									isSetWH = true;
									setAvCodecContextWH(w, h);
								}
							}
							UpdateFrame(videoData, read);
						}
						state = 2;
					}
						break;
					case 4:
					{
						// read 4 bytes for length
						if (is.read(lenBytes, 0, 4) < 0)
						{
							state = 100;
							break;
						}
						int dataLength = toInt2(lenBytes);

						len = is.read(videoData, 0, 12);
						if (len < 0)
						{
							state = 100;
							break;
						}

						int left = dataLength;
						int read = 0;

						while (left > 0 && len >= 0)
						{
							len = is.read(videoData, read, left);
							left -= len;
							read += len;
						}

						if (len < 0)
						{
							state = 100;
							break;
						}

						if (read > 0 && read == dataLength)
						{
							UpdateFrame(videoData, read);
						}
						state = 2;
					}
						break;
					default:
						CloseConnection();
						try
						{
							if (m_running)
							{
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
								Thread.sleep(2000);
								setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
								Thread.sleep(1000);
							}
							else
							{
								Thread.sleep(3000);
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
				}
			}
			catch (SocketTimeoutException e)
			{
				CloseConnection();

				try
				{
					if (m_running)
					{
						showStatusTextException(isConnect,1);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (ConnectException e)
			{
				CloseConnection();

				try
				{
					if (m_running)
					{
						if(!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
						else
							showStatusTextException(isConnect,2);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (UnknownHostException e_hostIsUnresolved)
			{
				e_hostIsUnresolved.printStackTrace();
				CloseConnection();

				try
				{
					if (m_running)
					{
						if(!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
						else
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved),crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch(java.net.SocketException e)
			{
				CloseConnection();

				try
				{
					if (m_running)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost),crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				CloseConnection();
				try
				{
					if (m_running)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		CloseConnection();
		FreeAV();
	}

	private void runDVR1648()
	{
		Log.i("runDVR","~~~~~~~~~~~~~");
		byte bOwspPacketHeader_Length[] = new byte[4];
		int iOwspPacketHeader_Data_Len = 96 * 1024;
		byte bOwspPacketHeader_Data[] = new byte[iOwspPacketHeader_Data_Len];

		byte bTLV_Type[] = new byte[2];
		byte bTLV_Length[] = new byte[2];
		int iTLV_Value_Data_Len = 64 * 1024;
		byte bTLV_Value[] = new byte[iTLV_Value_Data_Len];

		boolean isVersionOK = false;
		boolean isAccountOK_1 = false;
		boolean isAccountOK_2 = false;
		boolean isSetWH = false;
		int i, w = 0, h = 0;
		byte[] TLV_T_VERSION_INFO_REQUEST = new byte[2];
		TLV_T_VERSION_INFO_REQUEST[0] = 40;
		byte[] TLV_T_VERSION_INFO_RESPONSE = new byte[2];
		TLV_T_VERSION_INFO_RESPONSE[0] = 41;
		byte[] TLV_T_LOGIN_ANSWER = new byte[2];
		TLV_T_LOGIN_ANSWER[0] = 42;
		byte[] TLV_T_STREAM_FORMAT_INFO = new byte[2];
		TLV_T_STREAM_FORMAT_INFO[0] = (byte) 199;
		byte[] TLV_T_TYPE_99 = new byte[2];
		TLV_T_TYPE_99[0] = 99;
		byte[] TLV_T_VIDEO_IFRAME_DATA = new byte[2];
		TLV_T_VIDEO_IFRAME_DATA[0] = (byte) 100;
		byte[] TLV_T_AUDIO_IFRAME_DATA = new byte[2];
		TLV_T_AUDIO_IFRAME_DATA[0]= (byte) 101;
		byte[] TLV_T_VIDEO_PFRAME_DATA = new byte[2];
		TLV_T_VIDEO_PFRAME_DATA[0] = (byte) 102;
		byte[] RESPONSECODE_SUCC = {1};
		byte[] RESPONSECODE_ERROR = {2};
		byte[] RESPONSECODE_INVALID_UID = {4};
		byte[] RESPONSECODE_CONNECATION_FAIL = {5};
		byte[] RESPONSECODE_INVALID_MAC = {6};
		byte[] RESPONSECODE_INVALID_IP = {7};
		byte[] RESPONSECODE_INVALID_PASSWORD = {8};
		byte[] RESPONSECODE_NOPRIVILEGE = {9};
		byte[] RESPONSECODE_USER_NOT_FIND = {10};
		byte[] RESPONSECODE_APP_ERR = {11};
		byte[] RESPONSECODE_PACKET_ERR = {12};

		boolean isConnect = false;

		while (m_running)
		{
			try
			{
				if (clientSocket == null)
				{
					isConnect = false;
					isVersionOK = false;
					isAccountOK_1 = false;
					isAccountOK_2 = false;
					isSetWH = false;
					clientSocket = new Socket();
					// 3 second connect timeout
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3 * 1000);
					isConnect = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					byte[] cmd = DVR1648InitRequest(mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword());
					os.write(cmd);
				}

				int len = is.read(bOwspPacketHeader_Length, 0, 4);
				if (len == 4)
				{
					int iOwspPacketHeader_Length = Util.byteArrayToInt_big_endian(bOwspPacketHeader_Length);
					if (iOwspPacketHeader_Length > iOwspPacketHeader_Data_Len)
					{
						iOwspPacketHeader_Data_Len = iOwspPacketHeader_Length;
						bOwspPacketHeader_Data = new byte[iOwspPacketHeader_Data_Len];
					}
					int read = 0;
					len = iOwspPacketHeader_Length;
					int offset = 0;
					while (len > 0 && read >= 0)
					{
						read = is.read(bOwspPacketHeader_Data, offset, len);
						len -= read;
						offset += read;
					}

					// TLV entries start after the first 4 bytes of the packet
					i = 4;
					while (i < iOwspPacketHeader_Length)
					{
						System.arraycopy(bOwspPacketHeader_Data, i, bTLV_Type, 0, 2);
						i += 2;
						System.arraycopy(bOwspPacketHeader_Data, i, bTLV_Length, 0, 2);
						i += 2;
						byte tmpLength[] = new byte[4];
						for (int idx = 0; idx < tmpLength.length; idx++)
							tmpLength[idx] = 0;
						System.arraycopy(bTLV_Length, 0, tmpLength, 0, 2);
						int ibTLV_length = Util.byteArrayToInt_little_endian(tmpLength);
						if (ibTLV_length > iTLV_Value_Data_Len)
						{
							iTLV_Value_Data_Len = ibTLV_length;
							bTLV_Value = new byte[iTLV_Value_Data_Len];
						}
						System.arraycopy(bOwspPacketHeader_Data, i, bTLV_Value, 0, ibTLV_length);
						i += ibTLV_length;

						{
							if (!isVersionOK && Arrays.equals(bTLV_Type, TLV_T_VERSION_INFO_REQUEST))
							{
								byte tmpValue[] = new byte[1];
								tmpValue[0] = bTLV_Value[0];
								if (Arrays.equals(tmpValue, RESPONSECODE_SUCC))
								{
									isVersionOK = true;
									Log.i("TAG", "TLV_T_VERSION_INFO_REQUEST OK !!");
								}
							}
							if (Arrays.equals(bTLV_Type, TLV_T_STREAM_FORMAT_INFO))
							{
								byte tmp[] = new byte[4];
								for (int idx = 0; idx < tmp.length; idx++)
									tmp[idx] = 0;
								tmp[0] = bTLV_Value[16];
								int fps = Util.byteArrayToInt_little_endian(tmp);

								Log.i("TAG", "FPS:" + fps);
							}

							if (!isAccountOK_1 && Arrays.equals(bTLV_Type, TLV_T_LOGIN_ANSWER))
							{
								byte tmpValue[] = new byte[1];
								tmpValue[0] = bTLV_Value[0];
								if (Arrays.equals(tmpValue, RESPONSECODE_SUCC))
								{
									isAccountOK_1 = true;
									Log.i("TAG", "TLV_T_LOGIN_ANSWER 1 OK !!");
								}
							}
							if (!isAccountOK_2 && Arrays.equals(bTLV_Type, TLV_T_LOGIN_ANSWER))
							{
								byte tmpValue[] = new byte[1];
								tmpValue[0] = bTLV_Value[0];
								if (Arrays.equals(tmpValue, RESPONSECODE_SUCC))
								{
									isAccountOK_2 = true;
									Log.i("TAG", "TLV_T_LOGIN_ANSWER 2 OK !!");
								}
							}

							if (Arrays.equals(bTLV_Type, TLV_T_VIDEO_IFRAME_DATA))
							{
								if (!isSetWH)
								{
									ByteBuffer buf = ByteBuffer.wrap(bTLV_Value);
									ByteBuffer buf01 = H264Utils.nextNALUnit(buf);
									if (buf01 != null)
									{
										NALUnitType nalType = NALUnit.read(buf01).type;
										if (nalType.getValue() == 7)
										{
											SeqParameterSet sps = SeqParameterSet.read(buf01);
											w = ((sps.pic_width_in_mbs_minus1 + 1) << 4);
											h = ((sps.pic_height_in_map_units_minus1 + 1) << 4);

											if (w == 0 || h == 0)
											{
												break;
											}
										}
									}
									if (w > 0 || h > 0)
									{
										Log.i("TAG", "w:" + w + ",h:" + h);
										HW_w = w;
										HW_h = h;
										setAvCodecContextWH(w, h);
										isSetWH = true;
									}
								}

								if (isSetWH)
									UpdateFrame(bTLV_Value, ibTLV_length);
							}

							if (Arrays.equals(bTLV_Type, TLV_T_VIDEO_PFRAME_DATA) && isSetWH)
								UpdateFrame(bTLV_Value, ibTLV_length);
						}

					} // end while
				}
				else if (len < 0)
				{
					CloseConnection();
				}
			}
			catch (SocketTimeoutException e)
			{
				Log.e("TAG", "SocketTimeoutException");
				CloseConnection();
				try
				{
					if (m_running)
					{
						showStatusTextException(isConnect,1);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (ConnectException e)
			{
				Log.e("TAG", "ConnectException");
				CloseConnection();
				try
				{
					if (m_running)
					{
						if(!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
						else
							showStatusTextException(isConnect,2);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (UnknownHostException e_hostIsUnresolved)
			{
				Log.e("TAG", "UnknownHostException");
				e_hostIsUnresolved.printStackTrace();
				CloseConnection();
				try
				{
					if (m_running)
					{
						if(!Util.haveInternet(m_MainActivity))
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect),crrTextView);
						else
							setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved),crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (SocketException e)
			{
				Log.e("TAG", "SocketException");
				CloseConnection();
				try
				{
					if (m_running)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost),crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (Exception e)
			{
				Log.e("TAG", "Exception");
				e.printStackTrace();
				CloseConnection();
				try
				{
					if (m_running)
					{
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
						Thread.sleep(2000);
						setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
						Thread.sleep(1000);
					}
					else
					{
						Thread.sleep(3000);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		CloseConnection();
		FreeAV();
	}
}
