// Stand-in for the HTTP cameras and recorders of device types 3 (IP camera), 4 (NVR), 6 (PC200),
// 7 (cloud camera), 10 (CK) and 13 (DK DVR), which cannot be had: a TCP server on 127.0.0.1 that
// speaks what the app sends. Each request (NUL-padded as the app pads it) gets:
// - /ipcam/avccif.m4v and /video0.m4v (IP camera), /videocif<ch>.m4v and /video<ch>.m4v (NVR, PC200,
//   CK, DK; an older recorder knows only the latter), /ipcam/avccif.m4v?app_mac=..&req_mac=.. (cloud,
//   a camera of the account's list): an endless multipart stream (boundary unquoted) of H.264 parts
//   made here (H264Pattern's moving test pattern; cloud camera i of the list shows channel i's);
//   the recorder URLs also carry G.711 u-law audio parts (a tone) with their "Bitrate:" line;
//   ?app_mac=..&command=getlist: the account's cloud cameras (given to the constructor), one per line;
//   an empty or unknown req_mac gets 404;
// - /vb.htm?ipncptz=.. (IP camera PTZ and ControlThread) and POST /vb.cgi (NVR PTZ): kept in ptz();
// - /vb.htm?timezone, /recordlist.cgi (records computed from the range asked: quarter-hour files)
//   and /playback.cgi?id=..&starttime=.. (the file from that time to its end);
// - a connection that begins with "STOR": the recorder's storage protocol, see NvrStorage.
// Basic authorisation: a wrong account or password gets 401. Plain JVM: JDK and jcodec only.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class HttpCamera extends TcpDevice {

	public static final String BOUNDARY = "myboundary";
	public static final int FPS = 10;
	public static final int RECORD_MINUTES = 15;	// the IP camera's record files

	private final int wantedPort;
	private final String account, password;
	private final NvrStorage storage = new NvrStorage();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> ptz = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> cloudCameras = new ArrayList<String>();
	private volatile int videoParts, audioParts;
	private volatile boolean oldFirmware;

	/** cloudCameras: the ids (MACs) of the cloud account's cameras, in list order. */
	public HttpCamera(int port, String account, String password, String... cloudCameras) {
		this.wantedPort = port;
		this.account = account;
		this.password = password;
		this.cloudCameras.addAll(Arrays.asList(cloudCameras));
	}

	/** Args: [port [account password [cloudCamera...]]]; defaults 8080, admin, 1234, no cloud cameras. */
	public static void main(String[] args) throws Exception {
		HttpCamera cam = new HttpCamera(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 2 ? args[1] : "admin", args.length > 2 ? args[2] : "1234",
				args.length > 3 ? Arrays.copyOfRange(args, 3, args.length) : new String[0]);
		cam.start();
		System.out.println("HttpCamera listening on 127.0.0.1:" + cam.getPort());
		Object forever = new Object();
		synchronized (forever) {
			forever.wait();
		}
	}

	/** Listens on the port given (0 = a free one); returns it. */
	public int start() throws IOException {
		return listen(wantedPort, this::serve);
	}

	/** The request lines received, in order (a STOR connection is listed as "STOR"). */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** PTZ requests received: "GET /vb.htm?ipncptz=.." or "POST /vb.cgi <body>". */
	public List<String> ptz() {
		return new ArrayList<String>(ptz);
	}

	public int videoParts() {
		return videoParts;
	}

	public int audioParts() {
		return audioParts;
	}

	/** An older recorder: it knows /video<ch>.m4v but not /videocif<ch>.m4v (404). */
	public void setOldFirmware(boolean old) {
		oldFirmware = old;
	}

	public NvrStorage storage() {
		return storage;
	}

	private void serve(Socket s) throws Exception {
		s.setTcpNoDelay(true);
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();
		byte[] first = new byte[4];
		int n = 0;
		while (n < 4) {
			int c = in.read();
			if (c < 0)
				return;
			if (n == 0 && c == 0)
				continue;
			first[n++] = (byte) c;
		}
		if ("STOR".equals(new String(first, StandardCharsets.ISO_8859_1))) {
			requests.add("STOR");
			storage.serve(in, out, first);
			return;
		}
		String head = new String(first, StandardCharsets.ISO_8859_1) + readHead(in);
		String[] lines = head.split("\r\n");
		String requestLine = lines[0];
		requests.add(requestLine);
		Map<String, String> headers = new HashMap<String, String>();
		for (int i = 1; i < lines.length; i++) {
			int c = lines[i].indexOf(':');
			if (c > 0)
				headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
		}
		String[] parts = requestLine.split(" +");
		String method = parts[0];
		String target = parts.length > 1 ? parts[1] : "/";
		String body = "";
		if (headers.containsKey("content-length")) {
			byte[] b = new byte[Integer.parseInt(headers.get("content-length"))];
			body = new String(b, 0, in.readNBytes(b, 0, b.length), StandardCharsets.UTF_8);
		}
		// the cloud list and stream have no account on the camera itself; the NVR's PTZ form
		// comes without one
		boolean open = target.indexOf("app_mac=") >= 0 || (target.startsWith("/vb.cgi") && !headers.containsKey("authorization"));
		if (!open && !basicAuth(headers.get("authorization"), account, password)) {
			write(out, "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"standin\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
			finish(s, in);
			return;
		}
		String path = target.indexOf('?') >= 0 ? target.substring(0, target.indexOf('?')) : target;
		Map<String, String> query = query(target);
		Matcher ch = Pattern.compile("^/video(?:cif)?(\\d+)\\.m4v$").matcher(path);
		if (path.equals("/vb.htm") && query.containsKey("ipncptz")) {
			ptz.add(method + " " + target);
			write(out, "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 11\r\n\r\nOK ipncptz\n");
		} else if (path.equals("/vb.cgi")) {
			ptz.add(method + " " + path + " " + body);
			write(out, "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 11\r\nConnection: close\r\n\r\nOK ipncptz\n");
		} else if (path.equals("/vb.htm") && query.containsKey("timezone")) {
			// status line and one header line, then the body (the app reads it so)
			write(out, "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\nOK timezone=" + timeZoneMinutes() + "\r\n");
		} else if (path.equals("/recordlist.cgi")) {
			write(out, "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n\r\n" + recordList(query));
		} else if (path.equals("/playback.cgi")) {
			playback(out, query);
		} else if (path.equals("/ipcam/avccif.m4v") && "getlist".equals(query.get("command"))) {
			StringBuilder list = new StringBuilder();
			for (String mac : cloudCameras)
				list.append(mac).append("\r\n");
			write(out, list.toString());
		} else if (query.containsKey("req_mac") && cloudCameras.contains(query.get("req_mac"))) {
			stream(out, cloudCameras.indexOf(query.get("req_mac")), false, -1);
		} else if ((path.equals("/ipcam/avccif.m4v") && !query.containsKey("req_mac")) || path.equals("/video0.m4v")) {
			stream(out, 0, false, -1);
		} else if (ch.matches() && !(oldFirmware && path.startsWith("/videocif"))) {
			stream(out, Integer.parseInt(ch.group(1)), true, -1);
		} else {
			write(out, "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
		}
		finish(s, in);
	}

	/** Reads up to the blank line (the request's padding NULs are left in the socket). */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c, state = 0;
		while (state < 4 && (c = in.read()) >= 0) {
			b.write(c);
			state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : (c == '\r' ? 1 : 0);
		}
		return b.toString("ISO-8859-1");
	}

	/** Ends the reply and lets the app close first, so that its unread padding causes no reset. */
	private static void finish(Socket s, InputStream in) {
		try {
			s.getOutputStream().flush();
			s.shutdownOutput();
			s.setSoTimeout(3000);
			byte[] b = new byte[1024];
			while (in.read(b) >= 0) {
			}
		} catch (IOException e) {
		}
	}

	private static Map<String, String> query(String target) {
		Map<String, String> q = new HashMap<String, String>();
		int i = target.indexOf('?');
		if (i < 0)
			return q;
		for (String kv : target.substring(i + 1).split("&")) {
			int e = kv.indexOf('=');
			q.put(e < 0 ? kv : kv.substring(0, e), e < 0 ? "" : kv.substring(e + 1));
		}
		return q;
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/** The camera's time zone in minutes east of UTC: this machine's. */
	public static int timeZoneMinutes() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
	}

	private static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	/** "yyyy-MM-dd+HH:mm:ss", "yyyy-MM-ddTHH:mm:ssZ" or with a space, in UTC. */
	private static long parseUtc(String s) throws Exception {
		return utc("yyyy-MM-dd HH:mm:ss").parse(s.replace('+', ' ').replace('T', ' ').replace("Z", "").replace("%20", " ").trim()).getTime();
	}

	/** Quarter-hour files overlapping the range asked; the id is the file's start "yyyyMMddHHmm" (UTC). */
	private static String recordList(Map<String, String> q) throws Exception {
		long from = parseUtc(q.get("starttime")), to = parseUtc(q.get("endtime"));
		int max = q.containsKey("maxcount") ? Integer.parseInt(q.get("maxcount")) : 9999;
		long len = RECORD_MINUTES * 60000L;
		String[] types = {"0", "1", "2", "4"};
		StringBuilder json = new StringBuilder("{\"recordlist\":[");
		SimpleDateFormat iso = utc("yyyy-MM-dd'T'HH:mm:ss'Z'"), id = utc("yyyyMMddHHmm");
		int n = 0;
		for (long t = from / len * len; t <= to && n < max; t += len, n++) {
			json.append(n > 0 ? "," : "").append("{\"start\":\"").append(iso.format(new Date(t)))
					.append("\",\"end\":\"").append(iso.format(new Date(t + len - 1000)))
					.append("\",\"id\":\"").append(id.format(new Date(t)))
					.append("\",\"type\":\"").append(types[(int) (t / len % 4)]).append("\"}");
		}
		return json.append("]}").toString();
	}

	/** The file of id from starttime to its end, as multipart H.264 parts at FPS. */
	private void playback(OutputStream out, Map<String, String> q) throws Exception {
		long fileStart = utc("yyyyMMddHHmm").parse(q.get("id")).getTime();
		long from = Math.max(fileStart, q.containsKey("starttime") ? parseUtc(q.get("starttime")) : fileStart);
		long end = fileStart + RECORD_MINUTES * 60000L;
		stream(out, 0, false, (int) ((end - from) * FPS / 1000));
	}

	/**
	 * The multipart stream: H.264 parts (the first an IDR with SPS and PPS) at FPS, with u-law audio parts
	 * between them when audio is set; frames parts in all (-1 = endless).
	 */
	private void stream(OutputStream out, int ch, boolean audio, int frames) throws Exception {
		write(out, "HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=" + BOUNDARY + "\r\nConnection: close\r\n\r\n");
		byte[] tone = audio ? Tone.g711(AudioFormat.Encoding.ULAW, 0, Tone.RATE / FPS) : null;
		long next = System.currentTimeMillis();
		for (int i = 0; running && (frames < 0 || i < frames); i++) {
			byte[] f = Frames.frame(ch, i);
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			part.write(("--" + BOUNDARY + "\r\nContent-Type: image/h264\r\nX-Resolution: " + Frames.W + "x" + Frames.H
					+ "\r\nX-Framerate: " + FPS + "\r\nContent-Length: " + f.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			part.write(f);
			part.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
			if (audio) {
				part.write(("--" + BOUNDARY + "\r\nContent-Type: audio/basic\r\nBitrate: " + Tone.RATE
						+ "\r\nContent-Length: " + tone.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				part.write(tone);
				part.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			out.write(part.toByteArray());
			out.flush();
			videoParts++;
			if (audio)
				audioParts++;
			next += 1000 / FPS;
			long wait = next - System.currentTimeMillis();
			if (wait > 0 && frames < 0)
				Thread.sleep(wait);
		}
	}

	/** The pictures: H264Pattern's first GOP of each channel (it begins with an IDR with SPS and PPS), over and over. */
	public static final class Frames {
		public static final int W = 320, H = 240;
		private static final Map<Integer, byte[][]> CACHE = new HashMap<Integer, byte[][]>();

		private Frames() {
		}

		/** Frame i of channel ch (Annex B). */
		public static synchronized byte[] frame(int ch, int i) {
			byte[][] gop = CACHE.get(ch);
			if (gop == null) {
				H264Pattern pattern = new H264Pattern(W, H, ch);
				gop = new byte[H264Pattern.GOP][];
				for (int k = 0; k < gop.length; k++)
					gop[k] = pattern.next();
				CACHE.put(ch, gop);
			}
			return gop[Math.floorMod(i, gop.length)];
		}
	}

	/** A 1 kHz tone as G.711 (u-law here, A-law for XmDevice) at 8000 samples/s. */
	public static final class Tone {
		public static final int RATE = 8000;

		private Tone() {
		}

		/** Samples first to first + n - 1 of the tone, in the encoding given (ULAW or ALAW). */
		public static byte[] g711(AudioFormat.Encoding encoding, int first, int n) throws IOException {
			short[] pcm = new short[n];
			for (int i = 0; i < n; i++)
				pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 1000 * (first + i) / RATE));
			return g711(encoding, pcm);
		}

		/** 16-bit samples at RATE in G.711 (ULAW or ALAW), by the JDK's converter. */
		public static byte[] g711(AudioFormat.Encoding encoding, short[] pcm) throws IOException {
			ByteArrayOutputStream le = new ByteArrayOutputStream();
			for (short s : pcm) {
				le.write(s & 0xff);
				le.write((s >> 8) & 0xff);
			}
			AudioFormat linear = new AudioFormat(RATE, 16, 1, true, false);
			AudioInputStream src = new AudioInputStream(new ByteArrayInputStream(le.toByteArray()), linear, pcm.length);
			return AudioSystem.getAudioInputStream(encoding, src).readAllBytes();
		}
	}
}
