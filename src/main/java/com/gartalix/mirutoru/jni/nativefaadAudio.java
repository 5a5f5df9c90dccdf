/*
 * Declares native init, decode and close calls from the faad library, which is loaded when the
 * class initializes.
 */
package com.gartalix.mirutoru.jni;

public class nativefaadAudio
{
	static { System.loadLibrary("faad"); }
	public native int     nativeAACInit(byte[] buffer_init, int size);
	public native byte[]  nativeAACDecode(byte[] buffer, int size);
	public native void    nativeAACClose();
}
