/*
 * Wraps one native library call that turns a byte array into an int array.
 */
package com.gartalix.mirutoru.jni;

public class H264Util {
	static {
		System.loadLibrary("H264Util");
	}

	public native int[] jniconvertByteToColor(byte[] data);
}
