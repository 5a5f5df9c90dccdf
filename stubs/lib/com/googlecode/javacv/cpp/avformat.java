// Stand-in replacement for the javacv/javacpp FFmpeg bindings (libavformat), handing on to jcodec:
// opens an rtsp:// URL over TCP (OPTIONS, DESCRIBE, SETUP with interleaved RTP, PLAY; Basic
// authorization from the URL's user:password) and reads the video stream as H.264 access units
// in Annex B form (single NAL unit and FU-A RTP payloads; the RTP marker bit ends a unit).
package com.googlecode.javacv.cpp;

import com.googlecode.javacpp.BytePointer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.Base64;

public class avformat {

	public static class AVStream {
		final avcodec.AVCodecContext codec = new avcodec.AVCodecContext();

		public avcodec.AVCodecContext codec() { return codec; }
	}

	public static class AVFormatContext {
		Socket socket;
		DataInputStream in;
		OutputStream out;
		String url, auth, session;
		int cseq;
		final AVStream video = new AVStream();

		/**
		 * Both setters ignore their argument and change nothing, unlike javacv, where they set the
		 * probing limits on the context.
		 */
		public AVFormatContext max_analyze_duration(int v) { return this; }
		public AVFormatContext probesize(int v) { return this; }
		/**
		 * There is always exactly one stream, the video track set up in av_open_input_file, and
		 * streams returns it for any index. FFmpeg lists every stream the input has.
		 */
		public int nb_streams() { return 1; }
		public AVStream streams(int i) { return video; }

		/** Sends one request and returns the reply's headers and body; throws unless 200. */
		String request(String method, String url, String headers) throws IOException {
			out.write((method + " " + url + " RTSP/1.0\r\nCSeq: " + ++cseq + "\r\n" + (auth == null ? "" : "Authorization: Basic " + auth + "\r\n")
					+ (session == null ? "" : "Session: " + session + "\r\n") + headers + "\r\n").getBytes("ISO-8859-1"));
			StringBuilder reply = new StringBuilder();
			int length = 0;
			for (String line; !(line = readLine()).isEmpty(); ) {
				reply.append(line).append("\n");
				if (line.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(line.substring(15).trim());
			}
			byte[] body = new byte[length];
			in.readFully(body);
			if (!reply.toString().split(" ")[1].equals("200"))
				throw new IOException(reply.toString());
			return reply.append(new String(body, "ISO-8859-1")).toString();
		}

		String readLine() throws IOException {
			StringBuilder s = new StringBuilder();
			for (int b; (b = in.read()) != '\n'; ) {
				if (b < 0)
					throw new IOException("closed");
				if (b != '\r')
					s.append((char) b);
			}
			return s.toString();
		}

		static String value(String reply, String prefix) {
			for (String line : reply.split("\n"))
				if (line.toLowerCase().startsWith(prefix.toLowerCase()))
					return line.substring(prefix.length()).trim();
			return null;
		}
	}

	public static void av_register_all() {
	}

	/**
	 * Only rtsp URLs are opened, with RTP interleaved over TCP, and fmt, buf_size and ap are
	 * ignored. FFmpeg's own function also opens files and other protocols.
	 */
	public static int av_open_input_file(AVFormatContext s, String filename, Object fmt, int buf_size, Object ap) {
		try {
			URI uri = new URI(filename);
			s.url = "rtsp://" + uri.getHost() + ":" + (uri.getPort() < 0 ? 554 : uri.getPort()) + uri.getRawPath();
			if (uri.getUserInfo() != null)
				s.auth = Base64.getEncoder().encodeToString(uri.getUserInfo().getBytes("UTF-8"));
			s.socket = new Socket(uri.getHost(), uri.getPort() < 0 ? 554 : uri.getPort());
			s.in = new DataInputStream(s.socket.getInputStream());
			s.out = s.socket.getOutputStream();
			s.request("OPTIONS", s.url, "");
			String sdp = s.request("DESCRIBE", s.url, "Accept: application/sdp\r\n");
			String base = AVFormatContext.value(sdp, "Content-Base:");
			base = base == null ? s.url : base;
			String control = AVFormatContext.value(sdp.substring(sdp.indexOf("m=video")), "a=control:");
			String track = control == null || control.equals("*") ? base : control.startsWith("rtsp:") ? control : base + (base.endsWith("/") ? "" : "/") + control;
			String reply = s.request("SETUP", track, "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n");
			s.session = AVFormatContext.value(reply, "Session:").split(";")[0];
			s.request("PLAY", base, "Range: npt=0.000-\r\n");
			return 0;
		} catch (Exception e) {
			av_close_input_file(s);
			return -1;
		}
	}

	/**
	 * Returns 0 without probing anything, so the stream's codec context keeps width, height and
	 * pix_fmt at 0 unless the caller sets them. FFmpeg fills these in from the stream.
	 */
	public static int av_find_stream_info(AVFormatContext s) {
		return 0;
	}

	/** Reads interleaved RTP on channel 0 until a packet with the marker bit ends an access unit. */
	public static int av_read_frame(AVFormatContext s, avcodec.AVPacket pkt) {
		try {
			ByteArrayOutputStream unit = new ByteArrayOutputStream();
			while (true) {
				if (s.in.readUnsignedByte() != '$')
					continue;
				int channel = s.in.readUnsignedByte();
				byte[] rtp = new byte[s.in.readUnsignedShort()];
				s.in.readFully(rtp);
				if (channel != 0)
					continue;
				int off = 12 + 4 * (rtp[0] & 0x0f), end = rtp.length - ((rtp[0] & 0x20) != 0 ? rtp[rtp.length - 1] & 0xff : 0);
				if ((rtp[0] & 0x10) != 0)
					off += 4 + 4 * (((rtp[off + 2] & 0xff) << 8) | (rtp[off + 3] & 0xff));
				int type = rtp[off] & 0x1f;
				if (type >= 1 && type <= 23) {
					unit.write(new byte[] { 0, 0, 0, 1 });
					unit.write(rtp, off, end - off);
				} else if (type == 28) {
					if ((rtp[off + 1] & 0x80) != 0)
						unit.write(new byte[] { 0, 0, 0, 1, (byte) ((rtp[off] & 0xe0) | (rtp[off + 1] & 0x1f)) });
					unit.write(rtp, off + 2, end - off - 2);
				}
				if ((rtp[1] & 0x80) != 0 && unit.size() > 0)
					break;
			}
			pkt.data(new BytePointer(unit.toByteArray()));
			pkt.size(unit.size());
			pkt.stream_index = 0;
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static void av_close_input_file(AVFormatContext s) {
		try {
			if (s.session != null)
				s.out.write(("TEARDOWN " + s.url + " RTSP/1.0\r\nCSeq: " + ++s.cseq + "\r\nSession: " + s.session + "\r\n\r\n").getBytes("ISO-8859-1"));
			s.socket.close();
		} catch (Exception e) {
		}
	}
}
