package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
		if (live != null)
			live.pause().stop().destroy();
		device.stop();
	}

	@Test
	public void livePaneShowsThePictures() throws Exception {
		int port = device.start(0);
		ActivityController<VacronViewerActivity> app = AppRun.start();
		AppRun.addDevice(R.id.radioButton1648, "d1648", "127.0.0.1", String.valueOf(port), null, "admin", "pw1648");
		AppRun.pick(AppRun.tapDevice(AppRun.deviceList(), "d1648", 5000), 3);
		live = AppRun.startCurrentTab(app.get().getTabHost());
		ImageView pane = live.get().findViewById(R.id.ivRight);
		boolean shown = AppRun.idleUntil(8000, () -> pane.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pane.getDrawable()).getBitmap().getWidth() == 320);
		AppRun.picture(live.get(), "live-1648");
		assertTrue("a picture in the pane", shown);
		assertEquals("1", device.logins.get(0)[2]);
		AppRun.picture(live.get(), "live-1648");
	}
}
