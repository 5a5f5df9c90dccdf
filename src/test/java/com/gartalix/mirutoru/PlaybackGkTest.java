/*
 * Checks search and playback of GK vehicle recordings against a local GkServer that knows vehicle
 * GK001. Before each test the server starts with account admin and password gk123. addGkDevice
 * enters the recorder in the device editor as a user would, and openSearch starts the app, opens
 * the Playback tab and waits for the vehicle list. The search tests compare the listed rows with
 * the server's log of received requests, and the play test follows the player through pictures,
 * the time label, pause, resume and a seek. After each test the player and the server are stopped.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.GkServer;

/** J19 and J20 for the GK vehicle DVR: search and play its recordings through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackGkTest {
	private GkServer gk;
	/**
	 * Set only by the play test; the other tests leave it null.
	 */
	private ActivityController<VacronViewerPlayBack> player;

	@Before
	public void startServer() throws Exception {
		gk = new GkServer(0, 0, 0, "admin", "gk123");
		gk.addVehicle("GK001", "V001");
		gk.start();
	}

	@After
	public void stopAll() {
		AppRun.stop(player);
		gk.stop();
	}

	/** Adds the GK recorder in the editor as a user does: vehicle type, the GK choice and its HTTP port. */
	private void addGkDevice(String password) {
		DeviceInfo editor = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		// Chooses the vehicle type, then the GK option within it, before the fields are filled.
		editor.findViewById(R.id.radioButtonVehicle).performClick();
		editor.findViewById(R.id.rbGKChoice).performClick();
		((TextView) editor.findViewById(R.id.editTextName)).setText("Truck");
		((TextView) editor.findViewById(R.id.editTextIP)).setText("127.0.0.1");
		((TextView) editor.findViewById(R.id.editTextDisplayPort)).setText(String.valueOf(gk.getLookupPort()));
		((TextView) editor.findViewById(R.id.editTextAcc)).setText("admin");
		((TextView) editor.findViewById(R.id.editTextPwd)).setText(password);
		((TextView) editor.findViewById(R.id.etHttpPort)).setText(String.valueOf(gk.getHttpPort()));
		editor.findViewById(R.id.btnsave).performClick();
		// Idling the main looper runs what the save posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app, adds the recorder, opens the Playback tab and waits for its vehicle list. */
	private playBackQuery openSearch(String password) {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		addGkDevice(password);
		playBackQuery search = AppRun.playbackTab(app.get());
		// Waits for the server's first request and for the progress dialog to close; with a wrong
		// password the vehicle wait that follows simply runs out its 1 s.
		AppRun.idleUntil(5000, () -> !gk.getReceived().isEmpty() && search.progdialog == null);
		AppRun.idleUntil(1000, () -> !search.selectVehicleID.equals(""));
		return search;
	}

	@Test
	public void searchListsTheVehiclesRecordingsOfTheWindow() {
		playBackQuery search = openSearch("gk123");
		assertEquals("GK001", ((Spinner) search.findViewById(R.id.spinVehicleID)).getSelectedItem());
		// The arguments are the date, the start hour and minute, and the end hour and minute, here
		// 08:00 to 08:20.
		List<String> rows = AppRun.search(search, "2026-01-15", 8, 0, 8, 20);
		assertEquals("[[Schedule] 08:00:00 ~ 08:09:59 CH 1, [Alarm] 08:10:00 ~ 08:14:59 CH 1]", rows.toString());
		// The server's log shows that the records of GK001 were asked for on the searched day.
		assertTrue(gk.getReceived().toString(), gk.getReceived().contains("records GK001 2026-01-15"));
	}

	@Test
	public void searchClipsRunsToTheWindowAcrossAnHour() {
		playBackQuery search = openSearch("gk123");
		// In the window 08:35 to 09:05, a run crossing the start is cut to 08:35:00, and the end
		// minute is kept whole, so the last row ends at 09:05:59.
		List<String> rows = AppRun.search(search, "2026-01-15", 8, 35, 9, 5);
		assertEquals("[[Schedule] 08:35:00 ~ 08:39:59 CH 1, [Alarm] 08:40:00 ~ 08:44:59 CH 1, [Schedule] 09:00:00 ~ 09:05:59 CH 1]",
				rows.toString());
	}

	@Test
	public void refusedLoginAsksNothingMoreAndListsNoVehicle() {
		playBackQuery search = openSearch("wrong");
		// After a refused login the server logs nothing but the login itself.
		assertEquals("[login admin]", gk.getReceived().toString());
		assertEquals(0, ((Spinner) search.findViewById(R.id.spinVehicleID)).getCount());
	}

	@Test
	public void playShowsPicturesAndTimeAndPausesResumesAndSeeks() throws Exception {
		playBackQuery search = openSearch("gk123");
		AppRun.search(search, "2026-01-15", 8, 0, 8, 20);
		player = AppRun.play(search, 0);
		VacronViewerPlayBack pb = player.get();
		ImageView picture = pb.findViewById(R.id.imageView001);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		TextView status = pb.findViewById(R.id.tvProcessStatus);
		SeekBar seek = pb.findViewById(R.id.seekBar1);

		// pictures, the time label and the progress from the stream's clock
		assertTrue(time.getText() + " " + gk.getReceived(), AppRun.idleUntil(8000, () -> AppRun.shownWidth(picture) > 0
				&& time.getText().toString().compareTo("08:00:02/08:09:59") >= 0));
		// Pictures are shown at the server's full frame width.
		assertEquals(GkServer.WIDTH, AppRun.shownWidth(picture));
		assertEquals("Playing", status.getText().toString());
		assertTrue(gk.getReceived().toString(), gk.getReceived().contains("stream GK001 2026-01-15+08:00:00 1 1"));
		AppRun.picture(pb, "playback-gk");

		// pause stops the stream; resume asks for it again from where it was
		View action = pb.findViewById(R.id.ibtnAction);
		action.performClick();
		assertEquals("Stopped", status.getText().toString());
		// The first 8 characters are the HH:MM:SS position before the slash.
		String paused = time.getText().toString().substring(0, 8);
		// Stream requests before resume, so a new one can be told apart.
		int streams = count(gk.getReceived(), "stream ");
		action.performClick();
		assertTrue(AppRun.idleUntil(5000, () -> count(gk.getReceived(), "stream ") > streams));
		// Resume asks for the stream again from the paused position.
		assertTrue(gk.getReceived().toString(), gk.getReceived().contains("stream GK001 2026-01-15+" + paused + " 1 1"));

		// seek to the middle: a drag on the seek bar
		AppRun.drag(seek, 50, 0);
		// Half of 08:00:00 to 08:09:59 is 299.5 s in, cut to 299 s, so the new stream starts at
		// 08:04:59.
		assertTrue(gk.getReceived().toString(), AppRun.idleUntil(5000,
				() -> gk.getReceived().contains("stream GK001 2026-01-15+08:04:59 1 1")));
		// The label passing 08:05:01 shows that playing went on from the seek point.
		assertTrue(time.getText().toString(), AppRun.idleUntil(5000, () -> time.getText().toString().compareTo("08:05:01") >= 0));
		assertTrue(seek.getProgress() >= 50);
	}

	private static int count(List<String> l, String prefix) {
		// Counts the log entries that start with prefix, so new stream requests can be detected.
		int n = 0;
		for (String s : l)
			if (s.startsWith(prefix))
				n++;
		return n;
	}
}
