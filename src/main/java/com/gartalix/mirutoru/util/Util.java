package com.gartalix.mirutoru.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.gartalix.mirutoru.Alarm_Popup;
import com.gartalix.mirutoru.GetDXDVRPlayBackThread;
import com.gartalix.mirutoru.GetVideoThread;
import com.gartalix.mirutoru.R;
import com.gartalix.mirutoru.SettingsInfo;
import com.gartalix.mirutoru.VacronViewerActivity;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.io.File;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 共用工具。
 */
public class Util {
	/** The cloud API that alarmCheckService and DxPushCheckThread also call. */
	private static final String CLOUD_URL = "http://cloudapi.example/cloudWeb/cloudAPIsAction.do";

	/** True while a live or playback screen is shown; every TUTK loop runs only while it is. */
	public static volatile boolean bLiveIsRunningForTUTK = false;

	/** Made by Alarm_Popup, kept here so that VacronViewerActivity can re-enable the lock. */
	public static KeyguardManager.KeyguardLock keyguardLock = null;

	public Util() {
	}

	public String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- bytes and packets ----

	/**
	 * Little-endian: 0x12345678 becomes {78, 56, 34, 12}.
	 */
	public static byte[] toByteArray2(int x) {
		return new byte[] { (byte) x, (byte) (x >>> 8), (byte) (x >>> 16), (byte) (x >>> 24) };
	}

	public static byte[] intToFourByteLittleEndian(int x) {
		return toByteArray2(x);
	}

	/**
	 * Little-endian: x[3] is the most significant byte.
	 */
	public static int toInt2(byte[] x) {
		return GetVideoThread.toInt2(x);
	}

	public static int byteArrayToInt_little_endian(byte[] b) {
		return toInt2(b);
	}

	public static int byteArrayToInt_big_endian(byte[] b) {
		return ByteBuffer.wrap(b).getInt();
	}

	public static int unsignedToBytes(byte b) {
		return GetVideoThread.unsignedToBytes(b);
	}

	public static String bytesToHexString(byte[] src) {
		return GetDXDVRPlayBackThread.bytesToHexString(src);
	}

	/**
	 * Two lowercase hex digits of the unsigned byte, e.g. (byte)0xFF gives "ff".
	 */
	public static String bytesToHexString(byte b) {
		return String.format("%02x", b & 0xFF);
	}

	public static String toHex(byte b) {
		return bytesToHexString(b);
	}

	public static byte[] hexStringToBytes(String hexString) {
		return GetDXDVRPlayBackThread.hexStringToBytes(hexString);
	}

	public static byte[] hexToBytes2(String hexString) {
		return GetVideoThread.hexToBytes2(hexString);
	}

	/**
	 * Reads a reply of unknown length: keeps reading until no byte has come for timeout ms or
	 * the buffer is full, and returns the count read.
	 */
	public static int readInputDataWithTimeout(InputStream is, byte[] buf, int timeout) {
		int len = 0;
		try {
			long last = System.currentTimeMillis();
			while (len < buf.length && System.currentTimeMillis() - last < timeout) {
				if (is.available() > 0) {
					len += is.read(buf, len, Math.min(is.available(), buf.length - len));
					last = System.currentTimeMillis();
				} else
					Thread.sleep(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}

	/**
	 * Reads exactly buf.length bytes unless timeout ms pass first, and returns the count read.
	 */
	public static int readInputDataWithTimeoutPlayBack(InputStream is, byte[] buf, int timeout) {
		int len = 0;
		try {
			long end = System.currentTimeMillis() + timeout;
			while (len < buf.length && System.currentTimeMillis() < end) {
				if (is.available() > 0)
					len += is.read(buf, len, Math.min(is.available(), buf.length - len));
				else
					Thread.sleep(5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}

	// ---- XM (DX-DVR) requests: 20-byte header, then JSON, padded to 500 bytes ----

	private static int XM_TransactionNo = 0;

	/**
	 * FF 01 00 00 | session (LE) | sequence (LE) | 00 00 | message code (LE) | JSON length (LE) | JSON.
	 */
	private static synchronized byte[] InitRequestXM(String sessionId, int msgId, String json) {
		byte[] data = new byte[500];
		byte[] body = json.getBytes();
		data[0] = (byte) 0xFF;
		data[1] = 0x01;
		System.arraycopy(hexToBytes2(sessionId.replace("0x", "")), 0, data, 4, 4);
		System.arraycopy(toByteArray2(XM_TransactionNo++), 0, data, 8, 4);
		System.arraycopy(toByteArray2(msgId), 0, data, 14, 2);
		System.arraycopy(toByteArray2(body.length), 0, data, 16, 4);
		System.arraycopy(body, 0, data, 20, body.length);
		return data;
	}

	public static byte[] InitRequestXM_Login(String userAccount, String userPassword) {
		return GetVideoThread.InitRequestXM_Login(userAccount, userPassword);
	}

	public static byte[] InitRequestXM_KeepAlive(String sessionId) {
		return GetVideoThread.InitRequestXM_KeepAlive(sessionId);
	}

	/**
	 * OPPTZControl (1400). The stop of a move is the same command with preset -1.
	 */
	public static byte[] InitRequestXM_PTZ(String sessionId, String command, int channel, long number, long preset, long step, long tour) {
		return InitRequestXM(sessionId, 1400, "{ \"Name\" : \"OPPTZControl\", \"OPPTZControl\" : { \"Command\" : \"" + command
				+ "\", \"Parameter\" : { \"AUX\" : { \"Number\" : " + number + ", \"Status\" : \"On\" }, \"Channel\" : " + channel
				+ ", \"MenuOpts\" : \"Enter\", \"Pattern\" : \"Start\", \"Preset\" : " + preset + ", \"Step\" : " + step
				+ ", \"Tour\" : " + tour + " } }, \"SessionID\" : \"" + sessionId + "\" }");
	}

	/**
	 * OPFileQuery (1440). The record type "AMRH" (all) is the event "*"; a single letter is
	 * passed as it is.
	 */
	public static byte[] InitRequestXM_GetPlayBackDoc(String sessionId, String beginTime, String endTime, String channel, String recordType) {
		return InitRequestXM(sessionId, 1440, "{ \"Name\" : \"OPFileQuery\", \"OPFileQuery\" : { \"BeginTime\" : \"" + beginTime
				+ "\", \"Channel\" : " + Integer.parseInt(channel) + ", \"EndTime\" : \"" + endTime + "\", \"Event\" : \""
				+ (recordType.equals("AMRH") ? "*" : recordType) + "\", \"Type\" : \"h264\" }, \"SessionID\" : \"" + sessionId + "\" }");
	}

	private static String XM_PlayBack(String sessionId, String fileName, String beginTime, String endTime, String action) {
		return "{ \"Name\" : \"OPPlayBack\", \"OPPlayBack\" : { \"Action\" : \"" + action + "\", \"EndTime\" : \"" + endTime
				+ "\", \"Parameter\" : { \"FileName\" : \"" + fileName + "\", \"PlayMode\" : \"ByName\", \"StreamType\" : 0,"
				+ " \"TransMode\" : \"TCP\", \"Value\" : 0 }, \"StartTime\" : \"" + beginTime + "\" }, \"SessionID\" : \"" + sessionId + "\" }";
	}

	/**
	 * OPPlayBack claim (1424), sent on the media connection.
	 */
	public static byte[] InitRequestXM_PlayBackClaim(String sessionId, String fileName, String beginTime, String endTime) {
		return InitRequestXM(sessionId, 1424, XM_PlayBack(sessionId, fileName, beginTime, endTime, "Claim"));
	}

	/**
	 * OPPlayBack (1420) with the given action, sent on the command connection.
	 */
	public static byte[] InitRequestXM_PlayBackStart(String sessionId, String fileName, String beginTime, String endTime, String action) {
		return InitRequestXM(sessionId, 1420, XM_PlayBack(sessionId, fileName, beginTime, endTime, action));
	}

	// ---- TUTK P2P ----

	private static boolean isTUTK_Initialize = false;
	/** UID -> {SID, in use}. SID 99901 marks a connect in progress. */
	private static final HashMap<String, int[]> alTUTK_Connect_Data = new HashMap<String, int[]>();
	/** Per TUTKClient thread (0..15): "Y" with its avIndex, or "N" with -1. */
	private static final String[] TUTK_Run_Channel = new String[16];
	private static final int[] TUTK_Run_ChannelAvIndex = new int[16];
	/** Device MAC -> {MAC, UID, thread id}; an empty UID means that thread is looking it up. */
	private static final HashMap<String, String[]> p2pDynamic = new HashMap<String, String[]>();

	static {
		initTUTK_Run_Channel();
	}

	public static synchronized void TUTK_Initialize() {
		if (IOTCAPIs.IOTC_Initialize2(0) >= 0 && AVAPIs.avInitialize(16) >= 0)
			isTUTK_Initialize = true;
	}

	public static synchronized boolean getTUTK_Initialize() {
		return isTUTK_Initialize;
	}

	public static synchronized void TUTK_DeInitialize() {
		AVAPIs.avDeInitialize();
		IOTCAPIs.IOTC_DeInitialize();
		isTUTK_Initialize = false;
	}

	public static synchronized void initTUTK_Run_Channel() {
		for (int i = 0; i < TUTK_Run_Channel.length; i++)
			clearTUTK_Run_Channel(i);
	}

	public static synchronized String getTUTK_Run_Channel(int threadId) {
		return TUTK_Run_Channel[threadId];
	}

	public static synchronized int getTUTK_Run_ChannelAvIndex(int threadId) {
		return TUTK_Run_ChannelAvIndex[threadId];
	}

	public static synchronized void lockTUTK_Run_Channel(int threadId, int avIndex) {
		TUTK_Run_Channel[threadId] = "Y";
		TUTK_Run_ChannelAvIndex[threadId] = avIndex;
	}

	public static synchronized void releaseTUTK_Run_Channel(int threadId) {
		clearTUTK_Run_Channel(threadId);
	}

	public static synchronized void clearTUTK_Run_Channel(int threadId) {
		TUTK_Run_Channel[threadId] = "N";
		TUTK_Run_ChannelAvIndex[threadId] = -1;
	}

	public static synchronized void Add_alTUTK_Connect_Data(String uid, int sid) {
		alTUTK_Connect_Data.put(uid, new int[] { sid, 0 });
	}

	/**
	 * The SID kept for the UID, or 99900 when there is none.
	 */
	public static synchronized int get_alTUTK_Connect_Data_SID(String uid) {
		int[] data = alTUTK_Connect_Data.get(uid);
		return data == null ? 99900 : data[0];
	}

	public static synchronized void update_alTUTK_Connect_Data(String uid, int sid, boolean inUse) {
		int[] data = alTUTK_Connect_Data.get(uid);
		if (data != null && data[0] == sid)
			data[1] = inUse ? 1 : 0;
	}

	public static synchronized void clear_alTUTK_Connect_Data(String uid) {
		alTUTK_Connect_Data.remove(uid);
	}

	public static synchronized void clearALL_alTUTK_Connect_Data() {
		alTUTK_Connect_Data.clear();
	}

	public static synchronized void Add_p2pDynamic(String mac, String uid, String threadId) {
		p2pDynamic.put(mac, new String[] { mac, uid, threadId });
	}

	public static synchronized String[] get_p2pDynamic_UID(String mac) {
		return p2pDynamic.get(mac);
	}

	public static synchronized void clear_p2pDynamic_UID() {
		p2pDynamic.clear();
	}

	/**
	 * The project holds no cipher for the uid that clieconnreq returns, so it is taken as it is.
	 */
	public static String UIDDecpty(String uid) {
		return uid;
	}

	// ---- network and system ----

	public static boolean haveInternet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The first IPv4 address that is not loopback, or "" when there is none.
	 */
	public static String getMyIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress addr : Collections.list(ni.getInetAddresses()))
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
						return addr.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The id kept in imei_data. The first call stores the phone's device id there, or a random id
	 * when the phone gives none.
	 */
	public static synchronized String getIMEI(Context context) {
		String imei = "";
		DBService db = new DBService(context);
		Cursor cursor = db.executeQuery("select imei from imei_data", new String[] {});
		if (cursor.moveToFirst())
			imei = cursor.getString(0);
		cursor.close();
		if (imei == null || imei.equals("")) {
			try {
				imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
				imei = null;
			}
			if (imei == null || imei.equals(""))
				imei = UUID.randomUUID().toString().replace("-", "");
			db.executeUpdate("insert into imei_data(imei) values(?)", new Object[] { imei });
		}
		db.close();
		return imei;
	}

	public static boolean isServiceRunning(String className, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE))
			if (info.service.getClassName().equals(className))
				return true;
		return false;
	}

	/**
	 * True when a task of this app starts with or shows the activity packageName.activityName.
	 */
	public static boolean CheckActivityExist(Context context, String packageName, String activityName) {
		String name = packageName + "." + activityName;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(100))
			if (name.equals(info.baseActivity.getClassName()) || name.equals(info.topActivity.getClassName()))
				return true;
		return false;
	}

	// ---- files ----

	public static void WriteStringToFile(String fileName, String data) {
		SettingsInfo.WriteStringToFile(fileName, data, VacronViewerActivity.mainActivity.getApplicationContext());
	}

	public static String ReadStringFromFile(String fileName) {
		return SettingsInfo.ReadStringFromFile(fileName, VacronViewerActivity.mainActivity.getApplicationContext());
	}

	public static void WriteAdvertising_Flag_ToFile(String flag) {
		WriteStringToFile("Advertising_Flag", flag);
	}

	public static String ReadAdvertising_Flag_FromFile() {
		return ReadStringFromFile("Advertising_Flag");
	}

	/**
	 * Keeps one line "file,link,seconds,count" per advert image in the folder's list; a line for
	 * the same image file is replaced.
	 */
	public static void WriteToFile_AD(String dirPath, String data) {
		try {
			File list = new File(dirPath, "advertising.txt");
			ArrayList<String> lines = new ArrayList<String>();
			if (list.exists())
				for (String line : Files.readAllLines(list.toPath()))
					if (!line.split(",")[0].equals(data.split(",")[0]))
						lines.add(line);
			lines.add(data);
			Files.write(list.toPath(), lines);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The folder's advert list as {image path, link, seconds, count}.
	 */
	public static ArrayList<String[]> ReadToFile_AD(String dirPath) {
		ArrayList<String[]> ads = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(new File(dirPath, "advertising.txt").toPath())) {
				String[] ad = line.split(",");
				ad[0] = dirPath + "/" + ad[0];
				ads.add(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ads;
	}

	/**
	 * The language tag of an advert language folder, e.g. "zh_TW" gives "zh-TW".
	 */
	public static String getURLFlag_AD(String languagesFolder) {
		return languagesFolder.replace('_', '-');
	}

	// ---- language ----

	/**
	 * The language as a folder name, e.g. "zh_TW".
	 */
	public static String getLanguages() {
		Locale l = Locale.getDefault();
		return l.getLanguage() + (l.getCountry().equals("") ? "" : "_" + l.getCountry());
	}

	/**
	 * The language tag sent to the server, e.g. "zh-TW".
	 */
	public static String getLanguagesTag() {
		return getURLFlag_AD(getLanguages());
	}

	// ---- versions and server ----

	/**
	 * Compares dotted versions part by part as numbers: <0, 0 or >0.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int d = versionPart(pa, i) - versionPart(pb, i);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.equals("") ? 0 : Integer.parseInt(digits);
	}

	/**
	 * "N" when the app is older than the server's version, else "Y".
	 */
	public static String versionCompare(String appVersion, String serverVersion) {
		return compareVersion(appVersion, serverVersion) < 0 ? "N" : "Y";
	}

	/**
	 * "Y" when the WinNVR firmware is at least minVersion, else "N".
	 */
	public static String versionCompareForWinNVR(String deviceVersion, String minVersion) {
		return compareVersion(deviceVersion, minVersion) >= 0 ? "Y" : "N";
	}

	public static void versionCheckToServer(Context context, Handler handler) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		new versionCheckThread(CLOUD_URL, handler, versionName).start();
	}

	/**
	 * Names of the saved devices, from the files Dev_<name>_IP.dat.
	 */
	private static ArrayList<String> deviceNames(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		for (File f : context.getFilesDir().listFiles()) {
			String filename = f.getName();
			if (f.isFile() && filename.contains("Dev_") && filename.contains("_IP"))
				names.add(filename.substring(4, filename.indexOf("_IP")));
		}
		return names;
	}

	public static void sendDeviceDataToServer(Context context) {
		ArrayList<HashMap<String, String>> devices = new ArrayList<HashMap<String, String>>();
		for (String name : deviceNames(context)) {
			SettingsInfo info = new SettingsInfo(name);
			HashMap<String, String> device = new HashMap<String, String>();
			device.put("DEVICE_NAME", name);
			device.put("DEVICE_ADDRESS", info.getIP() != null && !info.getIP().equals("") ? info.getIP() : info.getUID());
			device.put("STREAM_PORT", info.getPort());
			device.put("DEVICE_TYPE", info.getType());
			device.put("COM_PORT", info.getCmdPort());
			device.put("ACCOUNT", info.getUserAccount());
			device.put("PASSWORD", info.getUserPassword());
			device.put("CHANNEL", info.getSelectChannel());
			device.put("ENABLE", "5".equals(info.getType()) ? info.getDXGcm() : info.getGcm());
			device.put("MAC_ADDRESS", info.getNVRMACAddress());
			device.put("NVRCONNECTTYPE", info.getNVRUIDSelect());
			devices.add(device);
		}
		new uploadDeviceListDataThread(getIMEI(context), devices, CLOUD_URL).start();
	}

	// ---- alarms (alarm_data) ----

	/**
	 * The saved device with this address and port (this UID when the port is "-1"), or "".
	 */
	public static String searchDeviceName(Context context, String address, String streamPort) {
		for (String name : deviceNames(context)) {
			SettingsInfo info = new SettingsInfo(name);
			if (streamPort.equals("-1") ? address.equalsIgnoreCase(info.getUID())
					: address.equals(info.getIP()) && streamPort.equals(info.getPort()))
				return name;
		}
		return "";
	}

	public static String searchDeviceNameFromGCM(Context context, String address, String streamPort) {
		return searchDeviceName(context, address, streamPort);
	}

	/**
	 * Rows of the query, keyed by the column names (the SQL gives them as aliases).
	 */
	private static ArrayList<HashMap<String, String>> queryAlarmData(Context context, String sql, String[] args, int limit) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		DBService db = new DBService(context);
		Cursor cursor = db.executeQuery(sql, args);
		while (rows.size() < limit && cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				row.put(cursor.getColumnName(i), cursor.getString(i));
			rows.add(row);
		}
		cursor.close();
		db.close();
		return rows;
	}

	public static ArrayList<HashMap<String, String>> popupAlarmListData(Context context, int limit, String isDisplay) {
		ArrayList<HashMap<String, String>> alarms = queryAlarmData(context,
				" select ip_address as ADDRESS, event_time as TIME, device_type as DEVICE_TYPE, channel as CHANNEL,"
				+ " device_id as DEVICE_ID, location as LOCATION, stream_port as STREAMPORT, account as ACCOUNT,"
				+ " password as PASSWORD, event_num as EVENTNUM, reason as REASON"
				+ "   from alarm_data where is_display = ? order by event_time desc", new String[] { isDisplay }, limit);
		for (HashMap<String, String> alarm : alarms)
			alarm.put("NAME", searchDeviceName(context, alarm.get("ADDRESS"), alarm.get("STREAMPORT")));
		return alarms;
	}

	/**
	 * Up to limit alarms not yet shown, newest first.
	 */
	public static ArrayList<HashMap<String, String>> popupAlarmListData(Context context, int limit) {
		return popupAlarmListData(context, limit, "N");
	}

	/**
	 * Refills alarms with every alarm not yet shown.
	 */
	public static void initAlarmListData(Context context, ArrayList<HashMap<String, String>> alarms) {
		alarms.clear();
		alarms.addAll(popupAlarmListData(context, Integer.MAX_VALUE));
	}

	public static ArrayList<HashMap<String, String>> queryAlarmDataNotUpload(Context context) {
		return queryAlarmData(context, " select ip_address as DEVICE_ADDRESS, stream_port as STREAM_PORT, channel as CHANNEL,"
				+ " event_time as EVENT_TIME from alarm_data where is_send_to_server = 'N'", new String[] {}, Integer.MAX_VALUE);
	}

	public static void updateIsReadField(Context context, String address, String time, String channel, String streamPort, String deviceId) {
		DBService db = new DBService(context);
		db.executeUpdate(" update alarm_data set is_read = 'Y' where ip_address = ? and event_time = ? and channel = ?"
				+ " and stream_port = ? and device_id = ?", new Object[] { address, time, channel, streamPort, deviceId });
		db.close();
	}

	public static void updateIsDisplayField(Context context, String address, String time, String channel, String streamPort, String deviceId) {
		DBService db = new DBService(context);
		db.executeUpdate(" update alarm_data set is_display = 'Y' where ip_address = ? and event_time = ? and channel = ?"
				+ " and stream_port = ? and device_id = ?", new Object[] { address, time, channel, streamPort, deviceId });
		db.close();
	}

	public static void updateIsDisplayFieldAll(Context context, ArrayList<HashMap<String, String>> alarms) {
		for (HashMap<String, String> a : alarms)
			updateIsDisplayField(context, a.get("ADDRESS"), a.get("TIME"), a.get("CHANNEL"), a.get("STREAMPORT"), a.get("DEVICE_ID"));
	}

	/**
	 * Deletes the alarms older than 30 days.
	 */
	public static void deleteAlarmData(Context context) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -30);
		DBService db = new DBService(context);
		db.executeUpdate(" delete from alarm_data where event_time < ?",
				new Object[] { new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()) });
		db.close();
	}

	/**
	 * Whether the alarm has a recording to play: the same rule as the play icon of the records
	 * list.
	 */
	public static boolean checkPushVideoPlayBack(String deviceType, String eventNum) {
		return (deviceType.equals("5") && (eventNum.equals("110") || eventNum.equals("120") || eventNum.equals("130") || eventNum.equals("150")))
				|| (deviceType.equals("4") && (eventNum.equals("110") || eventNum.equals("120") || eventNum.equals("130")))
				|| deviceType.equals("16");
	}

	/**
	 * Stores a pushed alarm (once), posts its notification and shows it in Alarm_Popup. The
	 * notification id is the one that Alarm_Popup cancels. alarmAccount is checked by
	 * GCMIntentService; alarm_data keeps no column for it.
	 */
	public static void generateNotification(Context context, String event, String reason, String channel, String time,
			String address, String deviceType, String streamPort, String account, String password, String deviceId,
			String alarmAccount, String location) {
		DBService db = new DBService(context);
		Cursor cursor = db.executeQuery(" select event_num from alarm_data where ip_address = ? and event_time = ? and channel = ?"
				+ " and stream_port = ? and device_id = ?", new String[] { address, time, channel, streamPort, deviceId });
		boolean isNew = cursor.getCount() == 0;
		cursor.close();
		if (isNew)
			db.executeUpdate(" insert into alarm_data(ip_address, event_time, device_type, channel, device_id, location,"
					+ " stream_port, account, password, event_num, reason) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { address, time, deviceType, channel, deviceId, location, streamPort, account, password, event, reason });
		db.close();
		if (!isNew)
			return;

		String name = searchDeviceNameFromGCM(context, address, streamPort);
		int id = 0;
		if (!name.equals("")) {
			for (byte b : name.getBytes())
				id += Integer.parseInt(toHex(b), 16);
			id += channel.equals("") ? 0 : Integer.parseInt(channel, 16);
		}
		if (id == 0)
			id = Integer.valueOf(event);

		Intent intent = new Intent(context, VacronViewerActivity.class);
		intent.putExtra("ISPUSH", "Y");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setContentTitle(context.getString(R.string.Alarm_popup_Title))
				.setContentText((name.equals("") ? address : name) + " " + time + " " + reason)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build());

		if (CheckActivityExist(context, "com.gartalix.mirutoru", "Alarm_Popup"))
			context.sendBroadcast(new Intent("com.gartalix.mirutoru.Alarm_Popup"));
		else
			context.startActivity(new Intent(context, Alarm_Popup.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	// ---- text and dates ----

	/**
	 * Removes every blank, tab and line break.
	 */
	public static String replaceBlank(String str) {
		return str == null ? "" : str.replaceAll("\\s", "");
	}

	/**
	 * Shifts "yyyy-MM-dd?HH:mm:ss" (any separator at index 10) by sign * tzMinutes ("" = 0).
	 */
	private static String addMinutes(String time, String tzMinutes, int sign, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTime(sdf.parse(time.substring(0, 10) + " " + time.substring(11, 19)));
			c.add(Calendar.MINUTE, sign * (tzMinutes == null || tzMinutes.equals("") ? 0 : Integer.parseInt(tzMinutes.trim())));
			sdf.applyPattern(pattern);
			return sdf.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			return time;
		}
	}

	/**
	 * UTC "yyyy-MM-ddTHH:mm:ssZ" plus the time zone minutes, as local "yyyy-MM-dd HH:mm:ss".
	 */
	public static String dateAddDate(String utcTime, String tzMinutes) {
		return addMinutes(utcTime, tzMinutes, 1, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Local "yyyy-MM-dd+HH:mm:ss" minus the time zone minutes, as UTC in the same form.
	 */
	public static String dateMinUTCDate(String localTime, String tzMinutes) {
		return addMinutes(localTime, tzMinutes, -1, "yyyy-MM-dd+HH:mm:ss");
	}
}
