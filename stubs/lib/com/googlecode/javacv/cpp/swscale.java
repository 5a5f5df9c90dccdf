// Stand-in replacement for the javacv/javacpp FFmpeg bindings (libswscale), handing on to jcodec:
// converts a decoded YUV 4:2:0 frame (jcodec planes) to packed RGB24, scaling by nearest sample.
package com.googlecode.javacv.cpp;

import com.googlecode.javacpp.PointerPointer;
import org.jcodec.common.model.Picture;

public class swscale {
	public static final int SWS_FAST_BILINEAR = 1;

	public static class SwsContext {
		int srcW, srcH, dstW, dstH;
	}

	public static SwsContext sws_getContext(int srcW, int srcH, int srcFormat, int dstW, int dstH, int dstFormat, int flags, Object srcFilter, Object dstFilter, Object param) {
		SwsContext c = new SwsContext();
		c.srcW = srcW;
		c.srcH = srcH;
		c.dstW = dstW;
		c.dstH = dstH;
		return c;
	}

	public static void sws_freeContext(SwsContext c) {
	}

	/** Scales the whole source frame into dst's first plane; returns the rows written. */
	public static int sws_scale(SwsContext c, PointerPointer src, int[] srcStride, int srcSliceY, int srcSliceH, PointerPointer dst, int[] dstStride) {
		Picture pic = ((avcodec.AVFrame) src.get(0)).picture;
		avcodec.AVPicture out = (avcodec.AVPicture) dst.get(0);
		if (pic == null)
			return 0;
		int[] y = pic.getPlaneData(0), u = pic.getPlaneData(1), v = pic.getPlaneData(2);
		int pw = pic.getWidth(), cw = pic.getPlaneWidth(1);
		for (int dy = 0; dy < c.dstH; dy++) {
			int sy = Math.min(dy * c.srcH / c.dstH, pic.getHeight() - 1);
			for (int dx = 0; dx < c.dstW; dx++) {
				int sx = Math.min(dx * c.srcW / c.dstW, pw - 1);
				int l = 298 * (y[sy * pw + sx] - 16) + 128, d = u[(sy >> 1) * cw + (sx >> 1)] - 128, e = v[(sy >> 1) * cw + (sx >> 1)] - 128;
				int o = dy * out.linesize + dx * 3;
				out.data[o] = clip(l + 409 * e);
				out.data[o + 1] = clip(l - 100 * d - 208 * e);
				out.data[o + 2] = clip(l + 516 * d);
			}
		}
		return c.dstH;
	}

	private static byte clip(int x) {
		return (byte) Math.max(0, Math.min(255, x >> 8));
	}
}
