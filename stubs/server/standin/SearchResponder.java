// Stand-in for recorders and cameras on a LAN answering the app's UDP device search: listens on
// 127.0.0.1 on two ports of its own (the app holds 55487 and 34569 for the answers; point the app here
// with -Dmirutoru.search.host=127.0.0.1 -Dmirutoru.search.fsrcPort=.. -Dmirutoru.search.dxPort=..) and,
// for each request, sends each stand-in device's answer to the app's listening port on 127.0.0.1:
// the FSRC answer (to 55487) for every device whose type is not "DX-DVR", the DX answer (to 34569)
// for the "DX-DVR" ones. Plain JVM: JDK only.
package standin;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SearchResponder {

	public static final int APP_FSRC_PORT = 55487;
	public static final int APP_DX_PORT = 34569;

	private final int fsrcPort, dxPort;
	private final List<String[]> devices;	// {name, type, ip, port}
	private DatagramSocket fsrcSocket, dxSocket;
	private volatile int fsrcRequests, dxRequests;

	/** devices: {name, type, ip, port} each; type "DX-DVR" answers the DX search, any other (e.g. "VIH", "TI_NVR", "PC200") the FSRC one. */
	public SearchResponder(int fsrcPort, int dxPort, List<String[]> devices) {
		this.fsrcPort = fsrcPort;
		this.dxPort = dxPort;
		this.devices = devices;
	}

	/** Args: fsrcPort dxPort then name type ip port, for each device. */
	public static void main(String[] args) throws Exception {
		List<String[]> devices = new ArrayList<String[]>();
		for (int i = 2; i + 3 < args.length; i += 4)
			devices.add(new String[] { args[i], args[i + 1], args[i + 2], args[i + 3] });
		new SearchResponder(Integer.parseInt(args[0]), Integer.parseInt(args[1]), devices).start();
		System.out.println("SearchResponder listening on 127.0.0.1:" + args[0] + " (FSRC) and :" + args[1] + " (DX)");
	}

	public void start() throws Exception {
		fsrcSocket = new DatagramSocket(new InetSocketAddress("127.0.0.1", fsrcPort));
		dxSocket = new DatagramSocket(new InetSocketAddress("127.0.0.1", dxPort));
		new Thread(() -> serve(fsrcSocket, false), "SearchResponder-FSRC").start();
		new Thread(() -> serve(dxSocket, true), "SearchResponder-DX").start();
	}

	public void stop() {
		fsrcSocket.close();
		dxSocket.close();
	}

	/** Requests answered so far. */
	public int getFsrcRequests() { return fsrcRequests; }
	public int getDxRequests() { return dxRequests; }

	private void serve(DatagramSocket socket, boolean dx) {
		try {
			byte[] buf = new byte[1500];
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				// FSRC request starts "FSRC"; DX request starts FF 00
				if (dx ? p.getLength() >= 20 && buf[0] == (byte) 0xFF && buf[1] == 0 : new String(buf, 0, Math.min(4, p.getLength()), StandardCharsets.ISO_8859_1).equals("FSRC")) {
					if (dx)
						dxRequests++;
					else
						fsrcRequests++;
					for (String[] d : devices) {
						if (d[1].equals("DX-DVR") == dx) {
							byte[] a = dx ? dxAnswer(d) : fsrcAnswer(d);
							socket.send(new DatagramPacket(a, a.length, InetAddress.getByName("127.0.0.1"), dx ? APP_DX_PORT : APP_FSRC_PORT));
						}
					}
				}
			}
		} catch (Exception e) {
			// socket closed by stop()
		}
	}

	/** Lines "FSRC" + key + 00 00 00 + value + LF, in the framing of the request: c type, Y name, Z IP, [ http port. */
	static byte[] fsrcAnswer(String[] d) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[][] lines = { { "c", d[1] }, { "Y", d[0] }, { "Z", d[2] }, { "[", d[3] } };
		for (String[] l : lines) {
			out.writeBytes(("FSRC" + l[0]).getBytes(StandardCharsets.ISO_8859_1));
			out.writeBytes(new byte[3]);
			out.writeBytes(l[1].getBytes(StandardCharsets.UTF_8));
			out.write('\n');
		}
		return out.toByteArray();
	}

	/** 20-byte header (FF 01, session 0, message id 1531, body length) + JSON {Ret, NetWork.NetCommon{HostIP, HostName, TCPPort}}. */
	static byte[] dxAnswer(String[] d) throws Exception {
		byte[] ip = InetAddress.getByName(d[2]).getAddress();
		String body = String.format("{ \"Name\" : \"NetWork.NetCommon\", \"NetWork.NetCommon\" : { \"HostIP\" : \"0x%02X%02X%02X%02X\", \"HostName\" : %s, \"TCPPort\" : %s }, \"Ret\" : 100, \"SessionID\" : \"0x00000000\" }\n",
				ip[3] & 0xFF, ip[2] & 0xFF, ip[1] & 0xFF, ip[0] & 0xFF, CloudServer.str(d[0]), Integer.parseInt(d[3]));
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ByteBuffer bb = ByteBuffer.allocate(20 + b.length).order(ByteOrder.LITTLE_ENDIAN);
		bb.put((byte) 0xFF).put((byte) 0x01).put(new byte[12]).putShort((short) 1531).putInt(b.length).put(b);
		return bb.array();
	}
}
