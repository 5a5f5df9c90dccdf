// Stand-in for a type 1 recorder (DVR48), listening on one TCP port on 127.0.0.1, in one of two kinds:
// - legacy: takes the 500-byte binary requests (big-endian header; command 3 = preview with the
//   channel mask at 28, account at 40, password at 72) and answers a preview with the framed stream:
//   "00dcH264" + length (LE) + 28 bytes + IDR access unit, "01dcH264" + length (LE) + 12 bytes +
//   non-IDR access unit, about 10 a second;
// - RTSP: the same port speaks HTTP and RTSP: POST /cgi-bin/nobody/Capability.cgi (no login under
//   nobody/) answers 200 with its capability lines; RTSP over TCP (OPTIONS, DESCRIBE, SETUP with
//   interleaved RTP, PLAY, TEARDOWN on rtsp://host:port/live/h264/pc/ch<N>, Basic authorization)
//   sends the stream as RTP (single NAL unit or FU-A packets, SPS and PPS in-band before each IDR,
//   marker bit on the last packet of each access unit); a binary preview request gets no answer.
// Both kinds keep the PTZ packets (command 0x18: little-endian channel mask, command, point, speed at
// 20..35) for a test to read. Pictures: H264Pattern. Plain JVM: JDK and jcodec.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dvr48Device extends TcpDevice {
	public static final int WIDTH = 320, HEIGHT = 240, CHANNELS = 4;

	private final boolean rtsp;
	private final String user, password;
	/** PTZ packets received: {channel mask, command, point, speed}. */
	public final List<int[]> ptz = new CopyOnWriteArrayList<int[]>();
	/** Preview requests received (legacy kind): {channel mask, transaction}. */
	public final List<int[]> previews = new CopyOnWriteArrayList<int[]>();
	/** HTTP and RTSP request lines received (RTSP kind). */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public Dvr48Device(boolean rtsp, String user, String password) {
		this.rtsp = rtsp;
		this.user = user;
		this.password = password;
	}

	/** Args: [port [rtsp|legacy [user [password]]]]; defaults 8048, legacy, admin, admin. */
	public static void main(String[] args) throws IOException, InterruptedException {
		Dvr48Device d = new Dvr48Device(args.length > 1 && args[1].equals("rtsp"), args.length > 2 ? args[2] : "admin",
				args.length > 3 ? args[3] : "admin");
		int port = d.start(args.length > 0 ? Integer.parseInt(args[0]) : 8048);
		System.out.println("Dvr48Device (" + (d.rtsp ? "rtsp" : "legacy") + ") listening on 127.0.0.1:" + port);
		Thread.currentThread().join(); // serves until the process is ended
	}

	/** Listens on port (0 = a free one) and returns the port. */
	public int start(int port) throws IOException {
		return listen(port, this::serve);
	}

	private void serve(Socket sock) throws IOException, InterruptedException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		int first = in.read();
		if (first < 0)
			return;
		if (first == 0) {
			byte[] req = new byte[500];
			req[0] = (byte) first;
			in.readFully(req, 1, 499);
			ByteBuffer be = ByteBuffer.wrap(req);
			if (be.getInt(4) == 0x18) {
				ptz.add(new int[] { le32(req, 20), le32(req, 24), le32(req, 28), le32(req, 32) });
			} else if (be.getInt(4) == 3 && !rtsp) {
				previews.add(new int[] { be.getInt(28), be.getInt(8) });
				if (cString(req, 40, 32).equals(user) && cString(req, 72, 32).equals(password))
					streamFramed(out, Integer.numberOfTrailingZeros(be.getInt(28)));
			}
		} else if (rtsp) {
			serveText(first, in, out);
		}
	}

	private void streamFramed(OutputStream out, int channel) throws IOException, InterruptedException {
		H264Pattern pattern = new H264Pattern(WIDTH, HEIGHT, channel);
		while (running) {
			boolean idr = pattern.nextIsIdr();
			byte[] unit = pattern.next();
			int skip = idr ? 28 : 12;
			ByteBuffer b = ByteBuffer.allocate(8 + 4 + skip + unit.length).order(ByteOrder.LITTLE_ENDIAN);
			b.put(((idr ? "00" : "01") + "dcH264").getBytes(StandardCharsets.ISO_8859_1)).putInt(unit.length);
			b.position(b.position() + skip);
			b.put(unit);
			out.write(b.array());
			out.flush();
			Thread.sleep(100);
		}
	}

	/** HTTP (the capability CGI) and RTSP requests on one connection; first is the first byte read. */
	private void serveText(int first, DataInputStream in, OutputStream out) throws IOException {
		String line = (char) first + readLine(in);
		Thread streamer = null;
		try {
			while (line != null && !line.isEmpty()) {
				requests.add(line);
				String auth = null, cseq = "0", transport = null;
				int length = 0;
				for (String h; !(h = readLine(in)).isEmpty(); ) {
					String lower = h.toLowerCase();
					if (lower.startsWith("authorization:"))
						auth = h.substring(14).trim();
					else if (lower.startsWith("content-length:"))
						length = Integer.parseInt(h.substring(15).trim());
					else if (lower.startsWith("cseq:"))
						cseq = h.substring(5).trim();
					else if (lower.startsWith("transport:"))
						transport = h.substring(10).trim();
				}
				byte[] body = new byte[length];
				in.readFully(body);
				String[] parts = line.split(" ");
				boolean authorized = basicAuth(auth, user, password);
				if (line.endsWith("HTTP/1.1") || line.endsWith("HTTP/1.0")) {
					// the nobody/ CGIs answer without a login
					boolean ok = parts[0].equals("POST") && parts[1].equals("/cgi-bin/nobody/Capability.cgi");
					String text = !ok ? "" : "Capability.Channel=" + CHANNELS + "\r\nCapability.Stream=RTSP\r\nCapability.Codec=H264\r\n";
					write(out, (ok ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
							+ "\r\nContent-Type: text/plain\r\nContent-Length: " + text.length() + "\r\nConnection: close\r\n\r\n" + text);
					return;
				}
				String head = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n", content = "";
				int channel = channelOf(parts[1]);
				if (!authorized) {
					head = "RTSP/1.0 401 Unauthorized\r\nCSeq: " + cseq + "\r\nWWW-Authenticate: Basic realm=\"standin\"\r\n";
				} else if (channel < 0) {
					head = "RTSP/1.0 404 Not Found\r\nCSeq: " + cseq + "\r\n";
				} else if (parts[0].equals("OPTIONS")) {
					head += "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n";
				} else if (parts[0].equals("DESCRIBE")) {
					String base = parts[1].replaceAll("/track1$", "");
					content = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=ch" + (channel + 1) + "\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\n"
							+ "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1\r\na=control:track1\r\n";
					head += "Content-Base: " + base + "/\r\nContent-Type: application/sdp\r\n";
				} else if (parts[0].equals("SETUP")) {
					head += "Transport: " + (transport == null ? "RTP/AVP/TCP;unicast;interleaved=0-1" : transport) + "\r\nSession: 4801;timeout=60\r\n";
				} else if (parts[0].equals("PLAY")) {
					head += "Session: 4801\r\n";
					if (streamer == null) {
						final int ch = channel;
						streamer = new Thread(() -> streamRtp(out, ch), "Dvr48Device-rtp");
					}
				} else if (parts[0].equals("TEARDOWN")) {
					head += "Session: 4801\r\n";
					write(out, head + "\r\n");
					return;
				} else {
					head = "RTSP/1.0 405 Method Not Allowed\r\nCSeq: " + cseq + "\r\n";
				}
				write(out, head + "Content-Length: " + content.length() + "\r\n\r\n" + content);
				if (streamer != null && streamer.getState() == Thread.State.NEW)
					streamer.start();
				line = readLine(in);
			}
		} finally {
			if (streamer != null)
				streamer.interrupt();
		}
	}

	/** The channel (0-based) of an RTSP URL rtsp://host:port/live/h264/pc/ch<N>[/track1], or -1. */
	private static int channelOf(String url) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("/live/h264/pc/ch(\\d+)(/track1)?/?$").matcher(url);
		if (!m.find())
			return url.equals("*") ? 0 : -1;
		int ch = Integer.parseInt(m.group(1)) - 1;
		return ch >= 0 && ch < CHANNELS ? ch : -1;
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int b; (b = in.read()) != '\n'; ) {
			if (b < 0)
				return s.length() == 0 ? null : s.toString();
			if (b != '\r')
				s.append((char) b);
		}
		return s.toString();
	}

	private static void write(OutputStream out, String text) throws IOException {
		synchronized (out) {
			out.write(text.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
	}

	/** Interleaved RTP on channel 0: payload type 96, 90 kHz clock, 10 access units a second. */
	private void streamRtp(OutputStream out, int channel) {
		H264Pattern pattern = new H264Pattern(WIDTH, HEIGHT, channel);
		int seq = 0;
		try {
			for (int n = 0; running && !Thread.currentThread().isInterrupted(); n++) {
				List<byte[]> nals = H264Pattern.nalUnits(pattern.next());
				ByteArrayOutputStream unit = new ByteArrayOutputStream();
				for (int k = 0; k < nals.size(); k++) {
					byte[] nal = nals.get(k);
					boolean last = k == nals.size() - 1;
					if (nal.length <= 1400) {
						rtpPacket(unit, seq++, n * 9000, last, nal, 0, nal.length, null);
					} else {
						for (int off = 1; off < nal.length; off += 1400) {
							int len = Math.min(1400, nal.length - off);
							byte indicator = (byte) ((nal[0] & 0xe0) | 28);
							byte header = (byte) ((off == 1 ? 0x80 : 0) | (off + len == nal.length ? 0x40 : 0) | (nal[0] & 0x1f));
							rtpPacket(unit, seq++, n * 9000, last && off + len == nal.length, nal, off, len, new byte[] { indicator, header });
						}
					}
				}
				synchronized (out) {
					out.write(unit.toByteArray());
					out.flush();
				}
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
		}
	}

	private static void rtpPacket(ByteArrayOutputStream to, int seq, int timestamp, boolean marker, byte[] data, int off, int len, byte[] prefix) {
		int size = 12 + (prefix == null ? 0 : prefix.length) + len;
		ByteBuffer b = ByteBuffer.allocate(4 + size);
		b.put((byte) '$').put((byte) 0).putShort((short) size);
		b.put((byte) 0x80).put((byte) ((marker ? 0x80 : 0) | 96)).putShort((short) seq).putInt(timestamp).putInt(0x48304830);
		if (prefix != null)
			b.put(prefix);
		b.put(data, off, len);
		to.write(b.array(), 0, b.capacity());
	}
}
