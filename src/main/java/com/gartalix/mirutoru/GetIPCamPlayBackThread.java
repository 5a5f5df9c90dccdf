package com.gartalix.mirutoru;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Plays an IP camera recording (device type "9") picked from the list that playBackQuery's
 * GetIPCamRecordListThread fetched: its ID, and start and end in UTC. The request goes over a raw
 * socket like that list's (Basic authorization, NUL-padded to 500 bytes):
 * GET /playback.cgi?id=<ID>&starttime=<yyyy-MM-ddTHH:mm:ssZ>. The reply is read as the live view
 * reads the camera: a multipart stream whose parts carry H.264 frames (Content-Type with "h264",
 * X-Framerate, Content-Length). The position is the start plus the frames played at that frame
 * rate (the time played without one), sent as what=8 {current, end} in UTC; the player adds the
 * time zone. Handler messages: 7 busy, 3 no connection, 8 time, 5 end, 6 {width, height, pane}.
 */
public class GetIPCamPlayBackThread extends Thread {

	private boolean m_running = true;
	private VacronViewerPlayBack m_PBActivity = null;
	private Socket clientSocket = null;
	private DataInputStream is = null;

	private String IP = "";
	private String Port = "";
	private String Account = "";
	private String Password = "";
	private String playBack_StartTime = "";
	private String playBack_EndTime = "";
	private Handler handler = null;
	private boolean canHWDecode = false;
	private MediaDecoder mDecoder = null;
	private int dispNum = 0;
	private String ID = "";

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public GetIPCamPlayBackThread(VacronViewerPlayBack activity,
			String IPAddress,
			String streamport,
			String account,
			String passwd,
			String channel,
			String playbackstarttime,
			String playbackendtime,
			Handler hand,
			String orgPlayBackStartTime,
			String recordtype,
			String playtype,
			boolean HWDcode,
			MediaDecoder mD,
			boolean isP2P,
			String uid,
			boolean basechannel,
			int dispnum,
			boolean audio,
			String id,
			int timezone){

		m_PBActivity = activity;
		IP = IPAddress;
		Port = streamport;
		Account = account;
		Password = passwd;
		playBack_StartTime = playbackstarttime;
		playBack_EndTime = playbackendtime;
		handler = hand;
		canHWDecode = HWDcode;
		mDecoder = mD;
		dispNum = dispnum;
		ID = id;
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public void setRunning(boolean flag){
		m_running = flag;
	}

	public void run() {
		GetNVRPlayBackThread.Decoder decoder = new GetNVRPlayBackThread.Decoder();
		try {
			send(7, null);
			// the list gives "yyyy-MM-dd+HH:mm:ss", the seek bar "yyyy-MM-dd HH:mm:ss"
			long start = sdf.parse(playBack_StartTime.substring(0, 10) + " " + playBack_StartTime.substring(11, 19)).getTime();
			long end = sdf.parse(playBack_EndTime.substring(0, 10) + " " + playBack_EndTime.substring(11, 19)).getTime();
			clientSocket = new Socket();
			clientSocket.setSoTimeout(10000);
			clientSocket.connect(new InetSocketAddress(IP, Integer.valueOf(Port)), 3000);
			is = new DataInputStream(new BufferedInputStream(clientSocket.getInputStream()));
			String request = "GET /playback.cgi?id=" + ID + "&starttime=" + sdf.format(new Date(start)).replace(' ', 'T') + "Z HTTP/1.1" +
					"\r\nUser-Agent: VacronViewer for Android\r\nAuthorization: Basic " + Base64.encodeToString((Account + ":" + Password).getBytes(), Base64.NO_WRAP) +
					"\r\nHost: " + IP + "\r\nConnection: close\r\n\r\n";
			byte[] cmd = new byte[500];
			System.arraycopy(request.getBytes(), 0, cmd, 0, request.getBytes().length);
			clientSocket.getOutputStream().write(cmd);

			boolean isSetWH = false, h264 = false;
			int fps = 0, size = 0, n = 0;
			long first = 0;
			String line = readLine();
			if (line == null || line.indexOf(" 200 ") < 0)
				throw new Exception("camera answered: " + line);
			while (m_running && (line = readLine()) != null) {
				if (line.startsWith("Content-Type:"))
					h264 = line.indexOf("h264") >= 0;
				else if (line.startsWith("X-Framerate:"))
					fps = Integer.valueOf(line.substring(12).trim());
				else if (line.startsWith("Content-Length:"))
					size = Integer.valueOf(line.substring(15).trim());
				else if (line.length() == 0 && size > 0) {
					byte[] frame = new byte[size];
					is.readFully(frame);
					size = 0;
					if (!h264)
						continue;
					if (!isSetWH) {
						int[] wh = GetNVRPlayBackThread.Decoder.getWH(frame);
						if (wh == null)
							continue;
						if (canHWDecode) {
							send(6, new int[] {wh[0], wh[1], dispNum});
							Thread.sleep(1700);
						} else {
							decoder.setWH(wh[0], wh[1]);
						}
						isSetWH = true;
					}
					if (first == 0)
						first = System.currentTimeMillis();
					long played = fps > 0 ? n * 1000L / fps : System.currentTimeMillis() - first;
					if (start + played > end)
						break;
					long wait = first + played - System.currentTimeMillis();
					if (wait > 0)
						Thread.sleep(wait);
					n++;
					if (canHWDecode) {
						if (mDecoder != null)
							mDecoder.doDecode(frame, frame.length);
					} else {
						Bitmap pic = decoder.decode(frame, frame.length, true);
						if (pic != null)
							m_PBActivity.refreshImage(pic, false, dispNum);
					}
					send(8, new String[] {sdf.format(new Date(start + played)), playBack_EndTime});
				}
			}
			if (m_running)
				send(5, null);
		} catch (Exception e) {
			e.printStackTrace();
			if (m_running)
				send(3, null);
		}
		m_running = false;
		try {
			if (clientSocket != null)
				clientSocket.close();
		} catch (Exception e) {
		}
		decoder.free();
	}

	private void send(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/** One line without CR and LF; null at the end of the stream. */
	private String readLine() throws Exception {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = is.read()) >= 0 && c != '\n') {
			if (c != '\r')
				line.append((char) c);
		}
		return (c < 0 && line.length() == 0) ? null : line.toString();
	}
}
