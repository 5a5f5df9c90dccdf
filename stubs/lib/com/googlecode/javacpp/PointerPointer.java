// Stand-in replacement for the javacv/javacpp FFmpeg bindings, handing on to jcodec: an array of
// the structures (AVFrame, AVPicture) that sws_scale reads and writes.
package com.googlecode.javacpp;

public class PointerPointer {
	private final Object[] array;

	public PointerPointer(Object... array) {
		this.array = array;
	}

	public Object get(int i) {
		return array[i];
	}
}
