package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.HttpCamera;

/** J19 and J20 for the HTTP recorders (NVR "STOR" types 4, 10, 13 by IP) and the IP camera (type 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackHttpTest {
	private final HttpCamera camera = new HttpCamera(0, "admin", "cam123");
	private ActivityController<VacronViewerPlayBack> player;
	private int port;

	@Before
	public void startCamera() throws Exception {
		// spinners report a selection after layout, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		port = camera.start();
	}

	@After
	public void tearDown() {
		if (player != null)
			player.pause().stop().destroy();
		camera.stop();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Starts the app, adds the device and opens the Playback tab. */
	private playBackQuery openSearch(int radio) {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		AppRun.addDevice(radio, "rec", "127.0.0.1", String.valueOf(port), null, "admin", "cam123");
		TabHost tabs = app.get().getTabHost();
		tabs.setCurrentTabByTag("playback");
		ActivityController<Activity> tab = AppRun.startCurrentTab(tabs);
		AppRun.idleUntil(300, () -> false);
		return (playBackQuery) tab.get();
	}

	/** Picks the date and times in their pickers, taps Search and returns the rows' texts. */
	private List<String> search(playBackQuery search, int startH, int startM, int endH, int endM) {
		search.findViewById(R.id.btnDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2026, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickTime(search, R.id.btnTimeStart, startH, startM);
		pickTime(search, R.id.btnTimeEnd, endH, endM);
		search.findViewById(R.id.btnPlay).performClick();
		ListView list = search.findViewById(R.id.lvPlayBack);
		AppRun.idleUntil(8000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			AppRun.texts(list.getAdapter().getView(i, null, list), texts);
			rows.add(String.join(" ", texts));
		}
		return rows;
	}

	private static void pickTime(Activity a, int button, int h, int m) {
		a.findViewById(button).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(h, m);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row i and starts the player it asks for. */
	private VacronViewerPlayBack play(playBackQuery search, int i) {
		ListView list = search.findViewById(R.id.lvPlayBack);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(VacronViewerPlayBack.class.getName(), intent.getComponent().getClassName());
		player = Robolectric.buildActivity(VacronViewerPlayBack.class, intent).setup();
		return player.get();
	}

	private static boolean shows(Activity a, int id) {
		ImageView v = a.findViewById(id);
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == HttpCamera.Frames.W;
	}

	/** Chooses the 4 or 9 pane mode and the group of channels. */
	private static void group(playBackQuery search, int mode, int group) {
		Spinner windows = search.findViewById(R.id.spinWindowsChoice);
		windows.setSelection(mode);
		AppRun.idleUntil(300, () -> false);
		Spinner channels = search.findViewById(R.id.spinChannel);
		channels.setSelection(group);
		AppRun.idleUntil(300, () -> false);
	}

	@Test
	public void nvrSearchListsTheRecordedRunsHourByHour() {
		playBackQuery search = openSearch(R.id.radioButtonNVRTI);
		// the app asks whole hours from the start's hour; the last one up to the end minute
		List<String> rows = search(search, 10, 30, 11, 10);
		assertEquals("[[Schedule] 10:00:00 ~ 10:44:59 CH 1, [Alarm] 10:45:00 ~ 10:49:59 CH 1, [Motion] 10:50:00 ~ 10:54:59 CH 1, "
				+ "[Schedule] 11:00:00 ~ 11:10:59 CH 1]", rows.toString());
		assertEquals("[3, 10 ch=0 2026-01-15+10:00:00 2026-01-15+10:59:59, 10 ch=0 2026-01-15+11:00:00 2026-01-15+11:10:59]",
				camera.storage().commands().toString());
	}

	@Test
	public void nvrPlayShowsPicturesAndTimePausesResumesAndSeeks() throws Exception {
		playBackQuery search = openSearch(R.id.radioButtonccHDtv);
		search(search, 10, 0, 10, 40);
		VacronViewerPlayBack pb = play(search, 0);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		TextView status = pb.findViewById(R.id.tvProcessStatus);
		assertTrue(time.getText().toString(), AppRun.idleUntil(8000, () -> shows(pb, R.id.imageView001)
				&& time.getText().toString().compareTo("10:00:02/10:40:59") >= 0));
		assertEquals("Playing", status.getText().toString());
		assertTrue(camera.storage().commands().toString(), camera.storage().commands().contains("7 ch=0 2026-01-15+10:00:00 2026-01-15+10:40:59"));
		AppRun.picture(pb, "playback-nvr");

		// pause holds the time; play asks the index again from there
		pb.findViewById(R.id.ibtnAction).performClick();
		AppRun.idleUntil(700, () -> false);
		String paused = time.getText().toString().substring(0, 8);
		AppRun.idleUntil(700, () -> false);
		assertEquals(paused, time.getText().toString().substring(0, 8));
		pb.findViewById(R.id.ibtnAction).performClick();
		assertTrue(camera.storage().commands().toString(), AppRun.idleUntil(5000,
				() -> camera.storage().commands().contains("7 ch=0 2026-01-15+" + paused + " 2026-01-15+10:40:59")));
		assertTrue(AppRun.idleUntil(5000, () -> time.getText().toString().substring(0, 8).compareTo(paused) > 0));

		// a drag on the seek bar to the middle plays from there
		SeekBar seek = pb.findViewById(R.id.seekBar1);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		seek.setProgress(50);
		drag.onStopTrackingTouch(seek);
		assertTrue(camera.storage().commands().toString(), AppRun.idleUntil(5000,
				() -> camera.storage().commands().contains("7 ch=0 2026-01-15+10:20:29 2026-01-15+10:40:59")));
		assertTrue(time.getText().toString(), AppRun.idleUntil(5000, () -> time.getText().toString().compareTo("10:20:30") >= 0));
	}

	@Test
	public void fourPaneGroupSearchAndPlay() throws Exception {
		playBackQuery search = openSearch(R.id.radioButtondkdvr);
		group(search, 1, 1);
		// the group CH5 ~ CH8 is searched on its first channel, all hours' types as "RH"
		assertEquals("[[Schedule] 10:00:00 ~ 10:20:59 5 ~ 8]", search(search, 10, 0, 10, 20).toString());
		assertEquals("10 ch=4 2026-01-15+10:00:00 2026-01-15+10:20:59", camera.storage().commands().get(1));
		VacronViewerPlayBack pb = play(search, 0);
		assertTrue(AppRun.idleUntil(10000, () -> shows(pb, R.id.iv01) && shows(pb, R.id.iv02) && shows(pb, R.id.iv03) && shows(pb, R.id.iv04)));
		AppRun.picture(pb, "playback-nvr-4");
	}

	@Test
	public void gridTakesItsTimeFromTheChannelThatRecorded() throws Exception {
		camera.storage().setCameras(1);
		playBackQuery search = openSearch(R.id.radioButtonNVRTI);
		group(search, 1, 0);
		assertEquals("[[Schedule] 10:00:00 ~ 10:20:59 1 ~ 4]", search(search, 10, 0, 10, 20).toString());
		VacronViewerPlayBack pb = play(search, 0);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		assertTrue(time.getText().toString(), AppRun.idleUntil(8000, () -> shows(pb, R.id.iv01)
				&& time.getText().toString().compareTo("10:00:02/10:20:59") >= 0));
	}

	@Test
	public void ninePaneGroupSearchAndPlay() throws Exception {
		playBackQuery search = openSearch(R.id.radioButtonNVRTI);
		group(search, 2, 0);
		search(search, 10, 0, 10, 20);
		VacronViewerPlayBack pb = play(search, 0);
		assertTrue(AppRun.idleUntil(10000, () -> shows(pb, R.id.iv21) && shows(pb, R.id.iv25) && shows(pb, R.id.iv29)));
		AppRun.picture(pb, "playback-nvr-9");
	}

	@Test
	public void ipCameraSearchAndPlay() throws Exception {
		playBackQuery search = openSearch(R.id.radioButtonIPCamTI);
		// quarter-hour files in UTC, shown in the camera's zone
		List<String> rows = search(search, 10, 20, 10, 50);
		assertEquals("[[Motion] 10:15:00 ~ 10:29:59 CH 1, [Alarm] 10:30:00 ~ 10:44:59 CH 1, [Alarm] 10:45:00 ~ 10:59:59 CH 1]", rows.toString());
		VacronViewerPlayBack pb = play(search, 1);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		assertTrue(time.getText().toString(), AppRun.idleUntil(8000, () -> shows(pb, R.id.imageView001)
				&& time.getText().toString().compareTo("10:30:01") >= 0));
		assertTrue(camera.requests().toString(), camera.requests().toString().contains("GET /playback.cgi?id=202601151030&starttime=2026-01-15T10:30:00Z"));
		AppRun.picture(pb, "playback-ipcam");
	}
}
