package com.gartalix.mirutoru;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.gartalix.mirutoru.util.Util;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.PointerPointer;
import com.googlecode.javacv.cpp.avcodec;
import com.googlecode.javacv.cpp.avformat;
import com.googlecode.javacv.cpp.avutil;
import com.googlecode.javacv.cpp.swscale;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

/**
 * Plays one channel of an NVR recording (device type "4") into a pane of VacronViewerPlayBack.
 * By IP it speaks the "STOR" storage protocol of playBackQuery's QueryNVRVideoDocThread: the
 * segment probe (cmd 3) on the stream port or 19810, the main index entries of the channel from
 * the start to the end time (cmd 7, body as the search's main index body, reply as the WinNVR
 * search's: 32 bytes with the count, then 56-byte MAIN_INDEX_T entries), and the sub index data
 * from the first to the last entry (cmd 8, read as GetWINNVRPlayBackThread reads it). By P2P it
 * asks TUTKClient for the recording from the start time. Frames are H.264, decoded through javacv
 * as GetWINNVRPlayBackThread does, or by the MediaDecoder.
 * Handler messages (only from the base channel's thread, but 6 from every pane): 7 busy,
 * 3 no connection, 4 no data, 2 {time, end, start}, 5 end, 6 {width, height, pane}.
 */
public class GetNVRPlayBackThread extends Thread {

	private boolean m_running = true;
	private VacronViewerPlayBack m_PBActivity = null;

	private Socket clientSocket = null;
	private DataInputStream is = null;
	private OutputStream os = null;

	private String IP = "";
	private String Port = "";
	private String Account = "";
	private String Password = "";
	private int mCH = 0;
	private String currPlayTime = "";			// time of the last frame shown; a replay starts there
	private String playBack_EndTime = "";
	private String orgPlayBack_StartTime = "";
	private Handler handler = null;
	private boolean canHWDecode = false;
	private MediaDecoder mDecoder = null;
	private Decoder decoder = null;
	private boolean bIsP2P = false;
	private String sUID = "";
	private boolean isMultiWindow = false;
	private boolean isBaseChannel = true;
	private int dispNum = 0;

	private boolean isPause = false;
	private boolean isPass = false;				// a hidden pane decodes but draws nothing
	private boolean isSetWH = false;
	private long playStart = 0;
	private long playEnd = 0;
	private long lastShown = 0;

	private final int QUERY_PB_GET_SEGMENTS = 3;
	private final int QUERY_PB_GET_MAIN_INDEX = 7;
	private final int QUERY_PB_GET_SUBINDEX_DATA = 8;
	private final int REPLY_CODE_OK = 1;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public GetNVRPlayBackThread(VacronViewerPlayBack activity,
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
			boolean multiwindow,
			boolean basechannel,
			int dispnum,
			boolean audio){

		m_PBActivity = activity;
		IP = IPAddress;
		Port = streamport;
		Account = account;
		Password = passwd;
		mCH = Integer.valueOf(channel);
		currPlayTime = playbackstarttime;
		playBack_EndTime = playbackendtime;
		handler = hand;
		orgPlayBack_StartTime = orgPlayBackStartTime;
		canHWDecode = HWDcode;
		mDecoder = mD;
		bIsP2P = isP2P;
		sUID = uid;
		isMultiWindow = multiwindow;
		isBaseChannel = basechannel;
		dispNum = dispnum;
	}

	public void setRunning(boolean flag){
		m_running = flag;
	}

	public boolean getRunning(){
		return m_running;
	}

	public void setPause(){
		isPause = true;
	}

	public void setReplay(){
		isPause = false;
	}

	public void setMediaDecoder(MediaDecoder mD){
		mDecoder = mD;
	}

	public void setPass(boolean pass){
		isPass = pass;
	}

	public int getDispNum(){
		return dispNum;
	}

	public void run() {
		decoder = new Decoder();
		try {
			playEnd = sdf.parse(playBack_EndTime).getTime();
			while (m_running) {
				if (isPause) {
					Thread.sleep(500);
					continue;
				}
				send(7, null);
				playStart = sdf.parse(currPlayTime).getTime();
				if (bIsP2P)
					playP2P();
				else
					playSTOR();
				if (!isPause)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (m_running && !isPause)
				send(3, null);
		}
		m_running = false;
		connectNew(-1);
		decoder.free();
	}

	private void send(int what, Object obj) {
		if (isBaseChannel || what == 6) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	private void playSTOR() throws Exception {
		byte[] seg = new byte[4];
		seg[3] = (byte) 0xFF;
		int usePort = -1;
		// the search's port probe: the stream port and 19810 in turn, up to 10 tries
		for (int i = 0; i < 10 && usePort < 0 && m_running; i++) {
			int port = (i % 2 == 0) ? Integer.valueOf(Port) : 19810;
			if (connectNew(port) && request(QUERY_PB_GET_SEGMENTS, new byte[0])) {
				byte[] body = new byte[32];
				is.readFully(body);
				System.arraycopy(body, 0, seg, 0, 4);
				usePort = port;
			} else {
				Thread.sleep(200);
			}
		}
		if (usePort < 0) {
			send(3, null);
			return;
		}

		byte[] body = new byte[64];
		System.arraycopy(seg, 0, body, 0, 4);
		System.arraycopy(Util.toByteArray2(mCH), 0, body, 4, 4);
		System.arraycopy(currPlayTime.replace(' ', '+').getBytes(), 0, body, 8, 19);
		System.arraycopy(playBack_EndTime.replace(' ', '+').getBytes(), 0, body, 28, 19);
		ArrayList<byte[]> index = new ArrayList<byte[]>();
		if (connectNew(usePort) && request(QUERY_PB_GET_MAIN_INDEX, body)) {
			byte[] count = new byte[32];
			is.readFully(count);
			for (int i = littleEndianIntAt(count, 0); i > 0; i--) {
				byte[] entry = new byte[56];
				is.readFully(entry);
				if (littleEndianIntAt(entry, 28) > 0)
					index.add(entry);
			}
		}
		if (index.size() == 0) {
			send(4, null);
			return;
		}

		body = new byte[144];
		System.arraycopy(index.get(0), 0, body, 0, 56);
		System.arraycopy(index.get(index.size() - 1), 0, body, 56, 56);
		body[112] = 2;
		body[116] = 100;
		if (!connectNew(usePort) || !request(QUERY_PB_GET_SUBINDEX_DATA, body)) {
			send(3, null);
			return;
		}
		byte[] block = new byte[32];
		is.readFully(block);
		int dataCount = littleEndianIntAt(block, 0);
		byte[] header = new byte[1180];
		byte[] endTag = {(byte) 0xF5, (byte) 0xF5, (byte) 0xE5, (byte) 0xFF};
		boolean ended = false;
		int lastPTS = -1;
		while (dataCount > 0 && m_running && !isPause && !ended) {
			is.readFully(header);
			int used = header.length;
			// SUB_INDEX_HEADER_T: the I-frame, then up to 64 P-frames until the first empty size
			for (int k = 0; k < 65 && m_running && !isPause; k++) {
				int size = littleEndianIntAt(header, 292 + k * 4);
				if (size <= 0)
					break;
				byte[] frame = new byte[size];
				is.readFully(frame);
				used += size;
				int pts = littleEndianIntAt(header, 560 + k * 4);
				if (!showFrame(frame, size, littleEndianIntAt(header, 816 + k * 4) * 1000L, lastPTS < 0 ? 0 : pts - lastPTS)) {
					ended = true;
					break;
				}
				lastPTS = pts;
			}
			if (!m_running || isPause || ended)
				break;
			// bytes up to and including the sub index end tag, then 4 more
			byte[] tag = new byte[4];
			while (!Arrays.equals(tag, endTag)) {
				System.arraycopy(tag, 1, tag, 0, 3);
				tag[3] = is.readByte();
				used++;
			}
			is.readFully(tag);
			dataCount -= used + 4;
		}
		if (m_running && !isPause)
			send(5, null);
	}

	private void playP2P() throws Exception {
		TUTKClient client = new TUTKClient();
		client.start(sUID, mCH, canHWDecode, Account, Password, "1", dispNum + 1, currPlayTime.replace(' ', '+'), false, null, dispNum, null);
		try {
			long first = 0;
			while (m_running && !isPause) {
				client.setStreamDataFlag("S");
				while (m_running && !isPause && client.getStreamDataFlag().equals("S"))
					Thread.sleep(2);
				if (!client.getStreamDataFlag().equals("F"))
					break;
				HashMap<String, Object> data = client.getStreamData();
				if (first == 0)
					first = System.currentTimeMillis();
				// the stream carries no times: the position is the start plus the time played
				if (!showFrame((byte[]) data.get("DATA"), (Integer) data.get("DATASIZE"), playStart + System.currentTimeMillis() - first, 0)) {
					send(5, null);
					break;
				}
			}
		} finally {
			client.setThreadStop();
		}
	}

	/**
	 * Decodes one frame of time t (ms). From the start time on it waits until delay ms have passed
	 * since the last frame shown, draws the frame and reports its time. False once t is past the end.
	 */
	private boolean showFrame(byte[] frame, int len, long t, long delay) throws Exception {
		if (t > playEnd)
			return false;
		if (!isSetWH) {
			int[] wh = Decoder.getWH(frame);
			if (wh == null)
				return true;
			if (canHWDecode) {
				send(6, new int[] {wh[0], wh[1], dispNum});
				Thread.sleep(1700);
			} else {
				decoder.setWH(wh[0], wh[1]);
			}
			isSetWH = true;
		}
		boolean show = t >= playStart;
		long wait = lastShown + delay - System.currentTimeMillis();
		if (show && wait > 0)
			Thread.sleep(wait);
		if (canHWDecode) {
			if (mDecoder != null)
				mDecoder.doDecode(frame, len);
		} else {
			Bitmap pic = decoder.decode(frame, len, show && !isPass);
			if (pic != null)
				m_PBActivity.refreshImage(pic, isMultiWindow, dispNum);
		}
		if (show) {
			lastShown = System.currentTimeMillis();
			currPlayTime = sdf.format(new Date(t));
			send(2, new String[] {currPlayTime, playBack_EndTime, orgPlayBack_StartTime});
		}
		return true;
	}

	/** Sends a STOR header and body, reads the 32-byte reply header; true when its code is OK. */
	private boolean request(int cmd, byte[] body) throws Exception {
		byte[] head = new byte[32];
		System.arraycopy("STORV100".getBytes(), 0, head, 0, 8);
		System.arraycopy(Util.toByteArray2(cmd), 0, head, 8, 4);
		System.arraycopy(Util.toByteArray2(body.length), 0, head, 12, 4);
		os.write(head);
		os.write(body);
		os.flush();
		is.readFully(head);
		return littleEndianIntAt(head, 12) == REPLY_CODE_OK;
	}

	/** Closes the last connection and opens a new one to port (none for -1). */
	private boolean connectNew(int port) {
		try {
			if (clientSocket != null)
				clientSocket.close();
			clientSocket = null;
			if (port < 0)
				return false;
			clientSocket = new Socket();
			clientSocket.setKeepAlive(true);
			clientSocket.setTcpNoDelay(true);
			clientSocket.setSoTimeout(10000);
			clientSocket.connect(new InetSocketAddress(IP, port), 3000);
			is = new DataInputStream(clientSocket.getInputStream());
			os = clientSocket.getOutputStream();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static int littleEndianIntAt(byte[] b, int pos) {
		return Util.toInt2(Arrays.copyOfRange(b, pos, pos + 4));
	}

	/**
	 * H.264 to Bitmap through javacv, with the calls GetWINNVRPlayBackThread makes (full size,
	 * RGB24). GetIPCamPlayBackThread uses it too.
	 */
	static class Decoder {
		private avcodec.AVCodecContext avCodecContext = null;
		private avcodec.AVFrame avFrame = null;
		private avcodec.AVPicture avPicture = new avcodec.AVPicture();
		private swscale.SwsContext img_convert_ctx = null;

		Decoder() {
			avformat.av_register_all();
			avCodecContext = avcodec.avcodec_alloc_context2(0);
			avFrame = avcodec.avcodec_alloc_frame();
			avcodec.avcodec_open(avCodecContext, avcodec.avcodec_find_decoder(28));
			avCodecContext.pix_fmt(0);
		}

		/** Width and height from the SPS that begins the frame, or null. */
		static int[] getWH(byte[] frame) {
			ByteBuffer buf = H264Utils.nextNALUnit(ByteBuffer.wrap(frame));
			if (buf == null || NALUnit.read(buf).type.getValue() != 7)
				return null;
			SeqParameterSet sps = SeqParameterSet.read(buf);
			return new int[] {(sps.pic_width_in_mbs_minus1 + 1) << 4, (sps.pic_height_in_map_units_minus1 + 1) << 4};
		}

		void setWH(int w, int h) {
			avCodecContext.width(w);
			avCodecContext.height(h);
			avcodec.avpicture_free(avPicture);
			if (img_convert_ctx != null)
				swscale.sws_freeContext(img_convert_ctx);
			avcodec.avpicture_alloc(avPicture, 2, w, h);
			img_convert_ctx = swscale.sws_getContext(w, h, avCodecContext.pix_fmt(), w, h, 2, 1, null, null, null);
		}

		/** Decodes one frame; with draw, returns the picture. */
		Bitmap decode(byte[] source, int len, boolean draw) {
			BytePointer bytePointer = new BytePointer(source);
			avcodec.AVPacket packet = new avcodec.AVPacket();
			avcodec.av_init_packet(packet);
			packet.data(bytePointer);
			packet.size(len);
			int[] frameFinished = {0};
			int index = 0;
			int gotAny = 0;
			while (packet.size() > 0) {
				int ret = avcodec.avcodec_decode_video2(avCodecContext, avFrame, frameFinished, packet);
				gotAny |= frameFinished[0];
				if (ret <= 0)
					break;
				index += ret;
				packet.size(packet.size() - ret);
				packet.data(bytePointer.position(index));
			}
			if (!draw || gotAny == 0)
				return null;
			int w = avCodecContext.width();
			int h = avCodecContext.height();
			swscale.sws_scale(img_convert_ctx, new PointerPointer(avFrame), avFrame.linesize(), 0, h, new PointerPointer(avPicture), avPicture.linesize());
			return GetVideoThread.rgb24ToBitmap(avPicture, w, h);
		}

		void free() {
			if (img_convert_ctx != null)
				swscale.sws_freeContext(img_convert_ctx);
			avcodec.avpicture_free(avPicture);
			avutil.av_free(avFrame);
			avcodec.avcodec_close(avCodecContext);
		}
	}
}
