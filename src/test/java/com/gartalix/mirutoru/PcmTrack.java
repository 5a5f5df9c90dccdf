package com.gartalix.mirutoru;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AudioTrack as the host plays it, for the tests (@Config(shadows = PcmTrack.class)): keeps the 16-bit
 * samples the app writes (as shorts, or as bytes little-endian), one array a write, with the track's rate.
 */
@Implements(AudioTrack.class)
public class PcmTrack extends ShadowAudioTrack {
	static final List<short[]> written = Collections.synchronizedList(new ArrayList<short[]>());
	private static final List<Integer> rates = new ArrayList<Integer>();
	@RealObject
	AudioTrack track;

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		keep(Arrays.copyOfRange(data, offset, offset + size));
		return size;
	}

	@Implementation
	protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
		short[] pcm = new short[size / 2];
		ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
		keep(pcm);
		return size;
	}

	private void keep(short[] pcm) {
		synchronized (written) {
			written.add(pcm);
			rates.add(track.getSampleRate());
		}
	}

	/** The samples written so far to tracks of this rate (0: to any track), in order. */
	static short[] samples(int rate) {
		synchronized (written) {
			int n = 0;
			for (int i = 0; i < written.size(); i++)
				n += rate == 0 || rates.get(i) == rate ? written.get(i).length : 0;
			short[] all = new short[n];
			n = 0;
			for (int i = 0; i < written.size(); i++)
				if (rate == 0 || rates.get(i) == rate) {
					System.arraycopy(written.get(i), 0, all, n, written.get(i).length);
					n += written.get(i).length;
				}
			return all;
		}
	}

	static void clear() {
		synchronized (written) {
			written.clear();
			rates.clear();
		}
	}
}
