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
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.GkServer;

/** J19 and J20 for the GK vehicle DVR: search and play its recordings through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackGkTest {
	private GkServer gk;
	private ActivityController<VacronViewerPlayBack> player;

	/** Spinners report a selection at layout, as on a phone (Robolectric's default reports it at once). */
	@BeforeClass
	public static void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void defaultSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Before
	public void startServer() throws Exception {
		gk = new GkServer(0, 0, 0, "admin", "gk123");
		gk.addVehicle("GK001", "V001");
		gk.start();
	}

	@After
	public void stopAll() {
		if (player != null)
			player.pause().stop().destroy();
		gk.stop();
	}

	/** Adds the GK recorder in the editor as a user does: vehicle type, the GK choice and its HTTP port. */
	private void addGkDevice(String password) {
		DeviceInfo editor = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		editor.findViewById(R.id.radioButtonVehicle).performClick();
		editor.findViewById(R.id.rbGKChoice).performClick();
		((TextView) editor.findViewById(R.id.editTextName)).setText("Truck");
		((TextView) editor.findViewById(R.id.editTextIP)).setText("127.0.0.1");
		((TextView) editor.findViewById(R.id.editTextDisplayPort)).setText(String.valueOf(gk.getLookupPort()));
		((TextView) editor.findViewById(R.id.editTextAcc)).setText("admin");
		((TextView) editor.findViewById(R.id.editTextPwd)).setText(password);
		((TextView) editor.findViewById(R.id.etHttpPort)).setText(String.valueOf(gk.getHttpPort()));
		editor.findViewById(R.id.btnsave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app, adds the recorder, opens the Playback tab and waits for its vehicle list. */
	private playBackQuery openSearch(String password) {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		addGkDevice(password);
		TabHost tabs = app.get().getTabHost();
		tabs.setCurrentTabByTag("playback");
		ActivityController<Activity> tab = AppRun.startCurrentTab(tabs);
		playBackQuery search = (playBackQuery) tab.get();
		AppRun.idleUntil(5000, () -> !gk.getReceived().isEmpty() && search.progdialog == null);
		AppRun.idleUntil(1000, () -> !search.selectVehicleID.equals(""));
		return search;
	}

	/** Picks the date and the times in their pickers, as a user does, and taps Search. */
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
		AppRun.idleUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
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

	@Test
	public void searchListsTheVehiclesRecordingsOfTheWindow() {
		playBackQuery search = openSearch("gk123");
		assertEquals("GK001", ((Spinner) search.findViewById(R.id.spinVehicleID)).getSelectedItem());
		List<String> rows = search(search, 8, 0, 8, 20);
		assertEquals("[[Schedule] 08:00:00 ~ 08:09:59 CH 1, [Alarm] 08:10:00 ~ 08:14:59 CH 1]", rows.toString());
		assertTrue(gk.getReceived().toString(), gk.getReceived().contains("records GK001 2026-01-15"));
	}

	@Test
	public void searchClipsRunsToTheWindowAcrossAnHour() {
		playBackQuery search = openSearch("gk123");
		List<String> rows = search(search, 8, 35, 9, 5);
		assertEquals("[[Schedule] 08:35:00 ~ 08:39:59 CH 1, [Alarm] 08:40:00 ~ 08:44:59 CH 1, [Schedule] 09:00:00 ~ 09:05:59 CH 1]",
				rows.toString());
	}

	@Test
	public void refusedLoginAsksNothingMoreAndListsNoVehicle() {
		playBackQuery search = openSearch("wrong");
		assertEquals("[login admin]", gk.getReceived().toString());
		assertEquals(0, ((Spinner) search.findViewById(R.id.spinVehicleID)).getCount());
	}

	@Test
	public void playShowsPicturesAndTimeAndPausesResumesAndSeeks() throws Exception {
		playBackQuery search = openSearch("gk123");
		search(search, 8, 0, 8, 20);
		ListView list = search.findViewById(R.id.lvPlayBack);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(VacronViewerPlayBack.class.getName(), intent.getComponent().getClassName());
		player = Robolectric.buildActivity(VacronViewerPlayBack.class, intent).setup();
		VacronViewerPlayBack pb = player.get();
		ImageView picture = pb.findViewById(R.id.imageView001);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		TextView status = pb.findViewById(R.id.tvProcessStatus);
		SeekBar seek = pb.findViewById(R.id.seekBar1);

		// pictures, the time label and the progress from the stream's clock
		assertTrue(time.getText() + " " + gk.getReceived(), AppRun.idleUntil(8000, () -> picture.getDrawable() instanceof BitmapDrawable
				&& time.getText().toString().compareTo("08:00:02/08:09:59") >= 0));
		assertEquals(GkServer.WIDTH, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals("Playing", status.getText().toString());
		assertTrue(gk.getReceived().toString(), gk.getReceived().contains("stream GK001 2026-01-15+08:00:00 1 1"));
		AppRun.picture(pb, "playback-gk");

		// pause stops the stream; resume asks for it again from where it was
		View action = pb.findViewById(R.id.ibtnAction);
		action.performClick();
		assertEquals("Stopped", status.getText().toString());
		String paused = time.getText().toString().substring(0, 8);
		int streams = count(gk.getReceived(), "stream ");
		action.performClick();
		assertTrue(AppRun.idleUntil(5000, () -> count(gk.getReceived(), "stream ") > streams));
		assertTrue(gk.getReceived().toString(), gk.getReceived().contains("stream GK001 2026-01-15+" + paused + " 1 1"));

		// seek to the middle: a drag on the seek bar
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		seek.setProgress(50);
		drag.onStopTrackingTouch(seek);
		assertTrue(gk.getReceived().toString(), AppRun.idleUntil(5000,
				() -> gk.getReceived().contains("stream GK001 2026-01-15+08:04:59 1 1")));
		assertTrue(time.getText().toString(), AppRun.idleUntil(5000, () -> time.getText().toString().compareTo("08:05:01") >= 0));
		assertTrue(seek.getProgress() >= 50);
	}

	private static int count(List<String> l, String prefix) {
		int n = 0;
		for (String s : l)
			if (s.startsWith(prefix))
				n++;
		return n;
	}
}
