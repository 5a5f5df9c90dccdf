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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;
import standin.TutkDevice;

/** J19 and J20 by UID (P2P) for the NVR (type 4): the search and the player over the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackP2pTest {
	private final LocalDate day = LocalDate.now().minusDays(1);
	private CloudServer cloud;
	private TutkDevice device;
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
	public void startStandIns() throws Exception {
		cloud = new CloudServer(80);
		cloud.start();
		device = new TutkDevice("TUTKNVRPBUID001", "admin", "pwnvr", false);
		device.start(0);
		cloud.putDeviceUid("nvrpb", "TUTKNVRPBUID001");
		System.setProperty("tutk.devices", device.mapping());
	}

	@After
	public void stopAll() {
		if (player != null)
			player.pause().stop().destroy();
		device.stop();
		cloud.stop();
		System.clearProperty("tutk.devices");
	}

	/** Starts the app, adds the NVR in UID mode and opens the Playback tab. */
	private playBackQuery openSearch() {
		ActivityController<VacronViewerActivity> app = AppRun.start();
		LiveP2pTest.addUidDevice(R.id.radioButtonNVRTI, "nvr", "nvrpb", "admin", "pwnvr");
		TabHost tabs = app.get().getTabHost();
		tabs.setCurrentTabByTag("playback");
		ActivityController<Activity> tab = AppRun.startCurrentTab(tabs);
		AppRun.idleUntil(300, () -> false);
		return (playBackQuery) tab.get();
	}

	/** Picks the day and the times in their pickers, as a user does, taps Search and gives the rows. */
	private List<String> search(playBackQuery search, int startH, int startM, int endH, int endM) {
		search.findViewById(R.id.btnDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickTime(search, R.id.btnTimeStart, startH, startM);
		pickTime(search, R.id.btnTimeEnd, endH, endM);
		search.findViewById(R.id.btnPlay).performClick();
		ListView list = search.findViewById(R.id.lvPlayBack);
		AppRun.idleUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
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
	public void searchListsTheRecordingsOfTheRangeHourByHour() {
		List<String> rows = search(openSearch(), 10, 15, 11, 25);
		// the first hour is asked from its start, the last one to the end time
		assertEquals("[[Schedule] 10:00:00 ~ 10:19:59 CH 1, [Motion] 10:20:00 ~ 10:29:59 CH 1, [Manual] 10:45:00 ~ 10:59:59 CH 1,"
				+ " [Schedule] 11:00:00 ~ 11:19:59 CH 1, [Motion] 11:20:00 ~ 11:25:59 CH 1]", rows.toString());
		assertTrue(device.received.toString(), device.received.contains("ioctrl main index ch 0 " + day + "+11:00:00 " + day + "+11:25:59"));
	}

	@Test
	public void searchForOneRecordTypeListsOnlyItsRuns() {
		playBackQuery search = openSearch();
		((Spinner) search.findViewById(R.id.spinRecordType)).setSelection(3);	// M
		List<String> rows = search(search, 10, 0, 11, 59);
		assertEquals("[[Motion] 10:20:00 ~ 10:29:59 CH 1, [Motion] 11:20:00 ~ 11:29:59 CH 1]", rows.toString());
	}

	@Test
	public void playShowsThePicturesFromTheRowsStartPausesAndResumes() throws Exception {
		playBackQuery search = openSearch();
		search(search, 10, 0, 10, 59);
		ListView list = search.findViewById(R.id.lvPlayBack);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(VacronViewerPlayBack.class.getName(), intent.getComponent().getClassName());
		player = Robolectric.buildActivity(VacronViewerPlayBack.class, intent).setup();
		VacronViewerPlayBack pb = player.get();
		ImageView picture = pb.findViewById(R.id.imageView001);
		TextView time = pb.findViewById(R.id.tvTotalTime);
		assertTrue(time.getText().toString(), AppRun.idleUntil(10000, () -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == TutkDevice.WIDTH
				&& time.getText().toString().compareTo("10:00:01") >= 0));
		assertTrue(device.received.toString(), device.received.contains("ioctrl record ch 0 cmd 9999 " + day + "+10:00:00"));
		AppRun.picture(pb, "playback-p2p");
		// pause stops the record's stream; resume asks for it again from where it was
		View action = pb.findViewById(R.id.ibtnAction);
		action.performClick();
		assertTrue(device.received.toString(), AppRun.idleUntil(3000, () -> device.received.toString().contains("ioctrl record ch 0 cmd 1 ")));
		String paused = time.getText().toString().substring(0, 8);
		action.performClick();
		assertTrue(device.received.toString(), AppRun.idleUntil(8000,
				() -> device.received.contains("ioctrl record ch 0 cmd 9999 " + day + "+" + paused)));
	}
}
