// Stand-in replacement for the javacv/javacpp FFmpeg bindings (libavutil), handing on to jcodec:
// pixel format numbers and av_free (the garbage collector frees the structures).
package com.googlecode.javacv.cpp;

public class avutil {
	public static final int PIX_FMT_RGB24 = 2;

	public static void av_free(Object p) {
	}
}
