// Stand-in for the recorders' storage service (device types 4, 6, 10 and 13 over IP): the "STOR"
// protocol that the app's search (playBackQuery.QueryNVRVideoDocThread) and player
// (GetNVRPlayBackThread) speak, on the recorder's stream port (HttpCamera hands STOR connections
// here) or on a port of its own (the app also tries 19810). Requests: 32-byte header "STOR" "V100",
// cmd u32 LE @8, body size u32 LE @12, then the body; replies: a 32-byte header (reply code 1 @12,
// body size @28), then per command:
// - 3 segments: 32 bytes: segment count, min, max;
// - 10 main index by time (body: channel @4, start @8 and end @28 as "yyyy-MM-dd+HH:mm:ss"): 32 bytes,
//   then 68 whose first 60 give one ASCII byte per minute of that hour ('0' none, '1' R, '2' A,
//   '3' M);
// - 7 main index (same body): 32 bytes with the count, then one 56-byte entry per recorded minute in
//   the range (event @4, seconds u16 @6, channel @16, frame rate @43, start time in Unix seconds @28);
// - 8 sub index data (body: first and last entry): 32 bytes with the byte count, then per GOP (5 s) one
//   1180-byte header (I size @292, P sizes @296, I PTS @560, P PTS @564, I time @816, P times @820),
//   its frames (HttpCamera.Frames) and the end tag F5 F5 E5 FF plus 4 bytes.
// What is recorded is computed from the time asked: each hour, minutes 0-44 R, 45-49 A, 50-54 M,
// 55-59 nothing, on each channel that has a camera (setCameras; all 16 by default). Times are this
// machine's local time. Plain JVM: JDK and jcodec.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NvrStorage extends TcpDevice {

	public static final int FPS = 5;
	private volatile int cameras = 16;
	private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	/** Args: [port]; default 19810. */
	public static void main(String[] args) throws Exception {
		NvrStorage s = new NvrStorage();
		System.out.println("NvrStorage listening on 127.0.0.1:" + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 19810));
		Object forever = new Object();
		synchronized (forever) {
			forever.wait();
		}
	}

	/** Listens on a port of its own (0 = a free one); returns it. */
	public int start(int port) throws IOException {
		return listen(port, s -> serve(s.getInputStream(), s.getOutputStream(), new byte[0]));
	}

	/** Channels 0..n-1 have a camera and record; the others record nothing. */
	public void setCameras(int n) {
		cameras = n;
	}

	/** The commands received: "3", "10 ch=0 <start> <end>", "7 ch=0 <start> <end>", "8 ch=0 <first> <last>". */
	public List<String> commands() {
		return new ArrayList<String>(commands);
	}

	/** Serves one connection whose first bytes (already read) are given, until the app closes it. */
	void serve(InputStream input, OutputStream out, byte[] first) throws IOException {
		DataInputStream in = new DataInputStream(input);
		byte[] head = new byte[32];
		System.arraycopy(first, 0, head, 0, first.length);
		in.readFully(head, first.length, 32 - first.length);
		while (true) {
			int cmd = le32(head, 8);
			byte[] body = new byte[le32(head, 12)];
			in.readFully(body);
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				switch (cmd) {
				case 3:
					commands.add("3");
					reply.write(ints(1, 0, 0, 0, 0, 0, 0, 0));
					break;
				case 10:
					commands.add("10 ch=" + le32(body, 4) + " " + cString(body, 8, 20) + " " + cString(body, 28, 20));
					reply.write(new byte[32]);
					reply.write(minuteMap(le32(body, 4), local(cString(body, 8, 20)), local(cString(body, 28, 20))));
					break;
				case 7: {
					commands.add("7 ch=" + le32(body, 4) + " " + cString(body, 8, 20) + " " + cString(body, 28, 20));
					List<byte[]> entries = mainIndex(le32(body, 4), local(cString(body, 8, 20)), local(cString(body, 28, 20)));
					reply.write(ints(entries.size(), 0, 0, 0, 0, 0, 0, 0));
					for (byte[] e : entries)
						reply.write(e);
					break;
				}
				case 8:
					commands.add("8 ch=" + le32(body, 16) + " " + le32(body, 28) + " " + (le32(body, 56 + 28) + (le32(body, 56 + 4) >>> 16)));
					out.write(storHead(cmd, 1, 0));
					out.write(reply.toByteArray());
					subIndexData(out, le32(body, 16), le32(body, 28), le32(body, 56 + 28) + (le32(body, 56 + 4) >>> 16));
					out.flush();
					reply = null;
					break;
				default:
					commands.add(String.valueOf(cmd));
					out.write(storHead(cmd, 2, 0));
					reply = null;
					break;
				}
			} catch (java.text.ParseException e) {
				commands.add(cmd + " (bad time)");
				out.write(storHead(cmd, 2, 0));
				reply = null;
			}
			if (reply != null) {
				out.write(storHead(cmd, 1, reply.size()));
				out.write(reply.toByteArray());
				out.flush();
			}
			try {
				in.readFully(head);
			} catch (IOException e) {
				return;
			}
		}
	}

	/** A 32-byte STOR reply header: cmd @8, reply code @12, body size @28. */
	static byte[] storHead(int cmd, int code, int size) {
		byte[] h = new byte[32];
		System.arraycopy("STORV100".getBytes(StandardCharsets.ISO_8859_1), 0, h, 0, 8);
		ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN).putInt(8, cmd).putInt(12, code).putInt(28, size);
		return h;
	}

	/** What channel ch recorded in the minute that begins at t (ms): '0' none, '1' R, '2' A, '3' M. */
	byte recorded(int ch, long t) {
		if (ch >= cameras)
			return '0';
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(t);
		int m = c.get(java.util.Calendar.MINUTE);
		return (byte) (m < 45 ? '1' : m < 50 ? '2' : m < 55 ? '3' : '0');
	}

	/** 32 bytes, then 68 whose first 60 are the minutes of the hour of from, '0' outside from..to. */
	private byte[] minuteMap(int ch, long from, long to) {
		byte[] map = new byte[68];
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(from);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		long hour = c.getTimeInMillis();
		for (int m = 0; m < 60; m++) {
			long t = hour + m * 60000L;
			map[m] = t + 59999 >= from && t <= to ? recorded(ch, t) : (byte) '0';
		}
		return map;
	}

	/** One 56-byte entry per recorded minute that overlaps from..to, clipped to it. */
	private List<byte[]> mainIndex(int ch, long from, long to) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (long t = from - from % 60000; t <= to; t += 60000) {
			byte type = recorded(ch, t);
			if (type == '0')
				continue;
			long s = Math.max(t, from) / 1000, e = Math.min(t + 59999, to) / 1000;
			ByteBuffer b = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
			b.put("MIDX".getBytes(StandardCharsets.ISO_8859_1));
			b.putShort(4, (short) (type - '0')).putShort(6, (short) (e - s + 1)).putInt(8, list.size());
			b.putInt(16, ch).putInt(24, 0).putInt(28, (int) s).put(43, (byte) FPS);
			list.add(b.array());
		}
		return list;
	}

	/** The blocks of the GOPs (GOP/FPS seconds each) from the one holding second first to second last, where ch recorded. */
	private void subIndexData(OutputStream out, int ch, int first, int last) throws IOException {
		int secs = H264Pattern.GOP / FPS, size = 1180 + 8;
		for (int k = 0; k < H264Pattern.GOP; k++)
			size += HttpCamera.Frames.frame(ch, k).length;
		long count = 0;
		for (int s = first - first % secs; s < last; s += secs)
			if (recorded(ch, s * 1000L) != '0')
				count += size;
		out.write(ints((int) count, 0, 0, 0, 0, 0, 0, 0));
		for (int s = first - first % secs; s < last; s += secs)
			if (recorded(ch, s * 1000L) != '0')
				out.write(block(ch, s));
	}

	/** The header, the GOP's frames (an I-frame, then P-frames) and the end tag of the GOP that begins at second s. */
	private byte[] block(int ch, int s) throws IOException {
		ByteBuffer h = ByteBuffer.allocate(1180).order(ByteOrder.LITTLE_ENDIAN);
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		for (int k = 0; k < H264Pattern.GOP; k++) {
			byte[] f = HttpCamera.Frames.frame(ch, k);
			frames.write(f);
			h.putInt(292 + 4 * k, f.length);
			h.putInt(560 + 4 * k, (int) ((s * 1000L + k * 1000 / FPS) & 0x7fffffff));
			h.putInt(816 + 4 * k, s + k / FPS);
		}
		frames.write(new byte[] {(byte) 0xF5, (byte) 0xF5, (byte) 0xE5, (byte) 0xFF, 0, 0, 0, 0});
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(h.array());
		frames.writeTo(b);
		return b.toByteArray();
	}

	private static long local(String s) throws java.text.ParseException {
		return new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss").parse(s).getTime();
	}

	private static byte[] ints(int... v) {
		ByteBuffer b = ByteBuffer.allocate(v.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int i : v)
			b.putInt(i);
		return b.array();
	}
}
