// Stand-in for a type 8 capture card (LexCard), on two TCP ports on 127.0.0.1. Every message ends with
// "$$boundary\r\n".
// - Video port: the login "101^<user>^<password>^<channel, 1-based>" is answered, when it matches,
//   with JPEG frames about 5 a second, each in one write: 4 bytes (frame number, BE), the JPEG (a moving
//   test pattern made with javax.imageio, kept under 7 KB), the boundary. A wrong login is closed.
// - Command port: "101^<user>^<password>" answers "201" (accepted) or "202" (refused); then "102"
//   answers "205^<channel count>^".
// Plain JVM: JDK only.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class LexCardDevice extends TcpDevice {
	public static final String BOUNDARY = "$$boundary\r\n";
	public static final int WIDTH = 176, HEIGHT = 144, MAX_JPEG = 7000;

	private final String user, password;
	private final int channels;
	/** Messages received on either port, without the boundary. */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	/** Video connections that are being sent frames now. */
	public final AtomicInteger streaming = new AtomicInteger();

	public LexCardDevice(String user, String password, int channels) {
		this.user = user;
		this.password = password;
		this.channels = channels;
	}

	/** Args: [videoPort [commandPort [user [password [channels]]]]]; defaults 8088, 8089, admin, admin, 8. */
	public static void main(String[] args) throws IOException, InterruptedException {
		LexCardDevice d = new LexCardDevice(args.length > 2 ? args[2] : "admin", args.length > 3 ? args[3] : "admin",
				args.length > 4 ? Integer.parseInt(args[4]) : 8);
		int[] ports = d.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088, args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		System.out.println("LexCardDevice listening on 127.0.0.1:" + ports[0] + " (video), " + ports[1] + " (command)");
		Thread.currentThread().join(); // serves until the process is ended
	}

	/** Listens on the two ports (0 = a free one) and returns them: {video, command}. */
	public int[] start(int videoPort, int commandPort) throws IOException {
		return new int[] { listen(videoPort, s -> serve(s, true)), listen(commandPort, s -> serve(s, false)) };
	}

	private void serve(Socket sock, boolean video) throws IOException, InterruptedException {
		InputStream in = sock.getInputStream();
		OutputStream out = sock.getOutputStream();
		for (String msg; (msg = readMessage(in)) != null; ) {
			received.add(msg);
			String[] f = msg.split("\\^", -1);
			boolean login = f[0].equals("101") && f.length >= 3 && f[1].equals(user) && f[2].equals(password);
			if (video) {
				if (login && f.length >= 4)
					streamJpeg(out, Integer.parseInt(f[3]) - 1);
				return;
			}
			if (f[0].equals("101")) {
				write(out, login ? "201" : "202");
				if (!login)
					return;
			} else if (f[0].equals("102")) {
				write(out, "205^" + channels + "^");
			}
		}
	}

	/** One message up to the boundary, or null at the end of the stream. */
	private static String readMessage(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0; ) {
			b.write(c);
			String s = b.toString("ISO-8859-1");
			if (s.endsWith(BOUNDARY))
				return s.substring(0, s.length() - BOUNDARY.length());
		}
		return null;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write((text + BOUNDARY).getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	private void streamJpeg(OutputStream out, int channel) throws IOException, InterruptedException {
		streaming.incrementAndGet();
		try {
			for (int n = 0; running; n++) {
				byte[] jpeg = jpeg(n, channel);
				ByteBuffer b = ByteBuffer.allocate(4 + jpeg.length + BOUNDARY.length());
				b.putInt(n).put(jpeg).put(BOUNDARY.getBytes(StandardCharsets.ISO_8859_1));
				out.write(b.array());
				out.flush();
				Thread.sleep(200);
			}
		} finally {
			streaming.decrementAndGet();
		}
	}

	/** Frame n of the test pattern: colour bars sliding right, the channel as white blocks. */
	static byte[] jpeg(int n, int channel) throws IOException {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color[] bars = { Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK };
		int barW = WIDTH / bars.length;
		for (int k = -1; k <= bars.length; k++) {
			g.setColor(bars[Math.floorMod(k - n * 4 / barW, bars.length)]);
			g.fillRect(k * barW + n * 4 % barW, 0, barW, HEIGHT);
		}
		g.setColor(Color.WHITE);
		for (int c = 0; c <= channel; c++)
			g.fillRect(4 + 12 * c, 4, 8, 8);
		g.dispose();
		for (float quality = 0.8f; ; quality -= 0.1f) {
			ImageWriter w = ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam p = w.getDefaultWriteParam();
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionQuality(quality);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(bytes)) {
				w.setOutput(ios);
				w.write(null, new IIOImage(img, null, null), p);
			}
			w.dispose();
			if (bytes.size() < MAX_JPEG || quality < 0.15f)
				return bytes.toByteArray();
		}
	}
}
