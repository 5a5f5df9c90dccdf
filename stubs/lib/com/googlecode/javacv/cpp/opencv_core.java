// Stand-in replacement for the javacv/javacpp bindings (opencv_core), handing on to jcodec: an
// 8-bit image whose pixel bytes the caller fills through getByteBuffer (4 channels are R G B A).
package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

public class opencv_core {

	public static class IplImage {
		final int width, height, nChannels;
		final byte[] data;

		IplImage(int width, int height, int nChannels) {
			this.width = width;
			this.height = height;
			this.nChannels = nChannels;
			this.data = new byte[width * height * nChannels];
		}

		public static IplImage create(int width, int height, int depth, int channels) {
			return new IplImage(width, height, channels);
		}

		public int width() { return width; }
		public int height() { return height; }
		public int nChannels() { return nChannels; }

		public ByteBuffer getByteBuffer() {
			return ByteBuffer.wrap(data);
		}
	}
}
