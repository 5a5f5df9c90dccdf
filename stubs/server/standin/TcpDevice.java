// Shared part of the stand-in devices: listens on TCP ports on 127.0.0.1 (0 = a free one), serves each
// connection on a thread of its own and closes it when served; stop() closes the ports and the open
// connections. Also the byte helpers the devices' protocols share. Plain JVM: JDK only.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TcpDevice {
	protected volatile boolean running;
	private final List<ServerSocket> servers = new CopyOnWriteArrayList<ServerSocket>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();

	/** Serves one connection; an exception ends it. */
	protected interface Handler {
		void serve(Socket s) throws Exception;
	}

	/** Listens on port (0 = a free one), each connection served by handler; returns the port. */
	protected int listen(int port, Handler handler) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		servers.add(server);
		running = true;
		String name = getClass().getSimpleName();
		Thread t = new Thread(() -> {
			while (running) {
				try {
					Socket s = server.accept();
					sockets.add(s);
					Thread c = new Thread(() -> {
						try {
							handler.serve(s);
						} catch (Exception e) {
							// the app closed the connection
						} finally {
							close(s);
						}
					}, name + "-conn");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					return;
				}
			}
		}, name);
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/** The (first) port listened on. */
	public int getPort() {
		return servers.get(0).getLocalPort();
	}

	public void stop() {
		running = false;
		for (ServerSocket s : servers)
			close(s);
		for (Socket s : sockets)
			close(s);
	}

	protected void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
		sockets.remove(c);
	}

	/** The NUL-ended text at off, at most max bytes. */
	static String cString(byte[] b, int off, int max) {
		int n = 0;
		while (n < max && off + n < b.length && b[off + n] != 0)
			n++;
		return new String(b, off, n, StandardCharsets.ISO_8859_1);
	}

	static int le32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	static void putLe32(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++)
			b[off + i] = (byte) (v >> (8 * i));
	}

	/** True when an Authorization header value is Basic with this account and password. */
	static boolean basicAuth(String header, String user, String password) {
		return header != null && header.startsWith("Basic ")
				&& new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).equals(user + ":" + password);
	}
}
