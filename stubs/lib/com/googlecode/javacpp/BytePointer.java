// Stand-in replacement for the javacv/javacpp FFmpeg bindings, handing on to jcodec: a byte buffer
// with a movable position. As in javacpp, the constructor takes a copy of the array.
package com.googlecode.javacpp;

import java.nio.ByteBuffer;

public class BytePointer {
	private final byte[] array;
	private int position;

	public BytePointer(byte[] array) {
		this.array = array.clone();
	}

	public BytePointer position(int position) {
		this.position = position;
		return this;
	}

	public BytePointer get(byte[] b) {
		return get(b, 0, b.length);
	}

	public BytePointer get(byte[] b, int off, int len) {
		System.arraycopy(array, position, b, off, len);
		return this;
	}

	/** The bytes from the position to the end, sharing this pointer's memory. */
	public ByteBuffer asByteBuffer() {
		return ByteBuffer.wrap(array, position, array.length - position).slice();
	}
}
