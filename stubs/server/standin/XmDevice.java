// Stand-in for an XM ("DVRIP") recorder, the app's device types 5 (DX_DVR) and 9 (NK100): listens on
// 127.0.0.1 on one TCP port, as the recorder does, for the command and the media connections. Every
// message is a 20-byte header (FF 01 00 00, session LE, sequence LE, 2 bytes, message code LE16,
// length LE32) and JSON. It answers login (1000), keepalive (1006), the live claim (1413, media
// connection) and start/stop (1410), PTZ (1400, kept for getPtzCommands), the file query (1440, files
// made up from the range asked: the recorder "records" every channel all the time in files of
// FILE_SECONDS), the playback claim (1424, media connection) and start/stop (1420). Media packets carry
// I frames (00 00 01 FC: SPS, PPS and IDR), P frames (00 00 01 FD) of a test pattern encoded as H.264
// baseline with jcodec (H264Pattern), and G.711 A-law audio of a 1 kHz tone (00 00 01 FA). Plain JVM: JDK + jcodec.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;

public class XmDevice extends TcpDevice {

	public static final int WIDTH = 352, HEIGHT = 288, FPS = 10;
	/** Length of each recorded file. */
	public static final int FILE_SECONDS = 300;
	/** The eight bar colours (RGB) of the pattern; bar i of channel ch shows BARS[(i + ch) % 8]. */
	public static final int[] BARS = { 0xFFFFFF, 0xFFFF00, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0x0000FF, 0x000000 };
	/** Record types the made-up files carry, by the file's index in the day. */
	private static final String TYPES = "RMAH";
	private static final int MAX_FILES = 64;
	private static final int MAX_PAYLOAD = 32768;

	private final int port, channels;
	private final String user, password;
	private final AtomicInteger nextSession = new AtomicInteger(0x0A);
	private final Map<Integer, Socket> claims = Collections.synchronizedMap(new HashMap<Integer, Socket>());
	private final Map<Integer, String> claimJson = Collections.synchronizedMap(new HashMap<Integer, String>());
	private final Map<Integer, byte[][]> frames = new HashMap<Integer, byte[][]>();
	private final List<String> ptz = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** port 0 = a free port; user and password the recorder accepts; channels its ChannelNum. */
	public XmDevice(int port, String user, String password, int channels) {
		this.port = port;
		this.user = user;
		this.password = password;
		this.channels = channels;
	}

	/** Args: [port [user password [channels]]]; defaults 34567 admin "" 16. */
	public static void main(String[] args) throws Exception {
		XmDevice d = new XmDevice(args.length > 0 ? Integer.parseInt(args[0]) : 34567, args.length > 2 ? args[1] : "admin",
				args.length > 2 ? args[2] : "", args.length > 3 ? Integer.parseInt(args[3]) : 16);
		System.out.println("XmDevice listening on 127.0.0.1:" + d.start());
		Thread.currentThread().join();	// serve until the process is stopped
	}

	/** Starts listening; returns the port. */
	public int start() throws IOException {
		return listen(port, this::serve);
	}

	/** PTZ commands received, in order: "Command channel preset step tour". */
	public List<String> getPtzCommands() {
		return new ArrayList<String>(ptz);
	}

	/** Requests received, in order: "code JSON". */
	public List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	/** One connection: reads requests (each padded with zeros to 500 bytes by the app) and answers them. */
	private void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		byte[] head = new byte[20];
		while (running) {
			int b;
			while ((b = in.read()) == 0)
				;
			if (b < 0)
				break;
			head[0] = (byte) b;
			in.readFully(head, 1, 19);
			int session = le32(head, 4), code = le16(head, 14), len = le32(head, 16);
			byte[] body = new byte[len];
			in.readFully(body);
			String json = new String(body, StandardCharsets.UTF_8);
			requests.add(code + " " + json);
			if (!answer(s, out, session, code, json))
				while (in.read() >= 0)	// the media connection: kept open until the app or the media thread closes it
					;
		}
	}

	/** Answers one request; false when the connection now carries media and its reader only waits for its end. */
	private boolean answer(Socket s, OutputStream out, int session, int code, String json) throws IOException {
		switch (code) {
		case 1000: // login
			String u = str(json, "UserName"), p = str(json, "PassWord");
			if (!user.equals(u)) {
				reply(out, 0, code, "{ \"Ret\" : 205, \"SessionID\" : \"0x00000000\" }");
			} else if (!password.equals(p)) {
				reply(out, 0, code, "{ \"Ret\" : 203, \"SessionID\" : \"0x00000000\" }");
			} else {
				int id = nextSession.getAndIncrement();
				reply(out, id, code, "{ \"AliveInterval\" : 30, \"ChannelNum\" : " + channels + ", \"Ret\" : 100, \"SessionID\" : \""
						+ String.format("0x%08X", id) + "\" }");
			}
			return true;
		case 1413: // live claim on the media connection
		case 1424: // playback claim on the media connection
			claims.put(session, s);
			claimJson.put(session, json);
			reply(out, session, code, "{ \"Name\" : \"" + str(json, "Name") + "\", \"Ret\" : 100, \"SessionID\" : \"" + String.format("0x%08X", session) + "\" }");
			return false;
		case 1410: // live start / stop
		case 1420: // playback start / stop
			Socket media = claims.remove(session);
			String claim = claimJson.remove(session);
			reply(out, session, code, "{ \"Name\" : \"" + str(json, "Name") + "\", \"Ret\" : 100, \"SessionID\" : \"" + String.format("0x%08X", session) + "\" }");
			if (media != null && "Start".equals(str(json, "Action"))) {
				final String c = claim;
				Thread t = new Thread(() -> {
					if (code == 1410)
						live(media, session, num(c, "Channel"));
					else
						playBack(media, session, json);
				}, "XmDevice-media");
				t.setDaemon(true);
				t.start();
			} else if (media != null) {
				close(media);
			}
			return true;
		case 1400: // PTZ
			ptz.add(str(json, "Command") + " " + num(json, "Channel") + " " + num(json, "Preset") + " " + num(json, "Step") + " " + num(json, "Tour"));
			reply(out, session, code, "{ \"Name\" : \"OPPTZControl\", \"Ret\" : 100, \"SessionID\" : \"" + String.format("0x%08X", session) + "\" }");
			return true;
		case 1440: // file query
			reply(out, session, code, fileQuery(session, json));
			return true;
		default: // keepalive 1006, logout 1001, system info 1020, users 1472 ...
			reply(out, session, code, "{ \"Name\" : \"" + str(json, "Name") + "\", \"Ret\" : 100, \"SessionID\" : \"" + String.format("0x%08X", session) + "\" }");
			return true;
		}
	}

	/** The files of a channel that overlap [BeginTime, EndTime], at most MAX_FILES, with the event asked ("*" = all). */
	private String fileQuery(int session, String json) {
		SimpleDateFormat f = format();
		StringBuilder sb = new StringBuilder();
		int ch = num(json, "Channel");
		String event = str(json, "Event");
		try {
			long begin = f.parse(str(json, "BeginTime")).getTime(), end = f.parse(str(json, "EndTime")).getTime();
			if (ch >= 0 && ch < channels) {
				long step = FILE_SECONDS * 1000L;
				int n = 0;
				for (long t = fileStart(begin); t <= end && n < MAX_FILES; t += step) {
					String type = fileType(t);
					if (!event.equals("*") && !event.contains(type))
						continue;
					Date b = new Date(t), e = new Date(t + step - 1000);
					String day = new SimpleDateFormat("yyyy-MM-dd").format(b);
					String hms = new SimpleDateFormat("HH.mm.ss").format(b) + "-" + new SimpleDateFormat("HH.mm.ss").format(e);
					sb.append(n++ == 0 ? "" : ", ").append("{ \"BeginTime\" : \"").append(f.format(b)).append("\", \"DiskNo\" : 0, \"EndTime\" : \"")
							.append(f.format(e)).append("\", \"FileLength\" : \"0x").append(Integer.toHexString(FILE_SECONDS * 64))
							.append("\", \"FileName\" : \"/rec/").append(day).append(String.format("/%03d/", ch + 1)).append(hms)
							.append("[").append(type).append("][@").append(Long.toHexString(t / 1000)).append("][0].h264\", \"SerialNo\" : 0 }");
				}
			}
		} catch (ParseException e) {
			return "{ \"Name\" : \"OPFileQuery\", \"Ret\" : 101, \"SessionID\" : \"" + String.format("0x%08X", session) + "\" }";
		}
		return "{ \"Name\" : \"OPFileQuery\", \"OPFileQuery\" : [ " + sb + " ], \"Ret\" : 100, \"SessionID\" : \"" + String.format("0x%08X", session) + "\" }";
	}

	private static long fileStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		int s = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		return t - (s % FILE_SECONDS) * 1000L - c.get(Calendar.MILLISECOND);
	}

	private static String fileType(long fileStart) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(fileStart);
		int s = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60;
		return String.valueOf(TYPES.charAt(s / FILE_SECONDS % TYPES.length()));
	}

	/** Streams live frames and audio of a channel, in real time, until the app closes the media connection. */
	private void live(Socket media, int session, int ch) {
		try {
			OutputStream out = media.getOutputStream();
			long start = System.currentTimeMillis();
			for (int n = 0, seq = 0; running; n++) {
				byte[] frame = frames(ch)[n % FPS];
				seq = sendFrame(out, session, seq, n % FPS == 0, frame, System.currentTimeMillis(), false, 1412);
				seq = send(out, session, seq, audio(n), false, 1412);
				long wait = start + (n + 1) * 1000L / FPS - System.currentTimeMillis();
				if (wait > 0)
					Thread.sleep(wait);
			}
		} catch (Exception e) {
		} finally {
			close(media);
		}
	}

	/** Streams a recorded file from StartTime (or its begin) to EndTime (or its end) in real time, then the end flag. */
	private void playBack(Socket media, int session, String json) {
		try {
			SimpleDateFormat f = format();
			String name = str(json, "FileName");
			Matcher m = Pattern.compile("/rec/(\\d{4}-\\d\\d-\\d\\d)/(\\d{3})/(\\d\\d)\\.(\\d\\d)\\.(\\d\\d)-").matcher(name);
			OutputStream out = media.getOutputStream();
			int seq = 0;
			if (m.find()) {
				int ch = Integer.parseInt(m.group(2)) - 1;
				long fileBegin = f.parse(m.group(1) + " " + m.group(3) + ":" + m.group(4) + ":" + m.group(5)).getTime();
				long fileEnd = fileBegin + FILE_SECONDS * 1000L - 1000;
				long from = Math.max(fileBegin, parse(f, str(json, "StartTime"), fileBegin));
				long to = Math.min(fileEnd, parse(f, str(json, "EndTime"), fileEnd));
				long start = System.currentTimeMillis();
				for (int n = 0; running && from + n * 1000L / FPS <= to; n++) {
					byte[] frame = frames(ch)[n % FPS];
					seq = sendFrame(out, session, seq, n % FPS == 0, frame, from + n * 1000L / FPS, false, 1426);
					seq = send(out, session, seq, audio(n), false, 1426);
					long wait = start + (n + 1) * 1000L / FPS - System.currentTimeMillis();
					if (wait > 0)
						Thread.sleep(wait);
				}
			}
			send(out, session, seq, new byte[0], true, 1426);
			Thread.sleep(1000);
		} catch (Exception e) {
		} finally {
			close(media);
		}
	}

	private static long parse(SimpleDateFormat f, String s, long otherwise) {
		try {
			return f.parse(s).getTime();
		} catch (ParseException e) {
			return otherwise;
		}
	}

	/** One frame: an I frame (16-byte header with fps, size/8 and the packed time) or a P frame (8-byte header). */
	private int sendFrame(OutputStream out, int session, int seq, boolean i, byte[] h264, long time, boolean end, int code) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (i) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			int packed = c.get(Calendar.SECOND) | c.get(Calendar.MINUTE) << 6 | c.get(Calendar.HOUR_OF_DAY) << 12 | c.get(Calendar.DAY_OF_MONTH) << 17
					| (c.get(Calendar.MONTH) + 1) << 22 | (c.get(Calendar.YEAR) - 2000) << 26;
			b.write(new byte[] { 0, 0, 1, (byte) 0xFC, 2, (byte) FPS, (byte) (WIDTH / 8), (byte) (HEIGHT / 8) });
			b.write(littleEndianBytes(packed, 4));
		} else {
			b.write(new byte[] { 0, 0, 1, (byte) 0xFD });
		}
		b.write(littleEndianBytes(h264.length, 4));
		b.write(h264);
		byte[] all = b.toByteArray();
		for (int off = 0; off < all.length; off += MAX_PAYLOAD) {
			byte[] part = new byte[Math.min(MAX_PAYLOAD, all.length - off)];
			System.arraycopy(all, off, part, 0, part.length);
			seq = send(out, session, seq, part, end, code);
		}
		return seq;
	}

	/** One media packet: FF 01 00 00, session, sequence, 00, end flag, code, length, payload. */
	private static int send(OutputStream out, int session, int seq, byte[] payload, boolean end, int code) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] { (byte) 0xFF, 1, 0, 0 });
		b.write(littleEndianBytes(session, 4));
		b.write(littleEndianBytes(seq, 4));
		b.write(new byte[] { 0, (byte) (end ? 1 : 0) });
		b.write(littleEndianBytes(code, 2));
		b.write(littleEndianBytes(payload.length, 4));
		b.write(payload);
		out.write(b.toByteArray());
		out.flush();
		return seq + 1;
	}

	private static void reply(OutputStream out, int session, int code, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] { (byte) 0xFF, 1, 0, 0 });
		b.write(littleEndianBytes(session, 4));
		b.write(littleEndianBytes(0, 4));
		b.write(new byte[] { 0, 0 });
		b.write(littleEndianBytes(code + 1, 2));
		b.write(littleEndianBytes(body.length, 4));
		b.write(body);
		out.write(b.toByteArray());
		out.flush();
	}

	/** 100 ms of a 1 kHz tone as G.711 A-law, in an audio frame (00 00 01 FA, codec 0x0E, 8 kHz). */
	private static byte[] audio(int n) throws IOException {
		int count = 8000 / FPS;
		byte[] a = new byte[8 + count];
		a[2] = 1;
		a[3] = (byte) 0xFA;
		a[4] = 0x0E;
		a[5] = 0x02;
		a[6] = (byte) count;
		a[7] = (byte) (count >> 8);
		System.arraycopy(HttpCamera.Tone.g711(AudioFormat.Encoding.ALAW, n * count, count), 0, a, 8, count);
		return a;
	}

	/** One second of the channel's moving pattern (H264Pattern with the picture below): an IDR (with SPS and PPS), then non-IDR frames. */
	private byte[][] frames(int ch) {
		synchronized (frames) {
			byte[][] f = frames.get(ch);
			if (f == null) {
				f = new byte[FPS][];
				H264Pattern pattern = new H264Pattern(WIDTH, HEIGHT, ch) {
					protected void paint(int[] y, int[] u, int[] v, int n) {
						picture(y, u, v, ch, n);
					}
				};
				for (int n = 0; n < f.length; n++)
					f[n] = pattern.next();
				frames.put(ch, f);
			}
			return f;
		}
	}

	/** Bars in the top three quarters (bar i shows BARS[(i + ch) % 8]); a white square moving along a band below, dark grey for channels 0-7, light grey for 8-15. */
	private static void picture(int[] y, int[] u, int[] v, int ch, int n) {
		int sq = HEIGHT / 8, sx = n * (WIDTH - sq) / (FPS - 1);
		for (int r = 0; r < HEIGHT; r++) {
			for (int c = 0; c < WIDTH; c++) {
				int rgb;
				if (r < HEIGHT * 3 / 4)
					rgb = BARS[(c * 8 / WIDTH + ch) % 8];
				else if (c >= sx && c < sx + sq && r >= HEIGHT * 13 / 16 && r < HEIGHT * 13 / 16 + sq)
					rgb = 0xFFFFFF;
				else
					rgb = ch < 8 ? 0x404040 : 0x808080;
				int R = rgb >> 16 & 0xFF, G = rgb >> 8 & 0xFF, B = rgb & 0xFF;
				y[r * WIDTH + c] = clip((299 * R + 587 * G + 114 * B) / 1000);
				if (r % 2 == 0 && c % 2 == 0) {
					u[(r / 2) * (WIDTH / 2) + c / 2] = clip(128 + (-169 * R - 331 * G + 500 * B) / 1000);
					v[(r / 2) * (WIDTH / 2) + c / 2] = clip(128 + (500 * R - 419 * G - 81 * B) / 1000);
				}
			}
		}
	}

	private static int clip(int x) {
		return x < 0 ? 0 : x > 255 ? 255 : x;
	}

	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	private static String str(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	private static int num(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?\\d+)").matcher(json);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static int le16(byte[] b, int o) {
		return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8;
	}

	private static byte[] littleEndianBytes(int x, int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (x >> (8 * i));
		return b;
	}
}
