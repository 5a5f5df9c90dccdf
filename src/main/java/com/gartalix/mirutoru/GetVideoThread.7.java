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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class GetVideoThread extends TimerTask {

	// -----------------------
	// - RECEIVE VDVR Define -
	// -----------------------

	int mCH;
	boolean mFlag;

	private boolean m_running = false;
	int state;

	private String m_vehicleId = "";

	static String relayHost = "";
	static int relayPort = 8900;
	Socket clientSocket;
	InputStream is;
	OutputStream os;

	TextView crrTextView;

	VacronViewerLive m_MainActivity = null;
	SettingsInfo settingsInfo;

	String DeviceID;
	String VehicleID;
	String Remote;
	List<Map<String, String>> vDvrList;
	Map<String, String[]> vGpsMAp;
	Map<String, String[]> vGetGPS;

	/**
	 * Returns true with relayHost and relayPort taken from the reply. After three socket errors it
	 * also returns true, with the configured host and port 8900. It returns false only once
	 * m_running is cleared.
	 */
	boolean runVDVR_GetRelaySrvAddr() {
		byte[] m_RX_Header = new byte[8];
		byte[] tempRX = new byte[1];
		byte[] m_RX_PacketType = new byte[4];
		byte[] m_RX_DataLength = new byte[4];
		byte[] Token = new byte[200];
		int data_length = 0;
		int packet_kind;
		boolean connectionStatus = false;
		int count = 0;

		relayHost = settingsInfo.getIP();
		relayPort = 8900;

		while (m_running) {
			try {
				if (clientSocket == null) {
					connectionStatus = false;

					// 如果連線數量大於、等於三條就斷線
					if (count >= 3) {
						// count grows only in the SocketException handler, so timeouts, refused
						// connections and protocol errors retry without limit.
						relayHost = settingsInfo.getIP();
						relayPort = 8900;
						CloseConnection();
						return true;
					} else {
						state = 201; // When starting the connection, jump to
										// 201 directly
					}

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo
							.getIP(), Integer.valueOf(
							settingsInfo.getPort()).intValue()), 30000);
					connectionStatus = true;
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					String currentDateTimeString = String.valueOf((System
							.currentTimeMillis() / 1000));
					// Keeps the last 8 digits of the epoch seconds and prefixes the account. For
					// example, 1712345678 with account "demo" gives "demo-12345678".
					if (currentDateTimeString.length() > 8)
						currentDateTimeString = currentDateTimeString
								.substring(currentDateTimeString.length() - 8);
					currentDateTimeString = settingsInfo.getUserAccount() + "-"
							+ currentDateTimeString;

					byte[] first = InitRequest_VDVR_GetRelaySrvAddr(mCH,
							settingsInfo.getUserAccount(),
							settingsInfo.getUserPassword(), m_vehicleId,
							currentDateTimeString);

					os.write(first);
				}

				boolean bIsV103 = false;
				boolean bIsV104 = false;
				boolean bIsV105 = false;

				// State 201 scans for a header and 202 reads the body. Any other value, 100 here,
				// closes the connection and retries.
				switch (state) {
				case 201: {
					int ret = is.read(tempRX, 0, 1);
					if (ret == 1) {
						// Slide the 8-byte window until a known protocol header appears
						for (int i = 0; i < m_RX_Header.length - 1; i++) {
							m_RX_Header[i] = m_RX_Header[i + 1];
						}
						m_RX_Header[m_RX_Header.length - 1] = tempRX[0];
						String m_check_head104 = "3GAPV104";
						String m_check_head105 = "3GAPV105";
						String m_check_head103 = "3GAPV103";
						if (Arrays
								.equals(m_RX_Header, m_check_head104.getBytes()))
							bIsV104 = true;
						else
							bIsV104 = false;
						if (Arrays
								.equals(m_RX_Header, m_check_head105.getBytes()))
							bIsV105 = true;
						else
							bIsV105 = false;
						if (Arrays
								.equals(m_RX_Header, m_check_head103.getBytes()))
							bIsV103 = true;
						else
							bIsV103 = false;
						// After a header match come 4 ignored bytes, a packet type that must be
						// 0x8001, a length of at least 8, and 104 skipped bytes. Any read shorter
						// than requested counts as failure.
						if (bIsV104 || bIsV105 || bIsV103) {
							ret = is.read(Token, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							ret = is.read(m_RX_PacketType, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							packet_kind = toInt2(m_RX_PacketType);
							if (packet_kind != 0x8001) {
								state = 100;
								break;
							}

							ret = is.read(m_RX_DataLength, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							data_length = toInt2(m_RX_DataLength);
							if (data_length < 8) {
								state = 100;
								break;
							}

							ret = is.read(Token, 0, 104);
							if (ret < 104) {
								state = 100;
								break;
							}

							state = 202;
							break;
						}
					} else if (ret < 0) {
						state = 100;
					}
				}
					break;

				case 202: {

					// The remaining data_length - 8 bytes must fit in the 200-byte Token buffer.
					if (data_length - 8 > Token.length) {
						state = 100;
						break;
					}

					int ret = is.read(Token, 0, data_length - 8);
					if (ret < (data_length - 8)) {
						state = 100;
						break;
					}

					boolean getip = true;
					int[] ip = new int[4];

					for (int x = 0; x < 4; x++) {
						ret = is.read(tempRX, 0, 1);
						if (ret < 1) {
							getip = false;
							state = 100;
							break;
						}
						// The mask keeps each byte in 0 to 255. For example, (byte)0xC0 is -64 and
						// becomes 192.
						ip[x] = tempRX[0] & 0xff;
					}

					if (!getip) {
						state = 100;
						break;
					}

					relayHost = String.format("%d.%d.%d.%d", ip[0], ip[1],
							ip[2], ip[3]);

					ret = is.read(m_RX_DataLength, 0, 4);
					if (ret < 0) {
						state = 100;
						break;
					}

					// The port comes from the 4 bytes after the IP address, decoded with toInt2.
					relayPort = toInt2(m_RX_DataLength);

					CloseConnection2();
					return true;
				}

				default:
					CloseConnection();

					try {
						if (m_running) {
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(
													R.string.Status_connection_error),
									crrTextView);
							// The pause is 2 s on the error message plus 1 s on the reconnect
							// message. The stopped branch sleeps the same 3 s.
							Thread.sleep(2000);
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(R.string.Status_reconnection),
									crrTextView);
							Thread.sleep(1000);
						} else {
							Thread.sleep(3000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (SocketTimeoutException e) {
				CloseConnection();

				try {
					if (m_running) {
						showStatusTextException(connectionStatus, 1);
						Thread.sleep(2000);

						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);

						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (ConnectException e) {

				CloseConnection();

				try {
					if (m_running) {

						if (!Util.haveInternet(m_MainActivity)) {
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(
													R.string.Status_Network_no_connect),
									crrTextView);
						} else {
							showStatusTextException(connectionStatus, 2);
						}
						Thread.sleep(2000);
						
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);
						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (UnknownHostException e_hostIsUnresolved) {
				e_hostIsUnresolved.printStackTrace();

				CloseConnection();

				try {
					if (m_running) {
						if (!Util.haveInternet(m_MainActivity)) {
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(
													R.string.Status_Network_no_connect),
									crrTextView);
						} else {
							setStatusText(
									m_MainActivity
											.getResources()
											.getString(
													R.string.Status_hostIsUnresolved),
									crrTextView);
						}
						Thread.sleep(2000);
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);
						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (SocketException e) {
				count++;
				CloseConnection();
				
				try {
					if (m_running) {
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(
												R.string.Status_noRouteToHost),
								crrTextView);
						Thread.sleep(2000);

						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);
						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				CloseConnection();

				try {
					if (m_running) {
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(
												R.string.Status_connection_error),
								crrTextView);
						Thread.sleep(2000);
						setStatusText(
								m_MainActivity
										.getResources()
										.getString(R.string.Status_reconnection),
								crrTextView);

						Thread.sleep(1000);
					} else {
						Thread.sleep(3000);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		// Reached only after m_running is cleared.
		CloseConnection();
		FreeAV();
		return false;
	}

	boolean bGetDeviceListEnd;

	boolean runVDVR_GetDeviceList() {

		// The deadline is fixed once per call, not per reconnect. After 15 s both wait loops below
		// stop waiting at once.
		long currentTimeOut = System.currentTimeMillis() + (15 * 1000);
		byte[] m_RX_Header = new byte[8];
		byte[] tempRX = new byte[1];
		byte[] Dummy0 = new byte[16];
		byte[] Token = new byte[200];

		int count = 0;
		vGpsMAp = new HashMap<String, String[]>();
		vGetGPS = new HashMap<String, String[]>();

		while (m_running) {
			try {
				if (clientSocket == null) {
					vDvrList = new ArrayList<Map<String, String>>();
					
					state = 201;
					clientSocket = new Socket();

					if (mFlag == true) {
						clientSocket
								.connect(new InetSocketAddress(settingsInfo
										.getIP(), Integer.valueOf(
										settingsInfo.getPort()).intValue()), 30000);
					} else {
						clientSocket
								.connect(new InetSocketAddress(settingsInfo
										.getIP(), Integer.valueOf(
										settingsInfo.getPort()).intValue()), 30000);
					}

					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					String currentDateTimeString = String
							.valueOf((System.currentTimeMillis() / 1000));
					if (currentDateTimeString.length() > 8)
						currentDateTimeString = currentDateTimeString
								.substring(currentDateTimeString.length() - 8);
					currentDateTimeString = settingsInfo.getUserAccount() + "-"
							+ currentDateTimeString;

					Thread.sleep(200);
					byte[] first = InitRequest_VDVR_GetDeviceList(
							settingsInfo.getUserAccount(),
							settingsInfo.getUserPassword(),
							currentDateTimeString);
					os.write(first);
					os.flush();

				}

				boolean bIsV103 = false;
				boolean bIsV104 = false;
				boolean bIsV105 = false;
				int ret;

				switch (state) {
				case 201: {
					ret = is.read(tempRX, 0, 1);

					if (ret == 1) {
						// Slide the 8-byte window until a known protocol header appears
						for (int i = 0; i < m_RX_Header.length - 1; i++) {
							m_RX_Header[i] = m_RX_Header[i + 1];
						}
						m_RX_Header[m_RX_Header.length - 1] = tempRX[0];

						String m_check_head104 = "3GAPV104";
						String m_check_head105 = "3GAPV105";
						String m_check_head103 = "3GAPV103";
						if (Arrays
								.equals(m_RX_Header, m_check_head104.getBytes()))
							bIsV104 = true;
						else
							bIsV104 = false;
						if (Arrays
								.equals(m_RX_Header, m_check_head105.getBytes()))
							bIsV105 = true;
						else
							bIsV105 = false;
						if (Arrays
								.equals(m_RX_Header, m_check_head103.getBytes()))
							bIsV103 = true;
						else
							bIsV103 = false;

						if (bIsV104 || bIsV105 || bIsV103) {

							ret = is.read(Token, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							ret = is.read(Dummy0, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							int packet_kind2 = toInt2(Dummy0);
							if (packet_kind2 != 0x8001) {
								state = 100;
								break;
							}

							ret = is.read(Dummy0, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							int data_length2 = toInt2(Dummy0);
							if (data_length2 < 8) {
								state = 100;
								break;
							}

							// Skips the 100 bytes between the length field and the record count.
							int sk = 100;

							ret = is.read(Token, 0, sk);
							if (ret < sk) {
								state = 100;
								break;
							}

							ret = is.read(Dummy0, 0, 4);
							if (ret < 4) {
								state = 100;
								break;
							}

							// The last 4 header bytes give the number of device records that
							// follow.
							count = toInt2(Dummy0);

							state = 202;
							break;
						}
					} else if (ret < 0) {
						state = 100;
						break;
					}
				}

					break;

				case 202: {

					Log.i("車子數量", "count : " + count);

					vDvrList.clear();
					vGpsMAp.clear();
					long currentTime;

					int countTest = 0;
					int dataLength;
					int icount = 0;
					// A count of zero skips this wait and the record loop, so no records are read.
					// Otherwise it waits in 100 ms steps for at most about 2 s or until the
					// deadline. For example, count 3 with 852 bytes buffered passes at once.
					int av = is.available();

					// Wait until the buffered data splits evenly among the devices
					while (count != 0 && (av % count != 0 || av == 0)) {
						currentTime = System.currentTimeMillis();
						Thread.sleep(100);
						av = is.available();
						if (icount >= 20 || !m_running
								|| currentTimeOut <= currentTime) {
							break;
						}
						icount++;
					}

					for (int j = 0; j < count; j++) {
						DeviceID = "";
						VehicleID = "";
						Remote = "";
						if (is.available() < 4) {
							state = 100;
							break;
						}
						is.read(Dummy0, 0, 4);

						dataLength = toInt2(Dummy0);
						icount = 0;
						// Waits in 100 ms steps, up to 50 times, for more than dataLength bytes to
						// be buffered. For the last record it leaves after a single sleep.
						while (is.available() <= dataLength) {
							currentTime = System.currentTimeMillis();
							Thread.sleep(100);
							if ((count == j + 1) || icount >= 50 || !m_running
									|| currentTimeOut <= currentTime) {
								break;
							}
							icount++;
						}

						// Zeroing Token before each read bounds the NUL scan: bytes past the 64
						// just read stay 0, so the ID is at most 64 bytes even without a
						// terminator.
						for (int x = 0; x < Token.length; x++) {
							Token[x] = 0;
						}

						ret = is.read(Token, 0, 64);

						if (ret < 64) {
							state = 100;
							break;
						}
						int sk;
						for (sk = 0; sk < Token.length; sk++) {
							if (Token[sk] == 0)
								break;
						}

						DeviceID = new String(Token, 0, sk, "UTF-8");

						for (int x = 0; x < Token.length; x++) {
							Token[x] = 0;
						}

						ret = is.read(Token, 0, 32);

						if (ret < 32) {
							state = 100;
							break;
						}

						for (sk = 0; sk < Token.length; sk++) {
							if (Token[sk] == 0)
								break;
						}

						VehicleID = new String(Token, 0, sk, "UTF-8");

						if (mFlag == false) {
							// After the 64 + 32 ID bytes, dataLength - 100 bytes remain and are
							// discarded. They must fit in Token (0 to 200). For example,
							// dataLength 140 discards 40.
							int readSize = dataLength - 100;
							if (readSize < 0 || readSize > Token.length) {
								state = 100;
								break;
							}
							ret = is.read(Token, 0, readSize);
							if (ret < readSize) {
								state = 100;
								break;
							}
						}

						if (mFlag == true) {
							// In GPS mode 40 + 12 bytes are skipped, then a 128-byte
							// NUL-terminated text follows. With the ID bytes this fixed part spans
							// 276 bytes.
							int readSize = 40;
							ret = is.read(Token, 0, readSize);
							if (ret < readSize) {
								state = 100;
								break;
							}

							readSize = 12;
							ret = is.read(Token, 0, readSize);
							if (ret < readSize) {
								state = 100;
								break;
							}

							for (int x = 0; x < Token.length; x++) {
								Token[x] = 0;
							}

							ret = is.read(Token, 0, 128);

							if (ret < 128) {
								state = 100;
								break;
							}
							for (sk = 0; sk < Token.length; sk++) {
								if (Token[sk] == 0)
									break;
							}

							String gpsData = new String(Token, 0, sk, "UTF-8");
							String[] gpsFields = gpsData.split(",");
							Log.i("全部GPS Data", gpsData);

							// With fewer than 9 comma fields the device is left out of vDvrList
							// and vGpsMAp entirely. gpsValue takes fields 3, 5, 8, 4, 6, so [3]
							// and [4] hold the hemisphere letters for [0] and [1].
							if (gpsFields.length >= 9) {
								String[] gpsValue = { gpsFields[3], gpsFields[5],
										gpsFields[8], gpsFields[4], gpsFields[6] };
								
								// GPS 點位轉換
								int indexxt = gpsValue[0].indexOf(".");
								// Degrees and minutes become decimal degrees only when the dot is
								// at index 4; otherwise the value stays as received. For example,
								// "2502.5000" with "N" gives 25 + 2.5/60 ≈ 25.0417, and "S"
								// negates it.
								if (indexxt == 4) {
									double mJ = 0;
									if (gpsValue[3].equals("S")) {
										mJ = (Double.parseDouble(gpsValue[0]
												.substring(0, 2)) + (Double
												.parseDouble(gpsValue[0]
														.substring(2)) / 60.0)) * -1;
									} else {
										mJ = Double.parseDouble(gpsValue[0]
												.substring(0, 2))
												+ (Double.parseDouble(gpsValue[0]
														.substring(2)) / 60.0);
									}
									gpsValue[0] = String.valueOf(mJ);
								}

								int indext = gpsValue[1].indexOf(".");
								// Same conversion with three degree digits. For example,
								// "12130.0000" with "E" gives 121 + 30/60 = 121.5, and "W" negates
								// it.
								if (indext == 5) {
									double mW = 0;
									if (gpsValue[4].equals("W")) {
										mW = (Double.parseDouble(gpsValue[1]
												.substring(0, 3)) + (Double
												.parseDouble(gpsValue[1]
														.substring(3)) / 60.0)) * -1;
									} else {
										mW = Double.parseDouble(gpsValue[1]
												.substring(0, 3))
												+ (Double.parseDouble(gpsValue[1]
														.substring(3)) / 60.0);
									}
									
									gpsValue[1] = String.valueOf(mW);
								}

								Map<String, String> item = new HashMap<String, String>();
								item.put(DeviceID, VehicleID);
								vDvrList.add(item);
								vGpsMAp.put(DeviceID, gpsValue);

							}

							if (ret < readSize) {
								state = 100;
								break;
							}
							// Bytes beyond 280 are discarded into Dummy0, so there can be at most
							// 16. For example, dataLength 290 skips 10.
							if (dataLength >= 284) {
								int skipSize = dataLength - 280;
								if (skipSize > Dummy0.length) {
									state = 100;
									break;
								}
								ret = is.read(Dummy0, 0, skipSize);
								if (ret < skipSize) {
									state = 100;
									break;
								}
							}
						} else {
							// The key and value are the reverse of the GPS branch: here VehicleID
							// maps to DeviceID.
							Map<String, String> item = new HashMap<String, String>();
							item.put(VehicleID, DeviceID);
							vDvrList.add(item);
						}
						countTest = j;
					}

					Log.i("countTest : ", countTest + "");

					// In GPS mode a finished list still goes to state 100, so the default branch
					// pauses and the list is fetched again until m_running is cleared.
					if (mFlag == true) {
						state = 100;
						break;
					}

					bGetDeviceListEnd = true;
					CloseConnection2();
					return true;
				}

				default:
					try {
						if (mFlag == true) {
							CloseConnection2();
							Thread.sleep(2940);
							break;
						} else {
							CloseConnection();
							bGetDeviceListEnd = true;
							return false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any exception ends a one-shot request with false. In GPS mode it only pauses 2 s
				// and retries. bGetDeviceListEnd is set in both cases.
				bGetDeviceListEnd = true;
				e.printStackTrace();

				CloseConnection();

				if (mFlag == true) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else {
					return false;
				}
			}
		}

		bGetDeviceListEnd = true;
		CloseConnection();
		FreeAV();
		return false;
	}

	/**
	 * For example, (byte)0xC8 is -56 and gives 200.
	 */
	public static int unsignedToBytes(byte b) {
		return b & 0xFF;
	}

}
