// Stand-in replacement for the javacv/javacpp FFmpeg bindings, handing on to jcodec: records
// images as H.264 (jcodec's H264Encoder) into an MP4 file (jcodec's MP4Muxer), one frame every
// 1/frameRate s. Images are scaled to the recorder's size by nearest sample.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.RgbToYuv420p;

public class FFmpegFrameRecorder extends FrameRecorder {
	private final String filename;
	private SeekableByteChannel channel;
	private MP4Muxer muxer;
	private FramesMP4MuxerTrack track;
	private final H264Encoder encoder = new H264Encoder();
	private final List<ByteBuffer> spsList = new ArrayList<ByteBuffer>(), ppsList = new ArrayList<ByteBuffer>();
	private int frameNumber;

	public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight) {
		this.filename = filename;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public void start() throws Exception {
		try {
			// The format set through setFormat is never read, so the output is always MP4 with
			// H.264, whereas javacv's recorder takes its container format from that setting.
			channel = NIOUtils.writableFileChannel(filename);
			muxer = new MP4Muxer(channel, Brand.MP4);
			track = muxer.addTrack(TrackType.VIDEO, 1000);
		} catch (IOException e) {
			throw new Exception("start failed", e);
		}
	}

	public boolean record(IplImage image) throws Exception {
		Picture rgb = Picture.create(imageWidth, imageHeight, ColorSpace.RGB);
		int[] px = rgb.getPlaneData(0);
		ByteBuffer src = image.getByteBuffer();
		for (int y = 0; y < imageHeight; y++)
			for (int x = 0; x < imageWidth; x++)
				for (int k = 0, o = ((y * image.height() / imageHeight) * image.width() + x * image.width() / imageWidth) * image.nChannels(); k < 3; k++)
					px[(y * imageWidth + x) * 3 + k] = src.get(o + k) & 0xff;
		Picture yuv = Picture.create(imageWidth, imageHeight, ColorSpace.YUV420);
		new RgbToYuv420p(0, 0).transform(rgb, yuv);
		ByteBuffer frame = encoder.encodeFrame(yuv, ByteBuffer.allocate(imageWidth * imageHeight * 3 + 1024));
		spsList.clear();
		ppsList.clear();
		H264Utils.wipePS(frame, spsList, ppsList);
		H264Utils.encodeMOVPacket(frame);
		long duration = Math.round(1000 / frameRate);
		try {
			track.addFrame(new MP4Packet(frame, frameNumber * duration, 1000, duration, frameNumber, true, null, frameNumber * duration, 0));
		} catch (IOException e) {
			throw new Exception("record failed", e);
		}
		frameNumber++;
		return true;
	}

	public void stop() throws Exception {
		try {
			if (frameNumber > 0) {
				track.addSampleEntry(H264Utils.createMOVSampleEntry(spsList, ppsList, 4));
				muxer.writeHeader();
			}
			channel.close();
		} catch (IOException e) {
			throw new Exception("stop failed", e);
		}
	}

	/**
	 * This does nothing, because stop has already closed the file, unlike javacv, whose release
	 * frees the recorder's native resources.
	 */
	public void release() throws Exception {
	}
}
