/*
 * Stand-in for the TUTK IOTC library (com.tutk.IOTC.IOTCAPIs): instead of the P2P network, a session
 * is a TCP connection to a stand-in device on this machine. Only the members the app calls.
 *
 * Setting: Java system property "tutk.devices" = "UID=host:port,UID2=host:port,..." maps each UID to
 * the address of its stand-in device; the UID "*" matches any UID (e.g. "*=127.0.0.1:32100").
 * An unmapped UID gives IOTC_ER_CAN_NOT_FIND_DEVICE.
 *
 * Framing (both directions, on every connection): a message is
 *   type   1 byte  ('H' hello, 'L' AV login, 'I' IOCTRL, 'F' frame)
 *   code   int32 little-endian (see below)
 *   length int32 little-endian, then length bytes of payload.
 * Session connection (IOTC_Connect_ByUID_Parallel):
 *   client 'H' code 0, payload = UID (UTF-8); device answers 'H' with code 0 (accepted) or a negative
 *   IOTC error code. The connection then stays open for the life of the session.
 * AV channel (AVAPIs.avClientStart2): a further TCP connection to the same device:
 *   client 'L' code = AV channel number, payload = UID, account, password (UTF-8, each ended by a 0 byte);
 *   device answers 'L' with code 0 (accepted) or a negative AV error code (e.g. -20009 wrong
 *   account/password), payload empty or 4 bytes LE = service type (avClientStart2's srvType).
 *   Then either side sends 'I': code = IOCTRL type (e.g. 0x01FF start), payload = the IOCTRL data;
 *   and the device sends 'F': code = n, the length of the frame info, payload = n bytes of frame info
 *   followed by the frame data (e.g. an H.264 access unit in Annex-B form).
 */
package com.tutk.IOTC;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class IOTCAPIs {
	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_ALREADY_INITIALIZED = -3;
	public static final int IOTC_ER_NOT_INITIALIZED = -12;
	public static final int IOTC_ER_TIMEOUT = -13;
	public static final int IOTC_ER_INVALID_SID = -14;
	public static final int IOTC_ER_EXCEED_MAX_SESSION = -18;
	public static final int IOTC_ER_CAN_NOT_FIND_DEVICE = -19;
	public static final int IOTC_ER_DEVICE_NOT_LISTENING = -24;

	static final int MAX_SESSION = 16;
	static final int CONNECT_TIMEOUT_MS = 5000;

	static boolean initialized = false;
	static final Session[] sessions = new Session[MAX_SESSION];

	static class Session {
		String uid;
		InetSocketAddress address;
		Socket socket;
	}

	static class Msg {
		int type;
		int code;
		byte[] payload;
	}

	public static synchronized int IOTC_Initialize2(int udpPort) {
		if (initialized)
			return IOTC_ER_ALREADY_INITIALIZED;
		initialized = true;
		return IOTC_ER_NoERROR;
	}

	public static int IOTC_DeInitialize() {
		AVAPIs.avDeInitialize();
		synchronized (IOTCAPIs.class) {
			for (int i = 0; i < MAX_SESSION; i++) {
				if (sessions[i] != null && sessions[i].socket != null)
					close(sessions[i].socket);
				sessions[i] = null;
			}
			initialized = false;
		}
		return IOTC_ER_NoERROR;
	}

	/** Reserves a free session id for IOTC_Connect_ByUID_Parallel. */
	public static synchronized int IOTC_Get_SessionID() {
		if (!initialized)
			return IOTC_ER_NOT_INITIALIZED;
		for (int i = 0; i < MAX_SESSION; i++) {
			if (sessions[i] == null) {
				sessions[i] = new Session();
				return i;
			}
		}
		return IOTC_ER_EXCEED_MAX_SESSION;
	}

	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		Session s = session(sid);
		if (s == null || s.socket != null)
			return IOTC_ER_INVALID_SID;
		InetSocketAddress address = lookup(uid);
		if (address == null) {
			release(sid, s);
			return IOTC_ER_CAN_NOT_FIND_DEVICE;
		}
		Socket socket = new Socket();
		try {
			socket.connect(address, CONNECT_TIMEOUT_MS);
			socket.setSoTimeout(CONNECT_TIMEOUT_MS);
			send(socket.getOutputStream(), 'H', 0, uid.getBytes(StandardCharsets.UTF_8));
			Msg reply = read(new DataInputStream(socket.getInputStream()));
			if (reply.type != 'H' || reply.code < 0) {
				close(socket);
				release(sid, s);
				return reply.type != 'H' ? IOTC_ER_DEVICE_NOT_LISTENING : reply.code;
			}
			socket.setSoTimeout(0);
		} catch (SocketTimeoutException e) {
			close(socket);
			release(sid, s);
			return IOTC_ER_TIMEOUT;
		} catch (IOException e) {
			close(socket);
			release(sid, s);
			return IOTC_ER_DEVICE_NOT_LISTENING;
		}
		synchronized (IOTCAPIs.class) {
			s.uid = uid;
			s.address = address;
			s.socket = socket;
		}
		return sid;
	}

	public static synchronized int IOTC_Session_Check(int sid, St_SInfo info) {
		Session s = session(sid);
		if (s == null || s.socket == null)
			return IOTC_ER_INVALID_SID;
		info.UID = s.uid.getBytes(StandardCharsets.UTF_8);
		return IOTC_ER_NoERROR;
	}

	static synchronized Session session(int sid) {
		return sid >= 0 && sid < MAX_SESSION ? sessions[sid] : null;
	}

	private static synchronized void release(int sid, Session s) {
		if (sessions[sid] == s)
			sessions[sid] = null;
	}

	private static InetSocketAddress lookup(String uid) {
		InetSocketAddress any = null;
		for (String entry : System.getProperty("tutk.devices", "").split(",")) {
			int eq = entry.indexOf('=');
			int colon = entry.lastIndexOf(':');
			if (eq < 0 || colon < eq)
				continue;
			String key = entry.substring(0, eq).trim();
			InetSocketAddress a = new InetSocketAddress(entry.substring(eq + 1, colon).trim(),
					Integer.parseInt(entry.substring(colon + 1).trim()));
			if (key.equals(uid))
				return a;
			if (key.equals("*"))
				any = a;
		}
		return any;
	}

	static void send(OutputStream out, int type, int code, byte[] payload) throws IOException {
		byte[] m = new byte[9 + payload.length];
		m[0] = (byte) type;
		putInt(m, 1, code);
		putInt(m, 5, payload.length);
		System.arraycopy(payload, 0, m, 9, payload.length);
		synchronized (out) {
			out.write(m);
			out.flush();
		}
	}

	static Msg read(DataInputStream in) throws IOException {
		byte[] h = new byte[9];
		in.readFully(h);
		Msg m = new Msg();
		m.type = h[0];
		m.code = getInt(h, 1);
		m.payload = new byte[getInt(h, 5)];
		in.readFully(m.payload);
		return m;
	}

	static void putInt(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++)
			b[off + i] = (byte) (v >> (8 * i));
	}

	static int getInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
