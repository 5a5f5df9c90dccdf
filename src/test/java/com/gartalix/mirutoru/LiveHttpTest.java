/*
 * Checks live video from HTTP devices served by an HttpCamera, reached through the AppRun.Camera
 * rule, which holds the camera and its port. The rule's watch method adds a device of a given type
 * and opens a channel item. Each test checks the picture size in a pane and the path of the app's
 * first request, or the status text when connecting fails. The cloud test drives the app by hand
 * instead of through watch, and stores the opened screen in run.opened.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.HttpCamera;

/** J11 for the HTTP cameras and recorders (types 3, 4, 6, 7, 10, 13 by IP): the stand-in's pictures in the panes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveHttpTest {
	@Rule
	public final AppRun.Camera run = new AppRun.Camera();
	/**
	 * Taken from the rule once, so tests can switch its firmware mode or stop it before watching.
	 */
	private final HttpCamera camera = run.camera;

	private static Bitmap picture(Activity a, int pane) {
		ImageView view = a.findViewById(pane);
		// the pane holds a small placeholder until the first frame is shown
		AppRun.idleUntil(8000, () -> AppRun.shownWidth(view) > 32);
		assertTrue("a picture in the pane", view.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private String firstRequest() {
		List<String> r = camera.requests();
		// Returns an empty string rather than throwing when nothing was requested, so the
		// assertion message stays readable.
		return r.isEmpty() ? "" : r.get(0);
	}

	@Test
	public void ipCameraShowsItsStream() throws Exception {
		VacronViewerLive a = run.watch(R.id.radioButtonIPCamTI, "cam123", 1);
		assertEquals(HttpCamera.Frames.W, picture(a, R.id.ivRight).getWidth());
		// Only the text up to t= is matched, so the query value does not matter.
		assertTrue(firstRequest(), firstRequest().startsWith("GET /ipcam/avccif.m4v?t="));
		AppRun.picture(a, "live-ipcam");
	}

	@Test
	public void nvrShowsTheChannelPicked() throws Exception {
		// Item 3 asks for videocif1 and item 2 for videocif0 in the tests below, so the path
		// number is the item minus 2.
		VacronViewerLive a = run.watch(R.id.radioButtonNVRTI, "cam123", 3);
		assertEquals(HttpCamera.Frames.H, picture(a, R.id.ivRight).getHeight());
		assertTrue(firstRequest(), firstRequest().startsWith("GET /videocif1.m4v?t="));
	}

	@Test
	public void olderNvrIsAskedItsOwnUrlAfterTheNewOneFails() throws Exception {
		camera.setOldFirmware(true);
		VacronViewerLive a = run.watch(R.id.radioButtonNVRTI, "cam123", 2);
		// The old-firmware camera must first receive the videocif0 request, then the video0 URL
		// with this exact query.
		assertEquals(HttpCamera.Frames.W, picture(a, R.id.ivRight).getWidth());
		List<String> r = camera.requests();
		assertTrue(r.toString(), r.get(0).startsWith("GET /videocif0.m4v?t=") && r.contains("GET /video0.m4v?t=1341462333 HTTP/1.1"));
	}

	@Test
	public void dkDvrAllChannelsFillThePanes() throws Exception {
		VacronViewerLive a = run.watch(R.id.radioButtondkdvr, "cam123", 1);
		// picture waits up to 8000 ms on each of the four panes in turn, so this loop can take up
		// to 32 s.
		for (int pane : new int[] {R.id.ivRight, R.id.iv02, R.id.iv03, R.id.imageView11})
			picture(a, pane);
		assertTrue(camera.requests().toString(), camera.requests().toString().contains("GET /videocif8.m4v"));
		AppRun.picture(a, "live-dkdvr-all");
	}

	@Test
	public void pc200ShowsItsStream() throws Exception {
		VacronViewerLive a = run.watch(R.id.radioButtonPC200TI, "cam123", 2);
		assertEquals(HttpCamera.Frames.W, picture(a, R.id.ivRight).getWidth());
		assertTrue(firstRequest(), firstRequest().startsWith("GET /videocif0.m4v?t="));
	}

	@Test
	public void ckRecorderShowsItsStream() throws Exception {
		VacronViewerLive a = run.watch(R.id.radioButtonccHDtv, "cam123", 2);
		assertEquals(HttpCamera.Frames.W, picture(a, R.id.ivRight).getWidth());
		assertTrue(firstRequest(), firstRequest().startsWith("GET /videocif0.m4v?t="));
	}

	@Test
	public void cloudDeviceListsItsCamerasAndShowsThePickedOne() throws Exception {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		AppRun.addDevice(R.id.radioButtonCloud, "cloud", "127.0.0.1", String.valueOf(run.port), null, "admin", "cam123");
		// Tapping the device waits up to 8000 ms for the dialog listing its cameras.
		AlertDialog d = AppRun.tapDevice(AppRun.deviceList(), "cloud", 8000);
		ListAdapter list = d.getListView().getAdapter();
		assertEquals(2, list.getCount());
		// Item 1 must read 001122334466, the value later sent as req_mac.
		assertEquals("001122334466", list.getItem(1).toString());
		AppRun.pick(d, 1);
		run.opened = AppRun.startCurrentTab(app.get().getTabHost());
		ImageView pane = run.opened.get().findViewById(R.id.ivRight);
		assertTrue(AppRun.idleUntil(8000, () -> AppRun.patternChannel(pane) == 1));
		// The picked camera's req_mac is looked for in the second request, not the first.
		assertTrue(camera.requests().toString(), camera.requests().get(1).contains("&req_mac=001122334466"));
	}

	@Test
	public void refusedIpCameraShowsTheConnectionErrorAndRetries() throws Exception {
		// Stopping the camera before watching makes every connection fail from the start.
		camera.stop();
		VacronViewerLive a = run.watch(R.id.radioButtonIPCamTI, "cam123", 1);
		String error = a.getString(R.string.Status_connection_error), again = a.getString(R.string.Status_reconnection);
		// Status text 1 must first show the connection error within 4000 ms, then the reconnection
		// text within another 3000 ms.
		assertTrue(AppRun.idleUntil(4000, () -> error.equals(a.getStatusText(1).getText().toString())));
		assertTrue(AppRun.idleUntil(3000, () -> again.equals(a.getStatusText(1).getText().toString())));
	}

	@Test
	public void wrongPasswordShowsTheAccountErrorAndStops() throws Exception {
		VacronViewerLive a = run.watch(R.id.radioButtonNVRTI, "wrong", 2);
		String error = a.getString(R.string.Status_acc_pwd_error);
		assertTrue(AppRun.idleUntil(5000, () -> error.equals(a.getStatusText(1).getText().toString())));
		// no reconnect (that would come 3 s after a failure); the screen's start may ask twice
		AppRun.idleUntil(1000, () -> false);
		int asked = camera.requests().size();
		// 3500 ms is past the 3 s a reconnect would wait, so an unchanged count shows no retry
		// happened.
		AppRun.idleUntil(3500, () -> false);
		assertEquals(camera.requests().toString(), asked, camera.requests().size());
	}
}
