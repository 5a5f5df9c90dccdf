/*
 * Covers type 8 devices against a LexCardDevice with eight channels that listens on two free
 * ports, which are passed to the editor in the order start returns them. addAndTap starts the
 * device and the app, saves the device and taps it to get the channel dialog. The tests check that
 * dialog, the picture in the pane, the login sent and that pausing the screen ends the stream.
 * tearDown stops the screen before the device.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.LexCardDevice;

/** Type 8 (LexCard): J10 the channel count asked on the command port, J11 the JPEG pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveLexCardTest {
	private final LexCardDevice device = new LexCardDevice("admin", "pwlex", 8);
	private ActivityController<VacronViewerActivity> app;
	private ActivityController<Activity> live;

	@After
	public void tearDown() {
		AppRun.stop(live);
		device.stop();
	}

	private AlertDialog addAndTap() throws Exception {
		// Both ports are 0, so the device binds two free ports.
		int[] ports = device.start(0, 0);
		app = AppRun.start();
		AppRun.addDevice(R.id.radioButtonLEXCard, "lex", "127.0.0.1", String.valueOf(ports[0]), String.valueOf(ports[1]), "admin", "pwlex");
		return AppRun.tapDevice(AppRun.deviceList(), "lex", 5000);
	}

	@Test
	public void channelDialogListsTheCardsEightChannels() throws Exception {
		CharSequence[] items = shadowOf(addAndTap()).getItems();
		// one-all, all, then one row a channel
		assertEquals(10, items.length);
		// Eight channels plus the 2 leading rows give 10 items, and the last one, index 9, ends
		// with 8.
		assertTrue(items[9].toString(), items[9].toString().endsWith("8"));
		// Before any channel is picked, exactly two messages are recorded: the login with account
		// and password, then 102.
		assertEquals("[101^admin^pwlex, 102]", device.received.toString());
	}

	@Test
	public void livePaneShowsTheJpegPictures() throws Exception {
		// Item 3 is channel 2, because items 0 and 1 are the leading rows and item 2 is channel 1.
		AppRun.pick(addAndTap(), 3);
		live = AppRun.startCurrentTab(app.get().getTabHost());
		ImageView pane = live.get().findViewById(R.id.ivRight);
		boolean shown = AppRun.idleUntil(8000, () -> AppRun.shownWidth(pane) == LexCardDevice.WIDTH);
		AppRun.picture(live.get(), "live-lexcard");
		assertTrue("a picture in the pane", shown);
		// the login names the picked channel (Ch 2), 1-based
		assertTrue(device.received.toString(), device.received.contains("101^admin^pwlex^2"));
	}

	@Test
	public void leavingTheLiveScreenEndsTheCardsStream() throws Exception {
		AppRun.pick(addAndTap(), 2);
		live = AppRun.startCurrentTab(app.get().getTabHost());
		ImageView pane = live.get().findViewById(R.id.ivRight);
		assertTrue(AppRun.idleUntil(8000, () -> AppRun.shownWidth(pane) == LexCardDevice.WIDTH));
		// one stream for the pane: the one the screen started before it resumed has ended
		assertTrue("one stream", AppRun.idleUntil(2000, () -> device.streaming.get() == 1));
		// Pausing alone, without stop or destroy, must close the stream, and the counter must drop
		// to 0 within 3000 ms.
		live.pause();
		assertTrue("the stream is closed", AppRun.idleUntil(3000, () -> device.streaming.get() == 0));
	}
}
