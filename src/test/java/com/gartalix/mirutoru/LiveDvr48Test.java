/*
 * Exercises type 1 devices against two Dvr48Device instances, a legacy one and one answering RTSP,
 * both with the same account. addDevice starts a device on a free port, starts the app only on
 * first use and saves the device through the editor. It then waits for the save-time probe to
 * store IsRtsp in that device's SettingsInfo. openLive picks a channel item and returns the main
 * pane. Every started device is listed, so tearDown stops all of them after the live screen.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ZoomControls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import standin.Dvr48Device;

/**
 * Type 1 (DVR48): J9 the probe on save (legacy device or RTSP device), J11 live pictures over the
 * legacy framed stream and over RTSP, J12 PTZ commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveDvr48Test {
	private final Dvr48Device legacy = new Dvr48Device(false, "admin", "pw48");
	private final Dvr48Device rtsp = new Dvr48Device(true, "admin", "pw48");
	private ActivityController<VacronViewerActivity> app;
	private ActivityController<Activity> live;
	/**
	 * Only devices actually started are listed, so tearDown never stops one a test did not use.
	 */
	private final List<Dvr48Device> started = new ArrayList<Dvr48Device>();

	@After
	public void tearDown() {
		AppRun.stop(live);
		for (Dvr48Device d : started)
			d.stop();
	}

	/** Starts the app and adds a type 1 device at port; waits for the save-time probe's IsRtsp. */
	private String addDevice(String name, Dvr48Device device) throws Exception {
		int port = device.start(0);
		started.add(device);
		// One app instance serves every device a test adds, and the probe test adds two devices to
		// the same app.
		if (app == null)
			app = AppRun.start();
		AppRun.addDevice(R.id.radioButtonDVR48, name, "127.0.0.1", String.valueOf(port), null, "admin", "pw48");
		// SettingsInfo is read by device name. getIsRtsp stays null until the probe has written a
		// result, which is what the wait polls for.
		SettingsInfo info = new SettingsInfo(name);
		AppRun.idleUntil(5000, () -> info.getIsRtsp() != null);
		// Returns null if the probe took longer than 5000 ms, which makes the caller's equals
		// fail.
		return info.getIsRtsp();
	}

	/** Picks channel item of the device in the device list and resumes the live tab's screen. */
	private ImageView openLive(String name, int item) {
		live = AppRun.openLive(app, name, item);
		return live.get().findViewById(R.id.ivRight);
	}

	private static boolean showsPicture(ImageView pane) {
		// Only a picture exactly Dvr48Device.WIDTH wide counts, so a placeholder of another size
		// does not pass. The 10 s limit covers the connection and the first frame.
		return AppRun.idleUntil(10000, () -> AppRun.shownWidth(pane) == Dvr48Device.WIDTH);
	}

	@Test
	public void probeOnSaveTellsTheLegacyDeviceFromTheRtspOne() throws Exception {
		assertEquals("N", addDevice("dvr48", legacy));
		assertEquals("Y", addDevice("avrtsp", rtsp));
		// The RTSP device must have received the probe's capability request with exactly this
		// request line.
		assertTrue(rtsp.requests.contains("POST /cgi-bin/nobody/Capability.cgi HTTP/1.1"));
	}

	@Test
	public void legacyStreamShowsThePictures() throws Exception {
		addDevice("dvr48", legacy);
		ImageView pane = openLive("dvr48", 3);
		boolean shown = showsPicture(pane);
		AppRun.picture(live.get(), "live-dvr48");
		assertTrue("a picture in the pane", shown);
		// the preview asks for the picked channel (Ch 2) as a bit mask
		assertEquals(2, legacy.previews.get(legacy.previews.size() - 1)[0]);
	}

	@Test
	public void rtspStreamShowsThePictures() throws Exception {
		addDevice("avrtsp", rtsp);
		ImageView pane = openLive("avrtsp", 3);
		boolean shown = showsPicture(pane);
		AppRun.picture(live.get(), "live-dvr48-rtsp");
		assertTrue("a picture in the pane", shown);
		// The PLAY URL must name ch2 with any port and an optional trailing slash, and all request
		// lines are printed if none matches.
		assertTrue(rtsp.requests.toString(), rtsp.requests.stream().anyMatch(r -> r.matches("PLAY rtsp://127.0.0.1:\\d+/live/h264/pc/ch2/? RTSP/1.0")));
	}

	@Test
	public void ptzCommandsArrive() throws Exception {
		addDevice("dvr48", legacy);
		openLive("dvr48", 3);
		Activity a = live.get();
		// Opens the PTZ controls before their buttons are pressed.
		a.findViewById(R.id.buttonPTZ).performClick();
		// Auto-pan appears twice so it is toggled on and then off, which gives both codes the wait
		// below counts.
		for (int id : new int[] { R.id.buttonPtzUp, R.id.buttonPtzDown, R.id.buttonPtzLeft, R.id.buttonPtzRight, R.id.toggleButtonPtzAutoPan, R.id.toggleButtonPtzAutoPan })
			a.findViewById(id).performClick();
		for (int id : new int[] { R.id.zoomControlsZoom, R.id.zoomControlsFocus, R.id.zoomControlsIris }) {
			ZoomControls zc = a.findViewById(id);
			// The buttons inside ZoomControls carry the platform ids zoomIn and zoomOut, looked up
			// by name because they are not public constants. That gives six presses over zoom,
			// focus and iris.
			for (String b : new String[] { "zoomIn", "zoomOut" })
				zc.findViewById(Resources.getSystem().getIdentifier(b, "id", "android")).performClick();
		}
		((Spinner) a.findViewById(R.id.spinnerPtzGotoPreset)).setSelection(3);
		// 10 moves with a stop (11) each, auto-pan on (15) and off (16), the preset (17 at point 3)
		AppRun.idleUntil(3000, () -> legacy.ptz.size() >= 23);
		// A set of channel:code strings, with the preset point appended for code 17, ignores order
		// and duplicates. Stops are counted separately because the set keeps 11 only once.
		TreeSet<String> got = new TreeSet<String>();
		int stops = 0;
		for (int[] p : legacy.ptz) {
			got.add(p[0] + ":" + p[1] + (p[1] == 17 ? "@" + p[2] : ""));
			stops += p[1] == 11 ? 1 : 0;
		}
		// 4 arrow presses plus 3 zoom controls times 2 buttons give the 10 stops. With 10 moves, 2
		// auto-pan codes and 1 preset, the wait's 23 follows.
		assertEquals(10, stops);
		// Every entry must be on channel 2, with codes 1 to 10 for the ten distinct moves.
		TreeSet<String> want = new TreeSet<String>(Arrays.asList("2:1", "2:2", "2:3", "2:4", "2:5", "2:6", "2:7", "2:8", "2:9", "2:10", "2:11", "2:15", "2:16", "2:17@3"));
		assertEquals(want, got);
	}
}
