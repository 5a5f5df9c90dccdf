// Stand-in for a vehicle DVR server (device type 2) or a WinNVR (type 11) on 127.0.0.1, one TCP port
// for everything the app asks of it:
// - "3GAP" requests (ints little-endian, 124-byte reply header "3GAPV10x", type 0x8001 at 12, data
//   length at 16, reply code at 116 (0 = OK), record count at 120): relay address (134, answered with
//   this server's own address and port), online / all vehicle lists (130 / 131: 280-byte records with
//   device id, vehicle id and a $GPRMC position that moves round a circle as time passes), WinNVR
//   server info (112: version at 4 and the playback port at 40, this one) and device list (83:
//   344-byte records, one per device channel), PTZ (134 with request 22, and 0xA006: kept, readable with
//   getPtzRequests), and the 3G player's search / set item / playback mode (0xD1, 0xD2, 0xD3).
// - "3GTX" logins on the relay (16-byte reply, then "3GTSV100" frames with a 36-byte header): live
//   video (H264Pattern's moving test pattern of the channel asked, 1-based; a WinNVR request for a
//   channel plus the camera's channel count asks its lower stream; one IDR then non-IDR frames, a GOP
//   per five seconds), live audio per vehicle in 512-byte packets: a 440 Hz tone as G.711 u-law (codec
//   byte 5), A-law (6) or G.726-32 (3, encoded by the app's jni.nativeG726Audio), or AAC (8): ADTS
//   AAC-LC frames, 16 kHz stereo, whose bands are coded as noise (PNS), the one AAC signal made here
//   without the spectral Huffman tables; or, for a vehicle put in playback mode by 0xD3/0xD2, its
//   recording from the time set.
// - "STOR" requests (WinNVR recordings: 32-byte header, reply code 1 at 12): segments (3), main index
//   by time (10: one 56-byte entry per minute of the range asked, none after now) and sub-index data
//   (8: 1180-byte blocks of five seconds of pictures, a GOP each, for the entries asked).
// Plain JVM: JDK and jcodec (and the app's classes plus target/native for G.726 audio).
// main args: vehicle|winnvr [port]  (port 0 or none = a free one; the port is printed).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.sound.sampled.AudioFormat;

public class VehicleServer {

	public static final int WIDTH = 176, HEIGHT = 144, FPS = 5, GOP = H264Pattern.GOP;
	public static final int AUDIO_ULAW = 5, AUDIO_ALAW = 6, AUDIO_G726 = 3, AUDIO_AAC = 8;
	public static final String VERSION = "1.1.0.0";

	/** A vehicle (type 2) or a WinNVR camera channel (type 11). */
	public static final class Device {
		public final String deviceId, vehicleId;
		public final int channels, audioCodec;

		public Device(String deviceId, String vehicleId, int channels, int audioCodec) {
			this.deviceId = deviceId;
			this.vehicleId = vehicleId;
			this.channels = channels;
			this.audioCodec = audioCodec;
		}
	}

	private final boolean winNVR;
	private final List<Device> devices;
	private final long startMillis = System.currentTimeMillis();
	private final List<byte[]> ptzRequests = Collections.synchronizedList(new ArrayList<byte[]>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Integer> playbackFrom = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final Map<Integer, byte[][]> gops = new HashMap<Integer, byte[][]>();
	private ServerSocket server;

	/** A vehicle server with four vehicles (u-law, A-law, G.726 and AAC audio) or a WinNVR with two cameras. */
	public VehicleServer(boolean winNVR) {
		this.winNVR = winNVR;
		devices = winNVR
				? Arrays.asList(new Device("WN-CAM-A", "GATE", 2, 0), new Device("WN-CAM-B", "YARD", 1, 0))
				: Arrays.asList(new Device("3G-0001", "BUS-101", 4, AUDIO_ULAW),
						new Device("3G-0002", "BUS-102", 4, AUDIO_ALAW),
						new Device("3G-0003", "BUS-103", 4, AUDIO_G726), new Device("3G-0004", "BUS-104", 4, AUDIO_AAC));
	}

	public static void main(String[] args) throws Exception {
		VehicleServer s = new VehicleServer(args.length > 0 && args[0].equalsIgnoreCase("winnvr"));
		s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("VehicleServer (" + (s.winNVR ? "WinNVR" : "vehicle") + ") on 127.0.0.1:" + s.getPort());
	}

	public VehicleServer start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread c = new Thread(() -> serve(s), "VehicleServer-conn");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "VehicleServer");
		t.start();
		return this;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The PTZ requests received, whole, in order. */
	public List<byte[]> getPtzRequests() {
		synchronized (ptzRequests) {
			return new ArrayList<byte[]>(ptzRequests);
		}
	}

	/** One line per request received, e.g. "3GAP 134", "3GTX video 3G-0001 ch 1", "STOR 10". */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	// ---- connections ----

	private void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			while (true) {
				byte[] tag = readFully(in, 8);
				if (tag == null)
					return;
				String t = new String(tag, 0, 4, StandardCharsets.ISO_8859_1);
				if (t.equals("STOR")) {
					stor(in, out, tag);
					continue;
				}
				byte[] req = drain(in, tag);
				if (t.equals("3GAP"))
					app(req, out);
				else if (t.equals("3GTX"))
					stream(req, out);
				sock.shutdownOutput();
				while (in.read(new byte[512]) >= 0) {
				}
				return;
			}
		} catch (IOException | InterruptedException e) {
		}
	}

	/** The rest of a request that the app writes in one piece: what arrives until the line is quiet. */
	private static byte[] drain(InputStream in, byte[] head) throws IOException, InterruptedException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(head);
		byte[] buf = new byte[1024];
		for (int quiet = 0; quiet < 3; quiet++) {
			while (in.available() > 0) {
				b.write(buf, 0, in.read(buf, 0, Math.min(buf.length, in.available())));
				quiet = 0;
			}
			Thread.sleep(10);
		}
		return b.toByteArray();
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int got = 0; got < n;) {
			int r = in.read(b, got, n - got);
			if (r < 0)
				return null;
			got += r;
		}
		return b;
	}

	// ---- 3GAP ----

	private void app(byte[] req, OutputStream out) throws IOException {
		int cmd = littleEndianIntAt(req, 12);
		requests.add("3GAP " + cmd);
		String version = new String(req, 4, 4, StandardCharsets.ISO_8859_1);
		if (cmd == 134 && littleEndianIntAt(req, 124) == 22 || cmd == 0xA006) {
			ptzRequests.add(req);
			out.write(header(version, 0, 0, 8));
		} else if (cmd == 134) {
			ByteBuffer b = body(winNVR ? 32 : 8);
			b.put(InetAddress.getLoopbackAddress().getAddress()).putInt(getPort());
			out.write(concat(header(version, 0, 0, winNVR ? 32 : 8), b.array()));
		} else if (cmd == 130 || cmd == 131) {
			ByteBuffer b = body(280 * devices.size());
			long now = System.currentTimeMillis();
			for (int i = 0; i < devices.size(); i++) {
				int at = b.position();
				b.putInt(280);
				text(b, devices.get(i).deviceId, 64);
				text(b, devices.get(i).vehicleId, 32);
				b.position(b.position() + 52);
				text(b, gprmc(i, now), 128);
				b.position(at + 280);
			}
			out.write(concat(header(version, 0, devices.size(), 8 + b.capacity()), b.array()));
		} else if (cmd == 112) {
			ByteBuffer b = body(308);
			b.position(4);
			text(b, VERSION, 32);
			b.position(40);
			b.putInt(getPort());
			out.write(concat(header(version, 0, 1, 8 + 308), b.array()));
		} else if (cmd == 83) {
			List<byte[]> recs = new ArrayList<byte[]>();
			for (Device d : devices)
				for (int ch = 1; ch <= d.channels; ch++) {
					ByteBuffer b = body(344);
					text(b, "WINNVR-STANDIN", 64);
					text(b, d.deviceId, 64);
					b.put((byte) d.channels);
					text(b, d.vehicleId, 32);
					text(b, "", 64);
					b.order(ByteOrder.BIG_ENDIAN);
					b.putInt(301, recs.size() + 1);
					b.putInt(305, ch);
					recs.add(b.array());
				}
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (byte[] r : recs)
				all.write(r);
			out.write(concat(header(version, 0, recs.size(), 8 + all.size()), all.toByteArray()));
		} else if (cmd == 0xD1) {
			int begin = littleEndianIntAt(req, 192), end = Math.min(littleEndianIntAt(req, 196), (int) (System.currentTimeMillis() / 1000));
			List<Integer> starts = minutes(begin, end);
			ByteBuffer b = body(28 * starts.size());
			for (int t : starts) {
				b.position(b.position() + 8);
				b.putInt(t).putInt(Math.min(t + 60, end)).putInt(1).putInt(TimeZone.getDefault().getRawOffset() / 1000).putInt(0);
			}
			out.write(concat(header(version, 0, starts.size(), 8 + b.capacity()), b.array()));
		} else if (cmd == 0xD2 || cmd == 0xD3) {
			String id = text(req, 128, 64);
			if (cmd == 0xD3 && req[204] == 0)
				playbackFrom.remove(id);
			else if (cmd == 0xD3)
				playbackFrom.put(id, 0);
			else if (playbackFrom.containsKey(id))
				playbackFrom.put(id, littleEndianIntAt(req, 192));
			out.write(header(version, playbackFrom.containsKey(id) || cmd == 0xD3 ? 0 : 1, 0, 8));
		} else {
			out.write(header(version, 1, 0, 8));
		}
		out.flush();
	}

	private static byte[] header(String version, int code, int count, int length) {
		ByteBuffer b = body(124);
		b.put(("3GAP" + version).getBytes(StandardCharsets.ISO_8859_1));
		b.putInt(8, 1).putInt(12, 0x8001).putInt(16, length).putInt(116, code).putInt(120, count);
		return b.array();
	}

	private static List<Integer> minutes(int begin, int end) {
		List<Integer> l = new ArrayList<Integer>();
		for (int t = begin - begin % 60; t < end; t += 60)
			l.add(t);
		return l;
	}

	/** Vehicle i's position now: a circle of 0.005 degrees, once round every two minutes. */
	String gprmc(int i, long now) {
		double a = 2 * Math.PI * ((now - startMillis) / 120000.0) + i;
		double lat = 25.0330 + 0.02 * i + 0.005 * Math.cos(a), lon = 121.5654 + 0.02 * i + 0.005 * Math.sin(a);
		double course = (Math.toDegrees(Math.atan2(Math.cos(a), -Math.sin(a))) + 360) % 360;
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("HHmmss.00,'A',", Locale.ROOT);
		java.text.SimpleDateFormat d = new java.text.SimpleDateFormat("ddMMyy", Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		d.setTimeZone(TimeZone.getTimeZone("UTC"));
		String s = String.format(Locale.ROOT, "GPRMC,%s%02d%07.4f,N,%03d%07.4f,E,%.1f,%.1f,%s,,,A", f.format(now),
				(int) lat, (lat - (int) lat) * 60, (int) lon, (lon - (int) lon) * 60, 1.6, course, d.format(now));
		int sum = 0;
		for (char c : s.toCharArray())
			sum ^= c;
		return String.format("$%s*%02X", s, sum);
	}

	// ---- 3GTX relay ----

	private void stream(byte[] req, OutputStream out) throws IOException, InterruptedException {
		String id = text(req, 112, 64);
		boolean audio = req[177] == 2;
		int ch = req[178] & 0xff;
		Integer from = audio ? null : playbackFrom.get(id);
		requests.add("3GTX " + (audio ? "audio " : from != null ? "playback " : "video ") + id + " ch " + ch);
		ByteBuffer ack = body(16);
		ack.put(Arrays.copyOf(req, 8)).putInt(littleEndianIntAt(req, 8) | 0x8000).putInt(0);
		out.write(ack.array());
		out.flush();
		Device d = device(id);
		if (audio)
			audio(d, out);
		else	// a WinNVR channel asked with the camera's channel count added is its lower stream
			video(Math.floorMod((winNVR && ch > d.channels ? ch - d.channels : ch) - 1, 7), from, out);
	}

	private Device device(String id) {
		for (Device d : devices)
			if (d.deviceId.equals(id))
				return d;
		return devices.get(0);
	}

	private void video(int channel, Integer from, OutputStream out) throws IOException, InterruptedException {
		byte[][] gop = gop(channel);
		long t0 = System.currentTimeMillis();
		for (int n = 0;; n++) {
			long due = t0 + n * 1000L / FPS;
			long wait = due - System.currentTimeMillis();
			if (wait > 0)
				Thread.sleep(wait);
			long gmt = from != null && from > 0 ? from * 1000L + n * 1000L / FPS : due;
			out.write(frame(n + 1, gmt, 'V', 0, n % GOP == 0 ? 1 : 3, gop[n % GOP]));
			out.flush();
		}
	}

	/** A 3GTS frame: tag, serial, GMT seconds, size, 16 info bytes (tick, kind, audio codec, fps, frame type), payload. */
	static byte[] frame(int serial, long millis, char kind, int codec, int type, byte[] payload) {
		ByteBuffer b = body(36 + payload.length);
		b.put("3GTSV100".getBytes(StandardCharsets.ISO_8859_1));
		b.putInt(serial).putInt((int) (millis / 1000)).putInt(payload.length);
		b.put(23, (byte) ((millis / 10) & 0x7f)).put(24, (byte) kind).put(25, (byte) codec).put(26, (byte) FPS).put(33, (byte) type);
		b.position(36);
		b.put(payload);
		return b.array();
	}

	/** One GOP of H264Pattern's moving test pattern for a channel (0-based), encoded once. */
	synchronized byte[][] gop(int channel) {
		byte[][] g = gops.get(channel);
		if (g == null) {
			H264Pattern pattern = new H264Pattern(WIDTH, HEIGHT, channel);
			g = new byte[GOP][];
			for (int k = 0; k < GOP; k++)
				g[k] = pattern.next();
			gops.put(channel, g);
		}
		return g;
	}

	private void audio(Device d, OutputStream out) throws IOException, InterruptedException {
		int samples = d.audioCodec == AUDIO_AAC ? 4096 : d.audioCodec == AUDIO_G726 ? 1024 : 512;
		int rate = d.audioCodec == AUDIO_AAC ? 16000 : 8000;
		com.gartalix.mirutoru.jni.nativeG726Audio g726 = d.audioCodec == AUDIO_G726
				? new com.gartalix.mirutoru.jni.nativeG726Audio() : null;
		long t0 = System.currentTimeMillis();
		long phase = 0;
		for (int n = 0;; n++) {
			long due = t0 + n * samples * 1000L / rate;
			long wait = due - System.currentTimeMillis();
			if (wait > 0)
				Thread.sleep(wait);
			short[] pcm = new short[samples];
			for (int i = 0; i < samples; i++, phase++)
				pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * phase / 8000));
			byte[] payload = new byte[512];
			if (d.audioCodec == AUDIO_AAC)
				for (int i = 0; i < 4; i++)
					System.arraycopy(aacFrame(128), 0, payload, 128 * i, 128);
			else if (g726 != null) {
				ByteBuffer le = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
				le.asShortBuffer().put(pcm);
				g726.nativeDoAudioG72632Encode(le.array(), le.capacity(), payload);
			} else
				System.arraycopy(HttpCamera.Tone.g711(d.audioCodec == AUDIO_ALAW ? AudioFormat.Encoding.ALAW
						: AudioFormat.Encoding.ULAW, pcm), 0, payload, 0, samples);
			out.write(frame(n + 1, due, 'A', d.audioCodec, 0, payload));
			out.flush();
		}
	}

	/**
	 * An ADTS AAC-LC frame of size bytes (16 kHz, two channels): in each channel scale factor bands
	 * 8 to 19 coded as noise (PNS) of energy 76, bands 0 to 7 silent; then fill and the end element.
	 */
	static byte[] aacFrame(int size) {
		Bits b = new Bits().put(0xFFF, 12).put(0, 3).put(1, 1).put(1, 2).put(8, 4).put(0, 1).put(2, 3).put(0, 4).put(size, 13)
				.put(0x7FF, 11).put(0, 2);
		b.put(1, 3).put(0, 4).put(0, 1);	// channel pair element, tag 0, no common window
		for (int ch = 0; ch < 2; ch++)	// global gain 100; long window, max_sfb 20; sections 0-7 zero, 8-19 noise;
			b.put(100, 8).put(0, 4).put(20, 6).put(0, 1).put(0, 4).put(8, 5).put(13, 4).put(12, 5).put(76 - 10 + 256, 9).put(0, 14);
		int room = 8 * size - b.bits - 3, count = room / 8;	// first noise energy, 11 equal ones; no pulse, TNS, gain control
		while (7 + (count >= 15 ? 8 : 0) + 8 * count > room)
			count--;
		b.put(6, 3).put(Math.min(count, 15), 4);
		if (count >= 15)
			b.put(count - 14, 8);
		for (int i = 0; i < count; i++)
			b.put(0, 8);
		return b.put(7, 3).bytes(size);
	}

	/** An MSB-first bit writer. */
	static final class Bits {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int cur, bits;

		Bits put(int value, int n) {
			for (int i = n - 1; i >= 0; i--, bits++) {
				cur = cur << 1 | (value >> i) & 1;
				if (bits % 8 == 7) {
					out.write(cur);
					cur = 0;
				}
			}
			return this;
		}

		byte[] bytes(int size) {
			while (bits % 8 != 0)
				put(0, 1);
			return Arrays.copyOf(out.toByteArray(), size);
		}
	}

	// ---- STOR (WinNVR recordings) ----

	private void stor(InputStream in, OutputStream out, byte[] tag) throws IOException {
		byte[] rest = readFully(in, 24);
		if (rest == null)
			throw new IOException("short");
		byte[] h = concat(tag, rest);
		int cmd = littleEndianIntAt(h, 8);
		byte[] body = readFully(in, cmd == 10 ? 32 : littleEndianIntAt(h, 12));
		if (body == null)
			throw new IOException("short");
		requests.add("STOR " + cmd);
		if (cmd == 3) {
			ByteBuffer b = body(32);
			b.putInt(0, 1).putInt(4, 1).putInt(8, 1);
			out.write(concat(storReply(cmd, 64), b.array()));
		} else if (cmd == 10) {
			int ch = littleEndianIntAt(body, 4), end = Math.min(littleEndianIntAt(body, 12), (int) (System.currentTimeMillis() / 1000));
			List<Integer> starts = minutes(littleEndianIntAt(body, 8), end);
			ByteBuffer b = body(32 + 56 * starts.size());
			b.putInt(starts.size());
			for (int i = 0; i < starts.size(); i++) {
				int t = starts.get(i), at = 32 + 56 * i;
				b.putShort(at + 6, (short) Math.min(60, end - t)).putInt(at + 12, ch);
				b.putInt(at + 24, (t % 86400) * 1000).putInt(at + 28, t).put(at + 43, (byte) FPS);
			}
			out.write(concat(storReply(cmd, 32 + b.capacity()), b.array()));
		} else if (cmd == 8) {
			int ch = littleEndianIntAt(body, 12), from = littleEndianIntAt(body, 28), to = littleEndianIntAt(body, 56 + 28) + (littleEndianIntAt(body, 56 + 6) & 0xffff);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[][] gop = gop(ch % 7);
			for (int t = from; t < to; t += GOP / FPS) {
				ByteBuffer sub = body(1180);
				sub.putInt(292, gop[0].length).putInt(560, (t % 86400) * 1000).putInt(816, t);
				for (int k = 1; k < GOP; k++)
					sub.putInt(296 + 4 * (k - 1), gop[k].length).putInt(564 + 4 * (k - 1), (t % 86400) * 1000 + k * 1000 / FPS)
							.putInt(820 + 4 * (k - 1), t + k / FPS);
				data.write(sub.array());
				for (byte[] f : gop)
					data.write(f);
				data.write(new byte[] { (byte) 0xF5, (byte) 0xF5, (byte) 0xE5, (byte) 0xFF, 0, 0, 0, 0 });
			}
			ByteBuffer count = body(32);
			count.putInt(0, data.size());
			out.write(concat(storReply(cmd, 64 + data.size()), count.array()));
			out.write(data.toByteArray());
		} else {
			out.write(storReply(cmd, 32));
		}
		out.flush();
	}

	private static byte[] storReply(int cmd, int size) {
		ByteBuffer b = body(32);
		b.put("STORV100".getBytes(StandardCharsets.ISO_8859_1));
		b.putInt(8, cmd).putInt(12, 1).putInt(28, size);
		return b.array();
	}

	// ---- bytes ----

	private static ByteBuffer body(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	static int littleEndianIntAt(byte[] b, int at) {
		return ByteBuffer.wrap(b, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	private static String text(byte[] b, int at, int max) {
		int n = 0;
		while (n < max && at + n < b.length && b[at + n] != 0)
			n++;
		return new String(b, at, n, StandardCharsets.UTF_8);
	}

	private static void text(ByteBuffer b, String s, int size) {
		int at = b.position();
		b.put(s.getBytes(StandardCharsets.UTF_8));
		b.position(at + size);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
