// Stand-in for a device reached by UID over P2P (the 4G camera, type 14, and the UID modes of the IP
// camera, type 3, and of the NVRs, types 4, 10 and 13): the device side of the TUTK replacement
// library in stubs/lib/com/tutk/IOTC, on one TCP port on 127.0.0.1, with the framing described in
// IOTCAPIs.java (type byte, int32 LE code, int32 LE length, payload). It answers a session hello for
// its UID, an AV channel login with its account and password (or the service login
// DEVICE_ACCOUNT/DEVICE_PASSWORD that the app uses for queries), and these IOCTRLs (72-byte request:
// channel @0, actType @4, resType @8, pbType @12, speed @16, time @20, STOR header @40, cmd @48):
//   0x01FF start: live video of the channel, about 10 frames a second, until 0x02FF stop;
//   0x0330 device info: 0x0331 with the MAC list as JSON, [{"address":"..."}];
//   0x0316 record duration (STOR cmd 3 segments; 11 channel start/end and 10 main index by time, each
//          with its body in a second 0x0316): 0x0317 replies, a 32-byte STOR reply header (code @12)
//          and then the body in 32-byte pieces as the app reads them; the main index body holds one
//          ASCII byte per minute of the hour ('0' none, '1' R, '3' M, '5' H), computed from the
//          asked range and the device's recording plan (see recordAt);
//   0x0312 record (STOR cmd 0x270F, time @20 "yyyy-MM-dd+HH:mm:ss"): the recording from that time to
//          the end of its run, paced in real time; STOR cmd 1 stops it.
// Frames ('F') carry a 16-byte frame info (codec 0x4E H.264 u16 LE @0, flags @2 = 1 for an IDR,
// channel @3, timestamp ms u32 LE @12) and one H.264 access unit (H264Pattern), in Annex-B form;
// for the IP camera each unit comes as an HTTP part (Content-Type: video/h264, Content-Length), the
// first one after the HTTP reply head. Plain JVM: JDK and jcodec.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TutkDevice extends TcpDevice {
	public static final int WIDTH = 320, HEIGHT = 240, FPS = 10;
	public static final int START = 0x01FF, STOP = 0x02FF, RCD_DURATION_REQ = 0x0316, RCD_DURATION_RESP = 0x0317,
			RECORD_REQ = 0x0312, DEVINFO_REQ = 0x0330, DEVINFO_RESP = 0x0331;
	static final String SERVICE_ACCOUNT = "DEVICE_ACCOUNT", SERVICE_PASSWORD = "DEVICE_PASSWORD";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd+HH:mm:ss");

	private final String uid, account, password;
	private final boolean ipcam;
	private final String macs;	// the device info reply: its one MAC, made from the UID
	/** What the device received, one line each: "hello UID", "login ch account password", "ioctrl ...". */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	/** First day with recordings. */
	public final LocalDateTime recordsFrom = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS).minusDays(7);

	/** ipcam: frames as HTTP parts (type 3); else Annex-B units (types 4, 10, 13, 14). */
	public TutkDevice(String uid, String account, String password, boolean ipcam) {
		this.uid = uid;
		this.account = account;
		this.password = password;
		this.ipcam = ipcam;
		int h = uid.hashCode();
		macs = "[{\"address\":\"" + String.format("02:00:%02x:%02x:%02x:%02x", h >>> 24, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff) + "\"}]";
	}

	/** Args: [port [uid [account [password [ipcam]]]]]; defaults 32100, TUTKUID0001, admin, admin, false. */
	public static void main(String[] args) throws IOException, InterruptedException {
		TutkDevice d = new TutkDevice(args.length > 1 ? args[1] : "TUTKUID0001", args.length > 2 ? args[2] : "admin",
				args.length > 3 ? args[3] : "admin", args.length > 4 && Boolean.parseBoolean(args[4]));
		int port = d.start(args.length > 0 ? Integer.parseInt(args[0]) : 32100);
		System.out.println("TutkDevice listening on 127.0.0.1:" + port + " (-Dtutk.devices=" + d.uid + "=127.0.0.1:" + port + ")");
		Thread.currentThread().join();	// the server threads are daemons
	}

	/** Listens on port (0 = a free one) and returns the port. */
	public int start(int port) throws IOException {
		return listen(port, this::serve);
	}

	/** The tutk.devices entry for this device. */
	public String mapping() {
		return uid + "=127.0.0.1:" + getPort();
	}

	/**
	 * The recording plan: every minute since recordsFrom and before now is recorded, by the minute
	 * of the hour: 0-19 '1' (R), 20-29 '3' (M), 30-44 none ('0'), 45-59 '5' (H).
	 */
	public char recordAt(int channel, LocalDateTime t) {
		if (t.isBefore(recordsFrom) || t.isAfter(LocalDateTime.now()))
			return '0';
		int m = t.getMinute();
		return m < 20 ? '1' : m < 30 ? '3' : m < 45 ? '0' : '5';
	}

	// ---- one connection: a session or an AV channel ----

	private class Conn {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		volatile Thread streamer;
		int pendingCmd = 0;	// STOR cmd whose body comes in the next 0x0316

		Conn(Socket s) throws IOException {
			socket = s;
			in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
		}

		void send(int type, int code, byte[] payload) throws IOException {
			byte[] m = new byte[9 + payload.length];
			m[0] = (byte) type;
			putLe32(m, 1, code);
			putLe32(m, 5, payload.length);
			System.arraycopy(payload, 0, m, 9, payload.length);
			synchronized (out) {
				out.write(m);
				out.flush();
			}
		}

		void stopStream() throws InterruptedException {
			Thread t = streamer;
			streamer = null;
			if (t != null)
				t.join(1000);
		}
	}

	private void serve(Socket s) throws IOException, InterruptedException {
		Conn c = new Conn(s);
		try {
			byte[] h = new byte[9];
			c.in.readFully(h);
			byte[] p = new byte[le32(h, 5)];
			c.in.readFully(p);
			if (h[0] == 'H') {
				String id = new String(p, StandardCharsets.UTF_8);
				received.add("hello " + id);
				c.send('H', id.equals(uid) ? 0 : -19, new byte[0]);	// IOTC_ER_CAN_NOT_FIND_DEVICE
				while (c.in.read() >= 0)
					;
				return;
			}
			String[] login = new String(p, StandardCharsets.UTF_8).split("\0", -1);
			received.add("login " + le32(h, 1) + " " + login[1] + " " + login[2]);
			boolean ok = login[0].equals(uid) && (login[1].equals(account) && login[2].equals(password)
					|| login[1].equals(SERVICE_ACCOUNT) && login[2].equals(SERVICE_PASSWORD));
			c.send('L', ok ? 0 : -20009, new byte[0]);	// AV_ER_WRONG_VIEWACCorPWD
			if (!ok)
				return;
			while (true) {
				c.in.readFully(h);
				p = new byte[le32(h, 5)];
				c.in.readFully(p);
				if (h[0] == 'I')
					ioctrl(c, le32(h, 1), p);
			}
		} finally {
			c.streamer = null;
		}
	}

	private void ioctrl(Conn c, int type, byte[] p) throws IOException, InterruptedException {
		int cmd = p.length >= 52 && new String(p, 40, 4, StandardCharsets.US_ASCII).equals("STOR") ? le32(p, 48) : 0;
		if (type == START) {
			received.add("ioctrl start ch " + le32(p, 0) + " res " + le32(p, 8));
			c.stopStream();
			stream(c, le32(p, 0), null, null);
		} else if (type == STOP) {
			received.add("ioctrl stop ch " + le32(p, 0));
			c.stopStream();
		} else if (type == DEVINFO_REQ) {
			received.add("ioctrl devinfo");
			c.send('I', DEVINFO_RESP, macs.getBytes(StandardCharsets.UTF_8));
		} else if (type == RECORD_REQ) {
			String at = cString(p, 20, 20);
			received.add("ioctrl record ch " + le32(p, 0) + " cmd " + cmd + " " + at);
			c.stopStream();
			if (cmd == 0x270F) {
				LocalDateTime from = LocalDateTime.parse(at, TIME);
				char kind = recordAt(le32(p, 0), from);
				LocalDateTime end = from.truncatedTo(ChronoUnit.MINUTES);
				while (kind != '0' && recordAt(le32(p, 0), end) == kind)
					end = end.plusMinutes(1);
				if (kind != '0')
					stream(c, le32(p, 0), from, end);
			}
		} else if (type == RCD_DURATION_REQ && c.pendingCmd == 0) {
			received.add("ioctrl duration cmd " + cmd + " ch " + le32(p, 0));
			if (cmd == 3) {
				byte[] body = new byte[32];
				putLe32(body, 0, 1);	// one segment, numbers 0 to 0
				reply(c, cmd, 1, body);
			} else if (cmd == 10 || cmd == 11) {
				c.pendingCmd = cmd;
			} else {
				reply(c, cmd, 2, new byte[0]);	// REPLY_CODE_FAIL
			}
		} else if (type == RCD_DURATION_REQ) {
			int pending = c.pendingCmd;
			c.pendingCmd = 0;
			int ch = le32(p, 4);
			if (pending == 11) {
				received.add("ioctrl channel start end ch " + ch);
				LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
				byte[] body = new byte[64];
				putLe32(body, 0, (int) ChronoUnit.SECONDS.between(recordsFrom, now));
				System.arraycopy(recordsFrom.format(TIME).getBytes(StandardCharsets.US_ASCII), 0, body, 4, 19);
				System.arraycopy(now.format(TIME).getBytes(StandardCharsets.US_ASCII), 0, body, 24, 19);
				reply(c, pending, 1, body);
			} else {
				String from = cString(p, 8, 20), to = cString(p, 28, 20);
				received.add("ioctrl main index ch " + ch + " " + from + " " + to);
				LocalDateTime start = LocalDateTime.parse(from, TIME), end = LocalDateTime.parse(to, TIME);
				LocalDateTime hour = start.truncatedTo(ChronoUnit.HOURS);
				byte[] body = new byte[32 + 68];	// 32 bytes the app skips, then the minute map
				for (int i = 0; i < 60; i++) {
					LocalDateTime t = hour.plusMinutes(i);
					boolean in = !t.isBefore(start.truncatedTo(ChronoUnit.MINUTES)) && !t.isAfter(end);
					body[32 + i] = (byte) (in ? recordAt(ch, t) : '0');
				}
				reply(c, pending, 1, body);
			}
		} else {
			received.add("ioctrl " + Integer.toHexString(type));
		}
	}

	/** A STOR reply header (code @12, body size @28), then the body in the pieces the app reads. */
	private void reply(Conn c, int cmd, int code, byte[] body) throws IOException {
		c.send('I', RCD_DURATION_RESP, NvrStorage.storHead(cmd, code, body.length));
		for (int off = 0; off < body.length; off += 32) {
			int n = body.length - off > 68 ? 32 : body.length - off;	// the last piece may be up to 68
			byte[] piece = new byte[n];
			System.arraycopy(body, off, piece, 0, n);
			c.send('I', RCD_DURATION_RESP, piece);
			if (n > 32)
				break;
		}
	}

	/** Sends frames of the channel: live (from null) or a recording from 'from' to 'end'. */
	private void stream(Conn c, int channel, LocalDateTime from, LocalDateTime end) {
		Thread t = new Thread(() -> {
			H264Pattern pattern = new H264Pattern(WIDTH, HEIGHT, channel);
			long t0 = System.currentTimeMillis();
			boolean first = true;
			for (int n = 0; c.streamer == Thread.currentThread(); n++) {
				long ms = n * 1000L / FPS;
				if (from != null && !from.plusNanos(ms * 1000000L).isBefore(end))
					break;
				boolean idr = pattern.nextIsIdr();
				byte[] unit = pattern.next();
				ByteArrayOutputStream f = new ByteArrayOutputStream();
				byte[] info = new byte[16];
				info[0] = 0x4E;
				info[2] = (byte) (idr ? 1 : 0);
				info[3] = (byte) channel;
				putLe32(info, 12, (int) (from == null ? System.currentTimeMillis() - t0 : ms));
				f.write(info, 0, 16);
				if (ipcam) {
					String head = (first ? "HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=myboundary\r\n\r\n" : "")
							+ "Content-Type: video/h264\r\nContent-Length: " + unit.length + "\r\n\r\n";
					f.write(head.getBytes(StandardCharsets.US_ASCII), 0, head.length());
				}
				f.write(unit, 0, unit.length);
				first = false;
				try {
					c.send('F', 16, f.toByteArray());
					Thread.sleep(Math.max(1, t0 + ms + 1000 / FPS - System.currentTimeMillis()));
				} catch (IOException | InterruptedException e) {
					break;
				}
			}
		}, "TutkDevice-stream");
		t.setDaemon(true);
		c.streamer = t;
		t.start();
	}
}
