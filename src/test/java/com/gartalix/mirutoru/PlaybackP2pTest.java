/*
 * Checks Playback by UID for the NVR type. A local CloudServer maps the name nvrpb to a TutkDevice
 * UID, and the device's connection mapping reaches the app through the tutk.devices system
 * property. Setup starts both before each test; teardown stops them and clears the property.
 * Searches run on yesterday's date, and the tests compare the listed rows and the device's
 * received ioctrl log for index requests, record playback, pause and resume.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.List;

import standin.CloudServer;
import standin.TutkDevice;

/** J19 and J20 by UID (P2P) for the NVR (type 4): the search and the player over the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackP2pTest {
	/**
	 * The searched day, taken relative to today's date, so the expected strings are built from it.
	 */
	private final LocalDate day = LocalDate.now().minusDays(1);
	private CloudServer cloud;
	private TutkDevice device;
	private ActivityController<VacronViewerPlayBack> player;

	@Before
	public void startStandIns() throws Exception {
		cloud = new CloudServer(80);
		cloud.start();
		device = new TutkDevice("TUTKNVRPBUID001", "admin", "pwnvr", false);
		device.start(0);
		cloud.putDeviceUid("nvrpb", "TUTKNVRPBUID001");
		// The mapping goes to the app through a JVM-wide property, which stopAll clears so it does
		// not carry into other tests.
		System.setProperty("tutk.devices", device.mapping());
	}

	@After
	public void stopAll() {
		AppRun.stop(player);
		device.stop();
		cloud.stop();
		System.clearProperty("tutk.devices");
	}

	/** Starts the app, adds the NVR in UID mode and opens the Playback tab. */
	private playBackQuery openSearch() {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		// Uses LiveP2pTest's helper to add the NVR by the name nvrpb instead of an address.
		LiveP2pTest.addUidDevice(R.id.radioButtonNVRTI, "nvr", "nvrpb", "admin", "pwnvr");
		return AppRun.playbackTab(app.get());
	}

	@Test
	public void searchListsTheRecordingsOfTheRangeHourByHour() {
		// Searches the window 10:15 to 11:25.
		List<String> rows = AppRun.search(openSearch(), day.toString(), 10, 15, 11, 25);
		// the first hour is asked from its start, the last one to the end time
		assertEquals("[[Schedule] 10:00:00 ~ 10:19:59 CH 1, [Motion] 10:20:00 ~ 10:29:59 CH 1, [Manual] 10:45:00 ~ 10:59:59 CH 1,"
				+ " [Schedule] 11:00:00 ~ 11:19:59 CH 1, [Motion] 11:20:00 ~ 11:25:59 CH 1]", rows.toString());
		// The last hour's index request ends at 11:25:59 because the end minute is kept whole.
		assertTrue(device.received.toString(), device.received.contains("ioctrl main index ch 0 " + day + "+11:00:00 " + day + "+11:25:59"));
	}

	@Test
	public void searchForOneRecordTypeListsOnlyItsRuns() {
		playBackQuery search = openSearch();
		((Spinner) search.findViewById(R.id.spinRecordType)).setSelection(3);	// M
		// Whole hours 10 and 11, so only the Motion runs remain, one in each hour.
		List<String> rows = AppRun.search(search, day.toString(), 10, 0, 11, 59);
		assertEquals("[[Motion] 10:20:00 ~ 10:29:59 CH 1, [Motion] 11:20:00 ~ 11:29:59 CH 1]", rows.toString());
	}

	@Test
	public void playShowsThePicturesFromTheRowsStartPausesAndResumes() throws Exception {
		playBackQuery search = openSearch();
		AppRun.search(search, day.toString(), 10, 0, 10, 59);
		player = AppRun.play(search, 0);
		VacronViewerPlayBack pb = player.get();
		ImageView picture = pb.findViewById(R.id.imageView001);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		// Waits for full-width pictures and a time at or past 10:00:01.
		assertTrue(time.getText().toString(), AppRun.idleUntil(10000, () -> AppRun.shownWidth(picture) == TutkDevice.WIDTH
				&& time.getText().toString().compareTo("10:00:01") >= 0));
		// Playback asked for the record from the row's start.
		assertTrue(device.received.toString(), device.received.contains("ioctrl record ch 0 cmd 9999 " + day + "+10:00:00"));
		AppRun.picture(pb, "playback-p2p");
		// pause stops the record's stream; resume asks for it again from where it was
		View action = pb.findViewById(R.id.ibtnAction);
		action.performClick();
		// A pause shows up as a cmd 1 request for the channel.
		assertTrue(device.received.toString(), AppRun.idleUntil(3000, () -> device.received.toString().contains("ioctrl record ch 0 cmd 1 ")));
		// The first 8 characters are the paused HH:MM:SS position.
		String paused = time.getText().toString().substring(0, 8);
		action.performClick();
		// Resume asks for cmd 9999 from the paused position.
		assertTrue(device.received.toString(), AppRun.idleUntil(8000,
				() -> device.received.contains("ioctrl record ch 0 cmd 9999 " + day + "+" + paused)));
	}
}
