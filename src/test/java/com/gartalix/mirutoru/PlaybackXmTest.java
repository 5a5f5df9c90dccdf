package com.gartalix.mirutoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.XmDevice;

/**
 * J19 (search the XM recorder's recordings, types 5 and 9) and J20 (play one, type 5) against the
 * stand-in XmDevice. The search screen needs the phone to have a non-loopback IPv4 address
 * (Util.getMyIp), as a phone on a network has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LiveXmTest.PcmAudioTrack.class)
public class PlaybackXmTest {
	private XmDevice device;
	private ActivityController<VacronViewerActivity> app;
	private ActivityController<Activity> search;
	private ActivityController<VacronViewerPlayBack> player;

	@Before
	public void setUp() throws Exception {
		// Spinners report a selection after layout, as on a device (Robolectric's default reports it
		// inside setSelection, before playBackQuery.spinnerSetting has made its channel list).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		device = new XmDevice(0, "admin", "", 4);
		device.start();
	}

	@After
	public void tearDown() {
		if (player != null)
			player.pause().stop().destroy();
		device.stop();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void type9SearchListsTheRecordingsOfTheRangeAndType() throws Exception {
		playBackQuery q = searchScreen(R.id.radioButtonNK100);
		q.spnDeviceChannel.setSelection(2);
		List<String> rows = search(q, 10, 0, 10, 59);
		assertEquals(12, rows.size());	// the recorder's 5-minute files from 10:00 to 10:59
		assertTrue(rows.get(0), rows.get(0).contains("10:00:00"));
		assertTrue(device.getRequests().stream().anyMatch(r -> r.startsWith("1440 ") && r.contains("\"Channel\" : 2")
				&& r.contains(" 10:00:00\"") && r.contains(" 10:59:59\"") && r.contains("\"Event\" : \"*\"")));

		back(q);
		q.spnRecordType.setSelection(3);	// motion only
		rows = search(q, 10, 0, 10, 59);
		assertEquals(3, rows.size());
		String motion = "[" + q.getString(R.string.PlayBackPlayRecordType03) + "]";
		for (String r : rows)
			assertTrue(r, r.contains(motion));
	}

	@Test
	public void searchChecksTheRangeAndSaysWhenNothingIsFound() throws Exception {
		playBackQuery q = searchScreen(R.id.radioButtonDX_DVR);
		setTime(q.btnTimeStart, 11, 0);
		setTime(q.btnTimeEnd, 10, 0);
		q.btnPlay.performClick();
		assertEquals("The end time must be later than the start time.", ShadowToast.getTextOfLatestToast());
		assertTrue(device.getRequests().isEmpty());

		q.spnDeviceChannel.setSelection(5);	// the 4-channel recorder's channel 6
		search(q, 10, 0, 10, 59);
		assertEquals("No recordings found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithoutDeviceFindsNothing() throws Exception {
		app = AppRun.start();
		playBackQuery q = openSearchTab();
		setTime(q.btnTimeStart, 10, 0);
		setTime(q.btnTimeEnd, 10, 59);
		q.btnPlay.performClick();
		assertEquals("No recordings found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void type5RecordingPlaysWithPicturesSoundTimeAndProgressPausesResumesAndSeeks() throws Exception {
		LiveXmTest.PcmAudioTrack.pcm.clear();
		playBackQuery q = searchScreen(R.id.radioButtonDX_DVR, true);
		q.spnDeviceChannel.setSelection(1);
		assertEquals(1, search(q, 10, 0, 10, 4).size());
		VacronViewerPlayBack p = play(q, 0);
		assertTrue(AppRun.idleUntil(10000, () -> LiveXmTest.channelOf((android.widget.ImageView) p.findViewById(R.id.imageView001)) == 1 && label(p).compareTo("10:00:01") >= 0));
		assertTrue(label(p), label(p).endsWith("/10:04:59"));
		assertTrue(((android.widget.ProgressBar) p.findViewById(R.id.progressBar1)).getProgress() >= 0 && ((android.widget.ProgressBar) p.findViewById(R.id.progressBar1)).getProgress() < 5);
		AppRun.picture(p, "xm-playback");
		assertTrue(LiveXmTest.PcmAudioTrack.pcm.size() >= 800);	// the recording's A-law tone, decoded

		p.findViewById(R.id.ibtnAction).performClick();	// pause
		AppRun.idleUntil(500, () -> false);
		String paused = label(p);
		AppRun.idleUntil(2000, () -> false);
		assertEquals(paused, label(p));

		p.findViewById(R.id.ibtnAction).performClick();	// resume
		assertTrue(AppRun.idleUntil(5000, () -> label(p).compareTo(paused) > 0));

		SeekBar bar = p.findViewById(R.id.seekBar1);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();	// drag to the middle
		l.onStartTrackingTouch(bar);
		bar.setProgress(50);
		l.onStopTrackingTouch(bar);
		assertTrue(label(p), label(p).startsWith("10:02:29") || label(p).startsWith("10:02:30"));
		assertTrue(AppRun.idleUntil(5000, () -> label(p).compareTo("10:02:31") >= 0 && ((android.widget.ProgressBar) p.findViewById(R.id.progressBar1)).getProgress() >= 50));
		assertTrue(device.getRequests().stream().anyMatch(r -> r.startsWith("1420 ") && r.contains("\"StartTime\" : \"" + q.btnDate.getText() + " 10:02:")));
	}

	// ---- helpers ----

	private static String label(VacronViewerPlayBack p) {
		return ((android.widget.TextView) p.findViewById(R.id.tvTotalTime)).getText().toString();
	}

	/** Starts the app, adds the stand-in in the editor and opens the playback tab's search screen. */
	private playBackQuery searchScreen(int radio) {
		return searchScreen(radio, false);
	}

	private playBackQuery searchScreen(int radio, boolean audio) {
		app = AppRun.start();
		LiveXmTest.editorAdd(radio, "xm", device.getPort(), null, null, audio);
		return openSearchTab();
	}

	private playBackQuery openSearchTab() {
		TabHost tabs = app.get().getTabHost();
		tabs.setCurrentTabByTag("playback");
		search = AppRun.startCurrentTab(tabs);
		return (playBackQuery) search.get();
	}

	/** Sets the range with the time pickers, taps Search and waits for the list (or the toast); returns the rows' texts. */
	private static List<String> search(playBackQuery q, int h0, int m0, int h1, int m1) {
		setTime(q.btnTimeStart, h0, m0);
		setTime(q.btnTimeEnd, h1, m1);
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		q.btnPlay.performClick();
		AppRun.idleUntil(8000, () -> q.isListPic || ShadowToast.getTextOfLatestToast() != toast);
		List<String> rows = new ArrayList<String>();
		if (!q.isListPic)
			return rows;
		ListView lv = q.listView;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			List<String> t = new ArrayList<String>();
			AppRun.texts(lv.getAdapter().getView(i, null, lv), t);
			rows.add(String.join(" ", t));
		}
		return rows;
	}

	private static void back(playBackQuery q) {
		q.onBackPressed();
		AppRun.idleUntil(0, () -> true);
	}

	private static void setTime(Button b, int h, int m) {
		b.performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(0, () -> true);
	}

	/** Taps a row of the list and opens the player it starts. */
	private VacronViewerPlayBack play(playBackQuery q, int row) {
		ListView lv = q.listView;
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		Intent intent = shadowOf(q).getNextStartedActivityForResult().intent;
		assertNotNull(intent);
		player = Robolectric.buildActivity(VacronViewerPlayBack.class, intent).setup();
		return player.get();
	}
}
