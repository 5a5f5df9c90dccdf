// Stand-in for the GK vehicle DVR's server (settings type 2 with the GK choice), which cannot be had:
// on 127.0.0.1 it serves the HTTP that playBackQuery.VehicleGKList speaks (POST /loginAuth setting the
// session and session.sig cookies, GET /api/device/status, GET /api/record/deviceId/<id>/date/<day>),
// the "3GAP" relay lookup that GetGKPlayBackThread sends to the device's port (answering with its own
// relay address), and the relay's "3GTS" stream from the asked play time: a moving test pattern
// encoded as H.264 by jcodec (H264Pattern). It keeps what it is sent for the tests to read. Plain JVM: JDK + jcodec.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GkServer extends TcpDevice {

	/** Frame size (a whole number of macroblocks: the player takes the size from the SPS uncropped) and rate. */
	public static final int WIDTH = 176, HEIGHT = 144, FPS = 10;

	private final String account, password;
	private final Map<String, String> vehicles = new LinkedHashMap<String, String>();	// deviceId -> vehicleId
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final int wantHttp, wantLookup, wantRelay;
	private HttpServer http;
	private int lookupPort, relayPort;

	/** Ports 0 take free ones. */
	public GkServer(int httpPort, int lookupPort, int relayPort, String account, String password) {
		wantHttp = httpPort;
		wantLookup = lookupPort;
		wantRelay = relayPort;
		this.account = account;
		this.password = password;
	}

	/** Args: [httpPort lookupPort relayPort [account password [deviceId vehicleId]...]]; defaults 8080 8900 8901 admin "" GK001 V001. */
	public static void main(String[] args) throws IOException {
		GkServer gk = new GkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8900,
				args.length > 2 ? Integer.parseInt(args[2]) : 8901, args.length > 3 ? args[3] : "admin", args.length > 4 ? args[4] : "");
		for (int i = 5; i + 1 < args.length; i += 2)
			gk.addVehicle(args[i], args[i + 1]);
		if (args.length < 7)
			gk.addVehicle("GK001", "V001");
		gk.start();
		System.out.println("GkServer on 127.0.0.1: HTTP " + gk.getHttpPort() + ", lookup " + gk.getLookupPort() + ", relay " + gk.getRelayPort());
	}

	public synchronized void addVehicle(String deviceId, String vehicleId) {
		vehicles.put(deviceId, vehicleId);
	}

	public void start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, wantHttp), 0);
		http.createContext("/loginAuth", this::login);
		http.createContext("/api/device/status", this::status);
		http.createContext("/api/record/deviceId/", this::records);
		http.start();
		lookupPort = listen(wantLookup, this::lookup);
		relayPort = listen(wantRelay, this::stream);
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		super.stop();
	}

	public int getHttpPort() { return http.getAddress().getPort(); }
	public int getLookupPort() { return lookupPort; }
	public int getRelayPort() { return relayPort; }

	/**
	 * What it was sent, in order: "login <user>", "status", "records <id> <day>", "lookup <id> <ch>",
	 * "stream <id> <play time> <ch> <kind>" (kind 1 video, 2 with audio).
	 */
	public List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	/**
	 * The recorder's day for a vehicle, minute by minute in each hour: 0 nothing, 1 normal
	 * recording, 2 alarm recording. It records minutes 0-9 and 30-39 normally and 10-14 and 40-44
	 * on alarm, every hour of every day.
	 */
	static int recordAt(int minute) {
		int m = minute % 30;
		return m < 10 ? 1 : m < 15 ? 2 : 0;
	}

	// ---- HTTP ----

	private void login(HttpExchange ex) throws IOException {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String part : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				f.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		received.add("login " + f.get("username"));
		if (!"POST".equals(ex.getRequestMethod()) || !account.equals(f.get("username")) || !password.equals(f.get("password"))) {
			reply(ex, 401, "{\"success\":false}");
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; path=/; httponly");
		ex.getResponseHeaders().add("Set-Cookie", "session.sig=" + Integer.toHexString(session.hashCode()) + "; path=/; httponly");
		reply(ex, 200, "{\"success\":true}");
	}

	private boolean signedIn(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null)
			for (String c : cookie.split(";\\s*"))
				if (c.startsWith("session=") && sessions.contains(c.substring(8)))
					return cookie.contains("session.sig=" + Integer.toHexString(c.substring(8).hashCode()));
		return false;
	}

	private void status(HttpExchange ex) throws IOException {
		received.add("status");
		if (!signedIn(ex)) {
			reply(ex, 401, "[]");
			return;
		}
		StringBuilder sb = new StringBuilder("[");
		synchronized (this) {
			for (Map.Entry<String, String> v : vehicles.entrySet())
				sb.append(sb.length() == 1 ? "" : ",").append("{\"deviceId\":").append(CloudServer.str(v.getKey()))
						.append(",\"vehicleId\":").append(CloudServer.str(v.getValue())).append('}');
		}
		reply(ex, 200, sb.append(']').toString());
	}

	/** /api/record/deviceId/<id>/date/<yyyy-MM-dd>: the day's hours that hold recordings, each with its 60 minutes. */
	private void records(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getPath().substring("/api/record/deviceId/".length()).split("/date/");
		String id = p[0], day = p.length > 1 ? p[1] : "";
		received.add("records " + id + " " + day);
		if (!signedIn(ex)) {
			reply(ex, 401, "{}");
			return;
		}
		boolean known;
		synchronized (this) {
			known = vehicles.containsKey(id) && day.matches("\\d{4}-\\d{2}-\\d{2}");
		}
		StringBuilder data = new StringBuilder();
		for (int h = 0; known && h < 24; h++) {
			data.append(h == 0 ? "" : ",").append("{\"hourIndex\":").append(h).append(",\"hourLabel\":").append(h).append(",\"raw\":[");
			for (int m = 0; m < 60; m++)
				data.append(m == 0 ? "" : ",").append(recordAt(m));
			data.append("]}");
		}
		reply(ex, 200, "{\"deviceId\":" + CloudServer.str(id) + ",\"hasData\":" + known + ",\"data\":[" + data + "]}");
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	// ---- relay lookup and stream ----

	private static ByteBuffer littleEndianBuffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** 500-byte "3GAP" control-device request; answers APP_Server_ReplyResult with the relay's address. */
	private void lookup(Socket s) throws Exception {
		byte[] req = new byte[500];
		new DataInputStream(s.getInputStream()).readFully(req);
		ByteBuffer r = ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
		if (!cString(req, 0, 4).equals("3GAP") || r.getInt(12) != 0x86)
			return;
		received.add("lookup " + cString(req, 128, 64) + " " + r.getInt(192));
		ByteBuffer out = littleEndianBuffer(124 + 8);
		out.put("3GAPV104".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0x8001).putInt(8);
		out.position(124);
		out.put(new byte[] { 127, 0, 0, 1 }).putInt(getRelayPort());
		s.getOutputStream().write(out.array());
		s.getInputStream().read();	// the app closes
	}

	/** 180-byte "3GTX" app login; streams "3GTS" video packets from its play time until the app closes. */
	private void stream(Socket s) throws Exception {
		byte[] req = new byte[180];
		new DataInputStream(s.getInputStream()).readFully(req);
		ByteBuffer r = ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
		String id = cString(req, 112, 32), time = cString(req, 144, 19);
		if (!cString(req, 0, 4).equals("3GTX") || r.getInt(8) != 2)
			return;
		received.add("stream " + id + " " + time + " " + req[178] + " " + req[177]);
		synchronized (this) {
			if (!account.equals(cString(req, 16, 32)) || !password.equals(cString(req, 48, 32)) || !vehicles.containsKey(id))
				return;
		}
		long start = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss").parse(time).getTime() / 1000;
		OutputStream os = s.getOutputStream();
		H264Pattern pattern = new H264Pattern(WIDTH, HEIGHT, 0);
		for (int n = 0; !s.isClosed(); n++) {
			long when = start + n / FPS;
			byte[] frame = pattern.next();
			ByteBuffer head = littleEndianBuffer(36);
			head.put("3GTSV100".getBytes(StandardCharsets.US_ASCII)).putInt(n).putInt((int) when).putInt(frame.length);
			head.put(24, (byte) 0x56).put(26, (byte) FPS);	// info [4] kind, [6] frame rate
			os.write(head.array());
			os.write(frame);
			os.flush();
			Thread.sleep(1000 / FPS);
		}
	}
}
