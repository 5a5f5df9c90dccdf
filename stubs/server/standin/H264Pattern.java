// Stand-in picture source for the stand-in recorders: a moving test pattern (colour bars that slide
// one step a frame, with the channel number as a row of blocks) encoded as H.264 baseline with
// jcodec's H264Encoder. Each call gives one access unit in Annex B form; an IDR (with SPS and PPS in
// front) every GOP frames, non-IDR frames between. Plain JVM: jcodec only.
package standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

public class H264Pattern {
	public static final int GOP = 25;

	private static final int[][] BARS = { // Y, U, V of white, yellow, cyan, green, magenta, red, blue, black
			{ 235, 128, 128 }, { 210, 16, 146 }, { 170, 166, 16 }, { 145, 54, 34 },
			{ 106, 202, 222 }, { 81, 90, 240 }, { 41, 240, 110 }, { 16, 128, 128 } };

	private final H264Encoder encoder = new H264Encoder();
	private final int width, height, channel;
	private int frame;

	public H264Pattern(int width, int height, int channel) {
		this.width = width;
		this.height = height;
		this.channel = channel;
	}

	/** True when the next call to next() gives an IDR. */
	public boolean nextIsIdr() {
		return frame % GOP == 0;
	}

	/** The next access unit, Annex B with 4-byte start codes. */
	public byte[] next() {
		Picture pic = Picture.create(width, height, ColorSpace.YUV420);
		paint(pic.getPlaneData(0), pic.getPlaneData(1), pic.getPlaneData(2), frame);
		boolean idr = nextIsIdr();
		ByteBuffer out = encoder.encodeFrame(pic, ByteBuffer.allocate(width * height * 2), idr, (frame % GOP) * 2);
		frame++;
		byte[] unit = new byte[out.remaining()];
		out.get(unit);
		return unit;
	}

	/** Draws frame n into the Y, U and V planes (a device with a pattern of its own overrides this). */
	protected void paint(int[] y, int[] u, int[] v, int n) {
		int barW = width / BARS.length, shift = n * 4;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int[] c = BARS[((i + shift) / barW) % BARS.length];
				// the channel (0-based) as channel+1 white blocks along the top rows
				boolean mark = j < 16 && i < 24 * (channel + 1) && i % 24 < 16;
				y[j * width + i] = mark ? 235 : c[0];
				if (j % 2 == 0 && i % 2 == 0) {
					u[(j / 2) * (width / 2) + i / 2] = mark ? 128 : c[1];
					v[(j / 2) * (width / 2) + i / 2] = mark ? 128 : c[2];
				}
			}
		}
	}

	/** The NAL units of an access unit, without start codes. */
	public static List<byte[]> nalUnits(byte[] unit) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (ByteBuffer nal : H264Utils.splitFrame(ByteBuffer.wrap(unit))) {
			byte[] b = new byte[nal.remaining()];
			nal.get(b);
			list.add(b);
		}
		return list;
	}
}
