package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

import standin.HttpCamera;

/** J15 for the recorders' HTTP audio (G.711 u-law with its bitrate line): the tone reaches the AudioTrack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioHttpTest.PcmAudioTrack.class)
public class AudioHttpTest {
	private final HttpCamera camera = new HttpCamera(0, "admin", "cam123");
	private ActivityController<Activity> live;

	/** The host's AudioTrack, keeping also the 16-bit samples written as shorts (8000/s tracks only). */
	@Implements(AudioTrack.class)
	public static class PcmAudioTrack extends ShadowAudioTrack {
		static final ByteArrayOutputStream played = new ByteArrayOutputStream();
		@RealObject
		AudioTrack track;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			synchronized (played) {
				if (track.getSampleRate() == 8000)
					for (int i = offset; i < offset + size; i++) {
						played.write(data[i] & 0xff);
						played.write(data[i] >> 8 & 0xff);
					}
			}
			return size;
		}
	}

	@After
	public void tearDown() {
		if (live != null)
			live.pause().stop().destroy();
		camera.stop();
	}

	@Test
	public void nvrAudioPlaysTheDevicesTone() throws Exception {
		int port = camera.start();
		PcmAudioTrack.played.reset();
		ActivityController<VacronViewerActivity> app = AppRun.start();
		// the editor with its audio switch on, as a user adds a recorder to listen to
		DeviceInfo editor = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		editor.findViewById(R.id.radioButtonNVRTI).performClick();
		((TextView) editor.findViewById(R.id.editTextName)).setText("nvr");
		((TextView) editor.findViewById(R.id.editTextIP)).setText("127.0.0.1");
		((TextView) editor.findViewById(R.id.editTextDisplayPort)).setText(String.valueOf(port));
		((TextView) editor.findViewById(R.id.editTextAcc)).setText("admin");
		((TextView) editor.findViewById(R.id.editTextPwd)).setText("cam123");
		editor.findViewById(R.id.toggleButtonOpenAudio).performClick();
		editor.findViewById(R.id.btnsave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AppRun.pick(AppRun.tapDevice(AppRun.deviceList(), "nvr", 5000), 2);
		live = AppRun.startCurrentTab(app.get().getTabHost());
		live.get().findViewById(R.id.ivRight).performClick();

		ByteArrayOutputStream played = PcmAudioTrack.played;
		assertTrue("audio played " + camera.requests() + " " + camera.audioParts(), AppRun.idleUntil(8000, () -> played.size() >= 16000));
		byte[] pcm;
		synchronized (played) {
			pcm = played.toByteArray();
		}
		// 16-bit samples at 8000/s: a 1 kHz tone crosses zero 2000 times a second
		int crossings = 0;
		for (int i = 2; i + 1 < 16000 && i + 1 < pcm.length; i += 2) {
			short a = (short) ((pcm[i - 2] & 0xff) | pcm[i - 1] << 8), b = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
			if ((a < 0) != (b < 0))
				crossings++;
		}
		assertTrue("zero crossings: " + crossings, Math.abs(crossings - 2000) <= 40);
	}
}
