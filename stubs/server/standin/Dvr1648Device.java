// Stand-in for a type 12 recorder (1648), listening on one TCP port on 127.0.0.1. It reads the login
// request (u32 big-endian length, 4 bytes, then TLVs of u16 LE type, u16 LE length, value: type 40
// version, type 41 login with account (32 bytes), password (16 bytes) and the channel at value byte
// 53), and answers with packets of the same form: u32 BE length, a u32 BE packet number, TLVs. First
// the version answer (40, value 1), the login answer (42, value 1 = accepted, 8 = wrong password) and
// the stream format (199, frame rate at value byte 16); then the video, about 10 frames a second:
// type 100 for an I frame (SPS, PPS, IDR), type 102 for a P frame. Pictures: H264Pattern. Plain JVM:
// JDK and jcodec.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dvr1648Device extends TcpDevice {
	public static final int WIDTH = 320, HEIGHT = 240, FPS = 10;

	private final String user, password;
	/** Logins received: {account, password, channel}. */
	public final List<String[]> logins = new CopyOnWriteArrayList<String[]>();

	public Dvr1648Device(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/** Args: [port [user [password]]]; defaults 8648, admin, admin. */
	public static void main(String[] args) throws IOException, InterruptedException {
		Dvr1648Device d = new Dvr1648Device(args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "admin");
		int port = d.start(args.length > 0 ? Integer.parseInt(args[0]) : 8648);
		System.out.println("Dvr1648Device listening on 127.0.0.1:" + port);
		Thread.currentThread().join(); // serves until the process is ended
	}

	/** Listens on port (0 = a free one) and returns the port. */
	public int start(int port) throws IOException {
		return listen(port, this::serve);
	}

	private void serve(Socket sock) throws IOException, InterruptedException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		byte[] req = new byte[in.readInt()];
		in.readFully(req);
		String account = null, pwd = null;
		int channel = 0;
		for (int i = 4; i + 4 <= req.length; ) {
			ByteBuffer le = ByteBuffer.wrap(req, i, 4).order(ByteOrder.LITTLE_ENDIAN);
			int type = le.getShort() & 0xffff, len = le.getShort() & 0xffff;
			if (type == 41 && len >= 54) {
				account = cString(req, i + 4, 32);
				pwd = cString(req, i + 4 + 32, 16);
				channel = req[i + 4 + 53] & 0xff;
			}
			i += 4 + len;
		}
		logins.add(new String[] { account, pwd, String.valueOf(channel) });
		boolean ok = user.equals(account) && password.equals(pwd);
		int seq = 0;
		ByteArrayOutputStream tlvs = new ByteArrayOutputStream();
		tlv(tlvs, 40, new byte[] { 1, 0, 0, 0 });
		tlv(tlvs, 42, new byte[] { (byte) (ok ? 1 : 8), 0, 0, 0 });
		if (!ok) {
			packet(out, seq++, tlvs.toByteArray());
			return;
		}
		byte[] format = new byte[20];
		ByteBuffer.wrap(format).order(ByteOrder.LITTLE_ENDIAN).putShort(8, (short) WIDTH).putShort(10, (short) HEIGHT);
		format[16] = FPS;
		tlv(tlvs, 199, format);
		packet(out, seq++, tlvs.toByteArray());
		H264Pattern pattern = new H264Pattern(WIDTH, HEIGHT, channel);
		while (running) {
			tlvs.reset();
			boolean idr = pattern.nextIsIdr();
			tlv(tlvs, idr ? 100 : 102, pattern.next());
			packet(out, seq++, tlvs.toByteArray());
			Thread.sleep(1000 / FPS);
		}
	}

	private static void tlv(ByteArrayOutputStream to, int type, byte[] value) {
		ByteBuffer b = ByteBuffer.allocate(4 + value.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) type).putShort((short) value.length).put(value);
		to.write(b.array(), 0, b.capacity());
	}

	/** One packet in one write: u32 BE length, u32 BE packet number, the TLVs. */
	private static void packet(OutputStream out, int seq, byte[] tlvs) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(8 + tlvs.length);
		b.putInt(4 + tlvs.length).putInt(seq).put(tlvs);
		out.write(b.array());
		out.flush();
	}
}
