// Stand-in replacement for the javacv/javacpp FFmpeg bindings, handing on to jcodec: the base of
// FFmpegFrameRecorder, with its settings and its exception type.
package com.googlecode.javacv;

public abstract class FrameRecorder {
	protected int imageWidth, imageHeight;
	protected String format;
	protected double frameRate = 30;

	public void setFormat(String format) { this.format = format; }
	public void setFrameRate(double frameRate) { this.frameRate = frameRate; }

	public static class Exception extends java.lang.Exception {
		public Exception(String message, Throwable cause) { super(message, cause); }
	}
}
