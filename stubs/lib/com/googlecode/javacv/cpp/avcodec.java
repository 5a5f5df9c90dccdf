// Stand-in replacement for the javacv/javacpp FFmpeg bindings (libavcodec), handing on to jcodec:
// the H.264 decoder is jcodec's H264Decoder, fed Annex B data; it keeps SPS and PPS between calls.
package com.googlecode.javacv.cpp;

import com.googlecode.javacpp.BytePointer;
import java.nio.ByteBuffer;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.Picture;

public class avcodec {
	public static final int CODEC_ID_H264 = 28;

	public static class AVCodec {
	}

	public static class AVCodecContext {
		int width, height, pix_fmt, codec_type;
		H264Decoder decoder;
		int[][] planes;
		int planesW, planesH;

		public int width() { return width; }
		public AVCodecContext width(int width) { this.width = width; return this; }
		public int height() { return height; }
		public AVCodecContext height(int height) { this.height = height; return this; }
		public int pix_fmt() { return pix_fmt; }
		public AVCodecContext pix_fmt(int pix_fmt) { this.pix_fmt = pix_fmt; return this; }
		public int codec_type() { return codec_type; }
	}

	/** A decoded YUV 4:2:0 picture (jcodec's planes, macroblock-aligned). */
	public static class AVFrame {
		Picture picture;

		public int[] linesize() {
			return picture == null ? new int[3] : new int[] { picture.getPlaneWidth(0), picture.getPlaneWidth(1), picture.getPlaneWidth(2) };
		}
	}

	/** A packed picture; only PIX_FMT_RGB24 (3 bytes a pixel, R G B) is allocated. */
	public static class AVPicture {
		byte[] data;
		int linesize;

		public BytePointer data(int i) { return new BytePointer(data); }
		public int linesize(int i) { return linesize; }
		public int[] linesize() { return new int[] { linesize }; }
	}

	public static class AVPacket {
		BytePointer data;
		int size, stream_index;

		public BytePointer data() { return data; }
		public AVPacket data(BytePointer data) { this.data = data; return this; }
		public int size() { return size; }
		public AVPacket size(int size) { this.size = size; return this; }
		public int stream_index() { return stream_index; }
		public AVPacket pos(long pos) { return this; }
	}

	public static void avcodec_init() {
	}

	public static void avcodec_register_all() {
	}

	public static AVCodec avcodec_find_decoder(int id) {
		return id == CODEC_ID_H264 ? new AVCodec() : null;
	}

	public static AVCodecContext avcodec_alloc_context2(int type) {
		AVCodecContext c = new AVCodecContext();
		c.codec_type = type;
		return c;
	}

	public static AVFrame avcodec_alloc_frame() {
		return new AVFrame();
	}

	public static int avcodec_open(AVCodecContext c, AVCodec codec) {
		c.decoder = new H264Decoder();
		return 0;
	}

	public static int avcodec_close(AVCodecContext c) {
		c.decoder = null;
		return 0;
	}

	public static void av_init_packet(AVPacket p) {
		p.stream_index = 0;
	}

	/**
	 * Decodes one access unit (Annex B). A new SPS sizes the picture planes. Returns the bytes used,
	 * or -1 when the data cannot be decoded (e.g. slices before any SPS/PPS).
	 */
	public static int avcodec_decode_video2(AVCodecContext c, AVFrame f, int[] got_picture, AVPacket p) {
		got_picture[0] = 0;
		ByteBuffer in = p.data.asByteBuffer();
		in.limit(p.size);
		try {
			for (ByteBuffer nal : H264Utils.splitFrame(in.duplicate())) {
				if ((nal.get() & 0x1f) == 7) {
					SeqParameterSet sps = SeqParameterSet.read(nal);
					int w = (sps.pic_width_in_mbs_minus1 + 1) << 4, h = H264Utils.getPicHeightInMbs(sps) << 4;
					if (w != c.planesW || h != c.planesH) {
						c.planes = new int[][] { new int[w * h], new int[w * h >> 2], new int[w * h >> 2] };
						c.planesW = w;
						c.planesH = h;
					}
				}
			}
			Picture pic = c.decoder.decodeFrame(in, c.planes);
			if (pic != null) {
				f.picture = pic;
				got_picture[0] = 1;
			}
		} catch (RuntimeException e) {
			return -1;
		}
		return p.size;
	}

	public static int avpicture_alloc(AVPicture pic, int pix_fmt, int width, int height) {
		pic.linesize = width * 3;
		pic.data = new byte[pic.linesize * height];
		return 0;
	}

	public static void avpicture_free(AVPicture pic) {
		pic.data = null;
	}
}
