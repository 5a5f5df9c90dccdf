/*
 * Stand-in for the TUTK AV library (com.tutk.IOTC.AVAPIs): each AV channel is its own TCP connection
 * to the session's stand-in device, carrying IOCTRL messages and frames in the framing described in
 * IOTCAPIs. A reader thread per channel queues what the device sends. Only the members the app calls.
 */
package com.tutk.IOTC;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AVAPIs {
	public static final int AV_ER_INVALID_ARG = -20000;
	public static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;
	public static final int AV_ER_EXCEED_MAX_CHANNEL = -20002;
	public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_TIMEOUT = -20011;
	public static final int AV_ER_DATA_NOREADY = -20012;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
	public static final int AV_ER_CLIENT_EXIT = -20018;

	/**
	 * avInitialize only returns the smaller of its argument and 32. claim still hands out all 32
	 * slots, while the library limits channels to the number given to avInitialize.
	 */
	static final int MAX_CHANNEL = 32;
	static final int FRAME_QUEUE = 64;

	static final Channel[] channels = new Channel[MAX_CHANNEL];

	static class Channel extends Thread {
		Socket socket;
		DataInputStream in;
		final BlockingQueue<IOTCAPIs.Msg> ioctrls = new LinkedBlockingQueue<IOTCAPIs.Msg>();
		final BlockingQueue<IOTCAPIs.Msg> frames = new ArrayBlockingQueue<IOTCAPIs.Msg>(FRAME_QUEUE);
		volatile boolean started = false;
		volatile boolean closed = false;
		int frameNo = 0;
		int sid;
		int ch;

		@Override
		public void run() {
			try {
				while (true) {
					IOTCAPIs.Msg m = IOTCAPIs.read(in);
					if (m.type == 'I') {
						ioctrls.add(m);
					} else if (m.type == 'F') {
						// the reader is behind: the oldest frame is lost, as the library drops frames
						while (!frames.offer(m))
							frames.poll();
					}
				}
			} catch (IOException e) {
			} finally {
				closed = true;
				IOTCAPIs.close(socket);
			}
		}
	}

	public static int avInitialize(int maxChannelNum) {
		return Math.min(maxChannelNum, MAX_CHANNEL);
	}

	public static synchronized int avDeInitialize() {
		for (int i = 0; i < MAX_CHANNEL; i++) {
			if (channels[i] != null)
				IOTCAPIs.close(channels[i].socket);
			channels[i] = null;
		}
		return 0;
	}

	/** Logs in to AV channel ch of session sid; returns the avIndex (>= 0) or an AV error. */
	public static int avClientStart2(int sid, String account, String password, int timeoutSec, long[] srvType,
			int ch, int[] resend) {
		IOTCAPIs.Session s = IOTCAPIs.session(sid);
		if (s == null || s.socket == null)
			return AV_ER_INVALID_SID;
		Channel c = new Channel();
		c.sid = sid;
		c.ch = ch;
		c.socket = new Socket();
		int avIndex = claim(c);
		if (avIndex < 0)
			return avIndex;
		try {
			c.socket.connect(s.address, timeoutSec * 1000);
			c.socket.setSoTimeout(timeoutSec * 1000);
			ByteArrayOutputStream login = new ByteArrayOutputStream();
			for (String p : new String[] { s.uid, account, password }) {
				login.write(p.getBytes(StandardCharsets.UTF_8));
				login.write(0);
			}
			IOTCAPIs.send(c.socket.getOutputStream(), 'L', ch, login.toByteArray());
			c.in = new DataInputStream(c.socket.getInputStream());
			IOTCAPIs.Msg reply = IOTCAPIs.read(c.in);
			if (reply.type != 'L' || reply.code < 0) {
				unclaim(avIndex, c);
				return reply.type != 'L' ? AV_ER_INVALID_ARG : reply.code;
			}
			c.socket.setSoTimeout(0);
			srvType[0] = reply.payload.length >= 4 ? IOTCAPIs.getInt(reply.payload, 0) & 0xffffffffL : 0;
			resend[0] = 0;
			c.started = true;
		} catch (SocketTimeoutException e) {
			unclaim(avIndex, c);
			return AV_ER_TIMEOUT;
		} catch (IOException e) {
			boolean exited = c.closed;
			unclaim(avIndex, c);
			return exited ? AV_ER_CLIENT_EXIT : AV_ER_SESSION_CLOSE_BY_REMOTE;
		}
		c.start();
		return avIndex;
	}

	/** Stops an avClientStart2 still waiting for channel ch of session sid. */
	public static synchronized void avClientExit(int sid, int ch) {
		for (Channel c : channels) {
			if (c != null && c.sid == sid && c.ch == ch && !c.started) {
				c.closed = true;
				IOTCAPIs.close(c.socket);
			}
		}
	}

	/** Drops the frames received and not yet read. */
	public static void avClientCleanBuf(int avIndex) {
		Channel c = channel(avIndex);
		if (c != null)
			c.frames.clear();
	}

	public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int len) {
		Channel c = channel(avIndex);
		if (c == null || !c.started)
			return AV_ER_INVALID_ARG;
		byte[] payload = new byte[len];
		System.arraycopy(data, 0, payload, 0, len);
		try {
			IOTCAPIs.send(c.socket.getOutputStream(), 'I', ioType, payload);
		} catch (IOException e) {
			return AV_ER_SESSION_CLOSE_BY_REMOTE;
		}
		return 0;
	}

	/** Waits up to timeoutMs for the next IOCTRL; its type goes to ioType[0]; returns its length. */
	public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] data, int maxLen, int timeoutMs) {
		Channel c = channel(avIndex);
		if (c == null || !c.started)
			return AV_ER_INVALID_ARG;
		IOTCAPIs.Msg m;
		try {
			m = c.ioctrls.poll(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return AV_ER_TIMEOUT;
		}
		if (m == null)
			return c.closed ? AV_ER_SESSION_CLOSE_BY_REMOTE : AV_ER_TIMEOUT;
		ioType[0] = m.code;
		if (m.payload.length > maxLen)
			return AV_ER_BUFPARA_MAXSIZE_INSUFF;
		System.arraycopy(m.payload, 0, data, 0, m.payload.length);
		return m.payload.length;
	}

	/** Takes the next whole frame, without waiting; returns its length. */
	public static int avRecvFrameData2(int avIndex, byte[] data, int maxLen, int[] actualSize, int[] expectedSize,
			byte[] info, int maxInfoLen, int[] actualInfoSize, int[] frameNo) {
		Channel c = channel(avIndex);
		if (c == null || !c.started)
			return AV_ER_INVALID_ARG;
		IOTCAPIs.Msg m = c.frames.poll();
		if (m == null)
			return c.closed ? AV_ER_SESSION_CLOSE_BY_REMOTE : AV_ER_DATA_NOREADY;
		int infoLen = Math.min(m.code, m.payload.length);
		int len = m.payload.length - infoLen;
		// frameNo counts the frames taken from this channel's queue, starting at 0. Frames that
		// run dropped when the queue was full therefore leave no gap in the numbering.
		frameNo[0] = c.frameNo++;
		actualInfoSize[0] = Math.min(infoLen, maxInfoLen);
		System.arraycopy(m.payload, 0, info, 0, actualInfoSize[0]);
		expectedSize[0] = len;
		actualSize[0] = Math.min(len, maxLen);
		System.arraycopy(m.payload, infoLen, data, 0, actualSize[0]);
		return len > maxLen ? AV_ER_BUFPARA_MAXSIZE_INSUFF : len;
	}

	private static synchronized int claim(Channel c) {
		for (int i = 0; i < MAX_CHANNEL; i++) {
			if (channels[i] == null) {
				channels[i] = c;
				return i;
			}
		}
		return AV_ER_EXCEED_MAX_CHANNEL;
	}

	private static synchronized void unclaim(int avIndex, Channel c) {
		IOTCAPIs.close(c.socket);
		if (channels[avIndex] == c)
			channels[avIndex] = null;
	}

	private static synchronized Channel channel(int avIndex) {
		return avIndex >= 0 && avIndex < MAX_CHANNEL ? channels[avIndex] : null;
	}
}
