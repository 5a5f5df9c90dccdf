package com.gartalix.mirutoru;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.HttpCamera;

/** J15 for the recorders' HTTP audio (G.711 u-law with its bitrate line): the tone reaches the AudioTrack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PcmTrack.class)
public class AudioHttpTest {
	private final HttpCamera camera = new HttpCamera(0, "admin", "cam123");
	private ActivityController<Activity> live;

	@After
	public void tearDown() {
		AppRun.stop(live);
		camera.stop();
	}

	@Test
	public void nvrAudioPlaysTheDevicesTone() throws Exception {
		int port = camera.start();
		PcmTrack.clear();
		// the editor with its audio switch on, as a user adds a recorder to listen to
		live = AppRun.live(R.id.radioButtonNVRTI, "nvr", port, "admin", "cam123", 2, R.id.toggleButtonOpenAudio);
		live.get().findViewById(R.id.ivRight).performClick();

		assertTrue("audio played " + camera.requests() + " " + camera.audioParts(), AppRun.idleUntil(8000, () -> PcmTrack.samples(8000).length >= 8000));
		short[] pcm = PcmTrack.samples(8000);
		// 16-bit samples at 8000/s: a 1 kHz tone crosses zero 2000 times a second
		int crossings = 0;
		for (int i = 1; i < 8000; i++)
			if ((pcm[i - 1] < 0) != (pcm[i] < 0))
				crossings++;
		assertTrue("zero crossings: " + crossings, Math.abs(crossings - 2000) <= 40);
	}
}
