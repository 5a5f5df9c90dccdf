/*
 * Checks Playback search and play for the HTTP recorders and the IP camera against an HttpCamera
 * supplied by the AppRun.Camera rule, which also gives the port on which the device is added. Each
 * test starts the app, adds the device with account admin, opens the Playback tab, may pick the
 * pane mode and channel group, then searches a window and plays a row. The checks read the rows,
 * the storage command log or the camera's HTTP requests, the time label, and whether a pane shows
 * a picture at the camera's frame width. play keeps the player controller on the rule in
 * run.opened.
 */
package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.HttpCamera;

/** J19 and J20 for the HTTP recorders (NVR "STOR" types 4, 10, 13 by IP) and the IP camera (type 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackHttpTest {
	@Rule
	public final AppRun.Camera run = new AppRun.Camera();
	/**
	 * Taken from the rule, so the tests talk to the same server the rule set up.
	 */
	private final HttpCamera camera = run.camera;

	/** Starts the app, adds the device and opens the Playback tab. */
	private playBackQuery openSearch(int radio) {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		AppRun.addDevice(radio, "rec", "127.0.0.1", String.valueOf(run.port), null, "admin", "cam123");
		return AppRun.playbackTab(app.get());
	}

	/** Taps row i and starts the player it asks for. */
	private VacronViewerPlayBack play(playBackQuery search, int i) {
		run.opened = AppRun.play(search, i);
		return (VacronViewerPlayBack) run.opened.get();
	}

	private static boolean shows(Activity a, int id) {
		// A pane counts as showing video when its picture is as wide as the camera's frames.
		return AppRun.shownWidth(a.findViewById(id)) == HttpCamera.Frames.W;
	}

	/** Chooses the 4 or 9 pane mode and the group of channels. */
	private static void group(playBackQuery search, int mode, int group) {
		Spinner windows = search.findViewById(R.id.spinWindowsChoice);
		windows.setSelection(mode);
		// Short waits let the mode change settle before the group is set, and the group before
		// anything that follows.
		AppRun.idleUntil(300, () -> false);
		Spinner channels = search.findViewById(R.id.spinChannel);
		channels.setSelection(group);
		AppRun.idleUntil(300, () -> false);
	}

	@Test
	public void nvrSearchListsTheRecordedRunsHourByHour() {
		playBackQuery search = openSearch(R.id.radioButtonNVRTI);
		// the app asks whole hours from the start's hour; the last one up to the end minute
		List<String> rows = AppRun.search(search, "2026-01-15", 10, 30, 11, 10);
		// Rows start at 10:00:00 although the window opens at 10:30, because the first hour is
		// asked for whole.
		assertEquals("[[Schedule] 10:00:00 ~ 10:44:59 CH 1, [Alarm] 10:45:00 ~ 10:49:59 CH 1, [Motion] 10:50:00 ~ 10:54:59 CH 1, "
				+ "[Schedule] 11:00:00 ~ 11:10:59 CH 1]", rows.toString());
		// The storage log holds one command, then one index request per hour: the first covers all
		// of hour 10 and the last runs up to 11:10:59.
		assertEquals("[3, 10 ch=0 2026-01-15+10:00:00 2026-01-15+10:59:59, 10 ch=0 2026-01-15+11:00:00 2026-01-15+11:10:59]",
				camera.storage().commands().toString());
	}

	@Test
	public void nvrPlayShowsPicturesAndTimePausesResumesAndSeeks() throws Exception {
		playBackQuery search = openSearch(R.id.radioButtonccHDtv);
		AppRun.search(search, "2026-01-15", 10, 0, 10, 40);
		VacronViewerPlayBack pb = play(search, 0);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		TextView status = pb.findViewById(R.id.tvProcessStatus);
		assertTrue(time.getText().toString(), AppRun.idleUntil(8000, () -> shows(pb, R.id.imageView001)
				&& time.getText().toString().compareTo("10:00:02/10:40:59") >= 0));
		assertEquals("Playing", status.getText().toString());
		// Play asks for the index from the row's start to its end.
		assertTrue(camera.storage().commands().toString(), camera.storage().commands().contains("7 ch=0 2026-01-15+10:00:00 2026-01-15+10:40:59"));
		AppRun.picture(pb, "playback-nvr");

		// pause holds the time; play asks the index again from there
		pb.findViewById(R.id.ibtnAction).performClick();
		AppRun.idleUntil(700, () -> false);
		String paused = time.getText().toString().substring(0, 8);
		AppRun.idleUntil(700, () -> false);
		// Two 700 ms waits with the same time prove that the label holds while paused.
		assertEquals(paused, time.getText().toString().substring(0, 8));
		pb.findViewById(R.id.ibtnAction).performClick();
		// Play again asks from the paused time to the row's end.
		assertTrue(camera.storage().commands().toString(), AppRun.idleUntil(5000,
				() -> camera.storage().commands().contains("7 ch=0 2026-01-15+" + paused + " 2026-01-15+10:40:59")));
		assertTrue(AppRun.idleUntil(5000, () -> time.getText().toString().substring(0, 8).compareTo(paused) > 0));

		// a drag on the seek bar to the middle plays from there
		AppRun.drag(pb.findViewById(R.id.seekBar1), 50, 0);
		// The row 10:00:00 to 10:40:59 spans 2459 s; half of that is 1229.5, cut to 1229 s, which
		// gives 10:20:29.
		assertTrue(camera.storage().commands().toString(), AppRun.idleUntil(5000,
				() -> camera.storage().commands().contains("7 ch=0 2026-01-15+10:20:29 2026-01-15+10:40:59")));
		assertTrue(time.getText().toString(), AppRun.idleUntil(5000, () -> time.getText().toString().compareTo("10:20:30") >= 0));
	}

	@Test
	public void fourPaneGroupSearchAndPlay() throws Exception {
		playBackQuery search = openSearch(R.id.radioButtondkdvr);
		// Mode 1 is four panes, and group 1 is CH5 to CH8.
		group(search, 1, 1);
		// the group CH5 ~ CH8 is searched on its first channel, all hours' types as "RH"
		assertEquals("[[Schedule] 10:00:00 ~ 10:20:59 5 ~ 8]", AppRun.search(search, "2026-01-15", 10, 0, 10, 20).toString());
		// Group 1 with four channels per group starts at zero-based channel 4, hence ch=4; entry 0
		// of the log is the command sent before the search.
		assertEquals("10 ch=4 2026-01-15+10:00:00 2026-01-15+10:20:59", camera.storage().commands().get(1));
		VacronViewerPlayBack pb = play(search, 0);
		assertTrue(AppRun.idleUntil(10000, () -> shows(pb, R.id.iv01) && shows(pb, R.id.iv02) && shows(pb, R.id.iv03) && shows(pb, R.id.iv04)));
		AppRun.picture(pb, "playback-nvr-4");
		// a double tap enlarges pane 1 over the others; after a pause, another brings the four back
		android.view.View one = pb.findViewById(R.id.iv01), two = pb.findViewById(R.id.iv02);
		// Two quick clicks make a double tap, which sets pane 2's width to 0.
		one.performClick();
		one.performClick();
		assertEquals(0, two.getLayoutParams().width);
		// The 600 ms pause keeps the next pair of clicks apart from the first.
		Thread.sleep(600);
		one.performClick();
		one.performClick();
		assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, two.getLayoutParams().width);
	}

	@Test
	public void gridTakesItsTimeFromTheChannelThatRecorded() throws Exception {
		// The storage is set to one camera, yet the grid's time label still has to advance.
		camera.storage().setCameras(1);
		playBackQuery search = openSearch(R.id.radioButtonNVRTI);
		group(search, 1, 0);
		assertEquals("[[Schedule] 10:00:00 ~ 10:20:59 1 ~ 4]", AppRun.search(search, "2026-01-15", 10, 0, 10, 20).toString());
		VacronViewerPlayBack pb = play(search, 0);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		assertTrue(time.getText().toString(), AppRun.idleUntil(8000, () -> shows(pb, R.id.iv01)
				&& time.getText().toString().compareTo("10:00:02/10:20:59") >= 0));
	}

	@Test
	public void ninePaneGroupSearchAndPlay() throws Exception {
		playBackQuery search = openSearch(R.id.radioButtonNVRTI);
		// Mode 2 is nine panes.
		group(search, 2, 0);
		AppRun.search(search, "2026-01-15", 10, 0, 10, 20);
		VacronViewerPlayBack pb = play(search, 0);
		// Checks the first, middle and last of the nine panes.
		assertTrue(AppRun.idleUntil(10000, () -> shows(pb, R.id.iv21) && shows(pb, R.id.iv25) && shows(pb, R.id.iv29)));
		AppRun.picture(pb, "playback-nvr-9");
	}

	@Test
	public void ipCameraSearchAndPlay() throws Exception {
		playBackQuery search = openSearch(R.id.radioButtonIPCamTI);
		// quarter-hour files in UTC, shown in the camera's zone; "Event" leaves out the normal one at 10:00
		Spinner type = search.findViewById(R.id.spinRecordType);
		// Position 1 of the record-type spinner is Event.
		assertEquals("Event", type.getItemAtPosition(1));
		type.setSelection(1);
		List<String> rows = AppRun.search(search, "2026-01-15", 10, 0, 10, 50);
		assertEquals("[[Motion] 10:15:00 ~ 10:29:59 CH 1, [Alarm] 10:30:00 ~ 10:44:59 CH 1, [Alarm] 10:45:00 ~ 10:59:59 CH 1]", rows.toString());
		// Row 1 is the alarm run at 10:30.
		VacronViewerPlayBack pb = play(search, 1);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		assertTrue(time.getText().toString(), AppRun.idleUntil(8000, () -> shows(pb, R.id.imageView001)
				&& time.getText().toString().compareTo("10:30:01") >= 0));
		// The camera's request log shows the playback request for the chosen file and start time.
		assertTrue(camera.requests().toString(), camera.requests().toString().contains("GET /playback.cgi?id=202601151030&starttime=2026-01-15T10:30:00Z"));
		AppRun.picture(pb, "playback-ipcam");
	}
}
