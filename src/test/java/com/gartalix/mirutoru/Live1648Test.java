/*
 * Checks that a type 12 device's stream reaches the live pane. Dvr1648Device listens on a free
 * port, AppRun.live opens the live screen on channel item 3, and the test idles up to 8 s until
 * the pane shows a picture 320 pixels wide. tearDown stops the screen before the device.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.Dvr1648Device;

/** J11 for type 12 (1648): the live pane shows the stand-in's H.264 pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Live1648Test {
	private final Dvr1648Device device = new Dvr1648Device("admin", "pw1648");
	private ActivityController<Activity> live;

	@After
	public void tearDown() {
		AppRun.stop(live);
		device.stop();
	}

	@Test
	public void livePaneShowsThePictures() throws Exception {
		// Port 0 lets the system choose a free port, and start returns the port it bound.
		int port = device.start(0);
		live = AppRun.live(R.id.radioButton1648, "d1648", port, "admin", "pw1648", 3);
		ImageView pane = live.get().findViewById(R.id.ivRight);
		boolean shown = AppRun.idleUntil(8000, () -> AppRun.shownWidth(pane) == 320);
		// The picture is saved before the assertion, so it exists even when nothing was shown.
		AppRun.picture(live.get(), "live-1648");
		assertTrue("a picture in the pane", shown);
		assertEquals("1", device.logins.get(0)[2]);
		AppRun.picture(live.get(), "live-1648");
	}
}
